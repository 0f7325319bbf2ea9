/*
 * Checks up to five stored accounts one after another against a server and posts a reminder for
 * each account whose service ends within one to three days. onCreate loads the slots from shared
 * preferences and calls attemptLogin, which fills the shared fields serverUrl, authCredentials,
 * serviceName and notificationId for the current stepIndex and starts a LoginTask. The task's
 * background step fetches the body, and its onPostExecute parses it, may call showNotification,
 * then advances stepIndex and calls attemptLogin again. Only one request is in flight at a time,
 * and each slot reuses the same fields in turn.
 */
package wn.dn.ua.maket;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;

import a.a.a.a.a_2;

import b.h.e.d_2;
import b.h.e.e;
import b.h.e.f;

import app.services.net.common.LegacyDeviceSetup;
import common.util.text.edit.LogMessages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

/**
 * The work runs from onCreate, not onHandleIntent, so the checks start when the service instance
 * is created and the starting intent's contents play no part.
 */
public class AlarmNotificationService extends IntentService {

    /**
     * Name of the preferences file that readPreference opens in private mode.
     */
    public String prefsName = "mysettings";

    /**
     * Written by LoginTask.doInBackground and read in onPostExecute. Each request overwrites it,
     * so it describes only the latest slot's request.
     */
    public Boolean requestSucceeded = false;

    /**
     * Chosen as serverUrl when a slot's flag equals "1". fallbackServerUrl is used for every other
     * flag value, including the empty string a missing preference yields.
     */
    public String primaryServerUrl = "https://statistic.orbitline.example/client/";
    public String name = "";
    public String owner;
    /**
     * Kept as text from the response and parsed with Float.valueOf in onPostExecute and
     * showNotification. showNotification is reached only after it parsed as a number from 1 to 3.
     */
    public String daysLeft = "";
    public String fallbackServerUrl = "https://statistic.linkway.example/client/";

    /**
     * attemptLogin overwrites this with one of the two server URLs before each LoginTask starts,
     * and doInBackground opens that address.
     */
    public String serverUrl = "server";

    /**
     * Each login and password field starts out holding the preference key it is read under, and
     * onCreate then replaces it with the stored value. The flag values are read under the
     * flagFirmaKey fields instead.
     */
    public String login = "login";
    public String login1 = "login1";
    public String login2 = "login2";
    public String login3 = "login3";
    public String login4 = "login4";

    public String password = "password";
    public String password1 = "password1";
    public String password2 = "password2";
    public String password3 = "password3";
    public String password4 = "password4";

    /**
     * Preference keys for the five per-slot flags. onCreate reads each one into the matching
     * flagFirma field, whose initial text is not used as a key.
     */
    public String flagFirmaKey = "Flag_Firma";
    public String flagFirmaKey1 = "Flag_Firma1";
    public String flagFirmaKey2 = "Flag_Firma2";
    public String flagFirmaKey3 = "Flag_Firma3";
    public String flagFirmaKey4 = "Flag_Firma4";

    public String flagFirma = "flag_Firma";
    public String flagFirma1 = "flag_Firma1";
    public String flagFirma2 = "flag_Firma2";
    public String flagFirma3 = "flag_Firma3";
    public String flagFirma4 = "flag_Firma4";

    /**
     * Set to "login:password" for the current slot and sent Base64-encoded as an HTTP Basic
     * Authorization header. An empty value sends no header.
     */
    public String authCredentials = "auth";
    /**
     * Holds the current slot's login, which the notification text shows in quotes.
     */
    public String serviceName = "auth1";
    /**
     * Body of the latest successful response, with its line breaks removed by readStream.
     */
    public String responseBody;
    /**
     * Set to 1010 plus the slot index, so slots 0 to 4 post under ids 1010 to 1014 and each
     * account's reminder replaces only its own earlier one.
     */
    public int notificationId;
    /**
     * Index 0 to 4 of the slot being checked. onPostExecute and the empty-login branches advance
     * it, and any value above 4 matches no case, which ends the chain.
     */
    public int stepIndex = 0;

    /**
     * True only when settingsReader reports saved settings. Otherwise onCreate loads nothing and
     * no request is made.
     */
    public Boolean settingsLoaded = false;

    public LogMessages settingsReader;

    /**
     * Starts the check for slot stepIndex, or skips ahead by recursion when that slot's login is
     * empty. For example, with only login2 set, steps 0 and 1 each add one and recurse, and step 2
     * starts a LoginTask and returns. The task's onPostExecute then moves on to step 3. Must run
     * on the main thread, as AsyncTask.execute requires.
     */
    public void attemptLogin() {
        switch (stepIndex) {
            case 0:
                // An empty login marks the slot as unused, and the else branch moves to the next
                // slot without a request.
                if (!login.equals("")) {
                    notificationId = 1010;
                    // Only the exact text "1" picks the primary server.
                    if (flagFirma.equals("1")) {
                        serverUrl = primaryServerUrl;
                        authCredentials = login + ":" + password;
                        serviceName = login;
                        // Returns at once. The chain continues from LoginTask.onPostExecute after
                        // the request ends.
                        new LoginTask().execute();
                        return;
                    } else {
                        serverUrl = fallbackServerUrl;
                        authCredentials = login + ":" + password;
                        serviceName = login;
                        new LoginTask().execute();
                        return;
                    }
                } else {
                    stepIndex += 1;
                    attemptLogin();
                    return;
                }
            case 1:
                if (!login1.equals("")) {
                    notificationId = 1011;
                    if (flagFirma1.equals("1")) {
                        serverUrl = primaryServerUrl;
                        authCredentials = login1 + ":" + password1;
                        serviceName = login1;
                        new LoginTask().execute();
                        return;
                    } else {
                        serverUrl = fallbackServerUrl;
                        authCredentials = login1 + ":" + password1;
                        serviceName = login1;
                        new LoginTask().execute();
                        return;
                    }
                } else {
                    stepIndex += 1;
                    attemptLogin();
                    return;
                }
            case 2:
                if (!login2.equals("")) {
                    notificationId = 1012;
                    if (flagFirma2.equals("1")) {
                        serverUrl = primaryServerUrl;
                        authCredentials = login2 + ":" + password2;
                        serviceName = login2;
                        new LoginTask().execute();
                        return;
                    } else {
                        serverUrl = fallbackServerUrl;
                        authCredentials = login2 + ":" + password2;
                        serviceName = login2;
                        new LoginTask().execute();
                        return;
                    }
                } else {
                    stepIndex += 1;
                    attemptLogin();
                    return;
                }
            case 3:
                if (!login3.equals("")) {
                    notificationId = 1013;
                    if (flagFirma3.equals("1")) {
                        serverUrl = primaryServerUrl;
                        authCredentials = login3 + ":" + password3;
                        serviceName = login3;
                        new LoginTask().execute();
                        return;
                    } else {
                        serverUrl = fallbackServerUrl;
                        authCredentials = login3 + ":" + password3;
                        serviceName = login3;
                        new LoginTask().execute();
                        return;
                    }
                } else {
                    stepIndex += 1;
                    attemptLogin();
                    return;
                }
            case 4:
                // An empty last login ends the chain here without a request, since no later slot
                // exists.
                if (!login4.equals("")) {
                    notificationId = 1014;
                    if (flagFirma4.equals("1")) {
                        serverUrl = primaryServerUrl;
                        authCredentials = login4 + ":" + password4;
                        serviceName = login4;
                        new LoginTask().execute();
                        return;
                    } else {
                        serverUrl = fallbackServerUrl;
                        authCredentials = login4 + ":" + password4;
                        serviceName = login4;
                        new LoginTask().execute();
                    }
                }
        }
    }



    /**
     * Builds and posts the reminder for the slot whose values were parsed last. It uses name for
     * the title and ticker, serviceName and daysLeft for the text, and opens NetActivity when
     * tapped. notID decides which slot's notification is replaced.
     */
    public void showNotification(int notID) {
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent for every slot, so
        // each notification opens the same activity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, NetActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager;
        Notification notification;

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification must name an existing channel. Creating it again on each
        // call keeps the same id, and the system does not override the user's settings for a
        // channel that already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("linkway.example", "Linkway",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Цвет зеленый");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.GREEN);
            // VISIBILITY_PRIVATE hides the text on a secure lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(notificationChannel);
        }


        List<d_2> actionList = new ArrayList<>();
        List<d_2> invisibleActionList = new ArrayList<>();

        // This plain Notification only gathers base settings, which the builder copies below.
        notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        List<String> personList = new ArrayList<>();
        notification.icon = R.drawable.data;


        Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo72x72);


        // Below 8.1, an oversized large icon is scaled down to the platform maximum while keeping
        // its aspect ratio. From 8.1 on, this step is skipped.
        if (largeIconBitmap != null  && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            final Resources res = getResources();
            final int idealWidth = res.getDimensionPixelSize(b.h.b_2.compat_notification_large_icon_max_width);
            final int idealHeight = res.getDimensionPixelSize(b.h.b_2.compat_notification_large_icon_max_height);

            if (largeIconBitmap.getWidth() > idealWidth || largeIconBitmap.getHeight() > idealHeight) {

                // The smaller ratio makes both sides fit, and Math.max(1, ...) avoids dividing by
                // zero. For example, a 100x50 bitmap with 50x50 limits gives min(0.5, 1.0) = 0.5
                // and a 50x25 result.
                double shrinkFactor = Math.min((double) idealWidth / Math.max(1, largeIconBitmap.getWidth()),
                        (double) idealHeight / Math.max(1, largeIconBitmap.getHeight()));

                // Rounding up keeps a side from dropping to 0 pixels or losing a pixel to
                // floating-point error.
                int scaledWidth = (int) Math.ceil(largeIconBitmap.getWidth() * shrinkFactor);
                int scaledHeight = (int) Math.ceil(largeIconBitmap.getHeight() * shrinkFactor);

                largeIconBitmap = Bitmap.createScaledBitmap(largeIconBitmap, scaledWidth, scaledHeight, true);
            }
        }
        notification.tickerText = e.a(name);

        // The title is the parsed name followed by "reminds".
        CharSequence title = e.a(name + " напоминает");
        CharSequence text;
        // daysLeft is between 1 and 3 here, because LoginTask checks that first. Exactly 1 gives
        // the "will be disconnected tomorrow" text, and any other value, such as 2 or 2.5, gives
        // the days-remaining text.
        if (Float.valueOf(daysLeft) == 1) {

            text = e.a(("УСЛУГА ИНТЕРНЕТ \"" + serviceName + "\" БУДЕТ ОТКЛЮЧЕНА ЗАВТРА"));
        } else {
            text = e.a((("ОТКЛЮЧЕНИЕ \"" + serviceName + "\" ЧЕРЕЗ: ") + daysLeft + " ДНЕЙ"));

        }

        // DEFAULT_ALL asks for the default sound, vibration and lights on versions without
        // channels. AUTO_CANCEL removes the notification once it is tapped.
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        List<Bundle> actionExtrasList = new ArrayList<>();
        Notification.Builder builder;
        Bundle extras = new Bundle();
        // The channel id here must match the one created above, or on 8.0 and later the
        // notification is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, "linkway.example");
        } else {
            builder = new Notification.Builder(this);
        }

        // Copies the plain Notification's fields into the builder, so fields left unset there,
        // such as the content view, vibration pattern and LED values, pass through as null or
        // zero.
        builder.setWhen(notification.when)
                .setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView)
                .setTicker(notification.tickerText, null)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(notification.defaults)
                .setContentTitle(title)
                .setContentText(text)
                .setContentInfo(null)
                .setContentIntent(contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIconBitmap)
                .setNumber(0)
                .setProgress(0, 0, false);

        // Before 5.0 the sound takes a stream type. From 5.0 it is set with audio attributes
        // further down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setSound(notification.sound, notification.audioStreamType);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setSubText(null)
                    .setUsesChronometer(false)
                    .setPriority(Notification.PRIORITY_DEFAULT);


            for (d_2 action : actionList) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    Notification.Action.Builder actionBuilder =
                            new Notification.Action.Builder(action.g,
                                    action.h, action.i);
                    if (action.b != null) {
                        RemoteInput[] remoteInputs = new RemoteInput[action.b.length];
                        if (action.b.length > 0) {
                            // compat remote inputs are not supported here
                            throw null;
                        }
                        for (RemoteInput remoteInput : remoteInputs) {
                            actionBuilder.addRemoteInput(remoteInput);
                        }
                    }
                    Bundle actionExtras;
                    if (action.a != null) {
                        actionExtras = new Bundle(action.a);
                    } else {
                        actionExtras = new Bundle();
                    }
                    actionExtras.putBoolean("android.support.allowGeneratedReplies", action.d);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        actionBuilder.setAllowGeneratedReplies(action.d);
                    }
                    actionExtras.putInt("android.support.action.semanticAction", action.f);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        actionBuilder.setSemanticAction(action.f);
                    }
                    actionExtras.putBoolean("android.support.action.showsUserInterface", action.e);
                    actionBuilder.addExtras(actionExtras);
                    builder.addAction(actionBuilder.build());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    actionExtrasList.add(f.a(builder, action));
                }
            }
        }
        // setShowWhen makes the time given to setWhen visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            builder.setShowWhen(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && personList.size() > 0) {
                extras.putStringArray(Notification.EXTRA_PEOPLE,
                        personList.toArray(new String[personList.size()]));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setLocalOnly(false)
                    .setGroup(null).setGroupSummary(false)
                    .setSortKey(null);
        }
        Bundle carExtras = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(null)
                    .setColor(Notification.COLOR_DEFAULT)
                    .setVisibility(Notification.VISIBILITY_PRIVATE)
                    .setPublicVersion(null)
                    .setSound(notification.sound, notification.audioAttributes);

            for (String person : personList) {
                builder.addPerson(person);
            }

            if (invisibleActionList.size() > 0) {
                carExtras = new Bundle();
                Bundle invisibleExtras = carExtras.getBundle(
                        "android.car.EXTENSIONS");
                if (invisibleExtras == null) {
                    invisibleExtras = new Bundle();
                }
                Bundle invisibleActionsBundle = new Bundle();
                for (int i = 0; i < invisibleActionList.size(); i++) {
                    invisibleActionsBundle.putBundle(Integer.toString(i),
                            f.a(invisibleActionList.get(i)));
                }
                invisibleExtras.putBundle("invisible_actions", invisibleActionsBundle);
                carExtras.putBundle("android.car.EXTENSIONS", invisibleExtras);
                extras.putBundle("android.car.EXTENSIONS", invisibleExtras);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setExtras(carExtras)
                    .setRemoteInputHistory((CharSequence[]) null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setBadgeIconType(Notification.BADGE_ICON_NONE)
                    .setShortcutId(null)
                    .setTimeoutAfter(0)
                    .setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);

            // The channel id is a non-empty literal, so on 8.0 and later this always runs. It
            // clears sound, defaults, lights and vibration on the notification itself, so alerting
            // comes from the channel's settings.
            if (!TextUtils.isEmpty("linkway.example")) {
                builder.setSound(null).setDefaults(0).setLights(0, 0, 0)
                        .setVibrate(null);
            }
        }
        // Each version branch attaches the collected extras in the way that version supports. From
        // 7.0 on they were already set on the builder above.
        Notification built;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            built = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            built = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setExtras(extras);
            built = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            builder.setExtras(extras);
            built = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SparseArray<Bundle> actionExtrasMap = f.a(actionExtrasList);
            if (actionExtrasMap != null) {
                extras.putSparseParcelableArray(
                        "android.support.actionExtras", actionExtrasMap);
            }
            builder.setExtras(extras);
            built = builder.build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            built = builder.build();
            Bundle bundle = a_2.a(built);
            Bundle mergeBundle = new Bundle(extras);
            // Keys the built notification's bundle already holds keep their values, and only keys
            // it lacks are copied in from extras.
            for (String key : extras.keySet()) {
                if (bundle.containsKey(key)) {
                    mergeBundle.remove(key);
                }
            }
            bundle.putAll(mergeBundle);
            SparseArray<Bundle> actionExtrasMap = f.a(actionExtrasList);
            if (actionExtrasMap != null) {
                a_2.a(built).putSparseParcelableArray(
                        "android.support.actionExtras", actionExtrasMap);
            }
        } else {
            // Versions before 4.1 have no build(), so the older getNotification() is used.
            built = builder.getNotification();

        }

        // Posting with an id that is already shown replaces that notification rather than adding
        // another.
        notificationManager.notify(notID, built);

    }

    /**
     * Declared as an inner class so both steps read and write the service's shared fields. As a
     * result, the service instance stays referenced until the task ends.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoginTask extends AsyncTask {
        /**
         * Runs off the main thread and returns null. Its outcome reaches onPostExecute through
         * requestSucceeded and responseBody instead.
         */
        @Override
        public Object doInBackground(Object[] objects) {
            HttpsURLConnection urlConnection = null;
            URL url;
            try {
                url = new URL(serverUrl);
                // The cast requires an https address. An http URL would throw ClassCastException,
                // which the catch below turns into a failed request.
                urlConnection =  (HttpsURLConnection)url.openConnection();
                if (authCredentials != null && !"".equals(authCredentials)) {
                    // NO_WRAP keeps the encoded value on one line, since a line break would break
                    // the header. getBytes() uses the platform charset, which is UTF-8 on Android.
                    String auth = new String(Base64.encode(authCredentials.getBytes(), Base64.NO_WRAP));
                    urlConnection.setRequestProperty("Authorization", "Basic " + auth);
                }


                // Only HTTP 200 with a whole body counts as success. Any other code, a cut-off
                // body or any exception leaves requestSucceeded false, and onPostExecute then
                // skips parsing.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    responseBody = readStream(urlConnection.getInputStream());
                    requestSucceeded = responseBody != null;

                } else {
                    requestSucceeded = false;
                }
            } catch (Exception x) {
                requestSucceeded = false;
            } finally {
                // Runs on success and failure alike, so the connection is released either way.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground. Whatever the outcome, it moves on to the
         * next slot, so one failed or malformed account does not stop the rest.
         */
        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (requestSucceeded) {
                // The body is pipe-separated and only tokens 3, 5 and 7 are kept. Example:
                // "a|b|Net|c|Ivan|d|2" gives name "Net", owner "Ivan", daysLeft "2". A body of
                // fewer than seven tokens or a non-numeric daysLeft is skipped with no
                // notification.
                try {
                    // StringTokenizer skips empty fields, so "a||b" yields two tokens, not three,
                    // which shifts the values that land in name, owner and daysLeft.
                    StringTokenizer tok = new StringTokenizer(responseBody, "|");
                    tok.nextToken();
                    tok.nextToken();
                    name = tok.nextToken();
                    tok.nextToken();
                    owner = tok.nextToken();
                    tok.nextToken();
                    daysLeft = tok.nextToken();
                    // Notifies only when 1 <= daysLeft <= 3, so "2.5" notifies and "0" or "4" do
                    // not.
                    if (Float.valueOf(daysLeft) >= 1 && Float.valueOf(daysLeft) <= 3) {
                        showNotification(notificationId);
                    }
                } catch (NoSuchElementException | NumberFormatException e) {
                    // the next account is still checked below
                }
            }

            // This step continues the chain started in attemptLogin. Without it, checking would
            // stop after the first non-empty slot.
            stepIndex += 1;
            attemptLogin();
        }
    }

    /**
     * The name passed to super names the worker thread of this IntentService.
     */
    public AlarmNotificationService() {
        super("AlarmNotificationService");
    }

    /**
     * Left empty because the checks run from onCreate, so any intent that starts the service
     * triggers the same work.
     */
    @Override
    public void onHandleIntent(Intent intent) {
    }


    /**
     * Lines are joined with no separator, so "a\nb" becomes "ab". An IOException returns null, not
     * what was read before it.
     */
    public final String readStream(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = null;
        try {
            // InputStreamReader here uses the platform default charset, and readLine drops each
            // line terminator.
            r = new BufferedReader(new InputStreamReader(is));
            for (String line; (line = r.readLine()) != null; ) {
                sb.append(line);
            }
        } catch (IOException e) {
            return null;
        } finally {
            // Closing the reader also closes is. A failure while closing is ignored, so it cannot
            // replace the result already built.
            if (r != null) {
                try {
                    r.close();
                } catch (IOException ignored) {
                }
            }
        }
        return sb.toString();
    }
    /**
     * Returns the string stored under key in the prefsName file, or "" when the key is absent. A
     * non-string value stored under key would throw ClassCastException.
     */
    public final String readPreference(String key) {
        SharedPreferences sharedPref = getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);
        return sharedPref.getString(key, "");
    }


    /**
     * Runs on the main thread, which attemptLogin's AsyncTask.execute requires. It loads the five
     * slots and then starts the chain at stepIndex 0.
     */
    @Override
    public void onCreate(){
        super.onCreate();

        settingsReader = new LogMessages(getApplicationContext());
        // When hasSettings() returns false, nothing below is read and no request is sent.
        settingsLoaded = settingsReader.hasSettings();

        // Only devices at API 22 or lower run LegacyDeviceSetup.run().
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            new LegacyDeviceSetup().run();
        }

        if (settingsLoaded) {
            // Присваиваем строковые переменные значения, полученные из настроек
            flagFirma = readPreference(flagFirmaKey);
            // The field's current text serves as the key. On a fresh instance login is "login", so
            // this reads key "login" and the field then holds the stored name. Every login and
            // password line below works the same way.
            login = readPreference(login);
            password = readPreference(password);


            flagFirma1 = readPreference(flagFirmaKey1);
            login1 = readPreference(login1);
            password1 = readPreference(password1);


            flagFirma2 = readPreference(flagFirmaKey2);
            login2 = readPreference(login2);
            password2 = readPreference(password2);


            flagFirma3 = readPreference(flagFirmaKey3);
            login3 = readPreference(login3);
            password3 = readPreference(password3);


            flagFirma4 = readPreference(flagFirmaKey4);
            login4 = readPreference(login4);
            password4 = readPreference(password4);

            // Called only after all five slots are filled, since the chain reads them as it
            // advances.
            attemptLogin();
        }
    }

}
