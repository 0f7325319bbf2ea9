/*
 * Drives the TV and internet balance screens against the local server and reads the results
 * through the activities' fields and the toasts they raise. Replies arrive only while the main
 * looper is idled, so every assertion about shown data first waits for a visibility change. Each
 * test that sets server.down restores it in finally, so a failing assertion cannot leave later
 * steps with a server that refuses requests. Spinner positions follow the suffixes under which
 * saveLogin stored each login.
 */
package wn.dn.ua.maket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wn.dn.ua.maket.AppStart.clickNavigationButton;
import static wn.dn.ua.maket.AppStart.launch;
import static wn.dn.ua.maket.AppStart.waitFor;
import static wn.dn.ua.maket.Screens.open;
import static wn.dn.ua.maket.Screens.prefs;
import static wn.dn.ua.maket.Screens.saveLogin;
import static wn.dn.ua.maket.Screens.screen;
import static wn.dn.ua.maket.Screens.settle;
import static wn.dn.ua.maket.Screens.tapDrawerItem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

/** Jobs 9 to 12: TV balance, internet account, "I'll pay" and "call me back". */
@RunWith(RobolectricTestRunner.class)
public class BalanceTest {

    /**
     * The server is started before the screen is built because the screen begins its request as
     * soon as it is created.
     */
    static NetActivity netScreen() throws Exception {
        StubServer.start();
        return screen(NetActivity.class).get();
    }

    static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    @Test
    public void tvBalanceShowsEachChosenAccountOrTheErrorBlock() throws Exception {
        StubServer server = StubServer.start();
        // Accounts saved under shet1 and shet3 appear in the spinner at positions 0 and 1, with no
        // gap for the missing keys.
        prefs().edit().putString("shet1", "100200").putString("shet3", "999999").commit();
        Activity main = launch();
        final KtvActivity ktv = open(tapDrawerItem(main, "Баланс КТВ"), KtvActivity.class).get();
        assertTrue(ktv.accountSpinner.isEnabled());
        assertEquals("100200", ktv.accountSpinner.getItemAtPosition(0));
        assertEquals("999999", ktv.accountSpinner.getItemAtPosition(1));
        List<Integer> backgrounds = Arrays.asList(R.drawable.fon1, R.drawable.fon2, R.drawable.fon3, R.drawable.fon4,
                R.drawable.fon5, R.drawable.fon6, R.drawable.fon7);
        // The screen picks one of seven backgrounds, so the test accepts any of them.
        assertTrue(backgrounds.contains(shadowOf(ktv.backgroundLayout.getBackground()).getCreatedFromResId()));

        // The data block appears only once the reply has been handled on the main looper, so its
        // fields are read after this wait.
        waitFor(() -> ktv.shetLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ktv.errorLayout.getVisibility());
        // The date field shows today's date, so the expected text is built when the test runs.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date()), ktv.dateView.getText().toString());
        assertEquals("Петренко Анна Сергеевна", ktv.nameView.getText().toString());
        assertEquals("100200", ktv.accountView.getText().toString());
        assertEquals("152.40", ktv.balanceView.getText().toString());

        // The second saved account gets the error block instead of data.
        ktv.accountSpinner.setSelection(1);
        settle();
        waitFor(() -> ktv.errorLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ktv.shetLayout.getVisibility());

        // a lost connection leaves neither account's data on screen
        server.down = true;
        try {
            ktv.accountSpinner.setSelection(0);
            settle();
            // The wait is on the error block hiding, because the data block is already hidden from
            // the previous step and would prove nothing.
            waitFor(() -> ktv.errorLayout.getVisibility() == View.GONE);
            assertEquals(View.GONE, ktv.shetLayout.getVisibility());
            assertEquals("Нет Интернет подключения", ShadowToast.getTextOfLatestToast());
        } finally {
            // The server is restored even if an assertion above fails.
            server.down = false;
        }

        // On this screen the navigation button ends the process; ShadowProcess records the kill
        // instead of carrying it out.
        clickNavigationButton(ktv);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void internetAccountShowsTheChosenLoginFromItsProvider() throws Exception {
        saveLogin("", "ivanov", "secret1", "1");
        saveLogin("2", "smirnova", "secret4", "2");
        // A saved phone number comes with every test here that expects the call-back row to show;
        // the rows test saves none and sees that row hidden.
        prefs().edit().putString("Text_phone", "(067) 123-45-67").commit();
        Activity main = launch();
        // tapDrawerItem gives the intent the drawer tap started, and open builds that screen from
        // it.
        final NetActivity net = open(tapDrawerItem(main, "Баланс Интернет"), NetActivity.class).get();
        waitFor(() -> net.mainLayout.getVisibility() == View.VISIBLE);
        assertEquals("Иванов Иван Иванович", text(net.fioView));
        assertEquals("Горизонт", text(net.providerView));
        assertEquals("120.00", text(net.accountView));
        assertEquals("300", text(net.chargeView));
        assertEquals("12", text(net.cutoffTextView));
        // Twelve days left shows in 0xFF02008C; the rows test shows five days still red and six in
        // this colour, so the switch comes above five days.
        assertEquals(0xFF02008C, net.cutoffTextView.getCurrentTextColor());
        assertEquals(View.VISIBLE, net.cutoffTable.getVisibility());
        assertEquals(View.VISIBLE, net.callButtonTable.getVisibility());

        // Position 1 is the login saved with suffix "2"; its reply has one day left, so the
        // cut-off row hides, the service row shows, and the number turns red.
        net.providerSpinner.setSelection(1);
        settle();
        waitFor(() -> text(net.fioView).equals("Смирнова Ольга Викторовна"));
        assertEquals("SkyLine", text(net.providerView));
        assertEquals("1", text(net.cutoffTextView));
        assertEquals(0xFFFF0000, net.cutoffTextView.getCurrentTextColor());
        assertEquals(View.GONE, net.cutoffTable.getVisibility());
        assertEquals(View.VISIBLE, net.cutoffServiceTable.getVisibility());

        // a lost connection does not show the last account's data for the chosen one
        StubServer server = StubServer.start();
        // This StubServer.start call is made mid-test only to get the server object whose down
        // flag is changed.
        server.down = true;
        try {
            net.providerSpinner.setSelection(0);
            settle();
            waitFor(() -> net.mainLayout.getVisibility() == View.GONE);
            // On this screen a failed request raises the same toast as refused data, not the
            // no-connection toast.
            assertEquals("Не корректно введены данные", ShadowToast.getTextOfLatestToast());
        } finally {
            server.down = false;
        }
    }

    @Test
    public void refusedCredentialsOrProviderOrAReplyWithAnEmptyFieldHideTheData() throws Exception {
        // Positions 1 to 3 each fail in a different way: a login asked of the other provider, a
        // login whose reply has an empty field, and a wrong password; position 4 has an empty
        // flag.
        saveLogin("", "ivanov", "secret1", "1");
        saveLogin("1", "ivanov", "secret1", "2");
        saveLogin("2", "nikolaev", "secret6", "1");
        saveLogin("3", "smirnova", "wrong", "2");
        saveLogin("4", "smirnova", "secret4", "");
        prefs().edit().putString("Text_phone", "(067) 123-45-67").commit();
        final NetActivity net = netScreen();
        waitFor(() -> net.mainLayout.getVisibility() == View.VISIBLE);
        for (int position = 1; position <= 3; position++) {
            // Resetting before each selection makes the wait see this selection's toast, not the
            // one from the round before.
            ShadowToast.reset();
            net.providerSpinner.setSelection(position);
            settle();
            waitFor(() -> "Не корректно введены данные".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, net.mainLayout.getVisibility());
            // The call-back row hides together with the data.
            assertEquals(View.GONE, net.callButtonTable.getVisibility());
        }
        // any flag but "1" asks provider 2
        net.providerSpinner.setSelection(4);
        settle();
        waitFor(() -> net.mainLayout.getVisibility() == View.VISIBLE);
        assertEquals("SkyLine", text(net.providerView));
    }

    @Test
    public void rowsFollowTheStatusBalanceAndDays() throws Exception {
        // Each case below feeds a reply string straight into fillServiceData, so the rows depend
        // only on that string.
        NetActivity net = netScreen();
        // id|name|provider|status|balance|charge|days: visible rows cutoff, service, disconnected, pay text, pay button
        String[][] cases = {
            {"1|N|P|0|-10|300|0", "00101"},
            {"1|N|P|5|-10|300|0", "00110"},
            {"1|N|P|3|-10|300|0", "00000"},
            {"1|N|P|4|0|300|0", "00000"},
            {"1|N|P|0|10|300|1", "01000"},
            {"1|N|P|0|50|300|5", "10000"},
        };
        View[] rows = {net.cutoffTable, net.cutoffServiceTable, net.disconnectedTable, net.payTextTable, net.payButtonTable};
        // For example, status 0 with balance -10 and 0 days shows only the disconnected and pay
        // button rows; status 5 swaps the pay button for the pay text; statuses 3 and 4 show none;
        // 1 day shows the service row; 5 days shows the cut-off row.
        for (String[] c : cases) {
            net.serverResponse = c[0];
            net.fillServiceData();
            for (int i = 0; i < rows.length; i++) {
                assertEquals(c[0] + " row " + i, c[1].charAt(i) == '1' ? View.VISIBLE : View.GONE, rows[i].getVisibility());
            }
        }
        // After the last case, five days left, the day count is still red.
        assertEquals(0xFFFF0000, net.cutoffTextView.getCurrentTextColor());
        net.serverResponse = "1|N|P|0|60|300|6";
        net.fillServiceData();
        assertEquals(0xFF02008C, net.cutoffTextView.getCurrentTextColor());
        // No phone is saved in this test, and the call-back row stays hidden.
        assertEquals(View.GONE, net.callButtonTable.getVisibility());
    }

    @Test
    public void noNetworkSendsNoRequest() throws Exception {
        prefs().edit().putString("shet", "100200").commit();
        saveLogin("", "ivanov", "secret1", "1");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The system then reports no active network to every screen created in this test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        KtvActivity ktv = screen(KtvActivity.class).get();
        assertEquals("Нет Интернет подключения", ShadowToast.getTextOfLatestToast());
        // Without a connection the TV spinner is disabled as well as the toast being shown.
        assertFalse(ktv.accountSpinner.isEnabled());
        ShadowToast.reset();
        // netScreen starts the server, so a request, had one been sent, would be answered.
        NetActivity net = netScreen();
        assertEquals("Нет Интернет подключения", ShadowToast.getTextOfLatestToast());
        // The sleep and settle give any such request time to arrive; both data blocks staying
        // hidden shows none was made.
        Thread.sleep(300);
        settle();
        assertEquals(View.GONE, ktv.shetLayout.getVisibility());
        assertEquals(View.GONE, net.mainLayout.getVisibility());
    }

    @Test
    public void payButtonTakesThePromisedPaymentAndTheDataShowsIt() throws Exception {
        StubServer server = StubServer.start();
        saveLogin("", "petrov", "secret2", "1");
        final NetActivity lost = netScreen();
        waitFor(() -> lost.mainLayout.getVisibility() == View.VISIBLE);
        // This login's reply offers the pay button, not the pay text.
        assertEquals(View.VISIBLE, lost.payButtonTable.getVisibility());
        assertEquals(View.GONE, lost.payTextTable.getVisibility());

        // with the connection lost, the request is not reported as sent
        server.down = true;
        try {
            lost.payButton.performClick();
            // A failed pay request hides the data block; showedToast checks every toast raised, so
            // the success text never appeared at any point.
            waitFor(() -> lost.mainLayout.getVisibility() == View.GONE);
            assertFalse(ShadowToast.showedToast("Запрос отправлен"));
        } finally {
            server.down = false;
        }

        // A fresh screen, with the server back up, for the successful request.
        final NetActivity net = netScreen();
        waitFor(() -> net.mainLayout.getVisibility() == View.VISIBLE);
        net.payButton.performClick();
        waitFor(() -> net.payTextTable.getVisibility() == View.VISIBLE);
        assertEquals("Запрос отправлен", ShadowToast.getTextOfLatestToast());
        // After success the button row is replaced by the pay text row.
        assertEquals(View.GONE, net.payButtonTable.getVisibility());
    }

    @Test
    public void callButtonSendsThePhoneAndLoginOnlyWhenConfirmed() throws Exception {
        final StubServer server = StubServer.start();
        saveLogin("", "ivanov", "secret1", "1");
        prefs().edit().putString("Text_phone", "(067) 123-45-67").commit();
        final NetActivity net = netScreen();
        waitFor(() -> net.callButtonTable.getVisibility() == View.VISIBLE);
        // Messages already received are counted so the final check does not depend on earlier
        // traffic.
        int sent = server.telegramMessages.size();

        net.callButton.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Подтвердите запрос", shadowOf(confirm).getMessage().toString());
        // Declining leaves the call-back row in place; the count checked at the end shows nothing
        // was sent.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(View.VISIBLE, net.callButtonTable.getVisibility());

        net.callButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The sent toast is raised at once; the operator toast follows after the server replies,
        // so the wait targets the second.
        assertEquals("Запрос отправлен", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, net.callButtonTable.getVisibility());
        waitFor(() -> "Оператор перезвонит в ближайшее время".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent + 1, server.telegramMessages.size());
        // The message is the two labels with the saved phone and login joined exactly as asserted,
        // two spaces after each label.
        assertEquals("Перезвоните мне.Тел  (067) 123-45-67Логин  ivanov", server.telegramMessages.get(sent));
    }
}
