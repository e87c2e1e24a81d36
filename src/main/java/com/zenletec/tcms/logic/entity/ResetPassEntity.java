/*
 * Holds phoneNumber, newPassword and password as strings given to the constructor. Each is exposed
 * through a getter and none has a setter.
 */
package com.zenletec.tcms.logic.entity;

public class ResetPassEntity extends BaseEntity{
	private String phoneNumber;
	private String newPassword;
	private String password;

	public ResetPassEntity(String phoneNumber, String newPassword, String password){
		this.phoneNumber = phoneNumber;
		this.newPassword = newPassword;
		this.password = password;
	}
	public String getPhoneNumber() {
		return this.phoneNumber;
	}
	public String getNewPassword() {
		return this.newPassword;
	}
	public String getPassword() {
		return this.password;
	}
}
