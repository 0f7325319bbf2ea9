/*
 * Fires the alarm that the start sets, checks that the receiver set the next one and started
 * AlarmNotificationService, then builds that service and reads the notifications it posts. The
 * service checks the saved login slots one request at a time, and stepIndex reaches 5 once all
 * five slots, saved or not, have been visited. The notification id is 1010 plus the slot number:
 * slot "2" gives 1012.
 */
package wn.dn.ua.maket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wn.dn.ua.maket.AppStart.launch;
import static wn.dn.ua.maket.AppStart.waitFor;
import static wn.dn.ua.maket.Screens.prefs;
import static wn.dn.ua.maket.Screens.saveLogin;
import static wn.dn.ua.maket.Screens.settle;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import stubserver.StubServer;

/** Job 13: the daily account check, from the alarm that the start sets to the notifications. */
@RunWith(RobolectricTestRunner.class)
public class DailyCheckTest {

    @Test
    public void alarmChecksEachLoginAndNotifiesOneToThreeDaysBeforeCutOff() throws Exception {
        // Of these five slots only two notify: slot 0 with three days left and slot 2 with one;
        // the wrong password, the login with twelve days left and slot 4 post nothing.
        saveLogin("", "sidorov", "secret3", "1");
        saveLogin("1", "sidorov", "wrong", "1");
        saveLogin("2", "smirnova", "secret4", "2");
        saveLogin("3", "ivanov", "secret1", "1");
        saveLogin("4", "kuznets", "secret5", "2");
        // Launching sets the first alarm.
        launch();
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm first = shadowOf(alarms).peekNextScheduledAlarm();
        // fireAlarm delivers the broadcast to AlarmReceiver at once, without waiting for its time.
        shadowOf(alarms).fireAlarm(first);
        settle();

        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(next.getTriggerAtMs());
        // The receiver sets the following check for tomorrow at 08:30, not for later the same day.
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        // The receiver starts the service instead of checking itself; the service is built here
        // from that exact intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmNotificationService.class.getName(), started.getComponent().getClassName());
        final AlarmNotificationService service = Robolectric.buildService(AlarmNotificationService.class, started).create().get();
        // waitFor idles the looper, so each reply can move the service on to the next slot.
        waitFor(() -> service.stepIndex == 5);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(notifications).size());
        Notification three = shadowOf(notifications).getNotification(1010);
        assertEquals("Горизонт напоминает", three.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("ОТКЛЮЧЕНИЕ \"sidorov\" ЧЕРЕЗ: 3 ДНЕЙ", three.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens the internet balance screen.
        assertEquals(NetActivity.class.getName(), shadowOf(three.contentIntent).getSavedIntent().getComponent().getClassName());
        Notification one = shadowOf(notifications).getNotification(1012);
        assertEquals("SkyLine напоминает", one.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // With one day left the text says tomorrow instead of counting days.
        assertEquals("УСЛУГА ИНТЕРНЕТ \"smirnova\" БУДЕТ ОТКЛЮЧЕНА ЗАВТРА", one.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aReplyWithAnEmptyFieldIsSkippedAndTheNextLoginStillChecked() throws Exception {
        StubServer.start();
        saveLogin("3", "nikolaev", "secret6", "1");
        saveLogin("4", "sidorov", "secret3", "1");
        // Built with no intent, so the service works from the saved settings alone.
        final AlarmNotificationService service = Robolectric.buildService(AlarmNotificationService.class).create().get();
        waitFor(() -> service.stepIndex == 5);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Slot 3, whose reply has an empty field, posts nothing, yet slot 4 after it is still
        // checked.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("Горизонт напоминает", shadowOf(notifications).getNotification(1014).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void noSavedSettingsSendNoRequest() throws Exception {
        StubServer.start();
        AlarmNotificationService service = Robolectric.buildService(AlarmNotificationService.class).create().get();
        // The sleep and settle give a request time to be made; stepIndex 0 and login still at its
        // first value show the service never began.
        Thread.sleep(300);
        settle();
        assertEquals(0, service.stepIndex);
        assertEquals("login", service.login);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
    }
}
