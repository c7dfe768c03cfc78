package com.solvavel.forts_of_maharashtra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.solvavel.forts_of_maharashtra.database.DatabaseAccess;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moves through the forts guide as a user does: starts a screen with the Intent its caller built,
 * taps list rows, and lets pagers settle by drawing frames (Robolectric draws nothing by itself).
 */
final class FortsScreens {

    private FortsScreens() {
    }

    /**
     * DatabaseAccess keeps the first Context it is given in a static field; each test gets a new
     * application, so the singleton is dropped before each test.
     */
    static void resetDatabase() {
        ReflectionHelpers.setStaticField(DatabaseAccess.class, "instance", null);
    }

    /** Runs the main looper past the database stand-in's round trips. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the given one asked for, with the Intent it built. */
    static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the row now shown at the given position: a row with its own click listener takes the
     * tap, as on a device; otherwise the list hands it to its item click listener.
     */
    static void tapRow(AdapterView<?> list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not shown", row);
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        idle();
    }

    /** Lets scrollers run to their end: advances the clock and draws frames. */
    static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(new Canvas(bitmap));
        }
        idle();
    }
}
