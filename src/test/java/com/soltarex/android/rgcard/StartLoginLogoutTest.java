package com.soltarex.android.rgcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartLoginLogoutTest extends AppTestBase {

    @Test
    public void launcherReachesLoginPageWithNothingStored() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertFalse(Util.RegistrationId.isEmpty());

        Intent next = nextStarted(splash);
        assertEquals(LoginPage.class.getName(), next.getComponent().getClassName());
        LoginPage login = Robolectric.buildActivity(LoginPage.class, next).setup().get();
        EditText user = login.findViewById(R.id.username);
        assertTrue(user.isShown());
        assertTrue(login.findViewById(R.id.code).isShown());
    }
}
