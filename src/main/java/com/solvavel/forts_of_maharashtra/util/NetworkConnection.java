/*
 * Wraps one context for two jobs. isNetworkAvailable asks ConnectivityManager for the active
 * network. showSettingsAlert shows a dialog whose positive button opens the system wireless
 * settings. Callers usually test availability first and show the alert only when it returns false.
 */
package com.solvavel.forts_of_maharashtra.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.solvavel.forts_of_maharashtra.R;

/**
 * Tells whether a network is connected, and offers the wireless settings when it is not.
 * showSettingsAlert needs an activity context, since it shows a dialog.
 */
public class NetworkConnection {
    /**
     * The same context serves the service lookup, the dialog and the settings launch.
     */
    private Context context;

    public NetworkConnection(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, which makes the result
        // false.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as unavailable.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public void showSettingsAlert() {
        // The appcompat AlertDialog needs a context with an AppCompat theme, which an application
        // context lacks.
        new AlertDialog.Builder(context)
                .setTitle(R.string.no_internet_title)
                .setMessage(R.string.check_internet_connection)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started from the stored context. From an activity this needs no new-task
                        // flag.
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel only closes the dialog; nothing else happens when the user
                        // declines.
                        dialog.cancel();
                    }
                })
                .show();
    }
}
