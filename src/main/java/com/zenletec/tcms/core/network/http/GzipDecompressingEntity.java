package com.zenletec.tcms.core.network.http;

import org.apache.http.HttpEntity;

/**
 * gzip压缩的响应实体
 */
public class GzipDecompressingEntity extends org.apache.http.client.entity.GzipDecompressingEntity {
	public GzipDecompressingEntity(HttpEntity entity) {
		super(entity);
	}
}
