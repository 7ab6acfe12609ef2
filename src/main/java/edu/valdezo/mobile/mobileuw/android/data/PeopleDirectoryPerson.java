/*
 * Holds one people-directory entry whose fields are set one by one. Most fields have a getter
 * returning the stored string unchanged. getStreetAddress instead derives one display string by
 * passing street, city, state and postal code to FormatUtils.formatIntoAddressString, so it
 * reflects whatever those four setters last stored at the moment it is called.
 */
package edu.valdezo.mobile.mobileuw.android.data;

import edu.valdezo.mobile.mobileuw.android.util.FormatUtils;

/**
 * A person found in the people directory. getStreetAddress() is the postal address made from
 * street, city, state and postal code.
 */
public class PeopleDirectoryPerson extends BaseData {
    /**
     * Kept apart from the street, city, state and postal code parts; getStreetAddress does not
     * read it.
     */
    private String address;
    private String city;
    private String department;
    private String division;
    private String emailAddress;
    private String fullName;
    private String officialName;
    private String preferredName;
    private String phoneNumber;
    /**
     * An office location string, separate from the postal parts that getStreetAddress combines.
     */
    private String physicalOfficeAddress;
    private String postalcode;
    private String state;
    private String street;
    private String title;

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }
    public void setCity(String city) {
        this.city = city;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getEmailAddress() {
        return emailAddress;
    }
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getFullName() {
        return fullName;
    }
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getOfficialName() {
        return officialName;
    }
    public void setOfficialName(String officialName) {
        this.officialName = officialName;
    }

    public String getPreferredName() {
        return preferredName;
    }
    public void setPreferredName(String preferredName) {
        this.preferredName = preferredName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhysicalOfficeAddress() {
        return physicalOfficeAddress;
    }
    public void setPhysicalOfficeAddress(String physicalOfficeAddress) {
        this.physicalOfficeAddress = physicalOfficeAddress;
    }

    public String getPostalcode() {
        return postalcode;
    }
    public void setPostalcode(String postalcode) {
        this.postalcode = postalcode;
    }

    public String getState() {
        return state;
    }
    public void setState(String state) {
        this.state = state;
    }

    public String getStreet() {
        return street;
    }
    public void setStreet(String street) {
        this.street = street;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Computed on every call and never cached, so later changes to street, city, state or
     * postalcode show up in the next result. The arguments go in the order street, city, state,
     * postal code, and FormatUtils decides how null or blank parts are joined.
     */
    public String getStreetAddress() {
        return FormatUtils.formatIntoAddressString(street, city, state, postalcode);
    }
}
