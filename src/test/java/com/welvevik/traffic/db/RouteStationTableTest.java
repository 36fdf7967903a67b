/*
 * Runs route searches through the provider. Each call lists the matching route numbers, one per
 * route, in the order the query returns them. As these cases show, that is text order, with "100"
 * before "22".
 */
package com.welvevik.traffic.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;

import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.model.TransportType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * RouteStationTable.queryRoutes: the route search filter, run through the provider over the
 * loaded data.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteStationTableTest {
    private final ContentResolver resolver = AppTestSupport.context().getContentResolver();

    private List<String> routes(EnumSet<TransportType> types, String number, String street) {
        return DataProviderTest.rows(resolver, RouteStationTable.queryRoutes(types, number, street), "routeNumber");
    }

    @Test
    public void filtersByTypeNumberPrefixAndStreetOneRowPerRoute() {
        // There is no @Before here, so the data is loaded inside the test.
        resolver.insert(DataProvider.populateDatabaseUri, null);
        EnumSet<TransportType> all = EnumSet.allOf(TransportType.class);

        // A null or empty number or street means no filter, so all four routes come back.
        assertEquals(Arrays.asList("100", "22", "3", "7"), routes(all, null, ""));
        assertEquals(Arrays.asList("100", "7"), routes(EnumSet.of(TransportType.BUS), null, null));
        assertEquals(Arrays.asList("22", "3"), routes(EnumSet.of(TransportType.TRAM, TransportType.TROLLEYBUS), "", null));
        assertEquals(Arrays.asList(), routes(EnumSet.noneOf(TransportType.class), null, null));
        // The number filter matches by prefix: "1" matches route 100 only.
        assertEquals(Arrays.asList("100"), routes(all, "1", null));
        assertEquals(Arrays.asList("22", "3"), routes(all, null, "САДОВАЯ"));
        assertEquals(Arrays.asList("100", "22"), routes(all, null, "БИРЖЕВАЯ"));
        // The filters combine: route 7 matches the number but not the street, so nothing returns.
        assertEquals(Arrays.asList(), routes(all, "7", "БИРЖЕВАЯ"));
        // Input containing a quote character returns an empty list rather than failing.
        assertEquals(Arrays.asList(), routes(all, "1'", "ПРОЕЗД'"));
    }
}
