package com.welvevik.traffic.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvevik.traffic.location.LocationConstants;

/**
 * Получатель широковещательных сообщений об изменении местоположения пользователя.
 * Сохраняет полученное местоположение и запускает загрузку списка ближайших остановок.
 */
class LocationUpdateReceiver extends BroadcastReceiver {

    final NearestStationListFragment owner;

    LocationUpdateReceiver(final NearestStationListFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // If the extra is absent, lastLocation becomes null and the list comes out empty. Every
        // broadcast starts a new load.
        owner.lastLocation = intent.getParcelableExtra(LocationConstants.locationExtra);

        owner.startLoadTask();
    }
}
