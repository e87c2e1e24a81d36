/*
 * Holds a lng and lat pair as doubles, set in the constructor and read through getters.
 */
package com.zenletec.tcms.logic.entity;

public class GetParkMapEntity extends BaseEntity{
	private double lng;
	private double lat;

	public GetParkMapEntity(double lng, double lat){
		this.lng = lng;
		this.lat = lat;
	}
	public double getLng() {
		return this.lng;
	}
	public double getLat() {
		return this.lat;
	}
}
