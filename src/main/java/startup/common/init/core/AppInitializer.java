/*
 * Finds the next 08:30 in local time and registers a wake-up broadcast to AlarmReceiver, picking
 * the AlarmManager call by API level.
 */
package startup.common.init.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import wn.dn.ua.maket.AlarmReceiver;

import java.util.Calendar;

// Ставит первый будильник проверки счетов на ближайшие 08:30; следующие ставит AlarmReceiver.
public class AppInitializer {

    public static void init(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 30);
        calendar.set(Calendar.SECOND, 0);
        // 08:30:00 exactly, or any later time, counts as already passed and moves the alarm to the
        // next day; at 07:00 the alarm stays today, at 09:00 it moves to tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Тот же request code 133, что и в AlarmReceiver: будильник один и заменяется.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 133,
                new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 23 the idle-allowing call is needed for the alarm to fire during Doze; on API
        // 19 to 22 plain set may be deferred, so setExact is used; older versions fire set on
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        }
    }
}
