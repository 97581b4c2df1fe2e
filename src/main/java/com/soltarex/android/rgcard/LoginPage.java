/*
 * Runs the sign-in screen and the password-reset flow as chains of ksoap2 SOAP calls, each made
 * from an AsyncTask subclass. Login checks both fields, then loginProgressDialog sends the
 * credentials and parses the JSON "Table" reply. It stores the employee values in outer fields,
 * Util statics and default SharedPreferences, then starts InsertMobileDetails. On a "true" reply
 * that task starts Companyprofiledetails, which saves logo, icon and card values and opens
 * MainActivity. The reset path runs EmailForForgetPassword, RequestForOTP, CheckOTP and
 * ChangePassword1 in turn; each onPostExecute starts the next step and hands data on through Util
 * statics and this activity's fields.
 */
package com.soltarex.android.rgcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anuja.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The tasks are inner classes, so they read and write this activity's String fields and use its
 * context directly. Each task is therefore tied to the activity instance that created it.
 */
public class LoginPage extends AppCompatActivity {
    EditText username, password;
    Button login;
    TextView forgetpassword, signup;
    /**
     * Snapshot of the entered username and password. The login click refreshes both just before
     * loginProgressDialog runs, and that task's doInBackground reads them from here.
     */
    String name, pass;
    private ConnectivityManager connectivitymanager;
    /**
     * Computed once in onCreate and never rechecked, so losing the network later does not change
     * it.
     */
    private boolean connectivitystate;
    private CheckInternet checkinternet;
    /**
     * Built once with a title, icon and OK button; onCreate shows it only when there is no
     * connection.
     */
    private AlertDialog alt_Dialog;
    /**
     * Values copied out of server replies and dialogs. loginProgressDialog fills most of them and
     * Companyprofiledetails fills logourl, iconurl and cardtype. EmailForForgetPassword fills
     * employeeidforforgetpassword and overwrites employeeid, and the CheckOTP dialog sets
     * newpassword right before ChangePassword1 reads it.
     */
    String credentialid, employeeid, uname, companyname, empcompid, empname, empemail, empmob, compid, aprezno, passchangecount, oldpassword, newpassword, employeeidforforgetpassword, enteredotp, logourl, iconurl, cardtype;


    /**
     * Builds the screen and wires three click paths: signup, forgot password and login. Nothing
     * here waits on the network; each remote step is an AsyncTask started from a listener, except
     * notification registration, which starts at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before the findViewById calls below. The registration task
        // started next shows nothing, and on the default serial AsyncTask executor it runs before
        // tasks queued later, such as the login call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginpage);

//Notification Registration
        new InsertNotificationDetails().execute();


        // setStatusBarColor exists only from API 21. System bar backgrounds must be on and
        // translucent status must be off, or the color does not show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.darkred));
        }


        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.code);
        login = (Button) findViewById(R.id.btnlogin);
        forgetpassword = (TextView) findViewById(R.id.forgotpassword);
        signup = (TextView) findViewById(R.id.txtsignup);

        // Each createFromAsset call loads the font file again. A missing asset makes it throw,
        // which would stop onCreate.
        username.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular_0.ttf"));
        password.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular_0.ttf"));
        login.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-Regular_0.ttf"));

        checkinternet = new CheckInternet(this);
        connectivitymanager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The result only decides whether the error dialog appears now; the login button stays
        // active either way.
        connectivitystate = checkinternet.isConnected(connectivitymanager);
        // create() builds the dialog without showing it, so the message and button can be set
        // before any show() call.
        alt_Dialog = new AlertDialog.Builder(this).create();
        alt_Dialog.setTitle("Error Message");
        alt_Dialog.setIcon(R.drawable.error);

        alt_Dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The message is set only here, so the dialog text always matches this one case.
        if (!connectivitystate) {
            alt_Dialog.setMessage("Internet Connection not Available..");
            alt_Dialog.show();
        }

        // The fields usually hold only their layout text at this point. The login listener
        // overwrites both values before any request uses them.
        name = username.getText().toString();
        pass = password.getText().toString();
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() removes this screen from the back stack, so pressing back in the
                // started activity does not return here.
                startActivity(new Intent(LoginPage.this, login.class));
                finish();

            }
        });

        // Opens a small dialog to collect the registered email. Each tap builds a new Dialog, with
        // new listeners bound to that instance.
        forgetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(LoginPage.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.enter_empolyeeid);
                dialog.show();
                Window window = dialog.getWindow();
                // The size is applied to the dialog's window after show(), so the dialog wraps its
                // content.
                window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                final EditText edtEmail = (EditText) dialog.findViewById(R.id.edtemployeeid);

                Button btnSubmit = (Button) dialog.findViewById(R.id.btnsubmit);
                Button btnCancel = (Button) dialog.findViewById(R.id.btncancel);
                btnSubmit.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf"));
                btnCancel.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf"));

                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("Entered Email id", edtEmail.getText().toString().trim());
                        // An empty or spaces-only entry gets a toast and an inline error, and the
                        // dialog stays open for another try.
                        if (edtEmail.getText().toString().trim().length() == 0) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Register Email ID", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            edtEmail.setError("Enter valid email id");
                        } else if ((edtEmail.getText().toString().trim().length()) > 0) {
                            // A non-empty value must pass isValidEmail. If it fails, only the
                            // inline error appears and the dialog stays open.
                            if (!isValidEmail(edtEmail.getText().toString().trim())) {
                                edtEmail.setError("Please Enter Valid Email Id.");
                            } else {
                                // Util.registeremailid must be set before execute, because
                                // EmailForForgetPassword reads it in doInBackground. The dialog
                                // closes at once while the task shows its own progress dialog.
                                Util.registeremailid = edtEmail.getText().toString().trim();
                                new EmailForForgetPassword(dialog).execute();
                                dialog.dismiss();
                            }

                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), "Email Id does not match", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            edtEmail.setError("Enter valid email id");
                            dialog.dismiss();

                        }
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

            }
        });
        // Sends the credentials only when both fields hold something other than spaces.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each empty field is checked on its own, so when both are empty both get an error
                // at once.
                if (username.getText().toString().trim().length() == 0
                        || password.getText().toString().trim().length() == 0) {

                    if (username.getText().toString().trim().length() == 0) {
                        username.setError("Please Enter User ID");
                    }

                    if (password.getText().toString().trim().length() == 0) {
                        password.setError("Please Enter Password");
                    }
                } else {

                    // The raw, untrimmed text is sent. For example, " bob " passes the check above
                    // and goes to the server with its spaces.
                    name = username.getText().toString();
                    pass = password.getText().toString();
                    new loginProgressDialog().execute();
                }
            }
        });

    }


    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }


    /**
     * Registers Util.MobileIMEI with Util.RegistrationId. onPostExecute only calls super, so the
     * user sees nothing whether the call succeeds or fails.
     */
    public class InsertNotificationDetails extends AsyncTask<Void, Void, Void> {
        private SoapObject response2;
        /**
         * Action, operation, namespace and endpoint all come from APIController. Every task in
         * this file uses the same namespace and host URL; ChangePassword and ChangePassword1 also
         * share the same action and operation.
         */
        private String SOAP_ACTION = APIController.SOAPAction_For_InsertNotificationDetails;
        private String OPERATION_NAME = APIController.OPERATION_NAME_InsertNotificationDetails;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        /**
         * Holds the text of any exception from the call, which is then written to the log.
         */
        private Object response = null;

        public InsertNotificationDetails() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);

            // Util values are read when doInBackground runs on the worker thread, not when the
            // task is created.
            request.addProperty("MobileIMEI", Util.MobileIMEI);
            request.addProperty("NotificationId", Util.RegistrationId);


            Log.v("InsertNotiDetails req::", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // ksoap2's dotNet flag switches request serialization to the style that ASP.NET SOAP
            // services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            /**
             * Web Service Calling
             **/
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // If bodyIn is not a SoapObject, for example a fault, the cast throws and the
                // generic catch handles it.
                response2 = (SoapObject) envelope.bodyIn;


            } catch (NullPointerException e) {
                // Every catch only logs and leaves response2 null; the three branches behave the
                // same.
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
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
        }
    }


    /**
     * Second login step. It reports device and app details for the signed-in employee. A first
     * reply property of "true" (any case, outer spaces trimmed) moves on to Companyprofiledetails;
     * any other reply or a failed call shows the login error.
     */
    public class InsertMobileDetails extends AsyncTask<Void, Void, Void> {
        private SoapObject response2;
        private String SOAP_ACTION = APIController.SOAPAction_For_InsertMobileDetails;
        private String OPERATION_NAME = APIController.OPERATION_NAME_InsertMobileDetails;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private Object response = null;
        /**
         * Created along with the task, so the task must be built on the UI thread while the
         * activity is alive.
         */
        private ProgressDialog pd = new ProgressDialog(LoginPage.this);

        public InsertMobileDetails() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The message is set before show() so the dialog appears with its text already in
            // place.
            pd.setMessage("Logging In, Please Wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);

            request.addProperty("MobileIMEI", Util.MobileIMEI);
            request.addProperty("ApplicationType", Util.apptype);
            // Precondition: Util.employeeid must hold a decimal integer, as set by
            // loginProgressDialog before it starts this task. For example, "1042" becomes 1042,
            // while an empty string makes parseInt throw NumberFormatException; this line sits
            // outside the try below.
            request.addProperty("EmployeeID", Integer.parseInt(Util.employeeid));
            request.addProperty("Version", Util.currentVersion);


            Log.v("Login req::", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            /**
             * Web Service Calling
             **/
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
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
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            // The progress dialog is dismissed before the result is checked, so it closes on every
            // outcome.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {

                // getProperty(0) is the first child of the reply body. " TRUE " trims and matches
                // ignoring case. A null response2 from a failed call throws here and falls into
                // the catch.
                if (response2.getProperty(0).toString().trim().equalsIgnoreCase("true")) {
                    new Companyprofiledetails().execute();
                } else {
                    Toast.makeText(getApplicationContext(), "Couldn't Log in, Please try again..", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.v("Exception:: ", e.toString());
                Toast.makeText(getApplicationContext(), "Couldn't Log in, Please try again..", Toast.LENGTH_LONG).show();
            }

        }
    }


    /**
     * Final login step. It fetches company branding for Util.aprezoono, saves it, and opens
     * MainActivity.
     */
    class Companyprofiledetails extends AsyncTask<Void, Void, Void> {
        private SoapObject response2;
        private String SOAP_ACTION = APIController.SOAPAction_For_CompanyProfileDetails;
        private String OPERATION_NAME = APIController.OPERATION_NAME_CompanyProfileDetails;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private Object response = null;
        private ProgressDialog pd = new ProgressDialog(LoginPage.this);


        public Companyprofiledetails() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);
            // Util.aprezoono was filled from the AprezooNo column by loginProgressDialog before
            // this task was started.
            request.addProperty("AprezooNo", Util.aprezoono);
            Log.v("logo change req::", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            /**
             * Web Service Calling
             **/
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {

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
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            String JsonRes;
            try {

                Log.v("logo change response: ", response2.getProperty(0).toString());

                JsonRes = response2.getProperty(0).toString();


                JSONObject obj = new JSONObject(JsonRes);
                JSONArray jarr = obj.getJSONArray("Table");

                // There is no empty check here. With zero rows the loop is skipped, logourl and
                // iconurl keep earlier values (null on first use), Util.CardChoice keeps whatever
                // it held, and MainActivity still opens.
                int size = jarr.length();

                for (int j = 0; j < size; j++) {
                    JSONObject ob = jarr.getJSONObject(j);


                    // getString throws JSONException if a row lacks any of these keys. Control
                    // then goes to the generic catch, and MainActivity does not open.
                    logourl = ob.getString("ComapnyLogoUrl");
                    iconurl = ob.getString("CompanyIconUrl");
                    cardtype = ob.getString("CardType");
                    // The login values are copied into Util again on each row. With several rows,
                    // the last row's iconurl and cardtype are the ones kept.
                    Util.credentialid = credentialid;
                    Util.employeeid = employeeid;
                    Util.passwordchangecount = passchangecount;
                    Util.aprezoono = aprezno;
                    Util.iconurl = iconurl;
                    Util.CardChoice = cardtype;

                }

                // commit() writes synchronously and returns only after the write, so the keys are
                // stored before MainActivity starts.
                SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(LoginPage.this);
                SharedPreferences.Editor edit = sp1.edit();
                edit.putString("ComapnyLogoUrl", logourl);
                edit.putString("CompanyIconUrl", iconurl);
                edit.putString("CardChoice", Util.CardChoice);
                edit.commit();
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // finish() removes the login screen, so pressing back from MainActivity leaves the
                // task instead of returning here.
                finish();
            } catch (NullPointerException e) {
                System.out.println("NullPointerException::   " + e.getMessage());
                Toast.makeText(getApplicationContext(), "Couldn't change logo, Please try again..", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Couldn't change logo, Please try again..", Toast.LENGTH_LONG).show();
                System.out.println("Exception::   " + e.getMessage());
            }

        }
    }


    /**
     * Last step of the reset path. It sends the new password with an empty OldPassword for the
     * employee found by EmailForForgetPassword. d is the new-password dialog that CheckOTP
     * created.
     */
    public class ChangePassword1 extends AsyncTask<Void, Void, Void> {

        private SoapObject response2;
        private String SOAP_ACTION = APIController.SOAPAction_For_ChangePassword;
        private String OPERATION_NAME = APIController.OPERATION_NAME_ChangePassword;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private Object response = null;
        Dialog d;
        private ProgressDialog pd = new ProgressDialog(LoginPage.this);


        public ChangePassword1(Dialog d) {
            this.d = d;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Changing Password, Please Wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);

            // Util.employeeidforforgetpassword comes from EmailForForgetPassword. newpassword is
            // the outer field that the CheckOTP dialog sets just before starting this task.
            request.addProperty("EmployeeID", Util.employeeidforforgetpassword);
            request.addProperty("OldPassword", "");
            request.addProperty("Password", newpassword);
            // Only the operation name is logged, so the new password does not reach the log.
            Log.v("Change Password req::", OPERATION_NAME);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            /**
             * Web Service Calling
             **/
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {

                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;

                Log.v("Change Password res::", response2.toString());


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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // d is dismissed here only if the progress dialog was still showing; a "true" reply
            // dismisses it again below.
            if (pd.isShowing()) {
                pd.dismiss();
                d.dismiss();
            }

            try {

                // The same "true" test as the other tasks. Anything else, or a null response2,
                // ends in the failure toast.
                if (response2.getProperty(0).toString().trim().equalsIgnoreCase("true")) {
                    Toast.makeText(getApplicationContext(), "Password has been changed successfully.", Toast.LENGTH_LONG).show();

                    d.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.v("Exception:: ", e.toString());
                Toast.makeText(getApplicationContext(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Checks Util.Enterotp for Util.employeeidforforgetpassword with the "Forget" command. A
     * "true" reply opens the new-password dialog.
     */
    public class CheckOTP extends AsyncTask<Void, Void, Void> {

        private SoapObject response2;
        private String SOAP_ACTION = APIController.SOAPAction_For_CheckOTP;
        private String OPERATION_NAME = APIController.OPERATION_NAME_CheckOTP;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private Object response = null;
        Dialog d;
        /**
         * d is the OTP entry dialog passed in by RequestForOTP, already dismissed by the time this
         * task starts.
         */
        private ProgressDialog pd = new ProgressDialog(LoginPage.this);


        public CheckOTP(Dialog d) {
            this.d = d;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Checking OTP, Please Wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);

            // Both values are read from Util on the worker thread. The OTP dialog's submit
            // listener sets Util.Enterotp before it starts this task.
            request.addProperty("EmployeeID", Util.employeeidforforgetpassword);
            request.addProperty("OTP", Util.Enterotp);
            request.addProperty("Command", "Forget");
            Log.v("Check OTP req::", OPERATION_NAME);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            /**
             * Web Service Calling
             **/
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {

                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("Check OTP response::", response2.toString());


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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd.isShowing()) {
                pd.dismiss();


            }
            try {

                // Only a first reply property of "true" opens the new-password dialog; a null
                // response2 throws into the catch below.
                if (response2.getProperty(0).toString().trim().equalsIgnoreCase("true")) {


                    // This local d hides the field d. The listeners below and ChangePassword1
                    // receive this new dialog, not the OTP dialog.
                    final Dialog d = new Dialog(LoginPage.this);
                    d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    d.setContentView(R.layout.changepassdialog);
                    final EditText oldpstxt = (EditText) d.findViewById(R.id.oldpassword);
                    final EditText newpassedt = (EditText) d.findViewById(R.id.newpassword);
                    final EditText renewpassedt = (EditText) d.findViewById(R.id.reenterpassword);
                    Button changebtn = (Button) d.findViewById(R.id.changepasbtn);
                    Button cancelbtn = (Button) d.findViewById(R.id.cancelbtn);
                    TextView tv = (TextView) d.findViewById(R.id.changepstv);
                    tv.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf"));
                    changebtn.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf"));
                    cancelbtn.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf"));
                    // The old-password box is hidden on this path; ChangePassword1 sends
                    // OldPassword as an empty string instead.
                    oldpstxt.setVisibility(View.GONE);
                    cancelbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });

                    changebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both boxes are checked separately, so each empty one shows its own
                            // inline error.
                            if (newpassedt.getText().toString().trim().length() == 0
                                    || renewpassedt.getText().toString().trim().length() == 0) {

                                if (newpassedt.getText().toString().trim().length() == 0) {
                                    newpassedt.setError("Please Enter New Password.");
                                }

                                if (renewpassedt.getText().toString().trim().length() == 0) {
                                    renewpassedt.setError("Please Re-Enter New Password.");
                                }
                            } else {

                                // Trimmed values are compared and the trimmed value is stored. For
                                // example, "abc " and "abc" match, and "abc" is sent.
                                if (renewpassedt.getText().toString().trim().equals(newpassedt.getText().toString().trim())) {
                                    // newpassword must be set before execute, because
                                    // ChangePassword1 reads it on its worker thread.
                                    newpassword = newpassedt.getText().toString().trim();
                                    new ChangePassword1(d).execute();
                                    d.dismiss();

                                } else if (!newpassedt.getText().toString().trim().equals(renewpassedt.getText().toString().trim())) {
                                    Toast.makeText(getApplicationContext(), "Please Re-Enter New Password", Toast.LENGTH_LONG).show();
                                    renewpassedt.setText("");
                                }

                            }
                        }
                    });
                    // The dialog is shown only after both listeners are attached.
                    d.show();
                } else {
                    Toast.makeText(getApplicationContext(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
                    // Here d is the field, the OTP dialog that was already dismissed before this
                    // task started.
                    d.dismiss();
                }
            } catch (Exception e) {
                Log.v("Exception:: ", e.toString());
                Toast.makeText(getApplicationContext(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the server to send an OTP for Util.employeeidforforgetpassword with the "Forget"
     * command. On "true" it opens the OTP entry dialog, whose submit starts CheckOTP.
     */
    public class RequestForOTP extends AsyncTask<Void, Void, Void> {

        private SoapObject response2;
        private String SOAP_ACTION = APIController.SOAPAction_For_RequstForOTP;
        private String OPERATION_NAME = APIController.OPERATION_NAME_RequstForOTP;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private Object response = null;
        /**
         * This class never assigns d, so the dismiss in the failure branch is guarded by a null
         * check.
         */
        Dialog d;
        private ProgressDialog pd = new ProgressDialog(LoginPage.this);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Requesting for OTP, Please Wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);

            // Util.employeeidforforgetpassword must already be set; EmailForForgetPassword sets it
            // before starting this task.
            request.addProperty("EmployeeID", Util.employeeidforforgetpassword);
            request.addProperty("Command", "Forget");
            Log.v("Request for OTP req::", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            /**
             * Web Service Calling
             **/
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {

                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;

                Log.v("Request for OTP resp::", response2.toString());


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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pd.isShowing()) {
                pd.dismiss();

            }


            try {

                // A first reply property of "true" is needed before the OTP dialog opens; any
                // other value takes the else branch.
                if (response2.getProperty(0).toString().trim().equalsIgnoreCase("true")) {
                    final Dialog dialog = new Dialog(LoginPage.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.enter_number);
                    dialog.show();
                    Window window = dialog.getWindow();
                    // The dialog sizes to its content, as the email dialog does.
                    window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    final EditText edtPasskey = (EditText) dialog.findViewById(R.id.edtVerificationCode);

                    // The box is still empty when the dialog first shows, so this stores an empty
                    // string. The submit listener reads the box again.
                    Util.Enterotp = edtPasskey.getText().toString().trim();
                    Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
                    Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                    btnSubmit.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf"));
                    btnCancel.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf"));
                    btnSubmit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Util.Enterotp is refreshed on every tap, and CheckOTP reads it in
                            // doInBackground, so it must be set before execute.
                            Util.Enterotp = edtPasskey.getText().toString().trim();
                            // An empty or spaces-only OTP only shows a toast, and the dialog stays
                            // open.
                            if (edtPasskey.getText().toString().trim().length() == 0) {
                                Toast toast = Toast.makeText(getApplicationContext(), "Please Enter OTP", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else if ((edtPasskey.getText().toString().trim().length()) > 0) {

                                // The dialog closes first, and CheckOTP receives this closed
                                // dialog as its d.
                                dialog.dismiss();
                                new CheckOTP(dialog).execute();

                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), "OTP does not match", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();

                                dialog.dismiss();

                            }
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                } else {
                    Toast.makeText(getApplicationContext(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
                    // Guards the dismiss because d can be null.
                    if (d != null) {
                        d.dismiss();
                    }
                }
            } catch (Exception e) {
                Log.v("Exception:: ", e.toString());
                Toast.makeText(getApplicationContext(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the outer employeeid, oldpassword and newpassword fields. On "true" it dismisses d and
     * opens MainActivity, finishing this screen. The outer employeeid holds EmployeeID after
     * login, but EmpCompanyID after EmailForForgetPassword has run.
     */
    public class ChangePassword extends AsyncTask<Void, Void, Void> {

        private SoapObject response2;
        private String SOAP_ACTION = APIController.SOAPAction_For_ChangePassword;
        private String OPERATION_NAME = APIController.OPERATION_NAME_ChangePassword;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private Object response = null;
        Dialog d;
        private ProgressDialog pd = new ProgressDialog(LoginPage.this);


        public ChangePassword(Dialog d) {
            this.d = d;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            super.onPreExecute();
            pd.setMessage("Changing Password, Please Wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);

            // Unlike ChangePassword1, the employee id and old password here come from this
            // activity's fields, not from Util.
            request.addProperty("EmployeeID", employeeid);
            request.addProperty("OldPassword", oldpassword);
            request.addProperty("Password", newpassword);
            Log.v("Change Password req::", OPERATION_NAME);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            /**
             * Web Service Calling
             **/
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {

                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;

                Log.v("Change Password res::", response2.toString());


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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {

                // A "true" reply closes d before the toast and the screen switch.
                if (response2.getProperty(0).toString().trim().equalsIgnoreCase("true")) {
                    d.dismiss();
                    Toast.makeText(getApplicationContext(), "Password has been changed successfully.", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Failures here are only logged; no toast is shown on this path.
                Log.v("Exception:: ", e.toString());
            }
        }
    }


    /**
     * First login step. It sends UserName and Password, parses the JSON "Table" reply into fields,
     * Util and preferences, then starts InsertMobileDetails.
     */
    class loginProgressDialog extends AsyncTask<Void, Void, Void> {
        private SoapObject response2;
        private String SOAP_ACTION = APIController.SOAPAction_For_LOGIN;
        private String OPERATION_NAME = APIController.OPERATION_NAME_LOGIN;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private Object response = null;


        public loginProgressDialog() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);
            // name and pass hold the text captured by the login click just before execute.
            request.addProperty("UserName", name);
            request.addProperty("Password", pass);
            // Only the operation name is logged, so the credentials do not reach the log.
            Log.v("Login req::", OPERATION_NAME);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            /**
             * Web Service Calling
             **/
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {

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
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            String JsonRes;
            try {

                Log.v(" employee response: ", response2.getProperty(0).toString());

                // The first reply property is expected to be a JSON object whose "Table" key holds
                // an array of rows.
                JsonRes = response2.getProperty(0).toString();


                JSONObject obj = new JSONObject(JsonRes);
                JSONArray jarr = obj.getJSONArray("Table");

                int size = jarr.length();
                // An empty table means the login was rejected. The method returns after the toast,
                // before any preference is written or the next task is started.
                if (size == 0) {
                    Toast.makeText(getApplicationContext(), "Couldn't Log in, Please try again..", Toast.LENGTH_LONG).show();
                    return;
                }

                // Each row overwrites the same fields, so the last row wins. For example, with two
                // rows, the second row's EmployeeID ends up in employeeid and Util.employeeid.
                for (int j = 0; j < size; j++) {
                    JSONObject ob = jarr.getJSONObject(j);


                    // A row missing any of these keys makes getString throw; the generic catch
                    // then shows the login error, and nothing is saved.
                    credentialid = ob.getString("CreadentialID");
                    employeeid = ob.getString("EmployeeID");
                    uname = ob.getString("UserName");
                    empcompid = ob.getString("EmpCompanyID");
                    empname = ob.getString("EmployeeName");
                    empemail = ob.getString("EMailID");
                    empmob = ob.getString("MobileNo");
                    compid = ob.getString("CompanyID");
                    companyname = ob.getString("CompanyName");
                    aprezno = ob.getString("AprezooNo");
                    passchangecount = ob.getString("PasswordChangeCount");
                    // Later tasks read these Util copies: InsertMobileDetails reads
                    // Util.employeeid and Companyprofiledetails reads Util.aprezoono.
                    Util.credentialid = credentialid;
                    Util.employeeid = employeeid;
                    Util.passwordchangecount = passchangecount;
                    Util.aprezoono = aprezno;
                    Util.compid = compid;

                }

                // The stored username is the untrimmed text that was sent.
                SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(LoginPage.this);
                SharedPreferences.Editor edit = sp1.edit();
                edit.putString("Username", name);
                edit.putString("CredentialID", Util.credentialid);
                edit.putString("EmployeeID", Util.employeeid);
                edit.putString("PasswordChangeCount", Util.passwordchangecount);
                edit.putString("AprezooNo", Util.aprezoono);
                edit.putString("CompanyID", Util.compid);
                edit.commit();
                // Started only after the preferences commit, so the stored values are in place
                // before the chain continues.
                new InsertMobileDetails().execute();


            } catch (NullPointerException e) {
                // A failed call leaves response2 null, and the getProperty call above lands here.
                System.out.println("NullPointerException::   " + e.getMessage());
                Toast.makeText(getApplicationContext(), "Couldn't Log in, Please try again..", Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Couldn't Log in, Please try again..", Toast.LENGTH_LONG).show();
                System.out.println("Exception::   " + e.getMessage());
            }

        }
    }


    /**
     * First step of the reset path. It looks up the account by email, keeps its EmployeeID, and
     * starts RequestForOTP.
     */
    public class EmailForForgetPassword extends AsyncTask<Void, Void, Void> {

        private SoapObject response2;
        private String SOAP_ACTION = APIController.SOAPAction_For_EmailForForgetPassword;
        private String OPERATION_NAME = APIController.OPERATION_NAME_EmailForForgetPassword;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private Object response = null;
        private ProgressDialog pd = new ProgressDialog(LoginPage.this);
        /**
         * d is the email dialog; the click listener has already dismissed it before this task
         * runs.
         */
        Dialog d;


        public EmailForForgetPassword(Dialog dl) {
            this.d = dl;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Checking Email, Please Wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);

            // Util.registeremailid was set from the trimmed, validated email just before execute.
            request.addProperty("EmailID", Util.registeremailid);
            Log.v("Check email id req::", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);


            /**
             * Web Service Calling
             **/
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {

                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;

                Log.v("Check email id response::", response2.toString());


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
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The email dialog is closed again here, only when the progress dialog was still
            // showing.
            if (pd.isShowing()) {
                pd.dismiss();
                d.dismiss();
            }
            try {
                String JsonRes;


                JsonRes = response2.getProperty(0).toString();


                JSONObject obj = new JSONObject(JsonRes);
                JSONArray jarr = obj.getJSONArray("Table");

                int size = jarr.length();
                // An empty table means no account matched. The method returns after the toast, and
                // no OTP is requested.
                if (size == 0) {
                    Toast.makeText(getApplicationContext(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
                    return;
                }

                for (int j = 0; j < size; j++) {
                    JSONObject ob = jarr.getJSONObject(j);
                    // The last row wins when several rows match.
                    employeeidforforgetpassword = ob.getString("EmployeeID");

                    // The outer employeeid takes the EmpCompanyID value here, replacing any value
                    // left by an earlier login; ChangePassword sends this field.
                    employeeid = ob.getString("EmpCompanyID");
                    Util.employeeidforforgetpassword = employeeidforforgetpassword;
                }

                // RequestForOTP reads Util.employeeidforforgetpassword in doInBackground, so it is
                // started only after the loop has set that value.
                new RequestForOTP().execute();
            } catch (Exception e) {
                Log.v("Exception:: ", e.toString());
                Toast.makeText(getApplicationContext(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
            }
        }
    }

}
