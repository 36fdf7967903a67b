/*
 * Builds explicit Intents that open each screen of the app, one static factory per target
 * activity. Every Intent is bound to the application context from TheApplication and carries the
 * screen's inputs as extras. Extra keys follow two naming schemes: full package-qualified names
 * such as com.welvevik.traffic.EXTRA_LATITUDE and short ones such as extra.station_id. The
 * receiving activity must read exactly the same string and type, or it gets the default value.
 */
package com.welvevik.traffic;

import android.content.Intent;

import com.welvevik.traffic.model.Segment;
import com.welvevik.traffic.ui.activities.DirectionsMapActivity;
import com.welvevik.traffic.ui.activities.FavoriteStationsActivity;
import com.welvevik.traffic.ui.activities.FindRouteActivity;
import com.welvevik.traffic.ui.activities.HomeActivity;
import com.welvevik.traffic.ui.activities.NearestStationMapActivity;
import com.welvevik.traffic.ui.activities.NearestStationsActivity;
import com.welvevik.traffic.ui.activities.NewRouteActivity;
import com.welvevik.traffic.ui.activities.RouteDetailsActivity;
import com.welvevik.traffic.ui.activities.RouteMapActivity;
import com.welvevik.traffic.ui.activities.ScheduleActivity;
import com.welvevik.traffic.ui.activities.SelectJourneyActivity;
import com.welvevik.traffic.ui.activities.SelectPointMapActivity;
import com.welvevik.traffic.ui.activities.StationDetailsActivity;
import com.welvevik.traffic.ui.activities.StationMapActivity;
import com.welvevik.traffic.ui.activities.TestActivity;

import java.util.ArrayList;

public class Intents {

	public static Intent homeIntent() {
		Intent intent = new Intent(TheApplication.getAppContext(), HomeActivity.class);
		return intent;
	}
	
	/**
	 * Coordinates are stored as double extras, so the receiver has to read them with
	 * getDoubleExtra; reading them as float or under another key yields the default.
	 */
	public static Intent stationMapIntent(final double latitude, final double longitude) {
		Intent intent = new Intent(TheApplication.getAppContext(), StationMapActivity.class);
		intent.putExtra("com.welvevik.traffic.EXTRA_LATITUDE", latitude);
		intent.putExtra("com.welvevik.traffic.EXTRA_LONGITUDE", longitude);
		return intent;
	}

	/**
	 * Start and finish points travel as four separate doubles rather than one object, each under
	 * its own key.
	 */
	public static Intent selectJourneyIntent(final double startLatitude, final double startLongitude,
			final double finishLatitude, final double finishLongitude) {
		Intent intent = new Intent(TheApplication.getAppContext(), SelectJourneyActivity.class);
		intent.putExtra("com.welvevik.traffic.EXTRA_START_LATITUDE", startLatitude);
		intent.putExtra("com.welvevik.traffic.EXTRA_START_LONGITUDE", startLongitude);
		intent.putExtra("com.welvevik.traffic.EXTRA_FINISH_LATITUDE", finishLatitude);
		intent.putExtra("com.welvevik.traffic.EXTRA_FINISH_LONGITUDE", finishLongitude);
		return intent;
	}

	/**
	 * The list goes in as a parcelable array list, so every element must be Parcelable; the raw
	 * ArrayList type means the compiler does not check this.
	 */
	public static Intent nearestStationMapIntent(final double latitude,
			final double longitude, final ArrayList stations) {
		Intent intent = new Intent(TheApplication.getAppContext(), NearestStationMapActivity.class);
		intent.putExtra("com.welvevik.traffic.EXTRA_LATITUDE", latitude);
		intent.putExtra("com.welvevik.traffic.EXTRA_LONGITUDE", longitude);
		intent.putParcelableArrayListExtra("com.welvevik.traffic.EXTRA_STATIONS", stations);
		return intent;
	}

	/**
	 * extra.station_id is the same key used by routeDetailsIntent and scheduleIntent, and it
	 * always carries a long.
	 */
	public static Intent stationDetailsIntent(final long stationId) {
		Intent intent = new Intent(TheApplication.getAppContext(), StationDetailsActivity.class);
		intent.putExtra("extra.station_id", stationId);
		return intent;
	}

	public static Intent routeMapIntent(final long routeId, final String routeName) {
		Intent intent = new Intent(TheApplication.getAppContext(), RouteMapActivity.class);
		intent.putExtra("com.welvevik.traffic.EXTRA_ROUTE_ID", routeId);
		intent.putExtra("com.welvevik.traffic.EXTRA_ROUTE_NAME", routeName);
		return intent;
	}

	/**
	 * Route id and station id both go in as long extras, while the name and title go in as
	 * strings.
	 */
	public static Intent routeDetailsIntent(final long routeId, final String routeName,
			final String routeTitle, final long stationId) {
		Intent intent = new Intent(TheApplication.getAppContext(), RouteDetailsActivity.class);
		intent.putExtra("extra.route_id", routeId);
		intent.putExtra("extra.route_name", routeName);
		intent.putExtra("extra.route_title", routeTitle);
		intent.putExtra("extra.station_id", stationId);
		return intent;
	}

	/**
	 * routeNum is passed as a String, not a number, alongside the long station id.
	 */
	public static Intent scheduleIntent(final long stationId, final String routeName,
			final String stationName, final String routeNum) {
		Intent intent = new Intent(TheApplication.getAppContext(), ScheduleActivity.class);
		intent.putExtra("extra.station_id", stationId);
		intent.putExtra("extra.route_name", routeName);
		intent.putExtra("extra.station_name", stationName);
		intent.putExtra("extra.route_num", routeNum);
		return intent;
	}

	/**
	 * Which putExtra overload stores the journey depends on Segment's type, and the receiver must
	 * read it back with the matching getter; journeyNumber is an int extra.
	 */
	public static Intent directionsMapIntent(final Segment journey, final int journeyNumber) {
		Intent intent = new Intent(TheApplication.getAppContext(), DirectionsMapActivity.class);
		intent.putExtra("com.welvevik.traffic.EXTRA_JOURNEY", journey);
		intent.putExtra("com.welvevik.traffic.EXTRA_JOURNEY_NUMBER", journeyNumber);
		return intent;
	}

	public static Intent findRouteIntent() {
		Intent intent = new Intent(TheApplication.getAppContext(), FindRouteActivity.class);
		return intent;
	}

	/**
	 * Uses the same latitude and longitude keys as stationMapIntent and nearestStationMapIntent,
	 * so one reader for these keys fits all three Intents.
	 */
	public static Intent selectPointMapIntent(double latitude, double longitude) {
		Intent intent = new Intent(TheApplication.getAppContext(), SelectPointMapActivity.class);
		intent.putExtra("com.welvevik.traffic.EXTRA_LATITUDE", latitude);
		intent.putExtra("com.welvevik.traffic.EXTRA_LONGITUDE", longitude);
		return intent;
	}

	public static Intent newRouteIntent() {
		Intent intent = new Intent(TheApplication.getAppContext(), NewRouteActivity.class);
		return intent;
	}

	public static Intent nearestStationsIntent() {
		Intent intent = new Intent(TheApplication.getAppContext(), NearestStationsActivity.class);
		return intent;
	}

	public static Intent favoriteStationsIntent() {
		Intent intent = new Intent(TheApplication.getAppContext(), FavoriteStationsActivity.class);
		return intent;
	}

	public static Intent testIntent() {
		Intent intent = new Intent(TheApplication.getAppContext(), TestActivity.class);
		return intent;
	}
}
