/*
 * Runs one HTTP exchange as a cancellable task and hands the response stream to a subclass parser.
 * Callers set the url, method, headers and body before call(). call takes a pooled client for
 * connectionType, builds the request through ApiClient and applies per-request timeouts. It then
 * executes the request, checks the status against the expected codes (200 when none are given),
 * unwraps gzip, can buffer and log the body, and passes the stream to parseResponse. Failures
 * inside the exchange go to handleError, which always throws a TrafficException; a finally block
 * then closes the streams and consumes the entity.
 */
package com.welvevik.traffic.net;

import com.welvevik.traffic.util.CancellableTask;
import com.welvevik.traffic.util.StreamUtils;
import com.welvevik.traffic.util.TrafficException;
import com.welvevik.traffic.util.TrafficLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public abstract class HttpTask extends CancellableTask {

	public final static int HTTP_GET = 0;
	public final static int HTTP_POST = 1;
	public final static int HTTP_PUT = 2;
	public final static int HTTP_DELETE = 3;

	private HttpEntity entity;
	/**
	 * Must be one of the HTTP_* constants above; the default is GET.
	 */
	private int method = HTTP_GET;
	private String url;
	private HashMap headers;
	private String body;
	protected HttpRequestBase request;
	protected int connectionType = ClientPool.DEFAULT_CONNECTION;
	/**
	 * Per-request timeouts in milliseconds. call writes them into the request's own params, which
	 * take precedence over the pooled client's settings for that request.
	 */
	protected int connectTimeout = 10000;
	protected int readTimeout = 30000;
	/**
	 * Raw list of Integer status codes that count as success; null or empty means only 200
	 * succeeds. This private field is never assigned in this class, so getExpectedCodes returns
	 * null unless it is overridden.
	 */
	private ArrayList expectedCodes;

	/**
	 * logBody logs the request and response bodies; logToFile also writes them to a file for each
	 * request, but only when logBody is set too.
	 */
	protected boolean logBody;
	protected boolean logToFile;
	private boolean useHttps;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	/**
	 * Receives the response stream, possibly gunzipped or re-buffered, and the entity's declared
	 * length. The length is -1 when unknown and, for gzip responses, is the compressed size. The
	 * returned object becomes call's result.
	 */
	abstract protected Object parseResponse(InputStream in, int contentLength);

	/**
	 * Always throws. A TrafficException passes through unchanged. Connection-level errors get
	 * DOMAIN_SERVER if a network is reported available, else DOMAIN_NETWORK. Other IO errors get
	 * DOMAIN_NETWORK, and anything else is wrapped without a domain.
	 */
	protected void handleError(Throwable e) {

		TrafficLog.logException(TrafficLog.MASK_HTTP, e, "uri=", request != null ? request.getURI() : null);

		if (e instanceof TrafficException) {
			throw (TrafficException) e;
		} else if (e instanceof UnknownHostException || e instanceof SocketException || e instanceof SocketTimeoutException || e instanceof ProtocolException
				|| e instanceof SSLException || e instanceof InterruptedIOException) {
			int domain = TrafficException.DOMAIN_NETWORK;
			if (NetworkUtils.isNetworkAvailable()) {
				domain = TrafficException.DOMAIN_SERVER;
			}
			throw new TrafficException(e).setDomain(domain);
		} else if (e instanceof IOException) {
			throw new TrafficException(e).setDomain(TrafficException.DOMAIN_NETWORK);
		}

		throw new TrafficException(e);
	}

	public void setHeaders(HashMap headers) {
		this.headers = headers;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String uri) {
		this.url = uri;
	}

	public HashMap getHeaders() {
		return headers;
	}

	@Override
	public Object call() {
		// Null if connectionType is not one of the ClientPool constants.
		AbstractHttpClient client = ClientPool.getClient(connectionType);

		// Reset so that a request left over from an earlier call on this task is not reused.
		request = null;

		String url = getUrl();
		if (useHttps && url.startsWith("http://")) {
			url = "https://" + url.substring("http://".length());
		}
		String body = getBody();
		HashMap headers = getHeaders();

		switch (getMethod()) {
		case HTTP_GET:
			request = ApiClient.newGet(url, headers);
			break;
		case HTTP_POST:
			// For POST, the entity from getEntity takes precedence over the string body.
			if (getEntity() != null) {
				request = ApiClient.newPost(url, getEntity(), headers);
			} else {
				request = ApiClient.newPost(url, body, headers);
			}
			break;
		case HTTP_PUT:
			request = ApiClient.newPut(url, body, headers);
			break;
		case HTTP_DELETE:
			request = ApiClient.newDelete(url, headers);
			break;
		default:
			TrafficLog.logWarning(TrafficLog.MASK_HTTP, "unsupported method");
			break;
		}

		// These settings apply to this request only and override the client-wide defaults.
		HttpConnectionParams.setConnectionTimeout(request.getParams(), connectTimeout);
		HttpConnectionParams.setSoTimeout(request.getParams(), readTimeout);

		ArrayList expected = getExpectedCodes();

		// Start time for the [TIME] log lines, which measure execution through to the status
		// check.
		long start = System.currentTimeMillis();

		InputStream src = null;
		InputStream in = null;

		int code;

		HttpEntity ent = null;
		HttpResponse res = null;
		
		File httpLog = null;
		FileOutputStream logStream = null;

		Object result = null;
		try {
			try {

				// The log file is opened only when both flags are set. If creating or opening it
				// fails, httpLog is set to null and nothing is written to a file.
				if (logToFile && logBody) {

					try {
						httpLog = TrafficLog.createHttpLogFile();
						TrafficLog.logDebug(TrafficLog.MASK_HTTP, "log file: ", httpLog.getPath());

						logStream = new FileOutputStream(httpLog);

					} catch (Exception e) {
						TrafficLog.logException(TrafficLog.MASK_HTTP, e);
						httpLog = null;
					}
				}

				TrafficLog.logDebug(TrafficLog.MASK_HTTP, "http request url=", request.getURI(), "method=", request.getMethod());
				// Only POST and PUT carry an entity to read here. Reading it with toString works
				// for the ByteArrayEntity that ApiClient builds, because that entity can be read
				// again when it is sent.
				if (logBody && request instanceof HttpEntityEnclosingRequestBase) {
					HttpEntity reqEntity = ((HttpEntityEnclosingRequestBase) request).getEntity();
					if (reqEntity != null) {
						String reqBody = EntityUtils.toString(reqEntity);
						TrafficLog.logDebug(TrafficLog.MASK_HTTP, reqBody);

						if (httpLog != null) {
							logStream.write("REQUEST:\n".getBytes());
							logStream.write(reqBody.getBytes());
						}

					}
				} else {
					// Without body logging, only the raw body string and the header map are
					// logged.
					if (body != null) {
						TrafficLog.logDebug(TrafficLog.MASK_HTTP, "http request body=", body);
					}
					if (headers != null) {
						TrafficLog.logDebug(TrafficLog.MASK_HTTP, "http request headers=", headers);
					}
				}

				NetworkUtils.reset();

				// executing request
				res = client.execute(request);
				ent = res != null ? res.getEntity() : null;
				// A missing response or status line gives -1, which never equals 200 or a valid
				// status, so the check below fails.
				code = res != null && res.getStatusLine() != null ? res.getStatusLine().getStatusCode() : -1;

				boolean success = false;
				// For example, an expected list of [200, 204] with code 204 succeeds; with no
				// list, only 200 does. Each element is cast to Integer.
				if (expected != null && expected.size() != 0) {
					for (Iterator iterator = expected.iterator(); iterator.hasNext();) {
						Integer integer = (Integer) iterator.next();
						if (code == integer.intValue()) {
							success = true;
							break;
						}
					}
				} else {
					success = code == HttpStatus.SC_OK;
				}

				TrafficLog.logDebug(TrafficLog.MASK_HTTP, "http response code = ", code, " [TIME] http 01(ms)= ", System.currentTimeMillis() - start);
				long m = System.currentTimeMillis();

				// An unexpected status becomes a DOMAIN_SERVER TrafficException that carries the
				// code, and handleError rethrows it unchanged.
				if (!success) {
					TrafficLog.logDebug(TrafficLog.MASK_HTTP, "bad response code");
					TrafficException ex = new TrafficException();
					ex.setDomain(TrafficException.DOMAIN_SERVER);
					ex.setCode(code);
					throw ex;
				}

				Header[] responseHeaders = res.getAllHeaders();
				if (responseHeaders != null) {
					TrafficLog.logDebug(TrafficLog.MASK_HTTP, "http response headers = ", responseHeaders);
				}

				boolean isGzipEncoded = false;
				// Only a value equal to gzip, ignoring case, turns on decompression; a value such
				// as "gzip, deflate" or "x-gzip" is passed through undecoded.
				Header header = res.getFirstHeader("Content-encoding");

				TrafficLog.logDebug(TrafficLog.MASK_HTTP, "HttpEntity.contentLength= ", ent.getContentLength());

				// The raw stream is kept in src so the finally block can close it even after it is
				// wrapped in a GZIPInputStream.
				src = ent.getContent();
				if (header != null) {
					if ("gzip".equalsIgnoreCase(header.getValue())) {
						isGzipEncoded = true;
					}
				}

				in = isGzipEncoded ? new GZIPInputStream(src) : src;

				TrafficLog.logDebug(TrafficLog.MASK_HTTP, "[TIME] http 02(ms)= ", System.currentTimeMillis() - m);
				
				// The whole body is read into a string for logging, and a new stream over that
				// string replaces the consumed one so that parseResponse still gets the full
				// content. The length passed on is still the entity's own.
				if (logBody) {
					String resBody = StreamUtils.readAll(in);
					TrafficLog.logDebug(TrafficLog.MASK_HTTP, resBody);
					
					if (httpLog != null) {
						logStream.write("\nRESPONSE:\n".getBytes());
						logStream.write(resBody.getBytes());
					}
					
					in.close();
					in = StreamUtils.toInputStream(resBody);
				}

				// parse response
				result = parseResponse(in, (int) ent.getContentLength());

			} finally {
				// This inner finally closes the log file before handleError or the outer cleanup
				// runs.
				StreamUtils.closeOutputStream(logStream);
			}
		} catch (Throwable t) {
			// handleError always throws, so result is returned only when parsing succeeded.
			handleError(t);
		} finally {

			// in may be src itself or a wrapper around it; both are handed to the close helper.
			StreamUtils.closeInputStream(src);
			StreamUtils.closeInputStream(in);

			if (ent != null) {
				try {
					// consumeContent releases the underlying connection back to the
					// ThreadSafeClientConnManager pool for reuse.
					ent.consumeContent();
				} catch (IOException e) {
					TrafficLog.logException(TrafficLog.MASK_HTTP, e);
				}
			}
		}

		return result;
	}

	public int getMethod() {
		return method;
	}

	public ArrayList getExpectedCodes() {
		return expectedCodes;
	}

	public HttpEntity getEntity() {
		return entity;
	}

	@Override
		public void cancel() {
		TrafficLog.logDebug(TrafficLog.MASK_HTTP, "cancel server req: ",this);
		// Logs which task is being cancelled, then hands cancellation to CancellableTask.
		super.cancel();
	}
}
