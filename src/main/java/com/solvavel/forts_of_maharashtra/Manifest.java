/*
 * Holds the package's custom C2D_MESSAGE permission name as a string constant.
 */
package com.solvavel.forts_of_maharashtra;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solvavel.forts_of_maharashtra.permission.C2D_MESSAGE";
    }
}
