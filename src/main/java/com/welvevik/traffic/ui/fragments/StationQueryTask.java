/*
 * onPreExecute empties owner.stations, doInBackground refills it on a worker thread, and
 * onPostExecute hands the list to the adapter, reports its size and hides the loading view. The
 * list is shared with the owner and its adapter, so it is only complete after onPostExecute. When
 * done, the task sets owner.loadTask to null.
 */
package com.welvevik.traffic.ui.fragments;

import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.view.View;

import com.welvevik.traffic.db.StationTable;
import com.welvevik.traffic.util.CursorHelper;
import com.welvevik.traffic.util.CursorQuery;
import com.welvevik.traffic.util.GeoUtils;
import com.welvevik.traffic.util.NearestStation;
import com.welvevik.traffic.util.TrafficLog;

import java.util.Collections;

/**
 * Выполняет запрос к БД с извлечением списка близлежащих остановок
 * основываясь на входных данных последнего местоположения пользователя
 * и текущем радиусе поиска.
 * Полученные результаты в дальнейшем используются адаптером для отображения списка.
 */
class StationQueryTask extends AsyncTask<Void, Void, Void> {

	final NearestStationListFragment owner;

	StationQueryTask(final NearestStationListFragment owner) {

		this.owner = owner;
	}

	@Override
	protected void onPreExecute() {

		owner.stations.clear();
	}

	@Override
	protected Void doInBackground(final Void... params) {

		TrafficLog.logVerbose(TrafficLog.MASK_UI);
		Cursor cursor = null;
		try {
			// With no location the list stays empty, and onPostExecute still reports a count of
			// zero.
			if (owner.lastLocation != null) {
				final double[] latitudes = GeoUtils.getLatitudeRange(owner.lastLocation, owner.searchRange);
				final double[] longitudes = GeoUtils.getLongitudeRange(owner.lastLocation, owner.searchRange);
				final CursorQuery query = StationTable.queryByBounds(latitudes[0], latitudes[1], longitudes[0], longitudes[1]);
				cursor = CursorHelper.queryCursor(owner.getActivity(), query);
				if (cursor != null && cursor.moveToFirst()) {

					// distanceBetween writes meters to slot 0 and the initial and final bearings
					// to slots 1 and 2; only slot 0 is read.
					float distance[] = new float[3];

					while (cursor.isAfterLast() == false) {
						final NearestStation item = new NearestStation();

						item.stationName = StationTable.getTitle(cursor);
						item.stationId = StationTable.getId(cursor);
						item.latitude = StationTable.getLatitude(cursor);
						item.longitude = StationTable.getLongitude(cursor);

						Location.distanceBetween(owner.lastLocation.getLatitude(), owner.lastLocation.getLongitude(),
								item.latitude, item.longitude, distance);

						item.distance = distance[0];

						// The database query uses a square box, so this trims it to a circle: with
						// range 500, a box corner lies about 707 m away and is dropped.
						if (item.distance <= owner.searchRange) {
							owner.stations.add(item);
						}

						cursor.moveToNext();
					}

					// Order comes from NearestStation's Comparable implementation.
					Collections.sort(owner.stations);
				}
			}
		} catch (Exception e) {
			// A failure mid-loop keeps the rows added so far, unsorted, and they are still shown.
			TrafficLog.logException(TrafficLog.MASK_UI, e);
		} finally {
			// Runs whether the loop finished or threw, so the cursor is released in both cases.
			CursorHelper.closeQuietly(cursor);
		}

		return null;
	}

	@Override
	protected void onPostExecute(final Void result) {

		TrafficLog.logVerbose(TrafficLog.MASK_UI, owner.stations, owner.stations.size());

		owner.adapter.setStations(owner.stations);
		owner.adapter.notifyDataSetChanged();

		StationListener listener = null;
		if (owner.listener != null) {
			listener = owner.listener.get();
		}

		if (listener != null) {
			// Called with the final size, including zero, whenever a listener is still reachable.
			listener.onCount(owner.stations.size());
		}

		owner.loadTask = null;

		owner.loadingView.setVisibility(View.GONE);
	}
}
