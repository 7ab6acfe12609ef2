/*
 * Converts JSON arrays returned by the server into lists of the app's data objects, one static
 * method per kind of feed, plus a check for an error response. Each converter walks the array in
 * order, reads a fixed set of keys from every element into a fresh object through its setters, and
 * appends it, so the list keeps the input order and length. Most fields are read with the throwing
 * get accessors, so one missing or mistyped field in any element aborts the call with a
 * JSONException and no partial list is returned. Server dates are parsed through FormatUtils
 * before being stored. No state is kept between calls, so they can be made in any order.
 */
package edu.valdezo.mobile.mobileuw.android.util;

import edu.valdezo.mobile.mobileuw.android.data.AthleticsBlogArticle;
import edu.valdezo.mobile.mobileuw.android.data.AthleticsEvent;
import edu.valdezo.mobile.mobileuw.android.data.AthleticsNewsArticle;
import edu.valdezo.mobile.mobileuw.android.data.AthleticsNewsFeed;
import edu.valdezo.mobile.mobileuw.android.data.AthleticsSportsFeed;
import edu.valdezo.mobile.mobileuw.android.data.CampusEvent;
import edu.valdezo.mobile.mobileuw.android.data.CampusEventFeed;
import edu.valdezo.mobile.mobileuw.android.data.CampusMapBuilding;
import edu.valdezo.mobile.mobileuw.android.data.CampusMapDepartment;
import edu.valdezo.mobile.mobileuw.android.data.CampusMapDiningLocation;
import edu.valdezo.mobile.mobileuw.android.data.CampusNewsArticle;
import edu.valdezo.mobile.mobileuw.android.data.CampusNewsFeed;
import edu.valdezo.mobile.mobileuw.android.data.PeopleDirectoryPerson;
import edu.valdezo.mobile.mobileuw.android.data.TransitRealTimeStopTime;
import edu.valdezo.mobile.mobileuw.android.data.TransitRoute;
import edu.valdezo.mobile.mobileuw.android.data.TransitShape;
import edu.valdezo.mobile.mobileuw.android.data.TransitStop;
import edu.valdezo.mobile.mobileuw.android.data.TransitStopTime;
import edu.valdezo.mobile.mobileuw.android.data.TransitVehicle;
import edu.valdezo.mobile.mobileuw.android.data.Video;
import edu.valdezo.mobile.mobileuw.android.data.VideoFeed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields; every converter expects each array element to be a JSON
 * object, since getJSONObject throws otherwise.
 */
public class DataProcessingUtils {

	/**
	 * Checks whether a site_data json has a non null error element.
	 * 
	 * @throws JSONException
	 */
	public static boolean isErrorDataResponse(JSONArray array) throws JSONException {
		// An empty array has no element to inspect, so it counts as a normal, non-error response.
		if (array.length() == 0)
			return false;
		// Only the first element is examined; getJSONObject throws if it is not an object.
		JSONObject json = array.getJSONObject(0);
		// isNull is true both when the key is absent and when it holds JSON null, so the result is
		// true only for a present, non-null error. For example [{"error":"x"}] gives true, while
		// [{"error":null}] and [{}] both give false.
		return !json.isNull("error");
	}

	/*
	 * The following are the functions used for processing feeds JSON
	 * objects/arrays into data object arrays. Starting with athletic data.
	 */

	public static ArrayList<AthleticsNewsFeed> processAthleticsNewsFeedsJSON(
			JSONArray array) throws JSONException {
		// Filled one entry per array element, index for index, by the loop below.
		ArrayList<AthleticsNewsFeed> out = new ArrayList<AthleticsNewsFeed>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			AthleticsNewsFeed feed = new AthleticsNewsFeed();
			// active and sortOrder are read as ints; getInt throws if a value cannot be read as an
			// int, which fails the whole conversion.
			feed.setActive(data.getInt("active"));
			// The id key is specific to athletics news feeds; the campus news and campus event
			// feed converters fill the same kind of setters from their own id keys.
			feed.setFeedId(data.getInt("athleticsNewsFeedId"));
			feed.setFeedName(data.getString("feedName"));
			feed.setFeedURL(data.getString("feedURL"));
			feed.setSortOrder(data.getInt("sortOrder"));
			out.add(feed);
		}
		return out;
	}

	/**
	 * Maps each article object to an AthleticsNewsArticle; every key is required.
	 */
	public static ArrayList<AthleticsNewsArticle> processAthleticsNewsFeedArticles(
			JSONArray array) throws JSONException {
		ArrayList<AthleticsNewsArticle> out = new ArrayList<AthleticsNewsArticle>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			AthleticsNewsArticle article = new AthleticsNewsArticle();
			article.setCategory(data.getString("category"));
			article.setDescription(data.getString("description"));
			article.setGuid(data.getString("guid"));
			article.setPrintableURL(data.getString("printableURL"));
			// The date comes from the server-format string, so publishDate depends on
			// FormatUtils.parseServerDate accepting that format.
			article.setPublishDate(FormatUtils.parseServerDate(data.getString("publishDateInServerFormat")));
			article.setTitle(data.getString("title"));
			article.setUrl(data.getString("url"));
			out.add(article);
		}
		return out;
	}

	/**
	 * Blog items use different keys from news articles: the URL comes from link and the date from
	 * publicationDateInServerFormat.
	 */
	public static ArrayList<AthleticsBlogArticle> processAthleticsBlogArticlesJSON(
			JSONArray array) throws JSONException {
		ArrayList<AthleticsBlogArticle> out = new ArrayList<AthleticsBlogArticle>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			AthleticsBlogArticle article = new AthleticsBlogArticle();
			article.setDescription(data.getString("description"));
			article.setTitle(data.getString("title"));
			article.setUrl(data.getString("link"));
			article.setPublishDate(FormatUtils.parseServerDate(data.getString("publicationDateInServerFormat")));
			out.add(article);
		}
		return out;
	}

	/**
	 * The sport id becomes the feed id and longName the feed name, so sports are exposed through
	 * the same feed id and name setters as the news feeds.
	 */
	public static ArrayList<AthleticsSportsFeed> processAthleticsSportsFeedsJSON(
			JSONArray array) throws JSONException {
		ArrayList<AthleticsSportsFeed> out = new ArrayList<AthleticsSportsFeed>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			AthleticsSportsFeed feed = new AthleticsSportsFeed();
			feed.setFeedId(data.getInt("sportId"));
			feed.setFeedName(data.getString("longName"));
			feed.setShortName(data.getString("shortName"));
			out.add(feed);
		}
		return out;
	}

	/**
	 * Copies each fixture's strings as they are; the fixture date stays a string here, unlike the
	 * parsed dates of the article converters.
	 */
	public static ArrayList<AthleticsEvent> processAthleticsEventsFeedJSON(
			JSONArray array) throws JSONException {
		ArrayList<AthleticsEvent> out = new ArrayList<AthleticsEvent>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			AthleticsEvent event = new AthleticsEvent();
			event.setScoreOrTime(data.getString("scoreOrFixtureTime"));
			event.setOpponent(data.getString("opponent"));
			event.setDateString(data.getString("fixtureDateString"));
			event.setLocation(data.getString("location"));
			event.setMediaCoverage(data.getString("mediaCoverage"));
			event.setPrintableResultsUrl(data.getString("printableResultsURL"));
			event.setPritableStatsUrl(data.getString("printableStatsURL"));
			event.setResultsUrl(data.getString("resultsURL"));
			event.setScoreOrTime(data.getString("scoreOrFixtureTime"));
			event.setStatsUrl(data.getString("statsURL"));
			out.add(event);
		}
		return out;
	}

	// Campus Events
	public static ArrayList<CampusEventFeed> processCampusEventFeedsJSON(
			JSONArray array) throws JSONException {
		// Same shape as the news feed converters, but the id comes from
		// campusEventsCalendarCategoryId and the name and URL from the category keys.
		ArrayList<CampusEventFeed> out = new ArrayList<CampusEventFeed>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			CampusEventFeed feed = new CampusEventFeed();
			feed.setActive(data.getInt("active"));
			feed.setFeedId(data.getInt("campusEventsCalendarCategoryId"));
			feed.setFeedName(data.getString("categoryName"));
			feed.setFeedURL(data.getString("categoryURL"));
			feed.setSortOrder(data.getInt("sortOrder"));
			out.add(feed);
		}
		return out;
	}

	/**
	 * Converts event records; every key is required, the coordinates included.
	 */
	public static ArrayList<CampusEvent> processCampusEventsJSON(JSONArray array)
			throws JSONException {
		ArrayList<CampusEvent> out = new ArrayList<CampusEvent>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			CampusEvent event = new CampusEvent();
			event.setContactEmail(data.getString("contactEmail"));
			event.setContactPhone(data.getString("contactPhone"));
			event.setCost(data.getString("cost"));
			event.setDescription(data.getString("description"));
			// Both dates pass through parseServerDate; the end date is read before the start date,
			// but neither read depends on the other.
			event.setEndDate(FormatUtils.parseServerDate(data
					.getString("endDateInServerFormat")));
			event.setEventId(data.getString("eventId"));
			event.setUrl(data.getString("eventURL"));
			// Coordinates are read as doubles here, unlike the transit converters, which keep
			// coordinates as strings; getDouble throws if the value cannot be read as a number.
			event.setLatitude(data.getDouble("latitude"));
			event.setLongitude(data.getDouble("longitude"));
			event.setLocation(data.getString("location"));
			event.setSponsor(data.getString("sponsor"));
			event.setStartDate(FormatUtils.parseServerDate(data
					.getString("startDateInServerFormat")));
			event.setSubtitle(data.getString("subTitle"));
			event.setThumbnailURL(data.getString("thumbNailUrl"));
			event.setTitle(data.getString("title"));
			out.add(event);
		}
		return out;
	}

	// Campus Map

	public static ArrayList<CampusMapBuilding> processCampusMapBuildingJSON(
			JSONArray array) throws JSONException {
		// Each building carries a nested department array that is converted inside the outer loop.
		ArrayList<CampusMapBuilding> out = new ArrayList<CampusMapBuilding>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			CampusMapBuilding building = new CampusMapBuilding();
			building.setAddress(data.getString("address"));
			building.setBuildingNumber(data.getString("buildingNumber"));
			building.setLatitude(data.getDouble("latitude"));
			building.setLongitude(data.getDouble("longitude"));
			building.setName(data.getString("name"));
			// optBoolean returns false when the flag is missing or not a boolean, so these two
			// keys are optional while every other building key is required.
			building.setParking(data.optBoolean("isParking", false));
			building.setBcycle(data.optBoolean("isBCycle", false));
			// departments must be present as an array; an empty array leaves the building with no
			// departments.
			JSONArray departments = data.getJSONArray("departments");
			for (int j = 0; j < departments.length(); j++) {
				JSONObject department = departments.getJSONObject(j);
				CampusMapDepartment departmentObject = new CampusMapDepartment();
				departmentObject.setDepartmentName(department
						.getString("departmentName"));
				departmentObject.setUrl(department.getString("url"));
				// Departments are appended to the list the building already holds, so
				// getDepartments must return a non-null, mutable list on a freshly built
				// CampusMapBuilding.
				building.getDepartments().add(departmentObject);
			}
			out.add(building);
		}
		return out;
	}

	public static ArrayList<CampusMapDiningLocation> processCampusMapDiningLocationsJSON(
			JSONArray arr) throws JSONException {
		// Dining locations use snake_case keys and parse their dates with their own format
		// constant instead of parseServerDate.
		ArrayList<CampusMapDiningLocation> diningLocations = new ArrayList<CampusMapDiningLocation>();
		for (int locationNumber = 0; locationNumber < arr.length(); locationNumber++) {
			CampusMapDiningLocation newDiningLocation = new CampusMapDiningLocation();
			JSONObject thisJsonDiningLocation = arr
					.getJSONObject(locationNumber);
			// created_at is required here, while updated_at further down is read with optString
			// and does not throw when absent.
			newDiningLocation.setCreatedAt(FormatUtils.parseStringIntoDate(
					thisJsonDiningLocation.getString("created_at"),
					FormatUtils.DATEFORMAT_DININGLOCATIONS)); // <--- created_at setter
			newDiningLocation.setDescription(thisJsonDiningLocation
					.getString("description")); // <-- description setter
			newDiningLocation.setEmail(thisJsonDiningLocation
					.getString("email")); // <-- email setter
			newDiningLocation.setHours(thisJsonDiningLocation
					.getString("hours")); // <-- hours setter
			newDiningLocation.setHoursLabel(thisJsonDiningLocation
					.getString("hours_label")); // <-- hours label setter
			// id and map_object_id must be ints, and inactive below must be readable as a boolean,
			// or getBoolean throws and the whole list is lost.
			newDiningLocation.setId(thisJsonDiningLocation.getInt("id")); // <--
																			// id
																			// setter
			newDiningLocation.setInactive(thisJsonDiningLocation
					.getBoolean("inactive")); // <-- inactive setter
			newDiningLocation.setLatitude(thisJsonDiningLocation
					.getDouble("latitude")); // <-- latitude setter
			newDiningLocation.setLongitude(thisJsonDiningLocation
					.getDouble("longitude")); // <-- longitude setter
			newDiningLocation.setMapObjectId(thisJsonDiningLocation
					.getInt("map_object_id")); // <-- map_object_id setter
			newDiningLocation.setMapObjectName(thisJsonDiningLocation
					.getString("map_object_name")); // <-- map_object_name
													// setter
			newDiningLocation.setMenuURL(thisJsonDiningLocation
					.getString("menu_url")); // <-- menu_url setter
			newDiningLocation.setName(thisJsonDiningLocation.getString("name")); // <--
																					// name
																					// setter
			newDiningLocation.setOfficialName(thisJsonDiningLocation
					.getString("official_name")); // <-- official_name setter
			newDiningLocation.setPhoneNumber(thisJsonDiningLocation
					.getString("phone")); // <-- phone setter
			newDiningLocation.setThumbnailURL(thisJsonDiningLocation
					.getString("thumbnail")); // <-- thumbnail setter
			// optString keeps a missing updated_at from aborting the loop; which date results then
			// depends on how parseStringIntoDate handles that string.
			newDiningLocation.setUpdatedAt(FormatUtils.parseStringIntoDate(
					thisJsonDiningLocation.optString("updated_at"),
					FormatUtils.DATEFORMAT_DININGLOCATIONS)); // <--- updated_at setter
			newDiningLocation.setUrl(thisJsonDiningLocation.getString("url")); // <--
																				// url
																				// setter
			diningLocations.add(newDiningLocation);
		}
		// Returned in the same order as arr.
		return diningLocations;

	}

	// People
	public static ArrayList<PeopleDirectoryPerson> processPeopleDirectoryPeopleJSON(
			JSONArray array) throws JSONException {
		// Maps directory entries; all keys but one are required.
		ArrayList<PeopleDirectoryPerson> out = new ArrayList<PeopleDirectoryPerson>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			PeopleDirectoryPerson person = new PeopleDirectoryPerson();
			person.setAddress(data.getString("address"));
			person.setCity(data.getString("city"));
			person.setDepartment(data.getString("department"));
			person.setDivision(data.getString("division"));
			person.setEmailAddress(data.getString("emailAddress"));
			person.setFullName(data.getString("fullName"));
			person.setOfficialName(data.getString("officialName"));
			// preferredName is the only optional key; optString lets people without one still
			// parse, while any other missing key throws.
			person.setPreferredName(data.optString("preferredName"));
			person.setPhoneNumber(data.getString("phoneNumber"));
			person.setPhysicalOfficeAddress(data
					.getString("physicalOfficeAddress"));
			person.setPostalcode(data.getString("postalcode"));
			person.setState(data.getString("state"));
			person.setStreet(data.getString("street"));
			person.setTitle(data.getString("title"));
			out.add(person);
		}
		return out;
	}

	// Campus News
	public static ArrayList<CampusNewsFeed> processCampusNewsFeedsJSON(
			JSONArray array) throws JSONException {
		// Mirrors processAthleticsNewsFeedsJSON key for key except the id, which comes from
		// campusNewsFeedId.
		ArrayList<CampusNewsFeed> out = new ArrayList<CampusNewsFeed>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			CampusNewsFeed feed = new CampusNewsFeed();
			feed.setActive(data.getInt("active"));
			feed.setFeedId(data.getInt("campusNewsFeedId"));
			feed.setFeedName(data.getString("feedName"));
			feed.setFeedURL(data.getString("feedURL"));
			feed.setSortOrder(data.getInt("sortOrder"));
			out.add(feed);
		}
		return out;
	}

	/**
	 * Like the athletics article converter, but reads author name and email and has no category or
	 * printableURL.
	 */
	public static ArrayList<CampusNewsArticle> processCampusNewsFeedArticles(
			JSONArray array) throws JSONException {
		ArrayList<CampusNewsArticle> out = new ArrayList<CampusNewsArticle>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			CampusNewsArticle article = new CampusNewsArticle();
			article.setAuthorEmailAddress(data.getString("authorEmailAddress"));
			article.setAuthorName(data.getString("authorName"));
			article.setDescription(data.getString("description"));
			article.setGuid(data.getString("guid"));
			article.setPublishDate(FormatUtils.parseServerDate(data.getString("publishDateInServerFormat")));
			article.setTitle(data.getString("title"));
			article.setUrl(data.getString("url"));
			out.add(article);
		}
		return out;
	}

	// TRANSIT
	public static ArrayList<TransitStop> processTransitStopsByRange(
			JSONArray array) throws JSONException {
		// Stops keep latitude, longitude, tableId, direction and position as strings, while stopId
		// must be an int.
		ArrayList<TransitStop> out = new ArrayList<TransitStop>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			TransitStop stop = new TransitStop();
			stop.setStopId(data.getInt("stopId"));
			stop.setStopDescription(data.getString("stopDescription"));
			stop.setStopLatitude(data.getString("stopLatitude"));
			stop.setStopLongitude(data.getString("stopLongitude"));
			stop.setStopName(data.getString("stopName"));
			stop.setTableId(data.getString("tableId"));
			stop.setDirection(data.getString("direction"));
			stop.setPosition(data.getString("position"));
			out.add(stop);
		}
		return out;
	}

	/**
	 * Reads exactly the same keys as processTransitStopsByRange, so the range and route-id
	 * responses must share one stop layout.
	 */
	public static ArrayList<TransitStop> processTransitStopsByRouteId(
			JSONArray array) throws JSONException {
		ArrayList<TransitStop> out = new ArrayList<TransitStop>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			TransitStop stop = new TransitStop();
			stop.setStopId(data.getInt("stopId"));
			stop.setStopDescription(data.getString("stopDescription"));
			stop.setStopLatitude(data.getString("stopLatitude"));
			stop.setStopLongitude(data.getString("stopLongitude"));
			stop.setStopName(data.getString("stopName"));
			stop.setTableId(data.getString("tableId"));
			stop.setDirection(data.getString("direction"));
			stop.setPosition(data.getString("position"));
			out.add(stop);
		}
		return out;
	}

	public static ArrayList<TransitVehicle> processTransitVehicles(
			JSONArray array) throws JSONException {
		// Every vehicle value is kept as a string, including vehicleID and the coordinates from
		// lat and lon.
		ArrayList<TransitVehicle> out = new ArrayList<TransitVehicle>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			TransitVehicle vehicle = new TransitVehicle();
			vehicle.setDirection(data.getString("direction"));
			vehicle.setNextStop(data.getString("nextStop"));
			vehicle.setVehicleId(data.getString("vehicleID"));
			vehicle.setLat(data.getString("lat"));
			vehicle.setLon(data.getString("lon"));
			out.add(vehicle);
		}
		return out;
	}

	public static ArrayList<TransitShape> processTransitShapesByRouteId(
			JSONArray array) throws JSONException {
		// Each element is one point of a route outline; sequence is stored, but the list is not
		// sorted by it, so points stay in server order.
		ArrayList<TransitShape> out = new ArrayList<TransitShape>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			TransitShape shape = new TransitShape();
			shape.setShapeId(data.getInt("shape_id"));
			shape.setShapeSequence(data.getInt("sequence"));
			shape.setShapeLatitude(data.getString("lat"));
			shape.setShapeLongitude(data.getString("lon"));
			out.add(shape);
		}
		return out;
	}

	public static ArrayList<TransitStopTime> processTransitScheduledTimeStopTimes(
			JSONArray array) throws JSONException {
		// Arrival and departure times stay strings, as does serviceId, while the route, stop,
		// table and trip ids and the stop sequence are read as ints.
		ArrayList<TransitStopTime> out = new ArrayList<TransitStopTime>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			TransitStopTime time = new TransitStopTime();
			time.setArrivalTime(data.getString("arrivalTime"));
			time.setDepartureTime(data.getString("departureTime"));
			time.setRouteId(data.getInt("routeId"));
			time.setRouteURL(data.getString("routeURL"));
			time.setServiceId(data.getString("serviceId"));
			time.setStopId(data.getInt("stopId"));
			time.setStopSequence(data.getInt("stopSequence"));
			// The route's short name comes from the shortName key.
			time.setRouteShortName(data.getString("shortName"));
			time.setTableId(data.getInt("tableId"));
			time.setTripHeadSign(data.getString("tripHeadSign"));
			time.setTripId(data.getInt("tripId"));
			out.add(time);
		}
		return out;
	}

	public static ArrayList<TransitRealTimeStopTime> processTransitRealTimeStopTimes(
			JSONArray array) throws JSONException {
		// Every real-time value, minutes included, is stored as a string, so any arithmetic on
		// these fields needs the caller to parse them first.
		ArrayList<TransitRealTimeStopTime> out = new ArrayList<TransitRealTimeStopTime>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			TransitRealTimeStopTime time = new TransitRealTimeStopTime();
			time.setArrivalTime(data.getString("arrivalTime"));
			time.setDestination(data.getString("destination"));
			time.setHuman(data.getString("human"));
			time.setMinutes(data.getString("minutes"));
			time.setRouteID(data.getString("routeID"));
			time.setVehicleID(data.getString("vehicleID"));
			out.add(time);
		}
		return out;
	}

	public static ArrayList<TransitRoute> processTransitRoutesJSON(
			JSONArray array) throws JSONException {
		// Routes keep every field as a string, ids and colors included, unlike the int route id
		// read for scheduled stop times.
		ArrayList<TransitRoute> out = new ArrayList<TransitRoute>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			TransitRoute route = new TransitRoute();
			route.setAgencyId(data.getString("agencyId"));
			route.setColor(data.getString("color"));
			route.setDescription(data.getString("description"));
			route.setLongName(data.getString("longName"));
			route.setRouteId(data.getString("routeId"));
			route.setRouteTextColor(data.getString("textColor"));
			route.setRouteType(data.getString("type"));
			route.setShortName(data.getString("shortName"));
			route.setTableId(data.getString("tableId"));
			route.setUrl(data.getString("url"));
			out.add(route);
		}
		return out;
	}

	// Video feeds
	public static ArrayList<VideoFeed> processVideoFeedsJSON(JSONArray array)
			throws JSONException {
		// Video feeds map contentURL to the feed URL; title, summary and contentURL are all
		// required.
		ArrayList<VideoFeed> out = new ArrayList<VideoFeed>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			VideoFeed feed = new VideoFeed();
			feed.setTitle(data.getString("title"));
			feed.setUrl(data.getString("contentURL"));
			feed.setSummary(data.getString("summary"));
			out.add(feed);
		}
		return out;
	}

	/**
	 * viewCount is the only int field of a video; if it cannot be read as one, getInt throws and
	 * the whole playlist fails to convert.
	 */
	public static ArrayList<Video> processVideoPlayListJSON(JSONArray array)
			throws JSONException {
		ArrayList<Video> out = new ArrayList<Video>();
		for (int i = 0; i < array.length(); i++) {
			final JSONObject data = array.getJSONObject(i);
			Video video = new Video();
			video.setDescription(data.getString("description"));
			video.setThumbNailURL(data.getString("thumbNailURL"));
			video.setTitle(data.getString("title"));
			video.setVideoId(data.getString("videoId"));
			video.setViewCount(data.getInt("viewCount"));
			video.setWebPlayerURL(data.getString("webPlayerURL"));
			out.add(video);
		}
		return out;
	}
}
