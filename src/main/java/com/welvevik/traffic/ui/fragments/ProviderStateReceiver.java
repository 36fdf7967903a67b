package com.welvevik.traffic.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

/**
 * Получатель широковещательных сообщений о состоянии провайдера местоположения.
 * Пересоздаёт запрос на получение данных о местоположении пользователя,
 * если провайдер был выключен.
 */
class ProviderStateReceiver extends BroadcastReceiver {

	final NearestStationListFragment owner;

	ProviderStateReceiver(final NearestStationListFragment owner) {

		this.owner = owner;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {

		// A missing extra counts as disabled, so updates are registered again in that case too.
		final boolean disabled = !intent.getBooleanExtra(LocationManager.KEY_PROVIDER_ENABLED, false);

		if (disabled) {
			owner.registerUpdates();
		}
	}
}
