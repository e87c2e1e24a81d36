/*
 * Adds a success callback carrying the response body as raw bytes.
 */
package com.zenletec.tcms.core.network.http;

public abstract class BinaryHttpResponseListener extends HttpResponseListener
{
    public abstract void onSuccess(int requestCode, int statusCode, byte[] binaryData);
}
