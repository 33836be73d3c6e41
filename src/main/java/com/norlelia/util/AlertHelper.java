/*
 * Builds a dialog with the given title and message and a single OK button that only dismisses it,
 * and shows it at once in the given context.
 */
package com.norlelia.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Shows a message dialog with an OK button.
 */
public final class AlertHelper {

    public void showAlert(Context context, String title, String message, boolean status) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
