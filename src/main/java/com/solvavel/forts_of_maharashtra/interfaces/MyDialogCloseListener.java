/*
 * Callback for code that must react when a dialog closes; it receives that dialog.
 */
package com.solvavel.forts_of_maharashtra.interfaces;

import android.content.DialogInterface;

public interface MyDialogCloseListener {
    void handleDialogClose(DialogInterface dialog);
}
