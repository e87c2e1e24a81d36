/*
 * Holds one id string given to the constructor, with a getter only.
 */
package com.zenletec.tcms.logic.entity;

public class GetParkListDetailsEntity extends BaseEntity{
	private String id;

	public GetParkListDetailsEntity(String id){
		this.id = id;
	}
	public String getId() {
		return this.id;
	}
}
