/*
 * Holds a phone number and a password as strings given to the constructor, each with a getter
 * only.
 */
package com.zenletec.tcms.logic.entity;

public class LoginEntity extends BaseEntity{
	private String phoneNumber;
	private String password;

	public LoginEntity(String phoneNumber, String password){
		this.phoneNumber = phoneNumber;
		this.password = password;
	}
	public String getPhoneNumber() {
		return this.phoneNumber;
	}
	public String getPassword() {
		return this.password;
	}
}
