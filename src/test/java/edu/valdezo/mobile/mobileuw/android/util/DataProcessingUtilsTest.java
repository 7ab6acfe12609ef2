/*
 * Feeds hand-written JSON arrays to DataProcessingUtils' parsers for news, people, events, event
 * feeds, map buildings and dining, transit stops, routes and times, and video playlists, then
 * checks chosen fields of the objects they return. Two further tests pin down when an answer
 * counts as an error and that one bad element fails a whole parse. The Robolectric runner supplies
 * the Android framework classes the parsers run on.
 */
package edu.valdezo.mobile.mobileuw.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import edu.valdezo.mobile.mobileuw.android.data.CampusEvent;
import edu.valdezo.mobile.mobileuw.android.data.CampusEventFeed;
import edu.valdezo.mobile.mobileuw.android.data.CampusMapBuilding;
import edu.valdezo.mobile.mobileuw.android.data.CampusMapDiningLocation;
import edu.valdezo.mobile.mobileuw.android.data.CampusNewsArticle;
import edu.valdezo.mobile.mobileuw.android.data.PeopleDirectoryPerson;
import edu.valdezo.mobile.mobileuw.android.data.TransitRealTimeStopTime;
import edu.valdezo.mobile.mobileuw.android.data.TransitRoute;
import edu.valdezo.mobile.mobileuw.android.data.TransitStop;
import edu.valdezo.mobile.mobileuw.android.data.TransitStopTime;
import edu.valdezo.mobile.mobileuw.android.data.Video;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataProcessingUtilsTest {

    /**
     * Turns every single quote into a double quote, so that {'a':'b'} becomes {"a":"b"}; a value
     * in these literals therefore cannot contain an apostrophe.
     */
    private static JSONArray json(String text) throws JSONException {
        return new JSONArray(text.replace('\'', '"'));
    }

    @Test
    public void newsAndPeopleAnswersBecomeObjects() throws Exception {
        ArrayList<CampusNewsArticle> articles = DataProcessingUtils.processCampusNewsFeedArticles(json(
                "[{'authorEmailAddress':'a@b.edu','authorName':'A','description':'d','guid':'g','title':'Snow day',"
                        + "'url':'http://x/1','publishDateInServerFormat':'03/07/2016 14:05:00 CST'}]"));
        assertEquals("Snow day", articles.get(0).getTitle());
        Calendar published = Calendar.getInstance();
        published.setTime(articles.get(0).getPublishDate());
        // Only the year is checked: 14:05 on a day in March stays in 2016 in any time zone the
        // default Calendar uses.
        assertEquals(2016, published.get(Calendar.YEAR));

        // The object is left unclosed, so each array element below either adds preferredName and
        // closes it or closes it at once.
        String person = "{'address':'x','city':'Madison','department':'d','division':'v','emailAddress':'jo@wisc.edu',"
                + "'fullName':'Jo Smith','officialName':'Joanne Smith','phoneNumber':'608-555-0100',"
                + "'physicalOfficeAddress':'1 Hall','postalcode':'53706','state':'WI','street':'500 Lincoln Dr','title':'Dean'";
        ArrayList<PeopleDirectoryPerson> people = DataProcessingUtils.processPeopleDirectoryPeopleJSON(json(
                "[" + person + ",'preferredName':'Jo'}," + person + "}]"));
        assertEquals("Jo", people.get(0).getPreferredName());
        // A person with no preferredName key gets an empty string, not null.
        assertEquals("", people.get(1).getPreferredName());
        // The expected value is street, a space, city, a comma and space, state, two spaces, then
        // postalcode.
        assertEquals("500 Lincoln Dr Madison, WI  53706", people.get(0).getStreetAddress());
    }

    @Test
    public void eventAndMapAnswersBecomeObjects() throws Exception {
        // The %s is filled with the eventId, and both elements below get the same id, e1, so the
        // two events match in every field.
        String event = "{'contactEmail':'e','contactPhone':'p','cost':'free','description':'d','eventId':'%s','eventURL':'u',"
                + "'location':'Union','sponsor':'s','subTitle':'sub','thumbNailUrl':'t','title':'Talk','latitude':43.07,"
                + "'longitude':-89.40,'startDateInServerFormat':'03/07/2016 14:05:00 CST','endDateInServerFormat':''}";
        ArrayList<CampusEvent> events = DataProcessingUtils.processCampusEventsJSON(json(
                "[" + String.format(event, "e1") + "," + String.format(event, "e1") + "]"));
        assertEquals(Double.valueOf(43.07), events.get(0).getLatitude());
        // The empty endDateInServerFormat gives a null end date; the start date in the same format
        // is parsed.
        assertNull(events.get(0).getEndDate());
        // A restored event is found again by its id.
        assertEquals(0, events.indexOf(events.get(1)));

        ArrayList<CampusEventFeed> feeds = DataProcessingUtils.processCampusEventFeedsJSON(json(
                "[{'active':1,'campusEventsCalendarCategoryId':7,'categoryName':'Arts','categoryURL':'u','sortOrder':1}]"));
        // The feed id comes from campusEventsCalendarCategoryId, here 7.
        assertEquals(Integer.valueOf(7), feeds.get(0).getFeedId());

        ArrayList<CampusMapBuilding> buildings = DataProcessingUtils.processCampusMapBuildingJSON(json(
                "[{'address':'1 Dr','buildingNumber':'0048','name':'Bascom Hall','latitude':43.07,'longitude':-89.40,"
                        + "'isParking':true,'departments':[{'departmentName':'Registrar','url':'http://r'}]}]"));
        assertTrue(buildings.get(0).isParking());
        // The JSON has no BCycle key, so false is what an absent flag yields.
        assertFalse(buildings.get(0).isBCycle());
        // A department's toString gives its departmentName.
        assertEquals("Registrar", buildings.get(0).getDepartments().get(0).toString());

        ArrayList<CampusMapDiningLocation> dining = DataProcessingUtils.processCampusMapDiningLocationsJSON(json(
                "[{'created_at':'2020-01-15T10:00:00.000-0600','description':'d','email':'e','hours':'7-7','hours_label':'h',"
                        + "'id':1,'inactive':false,'latitude':43.07,'longitude':-89.40,'map_object_id':2,'map_object_name':'m',"
                        + "'menu_url':'u','name':'Gordon','official_name':'o','phone':'p','thumbnail':'t','url':'u'}]"));
        assertEquals("Gordon", dining.get(0).getName());
        assertEquals(Double.valueOf(-89.40), dining.get(0).getLongitude());
    }

    @Test
    public void transitAndVideoAnswersBecomeObjects() throws Exception {
        ArrayList<TransitStop> stops = DataProcessingUtils.processTransitStopsByRange(json(
                "[{'stopId':42,'stopDescription':'d','stopLatitude':'43.07','stopLongitude':'-89.40','stopName':'Park',"
                        + "'tableId':'1','direction':'N','position':'NS'}]"));
        assertEquals(Integer.valueOf(42), stops.get(0).getStopId());
        // Stop coordinates stay strings here, unlike the Double latitude of events and buildings.
        assertEquals("43.07", stops.get(0).getStopLatitude());

        ArrayList<TransitRoute> routes = DataProcessingUtils.processTransitRoutesJSON(json(
                "[{'agencyId':'a','color':'C5050C','description':'d','longName':'l','routeId':'r','textColor':'FFFFFF',"
                        + "'type':'3','shortName':'80','tableId':'1','url':'u'}]"));
        assertEquals("FFFFFF", routes.get(0).getRouteTextColor());

        ArrayList<TransitStopTime> times = DataProcessingUtils.processTransitScheduledTimeStopTimes(json(
                "[{'arrivalTime':'1:05 PM','departureTime':'1:05 PM','routeId':80,'routeURL':'u','serviceId':'WKD','stopId':42,"
                        + "'stopSequence':3,'shortName':'80','tableId':1,'tripHeadSign':'Eagle Heights','tripId':9}]"));
        assertEquals("Eagle Heights", times.get(0).getTripHeadSign());

        ArrayList<TransitRealTimeStopTime> realTime = DataProcessingUtils.processTransitRealTimeStopTimes(json(
                "[{'arrivalTime':'1:07 PM','destination':'Capitol','human':'2 min','minutes':'2','routeID':'2','vehicleID':'v'}]"));
        // Kept as the string "2" from the routeID key.
        assertEquals("2", realTime.get(0).getRouteID());

        ArrayList<Video> videos = DataProcessingUtils.processVideoPlayListJSON(json(
                "[{'description':'d','thumbNailURL':'t','title':'Tour','videoId':'abc','viewCount':12,'webPlayerURL':'w'}]"));
        // The JSON number 12 comes back as an Integer.
        assertEquals(Integer.valueOf(12), videos.get(0).getViewCount());
    }

    @Test
    public void onlyAFirstElementWithAnErrorIsAnErrorAnswer() throws Exception {
        // Only a first element whose error key has a non-null value makes an error answer.
        assertTrue(DataProcessingUtils.isErrorDataResponse(json("[{'error':'Stop not found'}]")));
        // An empty array has no first element, so it is not an error.
        assertFalse(DataProcessingUtils.isErrorDataResponse(json("[]")));
        // An error key holding JSON null does not count.
        assertFalse(DataProcessingUtils.isErrorDataResponse(json("[{'error':null}]")));
        // An error on any later element is ignored.
        assertFalse(DataProcessingUtils.isErrorDataResponse(json("[{'stopId':1},{'error':'late'}]")));
    }

    @Test(expected = JSONException.class)
    public void aMissingRequiredKeyFailsTheWholeAnswer() throws Exception {
        DataProcessingUtils.processVideoFeedsJSON(json("[{'title':'a','contentURL':'u','summary':'s'},{'title':'b','summary':'s'}]"));
    }
}
