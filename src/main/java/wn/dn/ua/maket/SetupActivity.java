/*
 * Manages a settings screen that lists up to five saved logins, five saved account numbers
 * ("shet") and one phone number, all kept as strings in one private SharedPreferences file. On
 * each return to the screen, onStart unchecks every radio button and clears the shared selection.
 * onResume then redraws each row and group header from the stored values. The add action and the
 * help text open a choice dialog, which starts PlusActivity with a code for the chosen kind unless
 * every slot of that kind is filled. Edit and delete act on selectedItem, and delete asks for
 * confirmation, blanks the matching keys and redraws.
 */
package wn.dn.ua.maket;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import b.b.k.n;

import app.ui.radio.group.RadioGroupClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides view references and selectedItem, it keeps no copies of the saved data; each value is
 * read from the preferences file when needed, so every redraw shows the file's current contents.
 */
public class SetupActivity extends n {


    /**
     * Code of the row chosen for edit or delete, where empty means nothing is chosen. Being
     * static, it is shared by all instances of this activity. onStart and a confirmed delete reset
     * it, and deleteSelected understands the values "1" to "11".
     */
    public static String selectedItem = "";
    /**
     * Text fields pair with layout rows by updateViews: textLogin..textLogin4 fill
     * layoutLogin..layoutLogin4, textShet..textShet4 fill layoutShet..layoutShet4, and textPhone
     * fills layoutPhone.
     */
    public TextView textLogin, textLogin1, textLogin2, textLogin3, textLogin4, textShet, textShet1, textShet2, textShet3, textShet4, textPhone, textSpravka1;
    public RadioButton radioButton, radioButton1, radioButton2, radioButton3, radioButton4, radioButton5, radioButton6, radioButton7, radioButton8, radioButton9, radioButton11;
    /**
     * Assigned in onCreate and used by every click handler for a 40 ms buzz, so handlers rely on
     * onCreate having run first.
     */
    public static Vibrator vibrator;
    public LinearLayout layoutNet, layoutLogin, layoutLogin1, layoutLogin2, layoutLogin3, layoutLogin4, layoutKtv, layoutShet, layoutShet1, layoutShet2, layoutShet3,
            layoutShet4, layoutPhone, layoutSpravka;

    //СОХРАНЯЕМЫЕ ПРЕФЕРЕНСЫ
    public String prefsName = "mysettings";
    /**
     * Keys form slot groups: five login keys with matching password and Flag_Firma keys, five shet
     * keys, and one phone key. An empty string under a key marks the slot as free, and every
     * emptiness check in this class depends on that.
     */
    public String loginKey = "login";
    public String login1Key = "login1";
    public String login2Key = "login2";
    public String login3Key = "login3";
    public String login4Key = "login4";
    public String passwordKey = "password";
    public String password1Key = "password1";
    public String password2Key = "password2";
    public String password3Key = "password3";
    public String password4Key = "password4";
    public String shetKey = "shet";
    public String shet1Key = "shet1";
    public String shet2Key = "shet2";
    public String shet3Key = "shet3";
    public String shet4Key = "shet4";
    /**
     * The flag and password keys are never read here; deleteSelected only blanks them together
     * with their login slot.
     */
    public String flagFirmaKey = "Flag_Firma";
    public String flagFirma1Key = "Flag_Firma1";
    public String flagFirma2Key = "Flag_Firma2";
    public String flagFirma3Key = "Flag_Firma3";
    public String flagFirma4Key = "Flag_Firma4";
    public String textPhoneKey = "Text_phone";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        Toolbar toolbar = findViewById(R.id.toolbar);
        a(toolbar);

        m().c(true);
        m().d(true);

        // Every lookup below must find its view, because onStart and updateViews use these fields
        // without null checks.
        textLogin = findViewById(R.id.text_login);
        textLogin1 = findViewById(R.id.text_login1);
        textLogin2 = findViewById(R.id.text_login2);
        textLogin3 = findViewById(R.id.text_login3);
        textLogin4 = findViewById(R.id.text_login4);
        textShet = findViewById(R.id.text_shet);
        textShet1 = findViewById(R.id.text_shet1);
        textShet2 = findViewById(R.id.text_shet2);
        textShet3 = findViewById(R.id.text_shet3);
        textShet4 = findViewById(R.id.text_shet4);
        textPhone = findViewById(R.id.text_phone);
        textSpravka1 = findViewById(R.id.text_spravka1);

        radioButton = findViewById(R.id.radioButton);
        radioButton1 = findViewById(R.id.radioButton1);
        radioButton2 = findViewById(R.id.radioButton2);
        radioButton3 = findViewById(R.id.radioButton3);
        radioButton4 = findViewById(R.id.radioButton4);
        radioButton5 = findViewById(R.id.radioButton5);
        radioButton6 = findViewById(R.id.radioButton6);
        radioButton7 = findViewById(R.id.radioButton7);
        radioButton8 = findViewById(R.id.radioButton8);
        radioButton9 = findViewById(R.id.radioButton9);
        radioButton11 = findViewById(R.id.radioButton11);

        layoutNet = findViewById(R.id.layot_net);
        layoutLogin = findViewById(R.id.layot_login);
        layoutLogin1 = findViewById(R.id.layot_login1);
        layoutLogin2 = findViewById(R.id.layot_login2);
        layoutLogin3 = findViewById(R.id.layot_login3);
        layoutLogin4 = findViewById(R.id.layot_login4);
        layoutKtv = findViewById(R.id.layot_ktv);
        layoutShet = findViewById(R.id.layot_shet);
        layoutShet1 = findViewById(R.id.layot_shet1);
        layoutShet2 = findViewById(R.id.layot_shet2);
        layoutShet3 = findViewById(R.id.layot_shet3);
        layoutShet4 = findViewById(R.id.layot_shet4);
        layoutPhone = findViewById(R.id.layot_phone);
        layoutSpravka = findViewById(R.id.layot_spravka);


        // Collects every RadioButton nested at any depth under radios_parent and gives each one
        // its own listener built with the whole list.
        ViewGroup v = findViewById(R.id.radios_parent);
        final List<RadioButton> list = findRadioButtons(v);
        for (final RadioButton b : list) {
            b.setOnClickListener(new RadioGroupClickListener(list));
        }

        // Fetched before any click can arrive, so the click handlers set up below can use it.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The help text opens the same choice dialog as the add menu action.
        textSpravka1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrator.vibrate(40);
                showDialog(1);
            }
        });


    }


    /**
     * Activity.showDialog calls this only the first time an id is shown and reuses the dialog
     * after that. Id 1 is the choice of entry kind, id 2 is the delete confirmation, and any other
     * id returns null.
     */
    @Override
    public Dialog onCreateDialog(int id) {

        AlertDialog.Builder adb = null;

        switch (id) {
            case 1:

                // These labels feed both the list and the switch below, so renaming a label means
                // renaming its matching case too.
                final String[] items = new String[]{"Интернет", "КТВ","Телефон"};
                // заголовок
                adb = new AlertDialog.Builder(this);
                adb.setTitle("Сделайте выбор");
                // список
                DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index into items; switching on the label
                        // keeps each case tied to its text rather than its position.
                        switch (items[which]) {
                            case "Интернет":
                                vibrator.vibrate(40);
                                // An add is refused only when all five login slots are non-empty.
                                // With any free slot, for example login2 empty, PlusActivity
                                // starts with code 20.
                                if (!getPref(loginKey).equals("") && !getPref(login1Key).equals("") && !getPref(login2Key).equals("") &&
                                        !getPref(login3Key).equals("") && !getPref(login4Key).equals("")) {
                                    showToast("Все ячейки заняты");
                                    // This break leaves only the inner switch and ends the handler
                                    // without starting an activity.
                                    break;
                                }
                                Intent intent = new Intent(SetupActivity.this, PlusActivity.class);
                                // The code in the "name" extra tells PlusActivity which kind was
                                // chosen: 20 here, 21 for KTV and 22 for phone below.
                                intent.putExtra("name", "20");
                                startActivity(intent);
                                break;
                            case "КТВ":
                                vibrator.vibrate(40);
                                // Same rule for the five shet slots: all must be filled to block
                                // the add.
                                if (!getPref(shetKey).equals("") && !getPref(shet1Key).equals("") && !getPref(shet2Key).equals("") && !getPref(shet3Key).equals("") && !getPref(shet4Key).equals("")) {
                                    showToast("Все ячейки заняты");
                                    break;
                                }
                                Intent intent1 = new Intent(SetupActivity.this, PlusActivity.class);
                                intent1.putExtra("name", "21");
                                startActivity(intent1);
                                break;
                            case "Телефон":
                                vibrator.vibrate(40);
                                // There is only one phone slot, so any stored number blocks
                                // further phone adds.
                                if (!getPref(textPhoneKey).equals("")) {
                                    showToast("Все ячейки заняты");
                                    break;
                                }
                                Intent intent2 = new Intent(SetupActivity.this, PlusActivity.class);
                                intent2.putExtra("name", "22");
                                startActivity(intent2);
                                break;

                        }
                    }
                };

                // адаптер
                adb.setItems(items, myClickListener);
                break;

            case 2:

                adb = new AlertDialog.Builder(this);
                // заголовок
                adb.setTitle("Внимание!");
                // сообщение
                adb.setMessage("Подтвердите удаление");
                // иконка
                adb.setIcon(R.drawable.icon_error);

                // Order matters: deleteSelected reads selectedItem, so it must run before the
                // selection is cleared on the next line.
                adb.setPositiveButton("ОК", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        vibrator.vibrate(40);
                        deleteSelected();
                        selectedItem = "";
                        dialog.cancel();
                    }
                });
                // кнопка отмены
                adb.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        vibrator.vibrate(40);
                        dialog.cancel();
                    }
                });

                // The dialog can't be dismissed by back or an outside tap, so it closes only
                // through the two buttons above.
                adb.setCancelable(false);

                break;

            default:
                return null;
        }

        // adb is non-null here because both cases that break assign it, and default has already
        // returned.
        return adb.create();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_plus) {
            vibrator.vibrate(40);
            showDialog(1);
            return true;
        }

        if (id == R.id.action_redaktor) {
            vibrator.vibrate(40);
            // Edit passes the selection code itself as the "name" extra, for example "7" for the
            // shet1 slot, instead of a 20-series code.
            if (selectedItem.equals("")) {
                showToast("Ничего не выбранно");
            } else {
                Intent intent = new Intent(this, PlusActivity.class);
                intent.putExtra("name", selectedItem);
                startActivity(intent);
            }
            return true;
        }

        if (id == R.id.action_delit) {
            vibrator.vibrate(40);
            if (selectedItem.equals("")) {
                showToast("Ничего не выбранно");
            } else {
                // Deletion waits for the confirmation dialog (id 2), whose OK handler does the
                // actual removal.
                showDialog(2);
            }
            return true;
        }

        // Home does not return true, so after the vibration and f.a() it still falls through to
        // the superclass handler.
        if (id == android.R.id.home) {
            vibrator.vibrate(40);
            f.a();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Depth-first walk that returns buttons in layout order. For example, a parent holding a row
     * with two buttons followed by a lone button gives those three in that order. A tree without
     * buttons yields an empty list.
     */
    public static List<RadioButton> findRadioButtons(ViewGroup v) {
        List<RadioButton> result = new ArrayList<RadioButton>();
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof RadioButton) {
                result.add((RadioButton) child);
            } else if (child instanceof ViewGroup) {
                result.addAll(findRadioButtons((ViewGroup) child));
            }
        }

        return result;
    }

    /**
     * Returns "" for a missing key, so a never-set slot and a cleared slot look the same to every
     * caller.
     */
    public final String getPref(String key) {
        SharedPreferences sharedPreferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following getPref or updateViews already sees the new value.
     */
    public final void setPref(String key, String s) {
        SharedPreferences sharedPreferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, s);
        editor.apply();
    }

    public void showToast(String stroka) {
        Toast.makeText(getApplicationContext(), stroka, Toast.LENGTH_SHORT).show();
    }

    /**
     * In the activity lifecycle this runs before onResume each time the screen becomes visible,
     * for example after returning from PlusActivity, so any earlier selection is dropped before
     * the rows are redrawn.
     */
    @Override
    public void onStart() {
        super.onStart();

        // setChecked does not fire the click listeners, so selectedItem has to be cleared
        // separately below.
        radioButton.setChecked(false);
        radioButton1.setChecked(false);
        radioButton2.setChecked(false);
        radioButton3.setChecked(false);
        radioButton4.setChecked(false);
        radioButton5.setChecked(false);
        radioButton6.setChecked(false);
        radioButton7.setChecked(false);
        radioButton8.setChecked(false);
        radioButton9.setChecked(false);
        radioButton11.setChecked(false);

        selectedItem = "";

    }

    @Override
    public void onResume() {
        super.onResume();

        // Redrawing on every resume picks up entries that were added or edited in PlusActivity
        // while this screen was hidden.
        updateViews();

    }

    /**
     * Reads every key fresh and sets the visibility of the help row, both group headers and each
     * slot row. The help row appears only when all eleven keys are empty, so a single saved phone
     * number hides it and shows the phone row.
     */
    public final void updateViews() {
        if (getPref(loginKey).equals("") && getPref(login1Key).equals("") && getPref(login2Key).equals("") &&
                getPref(login3Key).equals("") && getPref(login4Key).equals("") && getPref(shetKey).equals("") &&
                getPref(shet1Key).equals("") && getPref(shet2Key).equals("") && getPref(shet3Key).equals("") &&
                getPref(shet4Key).equals("") && getPref(textPhoneKey).equals("")) {
            layoutSpravka.setVisibility(View.VISIBLE);
        } else {
            layoutSpravka.setVisibility(View.GONE);
        }

        // The internet header is shown when at least one of the five login slots is filled; the
        // KTV header below follows the same rule for the shet slots.
        if (getPref(loginKey).equals("") && getPref(login1Key).equals("") && getPref(login2Key).equals("") &&
                getPref(login3Key).equals("") && getPref(login4Key).equals("")) {
            layoutNet.setVisibility(View.GONE);
        } else {
            layoutNet.setVisibility(View.VISIBLE);
        }
        // A row shows its stored value when non-empty and is hidden otherwise. A hidden row keeps
        // its old text, because setText runs only for non-empty values.
        if (!getPref(loginKey).equals("")) {
            textLogin.setText(getPref(loginKey));
            layoutLogin.setVisibility(View.VISIBLE);
        } else {
            layoutLogin.setVisibility(View.GONE);
        }
        if (!getPref(login1Key).equals("")) {
            textLogin1.setText(getPref(login1Key));
            layoutLogin1.setVisibility(View.VISIBLE);
        } else {
            layoutLogin1.setVisibility(View.GONE);
        }
        if (!getPref(login2Key).equals("")) {
            textLogin2.setText(getPref(login2Key));
            layoutLogin2.setVisibility(View.VISIBLE);
        } else {
            layoutLogin2.setVisibility(View.GONE);
        }
        if (!getPref(login3Key).equals("")) {
            textLogin3.setText(getPref(login3Key));
            layoutLogin3.setVisibility(View.VISIBLE);
        } else {
            layoutLogin3.setVisibility(View.GONE);
        }
        if (!getPref(login4Key).equals("")) {
            textLogin4.setText(getPref(login4Key));
            layoutLogin4.setVisibility(View.VISIBLE);
        } else {
            layoutLogin4.setVisibility(View.GONE);
        }
        if (getPref(shetKey).equals("") && getPref(shet1Key).equals("") && getPref(shet2Key).equals("") &&
                getPref(shet3Key).equals("") && getPref(shet4Key).equals("")) {
            layoutKtv.setVisibility(View.GONE);
        } else {
            layoutKtv.setVisibility(View.VISIBLE);
        }
        if (!getPref(shetKey).equals("")) {
            textShet.setText(getPref(shetKey));
            layoutShet.setVisibility(View.VISIBLE);
        } else {
            layoutShet.setVisibility(View.GONE);
        }
        if (!getPref(shet1Key).equals("")) {
            textShet1.setText(getPref(shet1Key));
            layoutShet1.setVisibility(View.VISIBLE);
        } else {
            layoutShet1.setVisibility(View.GONE);
        }
        if (!getPref(shet2Key).equals("")) {
            textShet2.setText(getPref(shet2Key));
            layoutShet2.setVisibility(View.VISIBLE);
        } else {
            layoutShet2.setVisibility(View.GONE);
        }
        if (!getPref(shet3Key).equals("")) {
            textShet3.setText(getPref(shet3Key));
            layoutShet3.setVisibility(View.VISIBLE);
        } else {
            layoutShet3.setVisibility(View.GONE);
        }
        if (!getPref(shet4Key).equals("")) {
            textShet4.setText(getPref(shet4Key));
            layoutShet4.setVisibility(View.VISIBLE);
        } else {
            layoutShet4.setVisibility(View.GONE);
        }
        if (!getPref(textPhoneKey).equals("")) {
            textPhone.setText(getPref(textPhoneKey));
            layoutPhone.setVisibility(View.VISIBLE);
        } else {
            layoutPhone.setVisibility(View.GONE);
        }

    }

    /**
     * Maps selection codes to keys: "1" to "5" blank a login slot with its password and flag, "6"
     * to "10" blank one shet slot, and "11" blanks the phone. For example, "3" clears login2,
     * password2 and Flag_Firma2. Any other code, including empty, returns without redrawing.
     */
    public final void deleteSelected() {
        switch (selectedItem) {
            case "1":
                setPref(flagFirmaKey, "");
                setPref(loginKey, "");
                setPref(passwordKey, "");
                break;
            case "2":
                setPref(flagFirma1Key, "");
                setPref(login1Key, "");
                setPref(password1Key, "");
                break;
            case "3":
                setPref(flagFirma2Key, "");
                setPref(login2Key, "");
                setPref(password2Key, "");
                break;
            case "4":
                setPref(flagFirma3Key, "");
                setPref(login3Key, "");
                setPref(password3Key, "");
                break;
            case "5":
                setPref(flagFirma4Key, "");
                setPref(login4Key, "");
                setPref(password4Key, "");
                break;
            case "6":
                setPref(shetKey, "");
                break;
            case "7":
                setPref(shet1Key, "");
                break;
            case "8":
                setPref(shet2Key, "");
                break;
            case "9":
                setPref(shet3Key, "");
                break;
            case "10":
                setPref(shet4Key, "");
                break;
            case "11":
                setPref(textPhoneKey, "");
                break;
            default:
                return;
        }
        // The redraw hides the emptied row and possibly its group header, and shows the help row
        // again if nothing is left stored.
        updateViews();

    }
}
