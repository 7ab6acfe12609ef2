/*
 * Holds one point of a transit shape: the shape id, the point's position in the sequence, and its
 * latitude and longitude. The coordinates are kept as strings rather than numbers, and every field
 * is stored exactly as given.
 */
package edu.valdezo.mobile.mobileuw.android.data;

public class TransitShape extends BaseData {
    private Integer shapeId;
    private String shapeLatitude;
    private String shapeLongitude;
    private Integer shapeSequence;

    public Integer getShapeId() {
        return shapeId;
    }

    public void setShapeId(Integer shapeId) {
        this.shapeId = shapeId;
    }

    public Integer getShapeSequence() {
        return shapeSequence;
    }

    public void setShapeSequence(Integer shapeSequence) {
        this.shapeSequence = shapeSequence;
    }

    public String getShapeLatitude() {
        return shapeLatitude;
    }

    public void setShapeLatitude(String shapeLatitude) {
        this.shapeLatitude = shapeLatitude;
    }

    public String getShapeLongitude() {
        return shapeLongitude;
    }

    public void setShapeLongitude(String shapeLongitude) {
        this.shapeLongitude = shapeLongitude;
    }
}
