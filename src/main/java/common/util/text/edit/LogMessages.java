/*
 * Groups helpers for text fields and the private preferences file: one reports whether anything at
 * all is saved, one compares a field's text and one stores a field's text under a key.
 */
package common.util.text.edit;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

// Работа с полями ввода и файлом настроек "mysettings".
public class LogMessages {
    private static final String PREFS_NAME = "mysettings";
    public Context context;

    public LogMessages(Context context) {
        this.context = context;
    }

    // true, если в настройках что-то сохранено
    public boolean hasSettings() {
        // Any stored key counts, whatever its name or value.
        return !context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll().isEmpty();
    }

    public static boolean textEquals(EditText editText, String text) {
        return editText.getText().toString().equals(text);
    }

    public static void saveText(EditText editText, Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, editText.getText().toString());
        // apply returns at once and writes to disk later; reads from the same preferences already
        // see the new value.
        editor.apply();
    }
}
