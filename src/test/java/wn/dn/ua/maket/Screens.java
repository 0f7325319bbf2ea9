/*
 * Helpers that drive the app's screens under Robolectric: they seed and read the app's
 * preferences, advance the paused main looper, and start activities from the intents the app
 * fires. screen and next both go through open, which checks the intent's target and runs the full
 * creation lifecycle. returnTo brings an earlier controller back to the front once a later screen
 * has finished. settle follows actions whose effects are posted or delayed, and finishTasks
 * follows AsyncTask work.
 */
package wn.dn.ua.maket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wn.dn.ua.maket.AppStart.clickNavigationButton;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Moves between the app's screens as the system does. */
final class Screens {

    /**
     * Tests seed slots in this mysettings file before starting a screen, and they read it back
     * after a save.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", Context.MODE_PRIVATE);
    }

    /** Saves a login slot as PlusActivity does. */
    static void saveLogin(String slot, String login, String password, String flag) {
        // slot is the key suffix: empty for the first login and "1" to "4" for the rest, so "1"
        // writes login1, password1 and Flag_Firma1. commit writes at once, before any screen
        // starts.
        prefs().edit().putString("login" + slot, login).putString("password" + slot, password).putString("Flag_Firma" + slot, flag).commit();
    }

    /** Lets layout, spinner selections and short delays run. */
    static void settle() {
        // Advances the paused main looper's clock by 250 ms, running everything posted or
        // scheduled up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /** Waits out the AsyncTasks started so far (they run one at a time) and lets their results post. */
    static void finishTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs one task at a time, so this countdown runs only after every
        // task queued before it; the 20-second wait fails the test if a task hangs.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Tasks post their results to the main looper, which must be drained before the test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that `from` asked for last, which must be of the given type. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        return open(shadowOf(from).getNextStartedActivity(), type);
    }

    /** Starts the screen as the system starts an activity of this app. */
    static <T extends Activity> ActivityController<T> screen(Class<T> type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), type), type);
    }

    static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> type) {
        // A null intent, as when nothing was started, throws here; an intent for another class
        // fails the assertion.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, post-create and resume, then makes the window visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** Brings a screen back to the front after the one above it finished. */
    static void returnTo(ActivityController<?> controller) {
        // Replays the lifecycle of a screen that was hidden and shown again, so work done on
        // restart or resume runs once more.
        controller.pause().stop().restart().resume();
        settle();
    }

    /** Opens the drawer through the toolbar's toggle, taps the item and waits out its delay. */
    static Intent tapDrawerItem(Activity activity, String title) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        clickNavigationButton(activity);
        // e(START) reports whether the drawer child with START gravity is visible.
        assertTrue(drawer.e(Gravity.START));
        ViewGroup items = activity.findViewById(R.id.nav_view);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Every child whose text equals title is clicked, and a child that is not a TextView
            // makes the cast throw.
            if (((TextView) items.getChildAt(i)).getText().toString().equals(title)) items.getChildAt(i).performClick();
        }
        // The item's click must also close the drawer.
        assertFalse(drawer.e(Gravity.START));
        settle();
        // Null when the item started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }
}
