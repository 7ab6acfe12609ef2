/*
 * Holds one bus route as raw strings from the feed; only color, text color and short name can be
 * read back, while the other fields are only set.
 */
package edu.valdezo.mobile.mobileuw.android.data;

/**
 * A bus route. Colours are hex strings without "#"; the short name is the route number.
 */
public class TransitRoute extends BaseData {
    private String agencyId;
    /**
     * Because the "#" is missing, Android's Color.parseColor needs it prepended to this value
     * before it can be parsed.
     */
    private String color;
    private String description;
    private String longName;
    private String routeId;
    /**
     * Uses the same hex form as color.
     */
    private String routeTextColor;
    private String routeType;
    private String shortName;
    private String tableId;
    private String url;

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }

    public String getColor() {
        return color;
    }
    public void setColor(String color) {
        this.color = color;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteTextColor() {
        return routeTextColor;
    }
    public void setRouteTextColor(String routeTextColor) {
        this.routeTextColor = routeTextColor;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public String getShortName() {
        // The route number is kept as a string, so sorting is lexical: "10" comes before "2".
        return shortName;
    }
    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
