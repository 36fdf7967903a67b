/*
 * Drives the app from launch to its first real screen inside Robolectric and reports on that
 * screen. The launch intent names the activity to build. The helper then idles until that activity
 * asks for another, and the requested activity is built in turn. Visible texts are printed by a
 * recursive walk, and the decor view is drawn to a PNG.
 */
package com.welvevik.traffic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app in Robolectric from its launcher activity, as the
 * system would, until the first screen after the start is up; prints its texts and saves it as
 * target/screen.png. Not a test: surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started first so the address setting is in place before any activity reads it.
        AppTestSupport.startPortal();
        Intent launch = AppTestSupport.context().getPackageManager()
                .getLaunchIntentForPackage(AppTestSupport.context().getPackageName());
        // The class comes from the resolved launch intent, and setup takes the activity through
        // create, start, resume and visible.
        Activity startup = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("started " + startup.getClass().getSimpleName());

        // The peek leaves the intent queued for startNext; if 60 s pass first, startNext finds
        // nothing and the run throws.
        AppTestSupport.idleUntil(() -> shadowOf(startup).peekNextStartedActivity() != null);
        Activity screen = AppTestSupport.startNext(startup);
        if (screen == null) {
            throw new IllegalStateException("the start screen opened nothing");
        }
        // One more idle lets the new screen's posted work finish before it is read and drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        System.out.println("screen " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        View root = screen.getWindow().getDecorView();
        printTexts(root);

        // createBitmap throws on a zero width or height, so the decor view must be laid out by
        // now.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
