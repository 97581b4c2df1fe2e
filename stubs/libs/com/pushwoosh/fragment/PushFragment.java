// Stand-in for the Pushwoosh push library's PushFragment (no push service, no network): registers
// the activity as listener with a registration id made on the device (a random UUID kept in the
// app's SharedPreferences, stable per install) and hands it push messages found in intents under
// the extra MESSAGE_EXTRA; written for this project from the app's calls.
package com.pushwoosh.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import java.lang.ref.WeakReference;
import java.util.UUID;

public class PushFragment {
    public static final String MESSAGE_EXTRA = "pw_push_message";
    static final String PREFS = "pushwoosh_stand_in", KEY_ID = "registration_id";
    private static WeakReference<PushEventListener> listener = new WeakReference<>(null);

    /** Registers the activity (if it is a PushEventListener), calls doOnRegistered at once, then
     *  delivers a message carried by the activity's own intent. */
    public static void init(Activity activity) {
        if (!(activity instanceof PushEventListener)) return;
        PushEventListener l = (PushEventListener) activity;
        listener = new WeakReference<>(l);
        l.doOnRegistered(getRegistrationId(activity));
        onNewIntent(activity, activity.getIntent());
    }

    /** The install's registration id, made on first use. */
    public static synchronized String getRegistrationId(Context context) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = p.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            p.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }

    /** Hands the intent's MESSAGE_EXTRA text (removed from it) to the registered listener. */
    public static void onNewIntent(Activity activity, Intent intent) {
        PushEventListener l = listener.get();
        if (l == null && activity instanceof PushEventListener) l = (PushEventListener) activity;
        if (l == null || intent == null || !intent.hasExtra(MESSAGE_EXTRA)) return;
        String message = intent.getStringExtra(MESSAGE_EXTRA);
        intent.removeExtra(MESSAGE_EXTRA);
        l.doOnMessageReceive(message);
    }
}
