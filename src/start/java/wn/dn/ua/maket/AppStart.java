/*
 * Launches the manifest's launcher activity under Robolectric once the server has started, waits
 * until the start reaches either a dialog or a permission request, then prints the visible view
 * tree of the screen, the opened drawer and any dialog still showing. The static helpers here are
 * imported by the other test classes. Background results reach the UI only when the main looper is
 * idled, so every wait and tap here idles it.
 */
package wn.dn.ua.maket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Starts the app as the launcher does, under Robolectric, with the server stand-in up, and prints
 * what the screen shows. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Starts the launcher activity that the manifest names. */
    public static Activity launch() throws Exception {
        // Started before the activity so that requests made while the activity is created find the
        // server up.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the package's launch intent, so renaming the start activity in the
        // manifest needs no change here.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, resume and makes the window visible, so the returned activity
        // is already on screen.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Runs the main looper until the condition holds: background tasks post their results there. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 20 seconds of wall time with an AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each pass runs everything already posted to the main looper, then sleeps 10 ms so
            // background threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Answers a pending permission request as the user would. */
    public static void answerPermission(Activity activity, boolean grant) {
        // Needs a request to be pending; the one recorded last is the one answered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting in the shadow application first means later permission checks agree with the
        // result passed below.
        if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void start() throws Exception {
        final Activity activity = launch();
        System.out.println("Started " + activity.getClass().getName());
        waitFor(() -> ShadowDialog.getLatestDialog() != null || shadowOf(activity).getLastRequestedPermission() != null);
        // No dialog means the permission request came first; granting it lets the start go on.
        if (ShadowDialog.getLatestDialog() == null) {
            System.out.println("Permission asked: " + String.join(", ", shadowOf(activity).getLastRequestedPermission().requestedPermissions) + " (granted)");
            answerPermission(activity, true);
        }
        print("Screen", activity.getWindow().getDecorView(), "  ");
        // the drawer, opened as a user opens it: the toolbar's navigation button
        clickNavigationButton(activity);
        print("Drawer", activity.findViewById(R.id.nav_view), "  ");
        // A second tap closes the drawer again before any dialog is looked for.
        clickNavigationButton(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Printed only if the latest dialog still shows, since one closed earlier stays the latest
        // one recorded.
        if (dialog != null && dialog.isShowing()) print("Dialog", dialog.getWindow().getDecorView(), "  ");
    }

    /** Taps the toolbar's navigation button (the drawer toggle, or up). */
    public static void clickNavigationButton(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Every direct ImageButton child is clicked, so a second such button on the toolbar
            // would be tapped too.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // Idling lets the drawer finish opening or closing before the caller looks at views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String title, View root, String indent) {
        System.out.println(title + ":");
        print(root, indent);
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            // An id with no resource name makes getResourceEntryName throw; the id is then left
            // empty.
            if (view.getId() != View.NO_ID) id = view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException generatedId) {
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        CharSequence description = view.getContentDescription();
        // A view is printed only if it has an id, text or a content description, but its children
        // are visited in any case; a TextView with empty text still prints, because text then
        // holds the two quotes.
        if (!id.isEmpty() || !text.isEmpty() || description != null) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text
                    + (description != null ? " [" + description + "]" : ""));
        }
        if (view instanceof ViewGroup) {
            // Each level adds two spaces to the indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
