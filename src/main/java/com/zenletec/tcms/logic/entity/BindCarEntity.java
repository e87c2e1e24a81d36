/*
 * Holds one id string given to the constructor, with a getter only.
 */
package com.zenletec.tcms.logic.entity;

public class BindCarEntity extends BaseEntity{
	private String id;

	public BindCarEntity(String id){
		this.id = id;
	}
	public String getId() {
		return this.id;
	}
}
