/*
 * Connects the HTTP layer to streaming JSON parsing: parseResponse wraps the body stream in a
 * UTF-8 JsonReader and hands it to the subclass's parseJson, whose result becomes the response
 * object.
 */
package com.welvevik.traffic.request;

import com.google.gson.stream.JsonReader;
import com.welvevik.traffic.net.HttpTask;
import com.welvevik.traffic.util.TrafficException;
import com.welvevik.traffic.util.TrafficLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public abstract class JsonResponseBase extends HttpTask {

    @Override
    protected Object parseResponse(InputStream stream, int length) {
        try {
            JsonReader reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
            return parseJson(reader);
        } catch (JSONException e) {
            // A JSONException from a parser is logged and rethrown as a TrafficException in the
            // parser domain.
            TrafficLog.logException(TrafficLog.MASK_PARSER, e);
            throw new TrafficException(e).setDomain(TrafficException.DOMAIN_PARSER);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    protected abstract Object parseJson(JsonReader jr) throws JSONException;
}
