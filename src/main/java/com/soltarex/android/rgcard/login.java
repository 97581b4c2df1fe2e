/*
 * Collects a sign-up form, checks that every field has text and sends the values to the web
 * service on a background task. The click handler validates each field through isEmpty, copies the
 * trimmed texts into the activity's String fields and then starts InsertEmployeeDetails. Its
 * doInBackground reads those fields, so they must be set before execute. onPostExecute treats a
 * first answer property of "true" as success and opens LoginPage; any other answer, and any
 * failure, shows the same retry toast.
 */
package com.soltarex.android.rgcard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Sign-up screen, opened from LoginPage's sign-up link. Sends the new employee with
 * InsertEmployeeDetails and, once signed up, returns to LoginPage.
 */
public class login extends AppCompatActivity {
    /**
     * Form fields are bound in onCreate; the String fields below hold their copied values for the
     * background task.
     */
    EditText aprezoono, empname, email, mobile, username, password;
    Button signup;
    String aprezno, name, mail, mob, uname, pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup);

        // setStatusBarColor exists only from Lollipop, so older devices keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.darkred));
        }

        aprezoono = (EditText) findViewById(R.id.aprezoono);
        empname = (EditText) findViewById(R.id.empname);
        email = (EditText) findViewById(R.id.email);
        mobile = (EditText) findViewById(R.id.mobile);
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        signup = (Button) findViewById(R.id.btnsignup);

        // One font asset is loaded once and shared by all six fields and the button.
        Typeface font = Typeface.createFromAsset(getAssets(), "OpenSans-Regular_0.ttf");
        for (EditText e : new EditText[]{aprezoono, empname, email, mobile, username, password}) {
            e.setTypeface(font);
        }
        signup.setTypeface(font);

        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every empty field is marked, not only the first one.
                boolean empty = isEmpty(aprezoono, "Please Enter Company Code");
                empty |= isEmpty(empname, "Please Enter Employee Name");
                empty |= isEmpty(email, "Please Enter Email ID");
                empty |= isEmpty(mobile, "Please Enter Mobile Number");
                empty |= isEmpty(username, "Please Enter User ID");
                empty |= isEmpty(password, "Please Enter Password");
                // Nothing is sent unless all six fields have text.
                if (!empty) {
                    aprezno = aprezoono.getText().toString().trim();
                    name = empname.getText().toString().trim();
                    mail = email.getText().toString().trim();
                    mob = mobile.getText().toString().trim();
                    uname = username.getText().toString().trim();
                    // Sent as typed, as LoginPage sends it.
                    pass = password.getText().toString();
                    // A new task is made on each click, since an AsyncTask can run only once.
                    new InsertEmployeeDetails().execute();
                }
            }
        });
    }

    /**
     * Checks the trimmed text, so a field holding only spaces counts as empty and gets the error
     * mark; returns true when the field was marked.
     */
    private boolean isEmpty(EditText field, String error) {
        if (field.getText().toString().trim().length() == 0) {
            field.setError(error);
            return true;
        }
        return false;
    }

    public class InsertEmployeeDetails extends AsyncTask<Void, Void, Void> {
        private SoapObject response2;
        /**
         * The endpoint and names are read from APIController when the task is created.
         */
        private String SOAP_ACTION = APIController.SOAPAction_For_InsertEmployeeDetails;
        private String OPERATION_NAME = APIController.OPERATION_NAME_InsertEmployeeDetails;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private Object response = null;
        /**
         * Built with the activity as its window context, at task creation.
         */
        private ProgressDialog pd = new ProgressDialog(login.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Signing Up, Please Wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);

            // Property names must match the service's parameters; the values are the copies made
            // in the click handler.
            request.addProperty("AprezooNo", aprezno);
            request.addProperty("EmployeeName", name);
            request.addProperty("EMailID", mail);
            request.addProperty("MobileNo", mob);
            request.addProperty("UserName", uname);
            request.addProperty("Password", pass);

            Log.v("InsertEmpDetails req::", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // ksoap2's dotNet flag shapes the envelope for a .NET-style service.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // Only a completed call sets response2; every exception path leaves it null and
                // records its text in response for the log.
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

            // The task has no result value; onPostExecute reads response2 instead.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed before either outcome, so the toast is not hidden behind it.
            if (pd.isShowing()) {
                pd.dismiss();
            }
            try {
                // A failed call leaves response2 null, which lands in the catch below.
                if (response2.getProperty(0).toString().trim().equalsIgnoreCase("true")) {
                    Toast.makeText(getApplicationContext(), "Signed up successfully. Please log in.", Toast.LENGTH_LONG).show();
                    // Success opens the login screen and finishes this one, so Back does not
                    // return to the filled form.
                    startActivity(new Intent(login.this, LoginPage.class));
                    finish();
                } else {
                    // Any other first value, such as "false", is a refusal and is told with the
                    // same text as a failure.
                    Toast.makeText(getApplicationContext(), "Couldn't Sign up, Please try again..", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                // Logged and shown with the same text as a refusal, so the user cannot tell the
                // two apart.
                Log.v("Exception:: ", e.toString());
                Toast.makeText(getApplicationContext(), "Couldn't Sign up, Please try again..", Toast.LENGTH_LONG).show();
            }
        }
    }
}
