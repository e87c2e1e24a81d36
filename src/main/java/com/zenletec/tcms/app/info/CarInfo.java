/*
 * Holds a chosen car's id, brand name, type and plate number. The id, brand and type have getters
 * and setters, while the plate number has only a getter.
 */
package com.zenletec.tcms.app.info;

/**
 * 选择的车辆品牌信息
 */
public class CarInfo {
    String id;
    String carBrandName;
    String carType;
    String plateNumber;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getCarBrandName() { return carBrandName; }

    public void setCarBrandName(String carBrandName) { this.carBrandName = carBrandName; }

    public String getCarType() { return carType; }

    public void setCarType(String carType) { this.carType = carType; }

    public String getPlateNumber() { return plateNumber; }
}
