/*
 * Checks that failed arrivals requests reach the caller as TrafficException, with a domain and
 * code that can be read from toString. The helper arrivalsFailure points the portal_address
 * preference at an address, runs an ArrivalsTask and returns what it throws. The test calls it
 * three times: against a path the portal does not serve, after the portal is stopped, and with no
 * active network. The order matters, because the refusal case needs the portal stopped first, and
 * the offline case reuses that refused address.
 */
package com.welvevik.traffic.net;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.controller.command.ArrivalsTask;
import com.welvevik.traffic.util.TrafficException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;

import portal.PortalServer;

/**
 * HttpTask's failures as the app's own requests meet them: a status other than 200, and no one
 * listening, with and without a network.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {

    private static TrafficException arrivalsFailure(String address) {
        // commit() writes synchronously, so the address is stored before the task runs in the next
        // line.
        PreferenceManager.getDefaultSharedPreferences(AppTestSupport.context()).edit()
                .putString("portal_address", address).commit();
        try {
            new ArrivalsTask(1).call();
        } catch (TrafficException e) {
            return e;
        }
        // fail throws, so the return null below it never runs and is there only for the compiler.
        fail("no TrafficException from " + address);
        return null;
    }

    @Test
    public void unexpectedStatusAndConnectionFailuresBecomeTrafficExceptions() {
        PortalServer portal = AppTestSupport.startPortal();
        String address = portal.getAddress();

        // the portal answers 404 below a path it does not serve
        String status = arrivalsFailure(address + "/elsewhere").toString();
        // The toString is passed as the message, so a failure shows the whole text. A status reply
        // lands in the server domain, with the HTTP status as its code.
        assertTrue(status, status.startsWith("TrafficException (domain:2[server], code:404)"));

        // With the portal stopped nothing listens at the address, so the connection is refused:
        // the cause is a ConnectException and the code is -1 because no status arrived.
        portal.stop();
        TrafficException refused = arrivalsFailure(address);
        assertTrue(refused.getWrapped() instanceof ConnectException);
        assertTrue(refused.toString(), refused.toString().startsWith("TrafficException (domain:2[server], code:-1)"));

        ConnectivityManager connectivity = (ConnectivityManager) AppTestSupport.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same refused address now reports domain 1 rather than 2, so
        // connectivity decides the domain before the socket error does.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String offline = arrivalsFailure(address).toString();
        assertTrue(offline, offline.startsWith("TrafficException (domain:1[network], code:-1)"));
    }
}
