/*
 * Stand-in for the maker's own unserved library com.connect.service: shows a message in an
 * alert dialog with one button.
 */
package com.connect.service;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class DialogCreate {

    private final Context context;

    public DialogCreate(Context context) {
        this.context = context;
    }

    /** The message with an OK button that closes the dialog. */
    public void Alert(CharSequence message) {
        Alert(message, context.getString(android.R.string.ok), null);
    }

    /** The message with one button; a null listener just closes the dialog. */
    public void Alert(CharSequence message, CharSequence button, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(button, listener)
                .show();
    }
}
