/*
 * Holds the app's custom permission names as string constants in a nested permission class.
 */
package com.soltarex.android.rgcard;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.soltarex.android.rgcard.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="com.soltarex.android.rgcard.permission.RECEIVE_ADM_MESSAGE";
    }
}
