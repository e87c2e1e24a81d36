/*
 * Holds a phone number, passcode and password as strings. All three are set in the constructor and
 * read through getters only.
 */
package com.zenletec.tcms.logic.entity;

public class ForgetPasswordEntity extends BaseEntity{
	private String phoneNumber;
	private String passcode;
	private String password;

	public ForgetPasswordEntity(String phoneNumber, String passcode, String password){
		this.phoneNumber = phoneNumber;
		this.passcode = passcode;
		this.password = password;
	}
	public String getPhoneNumber() {
		return this.phoneNumber;
	}
	public String getPasscode() {
		return this.passcode;
	}
	public String getPassword() {
		return this.password;
	}
}
