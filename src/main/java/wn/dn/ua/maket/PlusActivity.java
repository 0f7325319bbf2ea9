/*
 * Lets the user add or edit one stored entry in the private preferences file "mysettings": a login
 * with password and a firm choice, an account number, or a phone number. The "name" extra of the
 * launching intent picks the mode. Modes "1" to "5" edit one of five login slots, "6" to "10" one
 * of five account slots, and "11" the phone. Modes "20", "21" and "22" add a login, an account or
 * the phone in the first empty slot. onCreate wires the views, a phone input mask and the firm
 * spinner, onStart shows the matching layout and fills it, and the save menu item checks the input
 * and writes it through getPref and savePref.
 */
package wn.dn.ua.maket;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import b.b.k.n;

import common.util.text.edit.LogMessages;

public class PlusActivity extends n {
    /**
     * Name of the preferences file that getPref and savePref both open in MODE_PRIVATE, so every
     * key below lives in this one file.
     */
    public String prefsName = "mysettings";
    public Spinner spinner;
    public EditText loginText, passwordText;
    /**
     * Two firm names shown by the spinner; position 0 maps to flag "1" and position 1 to flag "2".
     */
    public String[] listFirma = { "Горизонт", "SkyLine" };
    /**
     * Keys for the five login slots, slot 0 without a suffix and slots 1 to 4 ending in their
     * digit; an empty stored value marks a slot as free for mode "20".
     */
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
    /**
     * Firm flag values, one per slot; the spinner listener overwrites all five together with "1"
     * or "2", and a save writes the slot's value under the matching flagFirmaKey.
     */
    public String flagFirma = "flag_Firma";
    public String flagFirma1 = "flag_Firma1";
    public String flagFirma2 = "flag_Firma2";
    public String flagFirma3 = "flag_Firma3";
    public String flagFirma4 = "flag_Firma4";
    /**
     * Keys under which the firm flags are stored; onStart reads them back to restore the spinner
     * position.
     */
    public String flagFirmaKey = "Flag_Firma";
    public String flagFirmaKey1 = "Flag_Firma1";
    public String flagFirmaKey2 = "Flag_Firma2";
    public String flagFirmaKey3 = "Flag_Firma3";
    public String flagFirmaKey4 = "Flag_Firma4";
    /**
     * Keys for the five account slots, filled in order by mode "21" and edited one at a time by
     * modes "6" to "10".
     */
    public String shetKey = "shet";
    public String shetKey1 = "shet1";
    public String shetKey2 = "shet2";
    public String shetKey3 = "shet3";
    public String shetKey4 = "shet4";
    public EditText shetText, phoneText;
    /**
     * The phone has a single slot, unlike logins and accounts.
     */
    public String phoneKey = "Text_phone";
    /**
     * Mode string taken from the intent in onCreate; onStart and the save handler both switch on
     * it, and a switch on a null String throws NullPointerException.
     */
    public String netName;
    /**
     * Only the layout that belongs to the current mode is made visible in onStart.
     */
    public LinearLayout netLayout, ktvLayout, phoneLayout;

    /**
     * Static, so it is shared by all instances and reassigned on every onCreate; the menu handler
     * uses it without a null check, so it must be set here first.
     */
    public static Vibrator vibrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plus);

        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);
        m().c(true);
        m().d(true);
        m().e(false);

        vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

        netLayout = findViewById(R.id.layot_net);
        ktvLayout = findViewById(R.id.layot_ktv);
        phoneLayout = findViewById(R.id.layot_phone);

        loginText = findViewById(R.id.edit_login_text);
        passwordText = findViewById(R.id.edit_password_text);

        shetText = findViewById(R.id.edit_shet_text);

        phoneText = findViewById(R.id.edit_phone_text);

        // Same view id as phoneText, so the mask below and the save code work on one field.
        final EditText phoneEdit = findViewById(R.id.edit_phone_text);
        // Formats the phone as a mask while digits are typed, so the save code can check it by
        // length alone.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText inside this method calls the watcher again, so one keystroke can add
                // more than one separator through nested calls.
                String sText = phoneEdit.getText().toString();
                int textLength = phoneEdit.getText().length();

                // Text that ends in a separator is left alone, so when the user deletes back to a
                // separator it is not inserted again.
                if ( !sText.endsWith("-") && !sText.endsWith(" ") && !sText.endsWith(" ") ) {
                    if(textLength == 1){
                        // Example: typing "0" into an empty field gives length 1, and "(" is put
                        // before it to make "(0"; the contains check keeps a second "(" out.
                        if(!sText.contains("(")){
                            phoneEdit.setText(new StringBuilder(sText).insert(sText.length() - 1, "(").toString());
                        }else{
                            return;
                        }
                    }else if (textLength == 5){
                        if(!sText.contains(")")){
                            // Example: "(0123" becomes "(012)3"; this has length 6, so the nested
                            // call adds the space in the next branch.
                            phoneEdit.setText(new StringBuilder(sText).insert(sText.length() - 1, ")").toString());
                        }else{
                            return;
                        }
                    }else if (textLength == 6){
                        // Example: "(012)3" becomes "(012) 3", length 7, which matches no branch,
                        // so the chain stops.
                        phoneEdit.setText(new StringBuilder(sText).insert(sText.length() - 1, " ").toString());
                    }else if (textLength == 10){
                        if(!sText.contains("-")) {
                            // Example: "(012) 3456" becomes "(012) 345-6".
                            phoneEdit.setText(new StringBuilder(sText).insert(sText.length() - 1, "-").toString());
                        }else{
                            return;
                        }
                    }else if (textLength == 13){
                        if(sText.contains("-")) {
                            // Example: "(012) 345-678" becomes "(012) 345-67-8"; two more digits
                            // give "(012) 345-67-89", the full 15-character mask that the save
                            // code requires.
                            phoneEdit.setText(new StringBuilder(sText).insert(sText.length() - 1, "-").toString());
                        }else{
                            return;
                        }
                    }else{
                        return;
                    }
                    // setText puts the caret at the start, so it is moved back to the end and
                    // typing continues after the new separator.
                    phoneEdit.setSelection(phoneEdit.getText().length());
                }
            }
        });

        Intent intent = getIntent();
        // getExtras() returns null when the intent has no extras, so the activity must be started
        // with a "name" extra or this line throws.
        netName = intent.getExtras().get("name").toString();

        spinner = findViewById(R.id.spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_text, listFirma);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinner.setAdapter(adapter);
        // Starts on the first firm; in edit modes onStart may move it to match the stored flag.
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Sets the flag for all five slots at once, so whichever slot a save then picks stores
            // the firm currently shown.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                switch (pos) {
                    case 0:
                        flagFirma = "1";
                        flagFirma1 = "1";
                        flagFirma2 = "1";
                        flagFirma3 = "1";
                        flagFirma4 = "1";
                        break;
                    case 1:
                        flagFirma = "2";
                        flagFirma1 = "2";
                        flagFirma2 = "2";
                        flagFirma3 = "2";
                        flagFirma4 = "2";
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds action_save, and returning true makes it show.
        getMenuInflater().inflate(R.menu.menu_plus, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_save:
                // A 40 ms vibration as feedback for the save tap.
                vibrator.vibrate(40);
                switch (netName) {
                    //логин сохраняется в первую свободную ячейку
                    case "20":
                        // Slots are tried in order 0 to 4 and the first one whose stored login is
                        // empty is used; for example, with slots 0 and 1 filled the entry goes to
                        // slot 2. Login and password must both be non-empty, and bad input shows
                        // an error and returns without trying later slots.
                        if (getPref(loginKey).equals("")) {
                            if (!LogMessages.textEquals(loginText, "") && !LogMessages.textEquals(passwordText, "")) {
                                savePref(flagFirmaKey, flagFirma);
                                LogMessages.saveText(loginText, this, loginKey);
                                // In add mode the password is written with savePref, while the
                                // edit modes below pass it to LogMessages.saveText.
                                savePref(passwordKey, passwordText.getText().toString());
                                showToast("Сохранено");
                                f.a();
                                return true;
                            }
                            showToast("Не корректно введены данные");
                            return true;
                        }
                        if (getPref(loginKey1).equals("")) {
                            if (!LogMessages.textEquals(loginText, "") && !LogMessages.textEquals(passwordText, "")) {
                                savePref(flagFirmaKey1, flagFirma1);
                                LogMessages.saveText(loginText, this, loginKey1);
                                savePref(passwordKey1, passwordText.getText().toString());
                                showToast("Сохранено");
                                f.a();
                                return true;
                            }
                            showToast("Не корректно введены данные");
                            return true;
                        }
                        if (getPref(loginKey2).equals("")) {
                            if (!LogMessages.textEquals(loginText, "") && !LogMessages.textEquals(passwordText, "")) {
                                savePref(flagFirmaKey2, flagFirma2);
                                LogMessages.saveText(loginText, this, loginKey2);
                                savePref(passwordKey2, passwordText.getText().toString());
                                showToast("Сохранено");
                                f.a();
                                return true;
                            }
                            showToast("Не корректно введены данные");
                            return true;
                        }
                        if (getPref(loginKey3).equals("")) {
                            if (!LogMessages.textEquals(loginText, "") && !LogMessages.textEquals(passwordText, "")) {
                                savePref(flagFirmaKey3, flagFirma3);
                                LogMessages.saveText(loginText, this, loginKey3);
                                savePref(passwordKey3, passwordText.getText().toString());
                                showToast("Сохранено");
                                f.a();
                                return true;
                            }
                            showToast("Не корректно введены данные");
                            return true;
                        }
                        if (getPref(loginKey4).equals("")) {
                            if (!LogMessages.textEquals(loginText, "") && !LogMessages.textEquals(passwordText, "")) {
                                savePref(flagFirmaKey4, flagFirma);
                                LogMessages.saveText(loginText, this, loginKey4);
                                savePref(passwordKey4, passwordText.getText().toString());
                                showToast("Сохранено");
                                f.a();
                                return true;
                            }
                            showToast("Не корректно введены данные");
                        }
                        // When all five login slots are taken nothing is saved and no message is
                        // shown, but the menu event is still consumed.
                        return true;
                    //счёт сохраняется в первую свободную ячейку
                    case "21":
                        // Accounts follow the same first-free-slot rule as logins, and only a
                        // non-empty account field is checked.
                        if (getPref(shetKey).equals("")) {
                            if (!LogMessages.textEquals(shetText, "")) {
                                savePref(shetKey, shetText.getText().toString());
                                showToast("Сохранено");
                                f.a();
                                return true;
                            }
                            showToast("Не корректно введены данные");
                            return true;
                        }
                        if (getPref(shetKey1).equals("")) {
                            if (!LogMessages.textEquals(shetText, "")) {
                                savePref(shetKey1, shetText.getText().toString());
                                showToast("Сохранено");
                                f.a();
                                return true;
                            }
                            showToast("Не корректно введены данные");
                            return true;
                        }
                        if (getPref(shetKey2).equals("")) {
                            if (!LogMessages.textEquals(shetText, "")) {
                                savePref(shetKey2, shetText.getText().toString());
                                showToast("Сохранено");
                                f.a();
                                return true;
                            }
                            showToast("Не корректно введены данные");
                            return true;
                        }
                        if (getPref(shetKey3).equals("")) {
                            if (!LogMessages.textEquals(shetText, "")) {
                                savePref(shetKey3, shetText.getText().toString());
                                showToast("Сохранено");
                                f.a();
                                return true;
                            }
                            showToast("Не корректно введены данные");
                            return true;
                        }
                        if (getPref(shetKey4).equals("")) {
                            if (!LogMessages.textEquals(shetText, "")) {
                                savePref(shetKey4, shetText.getText().toString());
                                showToast("Сохранено");
                                f.a();
                                return true;
                            }
                            showToast("Не корректно введены данные");
                        }
                        // If all five account slots are taken the save does nothing and shows
                        // nothing.
                        return true;
                    case "22":
                        // Only one phone can be added: if a phone is already stored, this mode
                        // saves nothing and shows no message.
                        if (getPref(phoneKey).equals("")) {
                            // 15 characters is the full mask, for example "(012) 345-67-89", so a
                            // partly typed number is rejected.
                            if (phoneText.getText().toString().length() == 15) {
                                savePref(phoneKey, phoneText.getText().toString());
                                showToast("Сохранено");
                                f.a();
                            } else {
                                showToast("Не корректно введены данные");
                            }
                        }
                        return true;
                    // Edit modes overwrite their fixed slot whether it was empty or not, after the
                    // same non-empty check on login and password.
                    case "1":
                        if (!LogMessages.textEquals(loginText, "") && !LogMessages.textEquals(passwordText, "")) {
                            savePref(flagFirmaKey, flagFirma);
                            LogMessages.saveText(loginText, this, loginKey);
                            LogMessages.saveText(passwordText, this, passwordKey);
                            f.a();
                            showToast("Сохранено");
                        } else {
                            showToast("Не корректно введены данные");
                        }
                        return true;
                    case "2":
                        if (!LogMessages.textEquals(loginText, "") && !LogMessages.textEquals(passwordText, "")) {
                            savePref(flagFirmaKey1, flagFirma1);
                            LogMessages.saveText(loginText, this, loginKey1);
                            LogMessages.saveText(passwordText, this, passwordKey1);
                            f.a();
                            showToast("Сохранено");
                        } else {
                            showToast("Не корректно введены данные");
                        }
                        return true;
                    case "3":
                        if (!LogMessages.textEquals(loginText, "") && !LogMessages.textEquals(passwordText, "")) {
                            savePref(flagFirmaKey2, flagFirma2);
                            LogMessages.saveText(loginText, this, loginKey2);
                            LogMessages.saveText(passwordText, this, passwordKey2);
                            f.a();
                            showToast("Сохранено");
                        } else {
                            showToast("Не корректно введены данные");
                        }
                        return true;
                    case "4":
                        if (!LogMessages.textEquals(loginText, "") && !LogMessages.textEquals(passwordText, "")) {
                            savePref(flagFirmaKey3, flagFirma3);
                            LogMessages.saveText(loginText, this, loginKey3);
                            LogMessages.saveText(passwordText, this, passwordKey3);
                            f.a();
                            showToast("Сохранено");
                        } else {
                            showToast("Не корректно введены данные");
                        }
                        return true;
                    case "5":
                        if (!LogMessages.textEquals(loginText, "") && !LogMessages.textEquals(passwordText, "")) {
                            savePref(flagFirmaKey4, flagFirma4);
                            LogMessages.saveText(loginText, this, loginKey4);
                            LogMessages.saveText(passwordText, this, passwordKey4);
                            f.a();
                            showToast("Сохранено");
                        } else {
                            showToast("Не корректно введены данные");
                        }
                        return true;
                    // Account edit modes "6" to "10" map to shetKey through shetKey4 in order.
                    case "6":
                        if (!LogMessages.textEquals(shetText, "")) {
                            LogMessages.saveText(shetText, this, shetKey);
                            f.a();
                            showToast("Сохранено");
                        } else {
                            showToast("Не корректно введены данные");
                        }
                        return true;
                    case "7":
                        if (!LogMessages.textEquals(shetText, "")) {
                            LogMessages.saveText(shetText, this, shetKey1);
                            f.a();
                            showToast("Сохранено");
                        } else {
                            showToast("Не корректно введены данные");
                        }
                        return true;
                    case "8":
                        if (!LogMessages.textEquals(shetText, "")) {
                            LogMessages.saveText(shetText, this, shetKey2);
                            f.a();
                            showToast("Сохранено");
                        } else {
                            showToast("Не корректно введены данные");
                        }
                        return true;
                    case "9":
                        if (!LogMessages.textEquals(shetText, "")) {
                            LogMessages.saveText(shetText, this, shetKey3);
                            f.a();
                            showToast("Сохранено");
                        } else {
                            showToast("Не корректно введены данные");
                        }
                        return true;
                    case "10":
                        if (!LogMessages.textEquals(shetText, "")) {
                            LogMessages.saveText(shetText, this, shetKey4);
                            f.a();
                            showToast("Сохранено");
                        } else {
                            showToast("Не корректно введены данные");
                        }
                        return true;
                    case "11":
                        // Editing the phone needs the same full 15-character mask as adding it.
                        if (phoneText.getText().toString().length() == 15) {
                            LogMessages.saveText(phoneText, this, phoneKey);
                            f.a();
                            showToast("Сохранено");
                        } else {
                            showToast("Не корректно введены данные");
                        }
                        return true;
                    //по умолчанию
                    default:
                        // Unknown modes ignore the save tap but still consume the event.
                        return true;
                }
            // The Up button gets the same vibration before it is handed on.
            case android.R.id.home:
                vibrator.vibrate(40);
                f.a();
                // The break leads to the super call after the switch, so the base class also gets
                // the home event.
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    //получает переменную из настроек
    public final String getPref(String key) {
        SharedPreferences settings = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key yields "", which is the value the add modes treat as a free slot.
        return settings.getString(key, "");
    }

    public final void savePref(String key, String value) {
        SharedPreferences settings = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // apply changes the in-memory preferences at once and writes to disk in the background, so
        // a getPref call right after already sees the new value.
        editor.apply();
    }

    //оповещение внизу экрана
    public void showToast(String text) {
        // Uses the application context and a short duration for every status message on this
        // screen.
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    //срабатывает при запуске окна
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so in edit modes the fields are
        // reloaded from preferences and any unsaved typing is replaced.
        switch (netName) {
            case "1":
                // Only a stored "1" selects the first firm; "2", or no flag at all (""), selects
                // the second.
                if (getPref(flagFirmaKey).equals("1")) {
                    spinner.setSelection(0);
                } else {
                    spinner.setSelection(1);
                }
                loginText.setText(getPref(loginKey));
                passwordText.setText(getPref(passwordKey));
                netLayout.setVisibility(View.VISIBLE);
                break;
            case "2":
                if (getPref(flagFirmaKey1).equals("1")) {
                    spinner.setSelection(0);
                } else {
                    spinner.setSelection(1);
                }
                loginText.setText(getPref(loginKey1));
                passwordText.setText(getPref(passwordKey1));
                netLayout.setVisibility(View.VISIBLE);
                break;
            case "3":
                if (getPref(flagFirmaKey2).equals("1")) {
                    spinner.setSelection(0);
                } else {
                    spinner.setSelection(1);
                }
                loginText.setText(getPref(loginKey2));
                passwordText.setText(getPref(passwordKey2));
                netLayout.setVisibility(View.VISIBLE);
                break;
            case "4":
                if (getPref(flagFirmaKey3).equals("1")) {
                    spinner.setSelection(0);
                } else {
                    spinner.setSelection(1);
                }
                loginText.setText(getPref(loginKey3));
                passwordText.setText(getPref(passwordKey3));
                netLayout.setVisibility(View.VISIBLE);
                break;
            case "5":
                if (getPref(flagFirmaKey4).equals("1")) {
                    spinner.setSelection(0);
                } else {
                    spinner.setSelection(1);
                }
                loginText.setText(getPref(loginKey4));
                passwordText.setText(getPref(passwordKey4));
                netLayout.setVisibility(View.VISIBLE);
                break;
            case "6":
                shetText.setText(getPref(shetKey));
                ktvLayout.setVisibility(View.VISIBLE);
                break;
            case "7":
                shetText.setText(getPref(shetKey1));
                ktvLayout.setVisibility(View.VISIBLE);
                break;
            case "8":
                shetText.setText(getPref(shetKey2));
                ktvLayout.setVisibility(View.VISIBLE);
                break;
            case "9":
                shetText.setText(getPref(shetKey3));
                ktvLayout.setVisibility(View.VISIBLE);
                break;
            case "10":
                shetText.setText(getPref(shetKey4));
                ktvLayout.setVisibility(View.VISIBLE);
                break;
            case "11":
                // A stored phone is 15 characters, which matches no branch of the mask, so the
                // watcher leaves the loaded text as it is.
                phoneText.setText(getPref(phoneKey));
                phoneLayout.setVisibility(View.VISIBLE);
                break;
            // Add modes only show the layout and leave the fields empty for a new entry.
            case "20":
                netLayout.setVisibility(View.VISIBLE);
                break;
            case "21":
                ktvLayout.setVisibility(View.VISIBLE);
                break;
            case "22":
                phoneLayout.setVisibility(View.VISIBLE);
                break;
        }
    }
}
