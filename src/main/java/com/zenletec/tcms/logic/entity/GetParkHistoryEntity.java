/*
 * Holds key, pageNum and pageSize as strings. Paging numbers are kept as text, set once in the
 * constructor and read through getters.
 */
package com.zenletec.tcms.logic.entity;

public class GetParkHistoryEntity extends BaseEntity{
	private String key;
	private String pageNum;
	private String pageSize;

	public GetParkHistoryEntity(String key, String pageNum, String pageSize){
		this.key = key;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}
	public String getKey() {
		return this.key;
	}
	public String getPageNum() {
		return this.pageNum;
	}
	public String getPageSize() {
		return this.pageSize;
	}
}
