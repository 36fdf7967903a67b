/*
 * Base for POST requests to the portal's table endpoints, which take form-encoded parameters. The
 * constructor fixes the method, URL and headers and seeds sEcho. Subclasses add parameters through
 * addParam, putParams or addColumns, and call encodes everything collected into the request body
 * before handing over to the inherited HTTP call. Subclasses also supply parseJson from
 * JsonResponseBase.
 */
package com.welvevik.traffic.request;

import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.welvevik.traffic.TheApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public abstract class DataTableRequest extends JsonResponseBase {

    /**
     * Keys map to lists of string values, and insertion order is kept. The body therefore lists
     * keys in the order they were first added, and putting a key again replaces its values in
     * place.
     */
    private LinkedHashMap params = new LinkedHashMap();

    /**
     * The portal's address: the "portal_address" setting of the default preferences, or the
     * public portal when it is not set.
     */
    public static String getPortalAddress() {
        return PreferenceManager.getDefaultSharedPreferences(TheApplication.getAppContext())
                .getString("portal_address", "http://transport.orgp.spb.ru");
    }

    /**
     * The given path is appended to the portal's base, and every request starts with sEcho=0.
     */
    public DataTableRequest(String url) {
        setMethod(HTTP_POST);
        setUrl(getPortalAddress() + "/Portal/transport" + url);

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-requested-with", "XMLHttpRequest");
        headers.put("Accept-Language", "ru");
        headers.put("Referer", "http://transport.orgp.spb.ru/Portal/transport/main");
        headers.put("Accept", "application/json, text/javascript, */*; q=0.01");
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        headers.put("Accept-Encoding", "gzip, deflate");
        headers.put("User-Agent", "Mozilla/5.0 (compatible; MSIE 9.0; Windows NT 6.1; WOW64; Trident/5.0)");
        setHeaders(headers);

        addParam("sEcho", Long.toString(0));
    }

    /**
     * Each value is wrapped in a one-element list, so repeating a key overwrites it rather than
     * appending.
     */
    protected void addParam(String key, String value) {
        ArrayList<String> values = new ArrayList<String>();
        values.add(value);

        putParams(key, values);
    }

    protected void putParams(String key, ArrayList values) {
        params.put(key, values);
    }

    public void addColumns(ArrayList<ColumnSpec> columns) {

        // A null list sends iColumns=0 and nothing else.
        addParam("iColumns", Integer.toString(columns != null ? columns.size() : 0));

        if (columns != null && !columns.isEmpty()) {
            StringBuilder allColumns = new StringBuilder();
            int counter = 0;
            int order = 0;
            for (ColumnSpec column : columns) {
                if (counter > 0) {
                    allColumns.append(',');
                }

                allColumns.append(column.column);

                // Sort parameters are numbered two ways: bSortable suffixes and iSortCol values
                // use the column's position, while iSortCol and sSortDir suffixes count only
                // sorted columns. For example, columns a (sortable, sorted, descending false), b
                // (sortable false) and c (sortable, sorted) give bSortable_0=true, iSortCol_0=0,
                // sSortDir_0=false, bSortable_1=false, bSortable_2=true, iSortCol_1=2, then
                // iSortingCols=2.
                if (column.sortable != null) {
                    addParam(String.format("bSortable_%d", counter), column.sortable.toString());
                    if (column.sorted != null && column.sorted) {
                        addParam(String.format("iSortCol_%d", order), Integer.toString(counter));
                        if (column.descending != null) {
                            addParam(String.format("sSortDir_%d", order), Boolean.toString(column.descending));
                        }
                        order++;
                    }
                }

                counter++;
            }

            if (order > 0) {
                addParam("iSortingCols", Integer.toString(order));
            }
            // sColumns and sNames carry the same comma-joined list, for example
            // index,routeNumber,timeToArrive,parkNumber.
            addParam("sColumns", allColumns.toString());
            addParam("sNames", allColumns.toString());
        }
    }

    @Override
    public Object call() {
        StringBuilder object = new StringBuilder();

        for (Object key : params.keySet()) {
            if (!TextUtils.isEmpty((String) key)) {
                ArrayList values = (ArrayList) params.get(key);
                if (values != null && !values.isEmpty()) {
                    for (Object value : values) {
                        // Empty keys and null or empty values are left out. Values are encoded
                        // with Uri.encode, while keys are written as they are.
                        if (!TextUtils.isEmpty((String) value)) {
                            if (object.length() > 0) {
                                object.append('&');
                            }
                            object.append(key).append('=').append(Uri.encode((String) value));
                        }
                    }
                }
            }
        }

        setBody(object.toString());

        return super.call();
    }
}
