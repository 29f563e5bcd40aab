package com.synoria.taxi.ecabbean;

import java.io.Serializable;

/**
 * A taxi order of the eCab service, as the order server sends it (field names are the JSON
 * names): when it was made (createTime in milliseconds, or the preformatted createDate), where it
 * goes from and to, its state (eCabOrderState, e.g. "ONBOARD", "FINISHED"), and the driver and
 * car that took it.
 */
public class ECabOrderBean implements Serializable {
    private long createTime;
    private String createDate;
    private String depStreetNum;
    private String depStreetName;
    private String depCity;
    private String desStreetNum;
    private String desStreetName;
    private String eCabOrderState;
    private String driverId;
    private String driverPhone;
    private String carRegistration;
    private String carBrand;
    private String carColor;

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDepStreetNum() {
        return depStreetNum;
    }

    public String getDepStreetName() {
        return depStreetName;
    }

    public String getDepCity() {
        return depCity;
    }

    public String getDesStreetNum() {
        return desStreetNum;
    }

    public String getDesStreetName() {
        return desStreetName;
    }

    public String geteCabOrderState() {
        return eCabOrderState;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getCarRegistration() {
        return carRegistration;
    }

    /** The car maker's code, as ECabUtils.getECabCarBrand names it. */
    public String getCarBrand() {
        return carBrand;
    }

    /** The car colour's code, as ECabUtils.getECabCarColor names it. */
    public String getCarColor() {
        return carColor;
    }
}
