/*
 * Holds one phone number string given to the constructor, with a getter only.
 */
package com.zenletec.tcms.logic.entity;

public class GetMsgCodeEntity extends BaseEntity{
	private String phoneNumber;

	public GetMsgCodeEntity(String phoneNumber){
		this.phoneNumber = phoneNumber;
	}
	public String getPhoneNumber() {
		return this.phoneNumber;
	}
}
