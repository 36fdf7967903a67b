/*
 * HTTP task that fetches the vehicle image for one URL and decodes the response body as a bitmap.
 */
package com.welvevik.traffic.ui.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welvevik.traffic.net.HttpTask;

import java.io.InputStream;
import java.util.HashMap;

class VehicleTileLoader extends HttpTask {

	public VehicleTileLoader(String url) {
		setUrl(url);

		HashMap<String, String> headers = new HashMap<String, String>();
		// Sends a fixed browser-style User-Agent header on every request.
		headers.put("User-Agent", "Mozilla/5.0 (X11; Linux i686)");
		setHeaders(headers);
	}

	@Override
	protected Object parseResponse(InputStream is, int contentLength) {
		return decodeBitmap(is, contentLength);
	}

	protected Bitmap decodeBitmap(InputStream is, int contentLength) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 1 decodes at full resolution, which keeps the image's pixel size equal
		// to the requested width and height.
		options.inSampleSize = 1;

		// decodeStream returns null for data it cannot decode. The load task then keeps the old
		// overlay.
		return BitmapFactory.decodeStream(is, null, options);
	}
}
