/*
 * Holds one location report as plain strings. It has only setters: its fields are read by Gson
 * reflection when LocationActionImpl turns it into form fields and when NewSpUtils stores or
 * restores it.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

/** A vehicle location report: VIN, technician account, work order, address text, coordinates and time. */
public class UploadLocationBean {
    /**
     * The field names are the form field names the server receives, so renaming one changes the
     * request.
     */
    private String vin;
    private String techAccount;
    private String workOrderNo;
    private String position;
    /**
     * The coordinates are kept as text so they pass to the form unchanged.
     */
    private String latitude;
    private String longitude;
    private String time;

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setTechAccount(String techAccount) {
        this.techAccount = techAccount;
    }

    public void setWorkOrderNo(String workOrderNo) {
        this.workOrderNo = workOrderNo;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
