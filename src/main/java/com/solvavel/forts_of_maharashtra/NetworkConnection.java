package com.solvavel.forts_of_maharashtra;

import android.content.Context;

/**
 * The name the forts screens use for util.NetworkConnection; the work is all done there.
 */
public class NetworkConnection extends com.solvavel.forts_of_maharashtra.util.NetworkConnection {

    public NetworkConnection(Context context) {
        super(context);
    }
}
