/*
 * Handles the alarm broadcast by starting AlarmNotificationService and then arming a new alarm for
 * 08:30 the next day that targets this same receiver. Each delivery schedules the next, so the
 * checks repeat daily.
 */
package wn.dn.ua.maket;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import b.m.a.a_2;

import java.util.Calendar;

public class AlarmReceiver  extends BroadcastReceiver {
    /**
     * Both fields hold the latest pending intent and alarm manager, and each onReceive overwrites
     * them.
     */
    public static PendingIntent alarmIntent;
    public static AlarmManager alarmManager;

    @Override
    public void onReceive(Context context, Intent intention){
        a_2.a(context, new Intent(context,AlarmNotificationService.class));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // A day is added before the time is set, so a broadcast at 23:50 and one at 08:30 both
        // schedule 08:30:00 on the next calendar day. Milliseconds are kept from the current time.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY,8);
        calendar.set(Calendar.MINUTE,30);
        calendar.set(Calendar.SECOND,0);
        Intent currentIntent = new Intent(context, AlarmReceiver.class);
        // Reusing request code 133 with FLAG_UPDATE_CURRENT yields the same PendingIntent each
        // time, so the new alarm replaces any pending one.
        alarmIntent = PendingIntent.getBroadcast(context, 133,currentIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From 6.0, setExactAndAllowWhileIdle lets the alarm fire in Doze. From 4.4, set became
        // inexact, so setExact is used there. Earlier, set is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),alarmIntent);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),alarmIntent);
        }else{
            alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),alarmIntent);
        }

    }
}
