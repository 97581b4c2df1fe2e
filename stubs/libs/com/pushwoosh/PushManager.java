// Stand-in for the Pushwoosh push library's PushManager (no push service, no network): only
// remembers the app's setting; written for this project from the app's calls.
package com.pushwoosh;

import android.content.Context;

public class PushManager {
    private static boolean lightScreenOnNotification;

    public static void setLightScreenOnNotification(Context context, boolean on) { lightScreenOnNotification = on; }

    public static boolean isLightScreenOnNotification() { return lightScreenOnNotification; }
}
