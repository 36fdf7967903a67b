/*
 * Builds a thread-safe Apache HttpClient and the request objects it sends. create puts timeouts,
 * buffer size and connection-pool limits into one params object, registers the http and https
 * schemes, and wraps it all in a ThreadSafeClientConnManager so a single instance can serve
 * several threads. The static factories build GET, POST, PUT and DELETE requests; each one logs
 * verbosely and copies the caller's headers through addHeaders.
 */
package com.welvevik.traffic.net;

import android.text.TextUtils;

import com.welvevik.traffic.util.TrafficLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ApiClient extends DefaultHttpClient {

	private ApiClient(ClientConnectionManager conman, HttpParams params) {
		super(conman, params);
	}

	/**
	 * Both timeouts are in milliseconds. maxTotal caps the pooled connections overall and
	 * maxPerRoute caps them for each host route.
	 */
	public static ApiClient create(int soTimeout, int connectTimeout, int maxTotal, int maxPerRoute) {
		BasicHttpParams params = new BasicHttpParams();

		// Turn off stale checking.
		HttpConnectionParams.setStaleCheckingEnabled(params, false);

		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, soTimeout);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		
		try {
			// If this fails, the exception is only logged and the client is still built, with only
			// the http scheme registered.
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		} catch (Exception e) {
			TrafficLog.logException(TrafficLog.MASK_HTTP, e);
		}
		
		ConnManagerParams.setMaxTotalConnections(params, maxTotal);
		ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxPerRoute));

		// The manager reads its pool limits from params when it is built, so the limits must be
		// set on params before this line.
		ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
		
		// The same params become the client's defaults, so these timeouts apply to any request
		// that does not set its own.
		return new ApiClient(manager, params);
	}

	public static HttpGet newGet(String url, HashMap headers) {
		TrafficLog.logVerbose(TrafficLog.MASK_HTTP);
		
		HttpGet get = new HttpGet(url);
		addHeaders(get, headers);

		return get;
	}

	// === POST request

	public static HttpPost newPost(String url, org.apache.http.HttpEntity entity, HashMap headers) {
		TrafficLog.logVerbose(TrafficLog.MASK_HTTP);
		HttpPost post = new HttpPost(url);
		addHeaders(post, headers);

		// A null entity leaves the POST without a body.
		if (entity != null) {
			post.setEntity(entity);
		}

		return post;
	}

	// === POST request

	public static HttpPost newPost(String url, String body, HashMap headers) {
		TrafficLog.logVerbose(TrafficLog.MASK_HTTP);
		HttpPost post = new HttpPost(url);
		addHeaders(post, headers);

		if (body != null) {
			// getBytes uses the platform default charset, and ByteArrayEntity sets no content
			// type; callers who need one must pass a Content-Type header.
			ByteArrayEntity ent = new ByteArrayEntity(body.getBytes());
			post.setEntity(ent);
		}

		return post;
	}

	// === Apply our headers

	private static void addHeaders(AbstractHttpMessage req, HashMap headers) {
		// A null header map or request is ignored. Entries whose key or value is null or empty are
		// skipped. Keys and values are cast to String, so any other type throws
		// ClassCastException. addHeader appends, so a name already on the request ends up as a
		// second header.
		if (headers != null && req != null) {
			Set keySet = headers.keySet();
			if (keySet != null) {
				for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
					String key = (String) iterator.next();
					if (!TextUtils.isEmpty(key)) {
						String value = (String) headers.get(key);
						if (!TextUtils.isEmpty(value)) {
							req.addHeader(key, value);
						}
					}
				}
			}
		}
	}

	// === DELETE request

	public static HttpDelete newDelete(String url, HashMap headers) {
		TrafficLog.logVerbose(TrafficLog.MASK_HTTP);
		HttpDelete delete = new HttpDelete(url);
		addHeaders(delete, headers);

		return delete;
	}

	// === PUT request

	public static HttpPut newPut(String url, String body, HashMap headers) {
		TrafficLog.logVerbose(TrafficLog.MASK_HTTP);
		HttpPut put = new HttpPut(url);
		addHeaders(put, headers);
		// A null body sends the PUT without an entity; otherwise the bytes are encoded with the
		// default charset, as in newPost.
		if (body != null) {
			ByteArrayEntity ent = new ByteArrayEntity(body.getBytes());
			put.setEntity(ent);
		}

		return put;
	}

}
