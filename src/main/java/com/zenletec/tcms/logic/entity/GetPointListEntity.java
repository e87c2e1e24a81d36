/*
 * Holds k, pageNum and pageSize as strings, set once in the constructor and read through getters
 * only.
 */
package com.zenletec.tcms.logic.entity;

public class GetPointListEntity extends BaseEntity{
	private String k;
	private String pageNum;
	private String pageSize;

	public GetPointListEntity(String k, String pageNum, String pageSize){
		this.k = k;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}
	public String getK() {
		return this.k;
	}
	public String getPageNum() {
		return this.pageNum;
	}
	public String getPageSize() {
		return this.pageSize;
	}
}
