/*
 * Shared static slot for the dialog that ShowProgressTask creates.
 */
package app.update;

import android.app.ProgressDialog;

// Класс для хранения ProgressDialog.
public class DialogHolder {
    public static ProgressDialog progressDialog;
}
