package com.welvevik.traffic.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvevik.traffic.AppTestSupport;
import com.welvevik.traffic.DbLoadedPrefs;
import com.welvevik.traffic.controller.CommandService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J1: the first start loads the data through CommandService and opens Home; a later start goes
 * straight to Home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Test
    public void firstStartLoadsThroughTheServiceThenLaterStartsGoStraightHome() {
        StartupActivity first = Robolectric.buildActivity(StartupActivity.class).setup().get();
        assertNull(shadowOf(first).peekNextStartedActivity());
        Intent service = shadowOf(AppTestSupport.context()).peekNextStartedService();
        assertEquals(CommandService.class.getName(), service.getComponent().getClassName());

        assertTrue(AppTestSupport.idleUntil(() -> shadowOf(first).peekNextStartedActivity() != null));
        assertEquals(HomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
        assertTrue(DbLoadedPrefs.isVehiclesLoaded());

        StartupActivity second = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Intent home = shadowOf(second).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNull(shadowOf(AppTestSupport.context()).peekNextStartedService());
    }
}
