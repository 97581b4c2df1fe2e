package com.soltarex.android.rgcard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rgcardws.RgCardService;

/** Starts a fresh web-service stand-in for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected RgCardService service;
    protected Application app;

    @Before
    public void startService() throws Exception {
        service = RgCardService.start(0, new File("stubs/rgcardws"));
        APIController.APPLICATION_HOST_URL = service.url();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE);
        Util.RegistrationId = "";
    }

    @After
    public void stopService() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        service.stop();
    }

    /** Stores a login as LoginPage would, for tests that start behind it; like LoginPage, it
     *  stores no password (the unused password parameter keeps the many callers as they are). */
    protected void storeLogin(String user, String password, String employeeId, String companyId,
                              String aprezooNo, String cardChoice, String passwordChangeCount) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("Username", user)
                .putString("EmployeeID", employeeId)
                .putString("CompanyID", companyId).putString("AprezooNo", aprezooNo)
                .putString("CardChoice", cardChoice).putString("PasswordChangeCount", passwordChangeCount)
                .commit();
        Util.employeeid = employeeId;
        Util.compid = companyId;
        Util.aprezoono = aprezooNo;
        Util.CardChoice = cardChoice;
    }

    /** Runs the main looper until the condition holds; background tasks run on real threads. */
    protected static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** Lets answers that are already on their way arrive, for paths that must change nothing. */
    protected static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the launcher activity the manifest names, as the launcher does. */
    static Activity launchApp(Application app) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
    }

    /** A layout pass 480 pixels wide, so that lists create their rows. */
    protected static void layout(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, height);
    }

    /** Whether a progress dialog is still up, as after a call whose failure went untold. */
    protected static boolean progressShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Asks the stand-in directly, as the app's tasks do, and returns the answer's text. */
    protected static String call(String operation, Object... namesAndValues) throws Exception {
        SoapObject request = new SoapObject(APIController.APPLICATION_TARGET_NAMESPACE, operation);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            request.addProperty((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(request);
        new HttpTransportSE(APIController.APPLICATION_HOST_URL)
                .call(APIController.APPLICATION_TARGET_NAMESPACE + operation, envelope);
        return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
    }

    /** What the stand-in's Login answers: a Table row, or "NO data available". */
    protected static String loginAnswer(String user, String password) throws Exception {
        return call(APIController.OPERATION_NAME_LOGIN, "UserName", user, "Password", password);
    }

    protected Intent nextStarted(android.app.Activity activity) throws Exception {
        return waitFor(() -> shadowOf(activity).getNextStartedActivity());
    }
}
