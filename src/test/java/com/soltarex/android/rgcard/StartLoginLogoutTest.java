/*
 * Drives the app's start, login and logout screens under Robolectric against the web service held
 * in service. It checks which activity each step starts next, what the default SharedPreferences
 * hold afterwards and which toast or dialog appears. Each test either launches the launcher with
 * launchApp or builds LoginPage or MainActivity directly, seeding a stored login with storeLogin
 * where one is needed. A missing network is simulated by giving the shadow ConnectivityManager a
 * null active network, and a failing call by stopping service partway through. Asynchronous
 * results are awaited with waitFor instead of being assumed ready right after a click.
 */
package com.soltarex.android.rgcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StartLoginLogoutTest extends AppTestBase {

    private Activity launch() throws Exception {
        return launchApp(app);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void launcherReachesLoginPageWithNothingStored() throws Exception {
        Activity splash = launch();
        // Launching alone has to leave a non-empty push registration id in Util before any screen
        // is reached.
        assertFalse(Util.RegistrationId.isEmpty());

        Intent next = nextStarted(splash);
        assertEquals(LoginPage.class.getName(), next.getComponent().getClassName());
        // LoginPage is built from the launcher's own intent, so it runs with whatever that intent
        // carries.
        LoginPage login = Robolectric.buildActivity(LoginPage.class, next).setup().get();
        EditText user = login.findViewById(R.id.username);
        assertTrue(user.isShown());
        assertTrue(login.findViewById(R.id.code).isShown());
    }

    @Test
    public void launcherWithStoredLoginShowsLogoAndOpensMainActivity() throws Exception {
        storeLogin("asha", "asha123", "1", "1", "AP101", "RED GREEN", "1");
        // The logo URL points at an image the service serves, so the splash has to fetch it over
        // HTTP for the test to pass.
        prefs().edit().putString("ComapnyLogoUrl", service.url() + "images/logo-1.png").commit();
        Activity splash = launch();
        ImageView logo = splash.findViewById(R.id.splashimage);
        // Decoded from the same file the service serves; sameAs compares pixels, so the wait ends
        // only once the downloaded logo has replaced the splash image.
        Bitmap expected = BitmapFactory.decodeFile("stubs/rgcardws/images/logo-1.png");
        waitFor(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().sameAs(expected));
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void refusedPermissionOrNoNetworkStopsTheStart() throws Exception {
        // Denying CAMERA makes the launcher ask for it, so there is a permission request to
        // answer.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        Activity splash = launch();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // The answer carries a single PERMISSION_DENIED entry; the assertions below expect that to
        // end the start with a toast and a finishing splash.
        splash.onRequestPermissionsResult(SplashScreenActivity.MY_PERMISSIONS_REQUEST_STARTUP, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Permission denied"));
        assertTrue(splash.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With no active network the connectivity check fails, so the second launch, now with
        // CAMERA granted, stops at the alert dialog instead of routing on.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Connection not Available..", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void loginStoresTheAccountAndOpensMainActivity() throws Exception {
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        ((EditText) page.findViewById(R.id.username)).setText("asha");
        ((EditText) page.findViewById(R.id.code)).setText("asha123");
        page.findViewById(R.id.btnlogin).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        SharedPreferences sp = prefs();
        assertEquals("asha", sp.getString("Username", null));
        // Only the username is kept; the typed password must never be written to preferences.
        assertFalse(sp.contains("Password"));
        // Nothing was seeded in this test, so these ids, company values and the card choice all
        // come from the service's login answer.
        assertEquals("101", sp.getString("CredentialID", null));
        assertEquals("1", sp.getString("EmployeeID", null));
        assertEquals("1", sp.getString("PasswordChangeCount", null));
        assertEquals("AP101", sp.getString("AprezooNo", null));
        assertEquals("1", sp.getString("CompanyID", null));
        // The icon URL is built on service.url(), so the expected value follows whatever address
        // the service runs on.
        assertEquals(service.url() + "images/icon-1.png", sp.getString("CompanyIconUrl", null));
        assertEquals("RED GREEN", sp.getString("CardChoice", null));
    }

    @Test
    public void emptyFieldsWrongPasswordOrLostNetworkDoNotLogIn() throws Exception {
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        EditText user = page.findViewById(R.id.username);
        EditText password = page.findViewById(R.id.code);
        // With both fields empty, one click must set an error on each field, not only on the
        // first.
        page.findViewById(R.id.btnlogin).performClick();
        assertEquals("Please Enter User ID", user.getError().toString());
        assertEquals("Please Enter Password", password.getError().toString());

        user.setText("asha");
        password.setText("wrong");
        page.findViewById(R.id.btnlogin).performClick();
        assertEquals("Couldn't Log in, Please try again..", waitFor(ShadowToast::getTextOfLatestToast));
        // A rejected password starts no activity and stores no username.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(prefs().getString("Username", null));

        // The service goes away as soon as the login is stored: the device call fails, the wait must end.
        SharedPreferences.OnSharedPreferenceChangeListener lose = (sp, key) -> service.stop();
        // The listener fires on the first preference write of the successful login, so the service
        // stops between storing the login and the device call that follows it.
        prefs().registerOnSharedPreferenceChangeListener(lose);
        password.setText("asha123");
        // Counting toasts lets the wait detect a new toast even though its text matches the one
        // already shown for the wrong password.
        int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.btnlogin).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Couldn't Log in, Please try again..", ShadowToast.getTextOfLatestToast());
        // The failed call must also close the progress dialog, not leave it open.
        assertFalse(progressShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
        // Removed so that later preference writes no longer stop the service.
        prefs().unregisterOnSharedPreferenceChangeListener(lose);
    }

    @Test
    public void menuLogoutClearsTheLoginAndTheNextStartOpensLoginPage() throws Exception {
        storeLogin("asha", "asha123", "1", "1", "AP101", "RED GREEN", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.logout);
        assertEquals(LoginPage.class.getName(), nextStarted(main).getComponent().getClassName());
        assertNull(prefs().getString("Username", null));
        // A fresh launch afterwards also routes to LoginPage, showing that the cleared login
        // persists.
        assertEquals(LoginPage.class.getName(), nextStarted(launch()).getComponent().getClassName());
    }

    @Test
    public void drawerLogoutSendsLogoutDetailsAndOpensLoginPage() throws Exception {
        storeLogin("asha", "asha123", "1", "1", "AP101", "RED GREEN", "1");
        // The device details are registered directly with the service first; its "true" answer
        // confirms the record exists before any logout.
        Util.MobileIMEI = "imei-1";
        assertEquals("true", call("InsertMobileDetails", "MobileIMEI", "imei-1", "ApplicationType", "Android",
                "EmployeeID", 1, "Version", "1.0"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline attempt.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();

        // While offline, the first drawer item only shows an alert and keeps the stored login.
        shadowOf(cm).setActiveNetworkInfo(null);
        drawer.performItemClick(null, 0, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNotNull(prefs().getString("Username", null));

        shadowOf(cm).setActiveNetworkInfo(online);
        drawer.performItemClick(null, 0, 0);
        assertEquals(LoginPage.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(prefs().getString("Username", null));
        assertEquals("false", call("LogoutDetails", "MobileIMEI", "imei-1", "EmployeeID", 1));

        // A logout call that fails closes its progress dialog and shows the error dialog.
        storeLogin("asha", "asha123", "1", "1", "AP101", "RED GREEN", "1");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle lets the new activity's start-up work finish against the live service, so only
        // the logout call meets the stopped one.
        settle();
        service.stop();
        ((ListView) again.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        // The error dialog is MainActivity's alt_Dialog field; waiting for it and then checking
        // the progress dialog shows that the failure path closed one dialog and opened the other.
        waitFor(() -> again.alt_Dialog.isShowing());
        assertFalse(progressShowing());
    }
}
