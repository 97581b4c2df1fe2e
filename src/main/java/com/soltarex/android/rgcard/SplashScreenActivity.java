/*
 * Runs the startup screen: once the runtime permissions are granted, it copies the device id, app
 * version and saved login values into the static Util fields and loads the company logo. It then
 * waits five seconds and reports the device id and push registration id to a SOAP service. The
 * registration id arrives through the PushEventListener callbacks, which write
 * Util.RegistrationId. InsertNotificationDetails reruns itself until that id is non-empty, then
 * opens MainActivity or LoginPage. Without a network connection, an error dialog is shown whose OK
 * button ends the process.
 */
package com.soltarex.android.rgcard;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.pushwoosh.PushManager;
import com.pushwoosh.fragment.PushEventListener;
import com.pushwoosh.fragment.PushFragment;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class SplashScreenActivity extends FragmentActivity implements PushEventListener
{
    private static final String TAG = "SplashScreenActivity";
    /**
     * unm holds the saved Username preference, and its null check in onPostExecute chooses between
     * MainActivity and LoginPage.
     */
    String cardtype,MobileIMEI,currentVersion,aprezno,empname,empmob,empemail,credentialid,empcompid,compid,unm,passchangecount,uname
            ,employeeid,companyname,logourl,iconurl,employeeidforforgetpassword;
    private AlertDialog alt_Dialog;
    /**
     * Background thread that paces the splash: it sleeps about five seconds before the SOAP task
     * is posted.
     */
    private Thread welcomeThread;
    public ProgressDialog pd;
    ImageView images;
    public static final int MY_PERMISSIONS_REQUEST_STARTUP = 1;
    /**
     * Entries look like "Permission Granted:<name>" or "Permission Denied:<name>", inserted at the
     * same index as the permission in the result arrays, so the denial check can match them by
     * index.
     */
    List<String> permissionslist = new ArrayList<String>();
    int permisioncount = 0;
    /**
     * Set only when a denial is found and never reset, so any refusal in the result closes the
     * splash.
     */
    Boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Push setup runs before the permission check so that registration can proceed while the
        // user answers the dialog and the splash waits.
        PushFragment.init(this);
        PushManager.setLightScreenOnNotification(this, true);

        //get current version of the app
        try
        {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Copied to Util so that other screens can read the version without querying the
            // package manager again.
            Util.currentVersion = currentVersion;
            Log.v("Current version", currentVersion);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        //Color the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.darkred));
        }

        images=(ImageView)findViewById(R.id.splashimage);


        // From API 23 on, dangerous permissions are granted at run time, so start is delayed until
        // they are confirmed; older versions grant them at install and go straight to start.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            checkPermission();
        }
        else
        {
            start();
        }

    }


    /**
     * Builds a request only for the permissions not yet granted. With all three already granted it
     * calls start directly, so onRequestPermissionsResult is never reached.
     */
    private void checkPermission()
    {
        //checking permissions
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET);
        int result3 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int result4 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);

        List<String> Permissions = new ArrayList<String>();

        if (result != PackageManager.PERMISSION_GRANTED)
        {
            Permissions.add(Manifest.permission.INTERNET);
        }
        if (result3 != PackageManager.PERMISSION_GRANTED)
        {
            Permissions.add(Manifest.permission.CAMERA);
        }
        if (result4 != PackageManager.PERMISSION_GRANTED)
        {
            Permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!Permissions.isEmpty())
        {
            ActivityCompat.requestPermissions(this, Permissions.toArray(new String[Permissions.size()]), MY_PERMISSIONS_REQUEST_STARTUP);
        }
        else
        {
            start();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case MY_PERMISSIONS_REQUEST_STARTUP:
            {
                // permissions and grantResults are parallel arrays, so index i describes the same
                // permission in both.
                for (int i = 0; i < permissions.length; i++)
                {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        permisioncount = permisioncount + 1;
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                        permissionslist.add(i, "Permission Granted:" + permissions[i]);
                    }
                    else if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    {
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                        permissionslist.add(i, "Permission Denied:" + permissions[i]);
                    }
                }

                // Any denial sets flag, and flag is only ever set to true here, so a single
                // refusal shows a toast and closes the splash; so does an interrupted request,
                // whose result arrays come back empty.
                for (int i = 0; i < permissionslist.size(); i++)
                {
                    // Example: for permissions [CAMERA, READ_PHONE_STATE] with results [GRANTED,
                    // DENIED], entry 1 is "Permission Denied:...READ_PHONE_STATE", which matches
                    // at i = 1 and sets flag.
                    if (permissionslist.get(i).equals("Permission Denied:" + permissions[i]))
                    {
                        flag = true;
                    }
                }

                if (!flag && grantResults.length > 0)
                {
                    start();
                }
                else
                {
                    Toast.makeText(SplashScreenActivity.this, "Permission denied Please go in App Settings and enable all permissions. ", Toast.LENGTH_LONG).show();
                    finish();
                }
                return;
            }

            default:
                // Other request codes go to the superclass so that fragments can still receive
                // their own results.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }



    private void start() {

        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs READ_PHONE_STATE, which is why start runs only after the permission
        // check on newer versions.
        MobileIMEI = manager.getDeviceId();
        Util.MobileIMEI = MobileIMEI;

        // Each value is null when its key was never saved, for example on the first launch before
        // a login.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        unm = sp.getString("Username", null);
        Util.credentialid = sp.getString("CredentialID", null);
        Util.employeeid = sp.getString("EmployeeID", null);
        Util.aprezoono = sp.getString("AprezooNo", null);
        Util.compid = sp.getString("CompanyID", null);
        Util.logourl = sp.getString("ComapnyLogoUrl", null);
        Util.iconurl = sp.getString("CompanyIconUrl", null);
        Util.CardChoice = sp.getString("CardChoice",null);


        // The company logo is fetched only when the user name and AprezooNo are both stored.
        if (unm != null && Util.aprezoono != null) {
            // permitAll lets network access on the main thread pass StrictMode; the policy stays
            // on this thread afterwards.
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            if(Util.logourl != null) {
                // The logo is downloaded on its own thread and shown on the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            URL url = new URL(Util.logourl);
                            // try-with-resources closes the connection stream even when decoding
                            // throws.
                            try (InputStream in = url.openConnection().getInputStream()) {
                                final Bitmap bit = BitmapFactory.decodeStream(in);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Views may only be touched on the UI thread, so the
                                        // decoded bitmap is handed over through runOnUiThread.
                                        images.setImageBitmap(bit);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            Log.v("Excpn while decod img::", e.toString());
                        }
                    }
                }.start();
            }
        }
        // The dialog is built on every start but shown only when there is no connection. Its OK
        // button calls System.exit, which ends the whole process rather than only this activity.
        alt_Dialog = new AlertDialog.Builder(this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);
        alt_Dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });

        // Any exception from the connection check or from starting the thread is only printed, so
        // the splash stays open and nothing navigates away.
        try {
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            if (cd.isConnectingToInternet()) {

                welcomeThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            super.run();
                            int wait = 0;
                            // Fifty sleeps of 100 ms give the 5000 ms pause, which leaves time for
                            // push registration to deliver an id.
                            while (wait < 5000) {
                                sleep(100);
                                wait += 100;
                            }
                        } catch (Exception e) {
                            System.out.println("EXc=" + e);
                        } finally {
                            try {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // AsyncTask.execute must be called on the UI thread, so
                                        // the short-lived thread only posts the execute call
                                        // there.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new InsertNotificationDetails().execute();
                                            }
                                        });
                                    }
                                }.start();
                            } catch (Exception e) {
                                Log.v("Exception", e + "");
                            }
                        }
                    }
                };
                welcomeThread.start();
            } else {
                alt_Dialog.setMessage("Internet Connection not Available..");
                alt_Dialog.show();
            }


        } catch (Exception e) {
            System.out.println("No Internet");
        }
    }


    @Override
    public void doOnUnregisteredError(String s)
    {

    }

    @Override
    public void doOnRegisteredError(String s)
    {

    }

    @Override
    public void doOnRegistered(String s)
    {
            Log.v("Registered For Pushes::", s);
            // The retry loop in InsertNotificationDetails waits for this value: until it is
            // non-empty, each finished task starts another.
            Util.RegistrationId = s;

        if(Util.RegistrationId != "")
        {
        }
    }

    @Override
    public void doOnMessageReceive(String s)
    {

    }

    @Override
    public void doOnUnregistered(String s)
    {

    }


    @Override
    public void onPause()
    {
        super.onPause();
    }


    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // first launched the activity.
        setIntent(intent);

        PushFragment.onNewIntent(this, intent);
    }

    /**
     * Sends the device IMEI and push registration id to the SOAP InsertNotificationDetails
     * operation. It then opens MainActivity when a login (user name) is stored, otherwise LoginPage.
     */
    public class InsertNotificationDetails extends AsyncTask<Void,Void,Void>
    {

        /**
         * Endpoint, namespace and action values come from APIController, so changes to the service
         * are made there.
         */
        private String SOAP_ACTION = APIController.SOAPAction_For_InsertNotificationDetails;
        private String OPERATION_NAME = APIController.OPERATION_NAME_InsertNotificationDetails;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        /**
         * Holds the exception text when the call fails, while response2 holds the SOAP body on
         * success.
         */
        private Object response = null;
        private SoapObject response2;
        /**
         * Created with the activity as context; the task is built on the UI thread, so the dialog
         * belongs to this screen.
         */
        private ProgressDialog pd = new ProgressDialog(SplashScreenActivity.this);

        @Override
        protected Void doInBackground(Void... params)
        {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            // Both values are read from Util when the task runs, so a pass that runs before
            // registration sends an empty NotificationId.
            request.addProperty("MobileIMEI",Util.MobileIMEI);
            request.addProperty("NotificationId",Util.RegistrationId);

            Log.v("InsertNotiDetails req::", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 encodes the request in the form that .NET web services
            // expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                // Failures are only logged and onPostExecute runs regardless, so navigation
                // depends on RegistrationId and not on whether the call succeeded.
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
            } catch (NullPointerException e) {
                response = e.toString();
                Log.v("response", response.toString());
            } catch (SocketTimeoutException e) {
                response = e.toString();
                Log.v("response", response.toString());
            } catch (Exception e) {
                response = e.toString();
                Log.v("response", response.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try
            {
                // Each pass without a registration id sends another SOAP call, and the loop ends
                // only when doOnRegistered has stored a non-empty id.
                if(Util.RegistrationId != null && !Util.RegistrationId.isEmpty())
                {
                    if (pd.isShowing())
                    {
                        pd.dismiss();
                    }
                    // A stored login skips the login page; finish removes the splash from the
                    // back stack.
                    if (unm != null)
                    {
                        Intent ii = new Intent(SplashScreenActivity.this, MainActivity.class);
                        startActivity(ii);
                        finish();
                    }
                    else
                    {
                        Intent intent = new Intent(SplashScreenActivity.this, LoginPage.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else
                {
                    // A fresh instance is needed because an AsyncTask instance can be executed
                    // only once.
                    new InsertNotificationDetails().execute();
                }
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                Log.v("Exception:: ",e.toString());
            }
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // The progress dialog appears only while no registration id has arrived, so when the
            // id is already known the task runs without showing it.
            if (Util.RegistrationId.equalsIgnoreCase(""))
            {
                pd.setMessage("Loading Data, Please Wait...");
                pd.show();
            }

        }
    }

}
