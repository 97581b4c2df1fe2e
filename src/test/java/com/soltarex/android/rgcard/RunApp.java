package com.soltarex.android.rgcard;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: runs the app in its host, Robolectric, against a running web-service
 * stand-in (-Drgcard.url), answers the permission prompt as a user would and prints the screen
 * the launcher activity reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void start() throws Exception {
        APIController.APPLICATION_HOST_URL = System.getProperty("rgcard.url", "http://127.0.0.1:8089/rgcardws/");
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = AppTestBase.launchApp(app);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        int[] allowed = new int[asked.length];
        java.util.Arrays.fill(allowed, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(SplashScreenActivity.MY_PERMISSIONS_REQUEST_STARTUP, asked, allowed);
        Intent next = AppTestBase.waitFor(() -> {
            Intent started = shadowOf(splash).getNextStartedActivity();
            return started == null || started.getComponent() == null ? null : started;
        });
        System.out.println("The app reached " + next.getComponent().getShortClassName());
    }
}
