/*
 * Request parameter holder for a complaint, carrying a plate number and an image as a base64
 * string.
 */
package com.zenletec.tcms.logic.entity;

public class ComplaintEntity extends BaseEntity{
	private String plateNumber;//车牌号
	private String imgFile;//图片base64位
	
	public ComplaintEntity(String plateNumber , String imgFile){
		this.plateNumber = plateNumber;
		this.imgFile = imgFile;
	}
	public String getPlateNumber() {
		return this.plateNumber;
	}
	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
	public String getImgFile() {
		return this.imgFile;
	}
	public void setImgFile(String imgFile) {
		this.imgFile = imgFile;
	}
	/**
	 * Prints the whole base64 image string, so the output grows with the image size.
	 */
	@Override
	public String toString() {
		return "ComplaintEntity [plateNumber=" + this.plateNumber
				+ ", imgFile=" + this.imgFile + "]";
	}
	
	
}
