/*
 * Covers the main screen: its start state and daily alarm, the update check, the download and
 * installer hand-off, and drawer navigation and back handling. The update check compares the
 * server's version with the installed 9 first; only a newer version leads to a storage permission
 * request with code 200, unless storage is already granted, and then to the update dialog. Its
 * update button downloads maket/mkt.apk behind a progress dialog and opens the installer through a
 * content URI. Changes to server.version and server.down are undone in finally.
 */
package wn.dn.ua.maket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wn.dn.ua.maket.AppStart.answerPermission;
import static wn.dn.ua.maket.AppStart.clickNavigationButton;
import static wn.dn.ua.maket.AppStart.launch;
import static wn.dn.ua.maket.AppStart.waitFor;
import static wn.dn.ua.maket.Screens.finishTasks;
import static wn.dn.ua.maket.Screens.tapDrawerItem;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.update.DialogHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import stubserver.StubServer;

/** Jobs 1 to 4: start, update check, update download and install, drawer menu. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheMainScreenAndSetsTheDailyAlarm() throws Exception {
        MainActivity activity = (MainActivity) launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        assertEquals("Открыть меню", toolbar.getNavigationContentDescription());
        assertEquals(R.drawable.logo, shadowOf(activity.logoView.getBackground()).getCreatedFromResId());
        // The animation running on the logo view is the one the activity keeps in logoAnimation.
        assertSame(activity.logoAnimation, shadowOf(activity.logoView).getAnimations().get(0));

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm targets AlarmReceiver, the receiver the daily check test fires.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        long ahead = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // The alarm is more than zero and at most 24 hours ahead, because a time already passed
        // today moves to tomorrow; launching at 09:00 gives 23.5 hours.
        assertTrue(ahead > 0 && ahead <= 24 * 3600 * 1000);
    }

    @Test
    public void updateCheckAsksForStorageThenShowsTheDialogUntilClosed() throws Exception {
        final Activity activity = launch();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        // No dialog before the permission is answered.
        assertNull(ShadowDialog.getLatestDialog());

        answerPermission(activity, true);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The texts show the installed version 9 and the server's 10.
        assertEquals("Текущая версия: 9", ((TextView) dialog.findViewById(R.id.text_version)).getText().toString());
        assertEquals("Доступна версия: 10", ((TextView) dialog.findViewById(R.id.text_version_update)).getText().toString());
        dialog.findViewById(R.id.button_close).performClick();
        assertFalse(dialog.isShowing());

        ((MainActivity) activity).checkVersion();
        // A second check shows a new dialog, not the one closed above.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deniedStorageShowsNoDialog() throws Exception {
        final Activity activity = launch();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        answerPermission(activity, false);
        // Idling after the denial lets any posted dialog appear before it is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void versionNineOrLessShowsNoDialogAndRemovesTheOldDownload() throws Exception {
        StubServer server = StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        final File folder = context.getExternalFilesDir("/maket");
        // A leftover download is placed first; with the server at version 9, which is not newer,
        // the whole maket folder is deleted, not only the file.
        Files.write(new File(folder, "mkt.apk").toPath(), new byte[] {1, 2, 3});
        server.version = "9";
        try {
            final Activity activity = launch();
            waitFor(() -> !folder.exists());
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(activity).getLastRequestedPermission());
        } finally {
            // Restores the version the other tests expect.
            server.version = "10";
        }
    }

    @Test
    public void updateButtonDownloadsTheApkAndOpensTheInstaller() throws Exception {
        // Storage is granted beforehand, so the dialog comes without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final Activity activity = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.findViewById(R.id.button_update).performClick();
        // The dialog closes at once and the download goes on in the background.
        assertFalse(dialog.isShowing());

        // The installer is started only after the download, so its start marks the end.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/mkt.apk"));
        ProgressDialog progress = DialogHolder.progressDialog;
        // Maximum and final progress both equal the file length, so the progress dialog counts
        // bytes; it is dismissed when the download ends.
        assertEquals(served.length, progress.getMax());
        assertEquals(served.length, progress.getProgress());
        assertFalse(progress.isShowing());
        assertArrayEquals(served, Files.readAllBytes(new File(activity.getExternalFilesDir(null), "maket/mkt.apk").toPath()));

        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        // The APK is passed through the app's own provider as a content URI, not as a file path.
        assertEquals("content://wn.dn.ua.maket.provider", apk.getScheme() + "://" + apk.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(apk)) {
            // Reading back through the resolver shows the provider serves exactly the downloaded
            // bytes.
            assertArrayEquals(served, in.readAllBytes());
        }
    }

    @Test
    public void failedUpdateRequestsNeitherStopTheStartNorOpenTheInstaller() throws Exception {
        StubServer server = StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.down = true;
        try {
            launch();
            finishTasks();
            // A failed version request still lets the start finish, only with no dialog.
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            server.down = false;
        }

        final MainActivity activity = (MainActivity) launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // the announced APK is missing from the server
        activity.updateUrl = "https://sampleprovider.example/missing.apk";
        ShadowDialog.getLatestDialog().findViewById(R.id.button_update).performClick();
        finishTasks();
        // After a failed download the progress dialog is closed and no installer is started.
        assertFalse(DialogHolder.progressDialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLinks() throws Exception {
        Activity activity = launch();
        // With no saved TV or internet settings, both balance items lead to SetupActivity.
        assertEquals(SetupActivity.class.getName(), tapDrawerItem(activity, "Настройки").getComponent().getClassName());
        assertEquals(SetupActivity.class.getName(), tapDrawerItem(activity, "Баланс КТВ").getComponent().getClassName());
        assertEquals(SetupActivity.class.getName(), tapDrawerItem(activity, "Баланс Интернет").getComponent().getClassName());

        // One saved key with any suffix, here shet2 and login4, is enough for each balance item to
        // open its own screen.
        activity.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                .putString("shet2", "100200").putString("login4", "ivanov").commit();
        assertEquals(KtvActivity.class.getName(), tapDrawerItem(activity, "Баланс КТВ").getComponent().getClassName());
        assertEquals(NetActivity.class.getName(), tapDrawerItem(activity, "Баланс Интернет").getComponent().getClassName());

        assertEquals(Uri.parse("http://vk.com/sampleprovider"), tapDrawerItem(activity, "ВКонтакте").getData());
        assertEquals(Uri.parse("http://t.me/sampleprovider"), tapDrawerItem(activity, "Telegram").getData());
        Intent shop = tapDrawerItem(activity, "Магазин");
        // The shop item is checked to open its page as an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(Uri.parse("https://vk.com/market-100000001"), shop.getData());
    }

    @Test
    public void backClosesAnOpenDrawerElseTheAppAsExitDoes() throws Exception {
        Activity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The first tap opens the drawer; the first back closes it without ending the process, and
        // the second back ends it.
        clickNavigationButton(activity);
        activity.onBackPressed();
        assertFalse(drawer.e(Gravity.START));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Cleared so the exit check below does not count the earlier kill.
        ShadowProcess.clearKilledProcesses();
        // The exit item ends the process the same way back does.
        tapDrawerItem(activity, "Выход");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
