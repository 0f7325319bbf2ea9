/*
 * Shows an account summary for one of up to five stored logins and lets the user send a pay
 * request or ask for a call back. onCreate reads logins, passwords and provider flags from shared
 * preferences into parallel lists. Picking a spinner entry copies that entry's URLs and
 * "login:password" into shared fields and starts FetchDataTask. That task downloads a
 * "|"-separated reply off the main thread and hands it to fillServiceData, which fills the text
 * views and shows or hides the tables. The pay button runs PayRequestTask and then refreshes; the
 * call button opens a confirmation dialog that runs CallRequestTask.
 */
package wn.dn.ua.maket;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import b.b.k.m;
import b.b.k.n;

import app.services.net.common.ConnectionChecker;
import app.services.net.common.CustomSslSocketFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.StringTokenizer;

import javax.net.ssl.HttpsURLConnection;

/**
 * The tasks are inner classes, so they read and write this activity's fields directly; the fields
 * the spinner sets must be filled before any task is executed.
 */
public class NetActivity extends n {

    public TextView fioView, accountView, chargeView, providerView, cutoffTextView;
    public LinearLayout backgroundLayout, mainLayout;
    public TableLayout cutoffTable, cutoffServiceTable, disconnectedTable, payTextTable, payButtonTable, callButtonTable;
    public Spinner providerSpinner;
    public Button payButton, callButton;

    /**
     * Chosen per login in onCreate: a stored flag of exactly "1" selects the first pair of URLs,
     * and any other value, empty included, selects the second pair.
     */
    public String firstProviderUrl = "https://portal.provider-one.example/client/";
    public String secondProviderUrl = "https://portal.provider-two.example/client/";
    public String firstProviderPayUrl = "https://portal.provider-one.example/client/ipay/on.php";
    public String secondProviderPayUrl = "https://portal.provider-two.example/client/ipay/on.php";

    /**
     * CallRequestTask appends the phone and the selected login to this URL's text parameter by
     * plain string concatenation, with no encoding.
     */
    public String telegramUrl = "https://api.telegram.org/botYOUR_BOT_TOKEN/sendMessage?chat_id=YOUR_CHAT_ID&text=Перезвоните мне.";

    /**
     * These hold their initial strings until the spinner listener overwrites them with the chosen
     * login's URLs and "login:password". The tasks read them when they run, so a task must not be
     * executed before a selection.
     */
    public String serverUrl = "server";
    public String payServerUrl = "server_zaplachu";
    public String authCredentials = "auth";

    /**
     * The login, password and flag key fields start as preference keys and are overwritten in
     * onCreate with the values stored under those keys. After onCreate they hold stored values,
     * not keys. The initial strings of the lower-case flagFirma fields are never used as keys.
     */
    public String prefsName = "mysettings";
    public String loginKey = "login";
    public String loginKey1 = "login1";
    public String loginKey2 = "login2";
    public String loginKey3 = "login3";
    public String loginKey4 = "login4";
    public String passwordKey = "password";
    public String passwordKey1 = "password1";
    public String passwordKey2 = "password2";
    public String passwordKey3 = "password3";
    public String passwordKey4 = "password4";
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
     * Its stored value decides whether the call button is shown, and it is sent in every call
     * request.
     */
    public String phoneKey = "Text_phone";

    public String serverResponse;
    /**
     * One slot per "|"-separated field of the server reply, filled in order by fillServiceData.
     */
    public String[] serviceData = new String[7];
    /**
     * Written on a task's background thread and read in that task's onPostExecute on the main
     * thread.
     */
    public Boolean hasInternet = false, serverOk = false, callOk = false;
    public ConnectionChecker connectionChecker;
    /**
     * Static, and set in onCreate before any listener that uses it can fire.
     */
    public static Vibrator vibrator;
    /**
     * The login of the spinner entry last fetched, which is sent along with a call request.
     */
    public String selectedLogin = "";

    /**
     * Fetches the selected account's reply over HTTPS with Basic auth. The result travels through
     * serverResponse and serverOk, not through the return value, which is always null.
     */
    @SuppressLint("StaticFieldLeak")
    public class FetchDataTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            Log.d("myLogs", "doInBackground");
            HttpsURLConnection getConnection = null;
            try {
                URL requestUrl = new URL(serverUrl);
                getConnection = (HttpsURLConnection) requestUrl.openConnection();
                // Six-second limits on connecting and on reading; when either is hit, the
                // SocketTimeoutException branch reports the fetch as failed.
                getConnection.setConnectTimeout(6000);
                getConnection.setReadTimeout(6000);
                getConnection.setSSLSocketFactory(new CustomSslSocketFactory());
                getConnection.setRequestProperty("charset", "utf-8");
                // authCredentials is "login:password" from the spinner, Base64-encoded without
                // line breaks into a Basic Authorization header; for example "a:b" becomes "Basic
                // YTpi".
                if (authCredentials != null && !"".equals(authCredentials))
                    getConnection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(authCredentials.getBytes(), Base64.NO_WRAP)));
                // Only HTTP 200 with a whole body replaces serverResponse and sets serverOk to
                // true. Any other status, a cut-off body or a failed request sets serverOk to false.
                if (getConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    serverResponse = readStream(getConnection.getInputStream());
                    serverOk = serverResponse != null;
                } else serverOk = false;
            } catch (SocketTimeoutException e) {
                Log.d("myLogs", "SocketTimeoutException");
                serverOk = false;
                return null;
            } catch (Exception e) {
                Log.d("myLogs", "Exception e  " + e);
                serverOk = false;
                return null;
            } finally {
                // Runs on every path, including the early returns in the catch blocks.
                if (getConnection != null) getConnection.disconnect();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("myLogs", "onPostExecute");
            // A reply that fillServiceData cannot read counts as a failed fetch.
            if (serverOk) {
                try {
                    fillServiceData();
                } catch (NoSuchElementException | NumberFormatException e) {
                    serverOk = false;
                }
            }
            if (!serverOk) {
                // On failure the account panel and the call button are hidden, so data from an
                // earlier login does not stay on screen.
                showToast("Не корректно введены данные");
                mainLayout.setVisibility(View.GONE);
                callButtonTable.setVisibility(View.GONE);
            }
        }

        /**
         * Lines are joined with no separator, so line breaks in the body disappear. If an
         * IOException occurs partway through, null is returned, not the text read so far.
         */
        public final String readStream(InputStream stream) {
            StringBuilder buf = new StringBuilder();
            BufferedReader reader = null;
            String line;
            try {
                // The body is decoded with the platform default charset; the "charset" request
                // property does not affect this decoding.
                reader = new BufferedReader(new InputStreamReader(stream));
                while ((line = reader.readLine()) != null) buf.append(line);
            } catch (IOException e) {
                return null;
            } finally {
                if (reader != null)
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                    }
            }
            return buf.toString();
        }
    } // Подключение к серверу

    /**
     * Sends the call-back message and reports success through callOk, not through the return
     * value.
     */
    @SuppressLint("StaticFieldLeak")
    public class CallRequestTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            HttpsURLConnection getConnection = null;
            try {
                // getPref returns "" when no phone is stored, so the message then carries an empty
                // phone field.
                URL requestUrl = new URL(telegramUrl + "Тел  " + getPref(phoneKey) + "Логин  " + selectedLogin);
                getConnection = (HttpsURLConnection) requestUrl.openConnection();
                // callOk is true only when this request got HTTP 200. An exception sets it false.
                callOk = getConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } catch (Exception e) {
                callOk = false;
            } finally {
                if (getConnection != null) getConnection.disconnect();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // A failure shows nothing here; the dialog already showed its own toast before this
            // task started.
            if (callOk) showToast("Оператор перезвонит в ближайшее время");
        }
    }  // Отправка запроса

    /**
     * Sends one authenticated GET to the chosen pay URL. It returns "ok" only on HTTP 200, and any
     * exception is swallowed into a null result.
     */
    @SuppressLint("StaticFieldLeak")
    public class PayRequestTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            HttpsURLConnection payConnection = null;
            try {
                URL requestUrl = new URL(payServerUrl);
                payConnection = (HttpsURLConnection) requestUrl.openConnection();
                payConnection.setSSLSocketFactory(new CustomSslSocketFactory());
                payConnection.setRequestProperty("charset", "utf-8");
                if (authCredentials != null && !"".equals(authCredentials))
                    payConnection.setRequestProperty("Authorization", "Basic " + new String(Base64.encode(authCredentials.getBytes(), Base64.NO_WRAP)));
                // Reading the response code is what sends the request. Only HTTP 200 counts as
                // sent.
                if (payConnection.getResponseCode() == HttpURLConnection.HTTP_OK) return "ok";
            } catch (Exception ignored) {
            } finally {
                if (payConnection != null) payConnection.disconnect();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // This toast appears only when the request succeeded.
            if (result != null) showToast("Запрос отправлен");
        }
    } // Запрос на платеж

    @Override
    public Dialog onCreateDialog(int id) {
        m.a_2 adb = new m.a_2(this);
        adb.a.c = R.drawable.icon_error_w;
        adb.a.f = "Внимание!";
        adb.a.h = "Подтвердите запрос";
        adb.a.r = false;
        DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The toast and the hidden call button come before the request finishes, so the
                // button can't be pressed again while it runs. The button comes back only when
                // fillServiceData runs again with a stored phone. CallRequestTask adds a second
                // toast only on success.
                showToast("Запрос отправлен");
                callButtonTable.setVisibility(View.GONE);
                new CallRequestTask().execute();
                dialog.cancel();
            }
        };
        adb.a.i = "ОК";
        adb.a.k = myClickListener;
        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only vibrates and closes the dialog; no request is sent.
                vibrator.vibrate(40);
                dialog.cancel();
            }
        };
        adb.a.l = "Отмена";
        adb.a.n = cancelClickListener;
        return adb.a();
    } // Диалог с оператором

    /**
     * Both buttons share this listener, and the clicked view's id picks the action.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ya_zaplachu:
                    payButton.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    // The pay request and a new FetchDataTask start together so that the tables
                    // are redrawn from a fresh server reply.
                    new PayRequestTask().execute();
                    new FetchDataTask().execute();
                    break;

                case R.id.btn_perezvonite:
                    showDialog(1);
                    break;
            }
        }
    };

    //Вернуть строку настройки из хранилища
    public final String getPref(String key) {
        // A missing key reads as "", which callers treat as unset.
        return getSharedPreferences(prefsName, MODE_PRIVATE).getString(key, "");
    }

    public void showToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item closes the activity; other items go to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net);
        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);
        m().c(true);
        m().d(true);
        fioView = findViewById(R.id.fio_parstx);
        providerView = findViewById(R.id.provider);
        accountView = findViewById(R.id.nacshet_parstx);
        chargeView = findViewById(R.id.abonplata_parstx);
        cutoffTextView = findViewById(R.id.text_do_otkl);
        providerSpinner = findViewById(R.id.spinner);
        payButton = findViewById(R.id.btn_ya_zaplachu);
        payButton.setOnClickListener(clickListener);
        callButton = findViewById(R.id.btn_perezvonite);
        callButton.setOnClickListener(clickListener);
        cutoffTable = findViewById(R.id.tablayot_do_otkl);
        cutoffServiceTable = findViewById(R.id.tablayot_do_usluga_otkl);
        disconnectedTable = findViewById(R.id.tablayot_otkluchena);
        payTextTable = findViewById(R.id.tablayot_text_zaplachu);
        payButtonTable = findViewById(R.id.tablayot_btn_zaplachu);
        callButtonTable = findViewById(R.id.tablayot_btn_perezvonite);
        backgroundLayout = findViewById(R.id.layout_activiti_fon);
        mainLayout = findViewById(R.id.layot_main);
        // Each key name is replaced by the value stored under it, as described at the field
        // declarations.
        flagFirma = getPref(flagFirmaKey);
        loginKey = getPref(loginKey);
        passwordKey = getPref(passwordKey);
        flagFirma1 = getPref(flagFirmaKey1);
        loginKey1 = getPref(loginKey1);
        passwordKey1 = getPref(passwordKey1);
        flagFirma2 = getPref(flagFirmaKey2);
        loginKey2 = getPref(loginKey2);
        passwordKey2 = getPref(passwordKey2);
        flagFirma3 = getPref(flagFirmaKey3);
        loginKey3 = getPref(loginKey3);
        passwordKey3 = getPref(passwordKey3);
        flagFirma4 = getPref(flagFirmaKey4);
        loginKey4 = getPref(loginKey4);
        passwordKey4 = getPref(passwordKey4);

        connectionChecker = new ConnectionChecker(getApplicationContext());
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Four parallel lists: the same index in each describes one login, its password, its data
        // URL and its pay URL.
        List<String> logins = new ArrayList<>();
        List<String> passwords = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        List<String> ipays = new ArrayList<>();

        int position = 0;

        // Entries are appended in slot order and empty logins are skipped, so spinner positions
        // need not match slot numbers. For example, with only login and login2 stored, position 0
        // is login and position 1 is login2.
        if (!loginKey.equals("")) {
            logins.add(position, loginKey);
            passwords.add(position, passwordKey);
            if (flagFirma.equals("1")) {
                urls.add(position, firstProviderUrl);
                ipays.add(position, firstProviderPayUrl);
            } else {
                urls.add(position, secondProviderUrl);
                ipays.add(position, secondProviderPayUrl);
            }
            position++;
        }

        if (!loginKey1.equals("")) {
            logins.add(position, loginKey1);
            passwords.add(position, passwordKey1);
            if (flagFirma1.equals("1")) {
                urls.add(position, firstProviderUrl);
                ipays.add(position, firstProviderPayUrl);
            } else {
                urls.add(position, secondProviderUrl);
                ipays.add(position, secondProviderPayUrl);
            }
            position++;
        }

        if (!loginKey2.equals("")) {
            logins.add(position, loginKey2);
            passwords.add(position, passwordKey2);
            if (flagFirma2.equals("1")) {
                urls.add(position, firstProviderUrl);
                ipays.add(position, firstProviderPayUrl);
            } else {
                urls.add(position, secondProviderUrl);
                ipays.add(position, secondProviderPayUrl);
            }
            position++;
        }

        if (!loginKey3.equals("")) {
            logins.add(position, loginKey3);
            passwords.add(position, passwordKey3);
            if (flagFirma3.equals("1")) {
                urls.add(position, firstProviderUrl);
                ipays.add(position, firstProviderPayUrl);
            } else {
                urls.add(position, secondProviderUrl);
                ipays.add(position, secondProviderPayUrl);
            }
            position++;
        }

        // No position++ after the last slot, since nothing follows it.
        if (!loginKey4.equals("")) {
            logins.add(position, loginKey4);
            passwords.add(position, passwordKey4);
            if (flagFirma4.equals("1")) {
                urls.add(position, firstProviderUrl);
                ipays.add(position, firstProviderPayUrl);
            } else {
                urls.add(position, secondProviderUrl);
                ipays.add(position, secondProviderPayUrl);
            }
        }

        // With a single entry the spinner is disabled, but that entry is still shown as selected.
        if (logins.size() == 1) providerSpinner.setEnabled(false);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_text, logins);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        providerSpinner.setAdapter(adapter);
        providerSpinner.setSelection(0);

        // The listener also receives the selection made by setSelection(0), which is how the first
        // fetch starts without any user action.
        providerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
                // Every case does the same thing for its own index. Positions above 4 cannot
                // occur, because at most five logins are listed.
                switch (position) {
                    case 0:
                        vibrator.vibrate(40);
                        // Without a connection no field changes, so the previous login's URLs and
                        // credentials stay in place.
                        hasInternet = connectionChecker.isConnected();
                        if (hasInternet) {
                            serverUrl = urls.get(0);
                            payServerUrl = ipays.get(0);
                            // Basic auth credentials are rebuilt as "login:password" from the
                            // parallel lists at the same index.
                            authCredentials = logins.get(0) + ":" + passwords.get(0);
                            selectedLogin = logins.get(0);
                            new FetchDataTask().execute();
                        } else showToast("Нет Интернет подключения");
                        break;

                    case 1:
                        vibrator.vibrate(40);
                        hasInternet = connectionChecker.isConnected();
                        if (hasInternet) {
                            serverUrl = urls.get(1);
                            payServerUrl = ipays.get(1);
                            authCredentials = logins.get(1) + ":" + passwords.get(1);
                            selectedLogin = logins.get(1);
                            new FetchDataTask().execute();
                        } else showToast("Нет Интернет подключения");
                        break;

                    case 2:
                        vibrator.vibrate(40);
                        hasInternet = connectionChecker.isConnected();
                        if (hasInternet) {
                            serverUrl = urls.get(2);
                            payServerUrl = ipays.get(2);
                            authCredentials = logins.get(2) + ":" + passwords.get(2);
                            selectedLogin = logins.get(2);
                            new FetchDataTask().execute();
                        } else showToast("Нет Интернет подключения");
                        break;

                    case 3:
                        vibrator.vibrate(40);
                        hasInternet = connectionChecker.isConnected();
                        if (hasInternet) {
                            serverUrl = urls.get(3);
                            payServerUrl = ipays.get(3);
                            authCredentials = logins.get(3) + ":" + passwords.get(3);
                            selectedLogin = logins.get(3);
                            new FetchDataTask().execute();
                        } else showToast("Нет Интернет подключения");
                        break;

                    case 4:
                        vibrator.vibrate(40);
                        hasInternet = connectionChecker.isConnected();
                        if (hasInternet) {
                            serverUrl = urls.get(4);
                            payServerUrl = ipays.get(4);
                            authCredentials = logins.get(4) + ":" + passwords.get(4);
                            selectedLogin = logins.get(4);
                            new FetchDataTask().execute();
                        } else showToast("Нет Интернет подключения");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the activity can show a different background.
        setRandomBackground();
    }

    /**
     * Expects seven "|"-separated fields. StringTokenizer drops empty fields, so "a||b" gives two
     * tokens and later fields shift left. Fewer than seven tokens throws NoSuchElementException,
     * and a non-numeric field 3, 4 or 6 throws NumberFormatException; onPostExecute catches both.
     * Views set before the throw keep their new text. Tokens after the seventh are ignored.
     */
    public void fillServiceData() {
        StringTokenizer tokenizer = new StringTokenizer(serverResponse, "|");
        serviceData[0] = tokenizer.nextToken();
        serviceData[1] = tokenizer.nextToken();
        fioView.setText(serviceData[1]);
        serviceData[2] = tokenizer.nextToken();
        providerView.setText(serviceData[2]);
        serviceData[3] = tokenizer.nextToken();
        serviceData[4] = tokenizer.nextToken();
        accountView.setText(serviceData[4]);
        serviceData[5] = tokenizer.nextToken();
        chargeView.setText(serviceData[5]);
        serviceData[6] = tokenizer.nextToken();
        cutoffTextView.setText(serviceData[6]);
        // Worked example: the reply "A|B|C|0|-12.5|150|3" gives field 6 = 3, so the text turns red
        // (3 ≤ 5) and cutoffTable shows (3 > 1).
        if (Float.valueOf(serviceData[6]) <= 5)
            cutoffTextView.setTextColor(Color.RED);
        else
            cutoffTextView.setTextColor(0xFF02008C);

        if (Float.valueOf(serviceData[6]) > 1) cutoffTable.setVisibility(View.VISIBLE);
        else cutoffTable.setVisibility(View.GONE);
        // Same example: field 6 is not 1, so cutoffServiceTable hides. Field 3 = 0 is neither 4
        // nor 3, and field 4 = -12.5 ≤ 0, so disconnectedTable shows.
        if ((Float.valueOf(serviceData[6]) == 1 ) && (Float.valueOf(serviceData[4]) > 0))
            cutoffServiceTable.setVisibility(View.VISIBLE);
        else cutoffServiceTable.setVisibility(View.GONE);
        if ((Float.valueOf(serviceData[3]) != 4) && (Float.valueOf(serviceData[3]) != 3) && (Float.valueOf(serviceData[4]) <= 0))
            disconnectedTable.setVisibility(View.VISIBLE);
        else disconnectedTable.setVisibility(View.GONE);
        // Same example: field 3 is not 5, so payTextTable hides, while field 3 = 0 with field 4 ≤
        // 0 shows payButtonTable.
        if ((Float.valueOf(serviceData[3]) == 5) && (Float.valueOf(serviceData[4]) <= 0))
            payTextTable.setVisibility(View.VISIBLE);
        else payTextTable.setVisibility(View.GONE);
        if ((Float.valueOf(serviceData[3]) == 0) && (Float.valueOf(serviceData[4]) <= 0))
            payButtonTable.setVisibility(View.VISIBLE);
        else payButtonTable.setVisibility(View.GONE);
        // The call button shows only when a phone number is stored; this also brings it back after
        // a confirmed call request hid it.
        if (getPref(phoneKey).equals("")) callButtonTable.setVisibility(View.GONE);
        else callButtonTable.setVisibility(View.VISIBLE);
        // The panel becomes visible only when every field parsed, since any throw above skips this
        // line.
        mainLayout.setVisibility(View.VISIBLE);
    }

    public void setRandomBackground() {
        // nextInt(7) gives 0 to 6, one case per drawable, so every case can be reached.
        Random r = new Random();
        int i = r.nextInt(7);
        switch (i) {
            case 0:
                backgroundLayout.setBackgroundResource(R.drawable.fon1);
                break;
            case 1:
                backgroundLayout.setBackgroundResource(R.drawable.fon2);
                break;
            case 2:
                backgroundLayout.setBackgroundResource(R.drawable.fon3);
                break;
            case 3:
                backgroundLayout.setBackgroundResource(R.drawable.fon4);
                break;
            case 4:
                backgroundLayout.setBackgroundResource(R.drawable.fon5);
                break;
            case 5:
                backgroundLayout.setBackgroundResource(R.drawable.fon6);
                break;
            case 6:
                backgroundLayout.setBackgroundResource(R.drawable.fon7);
                break;
        }
    }

}
