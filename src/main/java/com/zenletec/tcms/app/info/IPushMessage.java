/*
 * Contract for push messages: react on arrival and on notification tap.
 */
package com.zenletec.tcms.app.info;

import android.content.Context;

/**
 * 推送消息处理接口<p></p>
 *
 */
public  interface IPushMessage {
   void receive(Context context);
   void onClick(Context context);
}
