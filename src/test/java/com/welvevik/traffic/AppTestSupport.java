/*
 * Helpers that act as the system around a Robolectric app. They run the services the app starts,
 * build queued activity intents into activities, and aim the app's address setting at a local
 * portal server. The Shadow classes take effect only where a Robolectric configuration names them.
 */
package com.welvevik.traffic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import com.welvevik.traffic.controller.CommandService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Plays the system's part for the tests and the start command: runs the services the app starts,
 * starts the activities it asks for, and points the app at the portal stand-in.
 */
public final class AppTestSupport {
    /**
     * One controller is reused across calls, so repeated startService intents reach the same
     * service instance, with rising start ids.
     */
    private static ServiceController<CommandService> commandService;
    /**
     * Pre-incremented for each command, so ids start at 1 and keep rising for the whole process.
     */
    private static int startId;

    private AppTestSupport() {
    }

    /**
     * LocalActivityManager fails at SDK 35 inside this check; the host answers that no intent is
     * a sandbox activity's.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class ShadowSdkSandboxActivityAuthority {
        @Implementation
        public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /**
     * Robolectric's own ResultReceiver calls back on the sending thread. Shadowing it with nothing
     * leaves the platform's send, which posts to the receiver's Handler as a device does.
     */
    @Implements(ResultReceiver.class)
    public static class ShadowPlatformResultReceiver {
    }

    /**
     * Robolectric's own TabHost shadow puts the tab indicators beside the tab widget, where they
     * can't be tapped; these leave TabHost and its TabSpec to the platform's code.
     */
    @Implements(TabHost.class)
    public static class ShadowPlatformTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class ShadowPlatformTabSpec {
    }

    /**
     * Robolectric's current Application; preferences and the content resolver are read through it.
     */
    public static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Hands every intent the app passed to startService to CommandService, one instance as the
     * system keeps.
     */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // A new Application for each test makes the kept controller stale, so the service is
            // created again against the current one.
            if (commandService == null || commandService.get().getApplication() != RuntimeEnvironment.getApplication()) {
                commandService = Robolectric.buildService(CommandService.class, intent).create();
            }
            // Intents are handled in queue order. Any started while a command runs join the same
            // queue and are run by this loop too.
            commandService.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /**
     * Runs the main looper, started services included, until the condition holds or 60 s pass.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        // Wall-clock deadline: the condition is checked after every round of services and looper
        // work, with 20 ms sleeps between rounds.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            runStartedServices();
            // Services run before the looper, so results they post are handled in the same round.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }

    /**
     * Starts the activity that the given one asked for last, as the system would, or null.
     */
    @SuppressWarnings("unchecked")
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // The class is loaded from the intent's explicit component name and built through create,
        // start and resume, like the launcher activity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Starts the portal stand-in on a free loopback port and points the app's setting at it.
     */
    public static PortalServer startPortal() {
        // Port 0 lets the server pick a free port. commit writes synchronously, so code that reads
        // the setting right after sees the address.
        PortalServer server = PortalServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("portal_address", server.getAddress()).commit();
        return server;
    }
}
