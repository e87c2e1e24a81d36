/*
 * Holds type, pageNum and pageSize as strings. Paging numbers are kept as text, set in the
 * constructor and read through getters.
 */
package com.zenletec.tcms.logic.entity;

public class GetMessageListEntity extends BaseEntity{
	private String type;
	private String pageNum;
	private String pageSize;

	public GetMessageListEntity(String type, String pageNum, String pageSize){
		this.type = type;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}
	public String getType() {
		return this.type;
	}
	public String getPageNum() {
		return this.pageNum;
	}
	public String getPageSize() {
		return this.pageSize;
	}
}
