/*
 * Holds three strings given to the constructor: barnd_id, type and plate_number. Each has a getter
 * and none has a setter.
 */
package com.zenletec.tcms.logic.entity;

public class AddCarEntity extends BaseEntity{
	private String barnd_id;
	private String type;
	private String plate_number;

	public AddCarEntity(String barnd_id, String type, String plate_number){
		this.barnd_id = barnd_id;
		this.type = type;
		this.plate_number = plate_number;
	}
	public String getBarnd_id() {
		return this.barnd_id;
	}
	public String getType() {
		return this.type;
	}
	public String getPlate_number() {
		return this.plate_number;
	}
}
