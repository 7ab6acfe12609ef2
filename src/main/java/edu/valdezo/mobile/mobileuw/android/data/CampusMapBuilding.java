/*
 * Describes one campus map building: its address, number, name, coordinates, parking and bcycle
 * flags, and its departments. The three text fields pass through
 * FormatUtils.convertHTMLEscapeCharacters as they are set. Their getters therefore return the
 * converted text rather than the raw input.
 */
package edu.valdezo.mobile.mobileuw.android.data;

import edu.valdezo.mobile.mobileuw.android.util.FormatUtils;

import java.util.ArrayList;

public class CampusMapBuilding extends BaseData {
    private String address;
    private String buildingNumber;
    private Double latitude;
    private Double longitude;
    private String name;
    private boolean parking;
    private boolean bcycle;
    /**
     * Starts empty and is never replaced, because setDepartments refills this same list.
     * getDepartments hands out the live list, so a caller's changes to it show up in the building.
     */
    private ArrayList<CampusMapDepartment> departments = new ArrayList<CampusMapDepartment>();

    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = FormatUtils.convertHTMLEscapeCharacters(address);
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }
    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = FormatUtils.convertHTMLEscapeCharacters(buildingNumber);
    }

    public Double getLatitude() {
        return latitude;
    }
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = FormatUtils.convertHTMLEscapeCharacters(name);
    }

    public Boolean isParking() {
        // Autoboxes the primitive flag, so the result is never null and defaults to false.
        return parking;
    }
    public void setParking(boolean parking) {
        this.parking = parking;
    }

    public Boolean isBCycle() {
        return bcycle;
    }
    public void setBcycle(boolean bcycle) {
        this.bcycle = bcycle;
    }

    public ArrayList<CampusMapDepartment> getDepartments() {
        return departments;
    }
    public void setDepartments(ArrayList<CampusMapDepartment> departments) {
        // Copies the given departments into the owned list, so later changes to the argument do
        // not affect this building. The argument must be non-null.
        this.departments.clear();
        this.departments.addAll(departments);
    }
}
