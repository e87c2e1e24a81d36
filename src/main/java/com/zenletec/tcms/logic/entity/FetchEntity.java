/*
 * Holds an id and a money value, both strings, set in the constructor and read through getters.
 */
package com.zenletec.tcms.logic.entity;

public class FetchEntity extends BaseEntity{
	private String id;
	private String money;

	public FetchEntity(String id, String money){
		this.id = id;
		this.money = money;
	}
	public String getId() {
		return this.id;
	}
	public String getMoney() {
		return this.money;
	}
}
