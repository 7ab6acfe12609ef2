package edu.valdezo.mobile.mobileuw.android.data;

/**
 * A department in a campus map building. toString() is the department name, which a plain
 * ArrayAdapter shows.
 */
public class CampusMapDepartment extends BaseData {
    private String departmentName;
    private String url;

    public String getDepartmentName() {
        return departmentName;
    }
    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return departmentName;
    }
}
