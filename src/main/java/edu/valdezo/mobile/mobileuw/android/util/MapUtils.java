/*
 * Helpers for the app's Mapbox maps: marker options for buildings, bus stops and vehicles, centers
 * and padded bounding boxes for lists of places, great-circle distance, a fixed-rectangle bounds
 * check, and conversion between decimal and micro degrees. The marker methods are static and share
 * a lazily created IconFactory and a cached bus pin icon. Each bounding-box method scans its list
 * once, tracks the extreme latitudes and longitudes, and widens the result by LATLONPADDING on
 * every side. The box, center and degree-conversion methods are instance methods reached through
 * getInstance; the rest are static.
 */
package edu.valdezo.mobile.mobileuw.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import edu.valdezo.mobile.mobileuw.android.R;
import edu.valdezo.mobile.mobileuw.android.data.CampusEvent;
import edu.valdezo.mobile.mobileuw.android.data.CampusMapBuilding;
import edu.valdezo.mobile.mobileuw.android.data.CampusMapDiningLocation;
import edu.valdezo.mobile.mobileuw.android.data.TransitStop;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Various utilities for working with maps
 * Currently available methods are:
 * createMapMarker() - creates a marker document for wherever a centroid lat/lons are & defaults to the pin image
 * convertDecimalDegressToMicroDegrees() - converts degress in decimal form (ie, 43.076475) to microdegrees (ie, 43076475)
 * convertMicroDegreesToDecimalDegrees() - converts degress in microdegree format (ie, 43076475) to decimal form (ie, 43.076475)
 * findCenterPointForGivenLocations() - automatically finds the center of a group of lat/lons
 * findBoundingBoxForGivenCampusMapBuildings() - finds a parameter bounding box for a given array of CampusMapBuilding objects
 * <p/>
 */
public class MapUtils {
    //Standard Madison, WI campus lat & lon values
    public static final double MAP_CAMPUS_CENTER_LAT = 43.0754;
    public static final double MAP_CAMPUS_CENTER_LON = -89.4043;
    public static final float DEFAULT_CAMPUS_ZOOM_LEVEL = (float) 16.0;
    public static final float DEFAULT_BUS_ZOOM_LEVEL = (float) 15.0;
    public static final float BUSSTOP_ZOOM_LEVEL = (float) 16.5;
    public static final float DEFAULT_EVENT_ZOOM_LEVEL = (float) 16.0;
    public static final float MAX_ZOOM_LEVEL = 18;
    public static final int BUILDING_ZOOM_LEVEL = 17;
    public static final float RAD2DEG = 57.29578f;          // 1 radian in degrees
    public static final float DEG2RAD = 0.017453292f;       // how many radians in one degree
    /**
     * Radius of earth in meters
     */
    public static final int RADIUS_EARTH_METERS = 6378137;
    public static String mapStyle = "mapbox://styles/mapbox/streets-v11";
    /**
     * Edges of the rectangle tested by isLocationWithinMadisonMapBounds; they are not final, so
     * changing them at run time changes that check.
     */
    public static double MAPBOUND_NORTH = 43.1654;
    public static double MAPBOUND_SOUTH = 42.9974;
    public static double MAPBOUND_WEST = -89.5853;
    public static double MAPBOUND_EAST = -89.2145;
    /**
     * Standard padding offest for Map Bounding Boxes
     */
    private static final double LATLONPADDING = .001;
    private static MapUtils instance;
    private static Hashtable<Integer, Drawable> pinHashMap = new Hashtable<Integer, Drawable>();
    private static IconFactory iconFactory;
    private static Icon busPinIcon;

    private MapUtils() {
    }

    /**
     * Lazily creates the one instance; every field is static, so it only gives access to the
     * instance methods.
     */
    public static MapUtils getInstance() {
        if (instance == null) {
            instance = new MapUtils();
        }

        return instance;
    }

    public static MarkerOptions createMapMarker(Context context, String title, String description, LatLng mapLatLon) {
        // The factory is made from whichever Context first reaches any marker method and is reused
        // after that.
        if (iconFactory == null) {
            iconFactory = IconFactory.getInstance(context);
        }

        Drawable iconDrawable = ContextCompat.getDrawable(context, R.drawable.mapmarker_light_nodpi);
        iconDrawable.mutate();

        // A new Icon is built from the resource on each call, unlike the cached bus pin.
        Icon mapIcon = iconFactory.fromResource(R.drawable.mapmarker_light_nodpi);

        MarkerOptions options = new MarkerOptions();

        options.title(title).position(mapLatLon).snippet(description).icon(mapIcon);

        return options;
    }

    public static MarkerOptions createBusStopMapMarker(String markerText, String snippet, LatLng markerLatLon, Context context) {
        // Overload that supplies a fixed default pinRGB.
        return createBusStopMapMarker(markerText, snippet, markerLatLon, context, 0xFFB70101);
    }

    public static MarkerOptions createBusStopMapMarker(String markerText, String snippet, LatLng markerLatLon, Context context, int pinRGB) {

        if (iconFactory == null) {
            iconFactory = IconFactory.getInstance(context);
        }

        // The bus pin Icon is built once and shared by every later bus stop marker.
        if (busPinIcon == null) {
            busPinIcon = iconFactory.fromResource(R.drawable.pin_m_bus_ffffff_1);
        }

        MarkerOptions options = new MarkerOptions();
        options.title(markerText).snippet(snippet).position(markerLatLon);

        // pinRGB is currently not applied; every stop uses the same bus pin icon
        options.icon(busPinIcon);

        return options;
    }

    public static MarkerOptions createVehicleLocationMapMarker(String markerTitle, String description, LatLng location, Context context) {
        if (iconFactory == null) {
            iconFactory = IconFactory.getInstance(context);
        }

        MarkerOptions options = new MarkerOptions();

        options.title(markerTitle).snippet(description).position(location);
        // A new Icon is built from the bus drawable on each call.
        options.icon(iconFactory.fromResource(R.drawable.bus));
        return options;
    }

    /**
     * Returns the middle of the rectangle that bounds the buildings, not the average of their
     * positions: latitudes 43.07, 43.08 and 43.11 give 43.09, not 43.0867. An empty list leaves
     * every edge at 0 and returns (0, 0).
     */
    public LatLng findCenterPointForGivenLocations(ArrayList<CampusMapBuilding> arrayBuildings) {
        double north = 0, south = 0, west = 0, east = 0;
        LatLng centerLatLon;
        CampusMapBuilding campusMapBuilding;

        for (int cntBuilding = 0; cntBuilding < arrayBuildings.size(); cntBuilding++) {
            campusMapBuilding = arrayBuildings.get(cntBuilding);

            // The first item seeds all four edges, so the zero starting values never count when
            // the list is non-empty.
            if (cntBuilding == 0) {
                north = campusMapBuilding.getLatitude();
                south = campusMapBuilding.getLatitude();
                west = campusMapBuilding.getLongitude();
                east = campusMapBuilding.getLongitude();
            } else {
                // else if is enough because south never exceeds north, so one value cannot widen
                // both edges.
                if (campusMapBuilding.getLatitude() > north) {
                    north = campusMapBuilding.getLatitude();
                } else if (campusMapBuilding.getLatitude() < south) {
                    south = campusMapBuilding.getLatitude();
                }

                if (campusMapBuilding.getLongitude() < west) {
                    west = campusMapBuilding.getLongitude();
                } else if (campusMapBuilding.getLongitude() > east) {
                    east = campusMapBuilding.getLongitude();
                }
            }
        }

        double latRange = (north - south) / 2.0;
        double lonRange = (east - west) / 2.0;

        // Half the span added to the lower edge is the midpoint: south 43.07 and north 43.11 give
        // 0.02 + 43.07 = 43.09.
        double lat = latRange + south;
        double lon = lonRange + west;

        centerLatLon = new LatLng(lat, lon);

        return centerLatLon;
    }

    /**
     * returns the latlon bounding box for a group of CampusMapBuilding objects
     * such that if any of the passed in CampusMapBuilding objects have increasing north, south, east or west values,
     * the returned LatLng number will increase or decrease accordingly
     */
    public LatLngBounds findBoundingBoxForGivenCampusMapBuildings(ArrayList<CampusMapBuilding> arrayBuildings) {

        // Same edge tracking as findCenterPointForGivenLocations; an empty list yields a box of
        // plus or minus LATLONPADDING around (0, 0).
        double north = 0, south = 0, west = 0, east = 0;
        CampusMapBuilding campusMapBuilding;

        for (int cntBuilding = 0; cntBuilding < arrayBuildings.size(); cntBuilding++) {
            campusMapBuilding = arrayBuildings.get(cntBuilding);

            if (cntBuilding == 0) {
                north = campusMapBuilding.getLatitude();
                south = campusMapBuilding.getLatitude();
                west = campusMapBuilding.getLongitude();
                east = campusMapBuilding.getLongitude();
            } else {
                if (campusMapBuilding.getLatitude() > north) {
                    north = campusMapBuilding.getLatitude();
                } else if (campusMapBuilding.getLatitude() < south) {
                    south = campusMapBuilding.getLatitude();
                }

                if (campusMapBuilding.getLongitude() < west) {
                    west = campusMapBuilding.getLongitude();
                } else if (campusMapBuilding.getLongitude() > east) {
                    east = campusMapBuilding.getLongitude();
                }
            }
        }

        // The southwest and northeast corners are each pushed out by LATLONPADDING, 0.001 degrees
        // or about 111 m of latitude, so points on the extremes lie inside the box rather than on
        // its border.
        LatLngBounds bbox = new LatLngBounds.Builder()
                .include(new LatLng(south - LATLONPADDING, west - LATLONPADDING))
                .include(new LatLng(north + LATLONPADDING, east + LATLONPADDING))
                .build();

        return bbox;
    }


    /**
     * Same scan, padding and empty-list result as the building version.
     */
    public LatLngBounds findBoundingBoxForGivenCampusMapDiningLocations(ArrayList<CampusMapDiningLocation> arrayDiningLocations) {

        double north = 0, south = 0, west = 0, east = 0;
        CampusMapDiningLocation cmdl;

        for (int i = 0; i < arrayDiningLocations.size(); i++) {
            cmdl = arrayDiningLocations.get(i);

            if (i == 0) {
                north = cmdl.getLatitude();
                south = cmdl.getLatitude();
                west = cmdl.getLongitude();
                east = cmdl.getLongitude();
            } else {
                if (cmdl.getLatitude() > north) {
                    north = cmdl.getLatitude();
                } else if (cmdl.getLatitude() < south) {
                    south = cmdl.getLatitude();
                }

                if (cmdl.getLongitude() < west) {
                    west = cmdl.getLongitude();
                } else if (cmdl.getLongitude() > east) {
                    east = cmdl.getLongitude();
                }
            }
        }

        LatLngBounds bbox = new LatLngBounds.Builder()
                .include(new LatLng(south - LATLONPADDING, west - LATLONPADDING))
                .include(new LatLng(north + LATLONPADDING, east + LATLONPADDING))
                .build();

        return bbox;
    }

    public LatLngBounds findBoundingBoxForGivenTransitStops(ArrayList<TransitStop> stops) {
        double north = 0.0, south = 0.0, west = 0.0, east = 0.0;
        TransitStop transitStop;

        for (int cntStop = 0; cntStop < stops.size(); cntStop++) {
            transitStop = stops.get(cntStop);

            if (cntStop == 0) {
                // Each coordinate goes through Double.valueOf before it is stored or compared.
                north = Double.valueOf(transitStop.getStopLatitude());
                south = Double.valueOf(transitStop.getStopLatitude());
                west = Double.valueOf(transitStop.getStopLongitude());
                east = Double.valueOf(transitStop.getStopLongitude());
            } else {
                if (Double.valueOf(transitStop.getStopLatitude()) > north) {
                    north = Double.valueOf(transitStop.getStopLatitude());
                } else if (Double.valueOf(transitStop.getStopLatitude()) < south) {
                    south = Double.valueOf(transitStop.getStopLatitude());
                }

                if (Double.valueOf(transitStop.getStopLongitude()) < west) {
                    west = Double.valueOf(transitStop.getStopLongitude());
                } else if (Double.valueOf(transitStop.getStopLongitude()) > east) {
                    east = Double.valueOf(transitStop.getStopLongitude());
                }
            }
        }

        LatLngBounds bbox = new LatLngBounds.Builder()
                .include(new LatLng(south - LATLONPADDING, west - LATLONPADDING))
                .include(new LatLng(north + LATLONPADDING, east + LATLONPADDING))
                .build();

        return bbox;
    }

    public LatLngBounds findBoundingBoxForGivenCampusEvents(ArrayList<CampusEvent> arrayEvents) {

        double north = 0, south = 0, west = 0, east = 0;
        CampusEvent campusEvent;
        // A flag is needed instead of the index test the other methods use, because skipped events
        // may come first in the list.
        Boolean latLonHaveBeenInitialized = false;

        for (int i = 0; i < arrayEvents.size(); i++) {
            campusEvent = arrayEvents.get(i);

            // Events missing either coordinate are skipped; if all are skipped, the box is plus or
            // minus LATLONPADDING around (0, 0).
            if ((campusEvent.getLatitude() == null) || (campusEvent.getLongitude() == null)) {
                continue;
            } else {
                if (!latLonHaveBeenInitialized) {
                    north = campusEvent.getLatitude();
                    south = campusEvent.getLatitude();
                    west = campusEvent.getLongitude();
                    east = campusEvent.getLongitude();
                    latLonHaveBeenInitialized = true;
                } else {
                    if (campusEvent.getLatitude() > north) {
                        north = campusEvent.getLatitude();
                    } else if (campusEvent.getLatitude() < south) {
                        south = campusEvent.getLatitude();
                    }

                    if (campusEvent.getLongitude() < west) {
                        west = campusEvent.getLongitude();
                    } else if (campusEvent.getLongitude() > east) {
                        east = campusEvent.getLongitude();
                    }
                }
            }
        }

        LatLngBounds bbox = new LatLngBounds.Builder()
                .include(new LatLng(south - LATLONPADDING, west - LATLONPADDING))
                .include(new LatLng(north + LATLONPADDING, east + LATLONPADDING))
                .build();

        return bbox;
    }

    public LatLngBounds findBoundingBoxForGivenLatLng(LatLng latlng) {

        // One point gives a square 0.002 degrees on a side centered on it.
        double north = latlng.getLatitude(), south = latlng.getLatitude(), west = latlng.getLongitude(), east = latlng.getLongitude();

        LatLngBounds bbox = new LatLngBounds.Builder()
                .include(new LatLng(south - LATLONPADDING, west - LATLONPADDING))
                .include(new LatLng(north + LATLONPADDING, east + LATLONPADDING))
                .build();

        return bbox;
    }

    /**
     * Returns whole meters on a sphere of RADIUS_EARTH_METERS, truncated toward zero by the int
     * cast; DEG2RAD is a float, so the radians carry float precision.
     */
    public static int distanceTo(LatLng origin,LatLng destination){
        // Great-circle distance via the spherical law of cosines
        double oLat = origin.getLatitude() * DEG2RAD;
        double oLon = origin.getLongitude() * DEG2RAD;
        double dLat = destination.getLatitude() * DEG2RAD;
        double dLon = destination.getLongitude() * DEG2RAD;

        double ocl = Math.cos(oLat);
        double dcl = Math.cos(dLat);
        // The three terms add up to cos(oLat)cos(dLat)cos(dLon - oLon) + sin(oLat)sin(dLat), the
        // cosine of the central angle. Rounding can push this just above 1 for equal or very close
        // points; acos then gives NaN, which the int cast turns into 0.
        double centralAngle = Math.acos(ocl * Math.cos(oLon) * dcl * Math.cos(dLon)
                + ocl * Math.sin(oLon) * dcl * Math.sin(dLon)
                + Math.sin(oLat) * Math.sin(dLat));

        // One degree of central angle, about 0.017453 rad, gives about 111,319 m.
        return (int) (RADIUS_EARTH_METERS * centralAngle);
    }

    public static boolean isLocationWithinMadisonMapBounds(LatLng location) {
        if (location == null) {
            return false;
        } else {


            double latitude = location.getLatitude();

            // Edges are inclusive, so a point exactly on a bound counts as inside; longitude is
            // only checked once latitude passes.
            if ((latitude > MAPBOUND_NORTH) || (latitude < MAPBOUND_SOUTH)) {
                return false;
            } else {
                double longitutde = location.getLongitude();
                if ((longitutde < MAPBOUND_WEST) || (longitutde > MAPBOUND_EAST)) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Convert Decimal Degrees to Micro Degrees (ie, from 43.076475 to 43076475)
     */
    public int convertDecimalDegressToMicroDegrees(double decimalDegrees) {
        // Truncates toward zero: 43.5 gives 43500000 and -89.25 gives -89250000. Any valid
        // latitude or longitude fits, since an int holds up to about 2147 degrees here.
        return (int) (decimalDegrees * 1000000.0);
    }

    /**
     * Convert Micro Degress to Decimal Degrees (ie, from 43076475 to 43.076475)
     */
    public double convertMicroDegreesToDecimalDegrees(int microDegrees) {
        // Dividing by a double literal keeps the fraction; an int divisor would cut the result to
        // whole degrees.
        return microDegrees / 1000000.0;
    }

}
