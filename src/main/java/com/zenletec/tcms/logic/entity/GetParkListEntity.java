/*
 * Holds six strings set once in the constructor: k, pageNum, pageSize, lng, lat and sort. Each has
 * a getter and none has a setter. Paging values and coordinates are stored as text, unlike the
 * double pair in GetParkMapEntity.
 */
package com.zenletec.tcms.logic.entity;

public class GetParkListEntity extends BaseEntity{
	private String k;
	private String pageNum;
	private String pageSize;
	private String lng;
	private String lat;
	private String sort;

	public GetParkListEntity(String k, String pageNum, String pageSize, String lng, String lat, String sort){
		this.k = k;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.lng = lng;
		this.lat = lat;
		this.sort = sort;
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
	public String getLng() {
		return this.lng;
	}
	public String getLat() {
		return this.lat;
	}
	public String getSort() {
		return this.sort;
	}
}
