/*
 * Robolectric tests for the settings list and its edit screen, driven through Screens: each test
 * seeds the preferences, opens SetupActivity or PlusActivity, taps views and menu items, and
 * checks toasts, stored keys and what the list shows. Entries live in numbered key sets: five
 * login slots (login, login1 … login4, each with password and Flag_Firma), five shet slots (shet …
 * shet4) and one Text_phone. The eleven radio buttons select slot codes 1 to 11 in that order,
 * kept in the static SetupActivity.selectedItem, which the edit and delete items read.
 * PlusActivity gets its code in the name extra, and 20 to 22 add a new entry of each kind.
 */
package wn.dn.ua.maket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wn.dn.ua.maket.AppStart.launch;
import static wn.dn.ua.maket.Screens.next;
import static wn.dn.ua.maket.Screens.open;
import static wn.dn.ua.maket.Screens.prefs;
import static wn.dn.ua.maket.Screens.returnTo;
import static wn.dn.ua.maket.Screens.screen;
import static wn.dn.ua.maket.Screens.settle;
import static wn.dn.ua.maket.Screens.tapDrawerItem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Jobs 5 to 8: the settings list, adding, editing and deleting an entry. */
@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

    /**
     * Opens the list directly, so it is built from whatever the test wrote to the preferences
     * beforehand.
     */
    static ActivityController<SetupActivity> setupScreen() {
        return screen(SetupActivity.class);
    }

    /**
     * The name extra is the code PlusActivity works on: 20, 21 and 22 come from the add dialog's
     * three items, and 6 opens the shet field.
     */
    static ActivityController<PlusActivity> plusScreen(String code) {
        return open(new Intent(RuntimeEnvironment.getApplication(), PlusActivity.class).putExtra("name", code), PlusActivity.class);
    }

    /**
     * Goes through the activity's options-menu handling; on success PlusActivity toasts and
     * finishes, and on bad input it only toasts.
     */
    static void save(PlusActivity plus) {
        shadowOf(plus).clickMenuItem(R.id.action_save);
    }

    /**
     * Fills every slot of all three kinds, so adds have nowhere to go. Flag_Firma is set only for
     * the first and fourth logins, as 1 and 2, and the edit test reads these back as spinner
     * positions 0 and 1.
     */
    static void fillAll() {
        prefs().edit().putString("login", "l0").putString("login1", "l1").putString("login2", "l2").putString("login3", "l3")
                .putString("login4", "l4").putString("Flag_Firma", "1").putString("Flag_Firma3", "2").putString("shet", "s0").putString("shet1", "s1")
                .putString("shet2", "s2").putString("shet3", "s3").putString("shet4", "s4").putString("Text_phone", "(067) 123-45-67").commit();
    }

    /** Picks the dialog item of the "+" menu; returns what it started, or null. */
    static Intent addChoice(SetupActivity setup, int item) {
        // The order matters: items 0, 1 and 2 lead to the codes 20, 21 and 22 checked below.
        shadowOf(setup).clickMenuItem(R.id.action_plus);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"Интернет", "КТВ", "Телефон"}, shadowOf(choice).getItems());
        shadowOf(choice).clickOnItem(item);
        // Null when the app refused, as when every slot of that kind is full.
        return shadowOf(setup).getNextStartedActivity();
    }

    @Test
    public void addALoginFromTheHelpTextShowsItInTheListAndInNetActivity() throws Exception {
        Activity main = launch();
        // The list is reached from the main screen's drawer, as a user would reach it.
        ActivityController<SetupActivity> setupController = open(tapDrawerItem(main, "Настройки"), SetupActivity.class);
        SetupActivity setup = setupController.get();
        // With no saved entries the help text shows and the internet group is hidden.
        assertEquals(View.VISIBLE, setup.layoutSpravka.getVisibility());
        assertEquals(View.GONE, setup.layoutNet.getVisibility());

        setup.textSpravka1.performClick();
        // Item 0 of the help dialog leads to PlusActivity with its internet fields shown.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        PlusActivity plus = next(setup, PlusActivity.class).get();
        assertEquals(View.VISIBLE, plus.netLayout.getVisibility());
        // Spinner position 1 is stored as Flag_Firma 2; settle lets the selection listener run
        // before the save.
        plus.spinner.setSelection(1);
        settle();
        plus.loginText.setText("smirnova");
        plus.passwordText.setText("secret4");
        save(plus);
        assertEquals("Сохранено", ShadowToast.getTextOfLatestToast());
        assertTrue(plus.isFinishing());
        // The list was empty, so the entry goes into the first login slot, whose keys have no
        // suffix.
        assertEquals("smirnova", prefs().getString("login", ""));
        assertEquals("secret4", prefs().getString("password", ""));
        assertEquals("2", prefs().getString("Flag_Firma", ""));

        // After the list comes back to the front, it must show the new login in the first row
        // only.
        returnTo(setupController);
        assertEquals(View.GONE, setup.layoutSpravka.getVisibility());
        assertEquals(View.VISIBLE, setup.layoutNet.getVisibility());
        assertEquals(View.GONE, setup.layoutKtv.getVisibility());
        assertEquals("smirnova", setup.textLogin.getText().toString());
        assertEquals(View.VISIBLE, setup.layoutLogin.getVisibility());
        assertEquals(View.GONE, setup.layoutLogin1.getVisibility());

        NetActivity net = open(tapDrawerItem(main, "Баланс Интернет"), NetActivity.class).get();
        // The saved login also becomes the selected provider in NetActivity.
        assertEquals("smirnova", net.providerSpinner.getSelectedItem());
    }

    @Test
    public void listShowsEachSavedSlotAndOneRadioButtonIsCheckedAcrossGroups() {
        // With only login2, shet4 and the phone stored, each group shows just the rows whose key
        // holds text.
        prefs().edit().putString("login2", "petrov").putString("shet4", "100200").putString("Text_phone", "(050) 111-22-33").commit();
        SetupActivity setup = setupScreen().get();
        assertEquals(View.GONE, setup.layoutSpravka.getVisibility());
        assertEquals(View.VISIBLE, setup.layoutNet.getVisibility());
        // layoutKtv shows with only shet4 set, although the first four shet slots are empty.
        assertEquals(View.VISIBLE, setup.layoutKtv.getVisibility());
        assertEquals(View.GONE, setup.layoutLogin.getVisibility());
        assertEquals("petrov", setup.textLogin2.getText().toString());
        assertEquals(View.VISIBLE, setup.layoutLogin2.getVisibility());
        assertEquals("100200", setup.textShet4.getText().toString());
        assertEquals(View.GONE, setup.layoutShet3.getVisibility());
        assertEquals("(050) 111-22-33", setup.textPhone.getText().toString());

        // radioButtonN selects code N+1, so radioButton2 gives 3 and radioButton9 gives 10. The
        // two sit in different groups, yet checking the second unchecks the first.
        setup.radioButton2.performClick();
        setup.radioButton9.performClick();
        assertFalse(setup.radioButton2.isChecked());
        assertTrue(setup.radioButton9.isChecked());
        assertEquals("10", SetupActivity.selectedItem);
    }

    @Test
    public void slotCodesOneToElevenLeadFromTheRadioButtonToTheEditScreenOfThatSlot() {
        fillAll();
        SetupActivity setup = setupScreen().get();
        // findRadioButtons must return the buttons in slot order, since button i is expected to
        // select code i+1.
        List<RadioButton> buttons = SetupActivity.findRadioButtons(setup.findViewById(R.id.radios_parent));
        String[] values = {"l0", "l1", "l2", "l3", "l4", "s0", "s1", "s2", "s3", "s4", "(067) 123-45-67"};
        for (int i = 0; i < 11; i++) {
            buttons.get(i).performClick();
            assertEquals(String.valueOf(i + 1), SetupActivity.selectedItem);
            shadowOf(setup).clickMenuItem(R.id.action_redaktor);
            PlusActivity plus = next(setup, PlusActivity.class).get();
            // Indexes 0–4 are logins, 5–9 shet and 10 the phone, and each kind shows in its own
            // PlusActivity field.
            String shown = i < 5 ? plus.loginText.getText().toString() : i < 10 ? plus.shetText.getText().toString() : plus.phoneText.getText().toString();
            assertEquals(values[i], shown);
            // fillAll stored Flag_Firma3 = 2 and Flag_Firma = 1; the spinner shows the flag minus
            // one.
            if (i == 3) assertEquals(1, plus.spinner.getSelectedItemPosition());
            if (i == 0) assertEquals(0, plus.spinner.getSelectedItemPosition());
        }
    }

    @Test
    public void editOverwritesOnlyThePickedSlot() {
        fillAll();
        ActivityController<SetupActivity> setupController = setupScreen();
        SetupActivity setup = setupController.get();
        // With nothing selected, edit only warns and starts no screen.
        shadowOf(setup).clickMenuItem(R.id.action_redaktor);
        assertEquals("Ничего не выбранно", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(setup).getNextStartedActivity());

        // radioButton6 is code 7, the shet1 slot, so only shet1 may change below.
        setup.radioButton6.performClick();
        shadowOf(setup).clickMenuItem(R.id.action_redaktor);
        PlusActivity plus = next(setup, PlusActivity.class).get();
        assertEquals("s1", plus.shetText.getText().toString());
        plus.shetText.setText("100300");
        save(plus);
        assertEquals("Сохранено", ShadowToast.getTextOfLatestToast());
        assertEquals("100300", prefs().getString("shet1", ""));
        assertEquals("s0", prefs().getString("shet", ""));
        assertEquals("s2", prefs().getString("shet2", ""));

        returnTo(setupController);
        // After the return the list shows the new value and the selection is cleared.
        assertEquals("100300", setup.textShet1.getText().toString());
        assertFalse(setup.radioButton6.isChecked());
    }

    @Test
    public void deleteClearsThePickedLoginWithItsPasswordAndFlagOnlyWhenConfirmed() {
        // A login slot owns three keys, and a delete must clear all of them.
        prefs().edit().putString("login1", "petrov").putString("password1", "secret2").putString("Flag_Firma1", "1").commit();
        SetupActivity setup = setupScreen().get();
        shadowOf(setup).clickMenuItem(R.id.action_delit);
        assertEquals("Ничего не выбранно", ShadowToast.getTextOfLatestToast());

        setup.radioButton1.performClick();
        shadowOf(setup).clickMenuItem(R.id.action_delit);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Подтвердите удаление", shadowOf(confirm).getMessage().toString());
        // Cancelling keeps the entry; the selection stays too, so the next delete asks again
        // without a new pick.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("petrov", prefs().getString("login1", ""));

        shadowOf(setup).clickMenuItem(R.id.action_delit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The "x" default tells a removed key from an emptied one: all three keys remain and hold
        // "".
        assertEquals("", prefs().getString("login1", "x"));
        assertEquals("", prefs().getString("password1", "x"));
        assertEquals("", prefs().getString("Flag_Firma1", "x"));
        assertEquals(View.GONE, setup.layoutLogin1.getVisibility());
        // With its only login gone the internet group hides, the help text returns and
        // selectedItem is reset.
        assertEquals(View.GONE, setup.layoutNet.getVisibility());
        assertEquals(View.VISIBLE, setup.layoutSpravka.getVisibility());
        assertEquals("", SetupActivity.selectedItem);
    }

    @Test
    public void addFillsTheFirstFreeSlotUntilAllAreTaken() {
        // Slots login and login2 are taken, so the new login must land in login1, the first free
        // slot, with the default spinner position stored as flag 1.
        prefs().edit().putString("login", "ivanov").putString("login2", "sidorov").commit();
        SetupActivity setup = setupScreen().get();
        PlusActivity plus = open(addChoice(setup, 0), PlusActivity.class).get();
        assertEquals("20", plus.netName);
        plus.loginText.setText("petrov");
        plus.passwordText.setText("secret2");
        save(plus);
        assertEquals("petrov", prefs().getString("login1", ""));
        assertEquals("1", prefs().getString("Flag_Firma1", ""));
        assertEquals("ivanov", prefs().getString("login", ""));
        assertEquals("sidorov", prefs().getString("login2", ""));

        // Each add item fixes the code PlusActivity gets; these two screens are opened but never
        // saved.
        assertEquals("21", open(addChoice(setup, 1), PlusActivity.class).get().netName);
        assertEquals("22", open(addChoice(setup, 2), PlusActivity.class).get().netName);

        // Once every slot is filled, each add choice is refused with a toast and starts nothing.
        fillAll();
        for (int item = 0; item < 3; item++) {
            assertNull(addChoice(setup, item));
            assertEquals("Все ячейки заняты", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void emptyFieldsAndShortPhonesAreRefused() {
        // A login without a password is refused and the screen stays open.
        PlusActivity login = plusScreen("20").get();
        login.loginText.setText("ivanov");
        save(login);
        assertEquals("Не корректно введены данные", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        PlusActivity shet = plusScreen("6").get();
        shet.shetText.setText("");
        save(shet);
        assertEquals("Не корректно введены данные", ShadowToast.getTextOfLatestToast());

        PlusActivity phone = plusScreen("22").get();
        // Characters are appended one at a time so the phone formatter sees each keystroke; nine
        // digits are one short of the ten accepted below.
        for (char c : "067123456".toCharArray()) phone.phoneText.append(String.valueOf(c));
        save(phone);
        assertEquals("Не корректно введены данные", ShadowToast.getTextOfLatestToast());
        // None of the refused saves wrote any key, not even part of an entry.
        assertTrue(prefs().getAll().isEmpty());
    }

    @Test
    public void phoneFieldFormatsDigitsAsTheyAreTyped() {
        PlusActivity phone = plusScreen("22").get();
        // The ten digits 0671234567 become (067) 123-45-67 as they are typed, and that formatted
        // text is what gets stored.
        for (char c : "0671234567".toCharArray()) phone.phoneText.append(String.valueOf(c));
        assertEquals("(067) 123-45-67", phone.phoneText.getText().toString());
        save(phone);
        assertEquals("Сохранено", ShadowToast.getTextOfLatestToast());
        assertEquals("(067) 123-45-67", prefs().getString("Text_phone", ""));
    }
}
