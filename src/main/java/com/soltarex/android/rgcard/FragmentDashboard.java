/*
 * Shows a dashboard of card assignments for a company and, on a first visit, prompts the user to
 * change their password. onCreateView builds the view and sets up the shared image loader. It
 * shows the password prompt when the stored PasswordChangeCount is "0", then starts
 * GetDashBoardDetails if the device was connected. That task parses the SOAP reply's JSON into
 * parallel string lists, splits them by month and card name, and hands two-group lists to
 * GetDashBoardDetailsAdapter. The tab listeners it installs rebuild the adapter from the same
 * fields, and they set Util.exptabselected, which the adapter reads to pick red, yellow or green
 * text.
 */
package com.soltarex.android.rgcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anuja.chkinternet.CheckInternet;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * All dashboard data lives in fields, not locals, because the tab listeners built in onPostExecute
 * run later and must read the lists that the last successful load produced.
 */
public class FragmentDashboard extends Fragment {
    /**
     * Tab containers whose selected state marks the active tab; their click listeners are attached
     * only after a successful parse, so on the no-data or failure paths tapping them does nothing.
     */
    LinearLayout greenlay, redlay;
    Button green, red;
    /**
     * Hidden in favour of notext when the service reports no data or the load fails, and shown
     * again by a successful parse.
     */
    ExpandableListView list;
    /**
     * Set by the change button's listener just before ChangePassword runs; doInBackground reads
     * these fragment fields, so they must be assigned before execute is called.
     */
    String oldpassword, newpassword;
    /**
     * The library's singleton, assigned in onCreateView after init; getChildView calls it
     * directly, so no child row can be drawn before onCreateView has run.
     */
    ImageLoader imageLoader;

    /**
     * Header values for the two groups: index 0 is the row count for the first month, index 1 for
     * the second, both as decimal strings such as "3"; the adapter's group count is this list's
     * size.
     */
    ArrayList<String> grplist;


    /**
     * In "YELLOW GREEN" mode redcardimg gets the yellow card drawable instead of its layout image.
     */
    ImageView redcardimg, greencardimg;
    MyBaseAdpter adpter;
    /**
     * Receives a copy of the strings that MyBaseAdpter's filter publishes.
     */
    ArrayList<String> strcategory1;
    //For Dashboard
    ArrayList<String> CardCountlist, CardNameList, EmpNameList, DaysList, PercentList, ImageUrlList, EmployeeIDList, name;
    /**
     * The digit is the month bucket (1 for rows sharing the first row's DAYS value, 2 for the
     * rest); r holds rows whose card name matches the month's key name, g holds all other rows.
     * All seven lists in one bucket are parallel.
     */
    ArrayList<String> daysr1, daysg1, daysr2, daysg2;
    ArrayList<String> cardcountlistr1, cardcountlistg1, cardcountlistr2, cardcountlistg2;
    ArrayList<String> cardnamelistr1, cardnamelistg1, cardnamelistr2, cardnamelistg2;
    ArrayList<String> employeenamelistr1, employeenamelistg1, employeenamelistr2, employeenamelistg2;
    ArrayList<String> percentlistr1, percentlistg1, percentlistr2, percentlistg2;
    ArrayList<String> imageurllistr1, imageurllistg1, imageurllistr2, imageurllistg2;
    ArrayList<String> employeeidlistr1, employeeidlistg1, employeeidlistr2, employeeidlistg2;
    /**
     * Each holds exactly two lists, month 1 at index 0 and month 2 at index 1, matching grplist;
     * they are reassigned on every tab click and passed to a new adapter.
     */
    List<ArrayList<String>> dayslist, cardcntlist, cardnmlist, empnmlist, perclist, imgurllist, emidlist;

    /**
     * Shown in place of the list when the service answers "NO data available" or when the load
     * throws, in which case its text is replaced with a connection message.
     */
    TextView notext;

    /**
     * Built once per view and shared by the dashboard load and the password change when no
     * connection is found; its OK button only dismisses it.
     */
    AlertDialog alt_dialog;
    ConnectivityManager connectivitymanager;
    boolean connectivitystate;
    CheckInternet checkinternet;
    /**
     * Per-image options used by getChildView; an empty URL displays the noimage drawable, and
     * resetViewBeforeLoading clears the image a recycled row still shows before the new one
     * arrives.
     */
    DisplayImageOptions options;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Builds the dashboard view, applies the card-colour mode, configures image loading, shows the
     * password prompt when it is due and starts the dashboard load. The prompt is shown before the
     * load starts, so the load's progress dialog opens over it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Uses the hosting activity, so this must run while the fragment is attached; the same
        // dialog instance is reused for every connectivity error shown from this view.
        alt_dialog = new AlertDialog.Builder(getActivity()).create();
        alt_dialog.setMessage("Internet Connection is not available");
        alt_dialog.setIcon(R.drawable.error);
        alt_dialog.setTitle("Error Message");
        alt_dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alt_dialog.dismiss();
            }
        });
        checkinternet = new CheckInternet(getActivity());
        connectivitymanager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connectivity is checked once here for the load below; the password change checks afresh.
        connectivitystate = checkinternet.isConnected(connectivitymanager);

        LayoutInflater inflatorlay = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflatorlay.inflate(R.layout.cardactivityfragment, container, false);

        notext = (TextView) v.findViewById(R.id.notext);
        // createFromAsset needs OpenSans-Regular_0.ttf in the app's assets; each call here and
        // below loads the font again rather than sharing one Typeface.
        notext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular_0.ttf"));


        redlay = (LinearLayout) v.findViewById(R.id.redlay);
        greenlay = (LinearLayout) v.findViewById(R.id.greenlay);

        red = (Button) v.findViewById(R.id.redcard);
        green = (Button) v.findViewById(R.id.greencardbtn);

        redcardimg = (ImageView) v.findViewById(R.id.redcardimg);
        greencardimg = (ImageView) v.findViewById(R.id.greencardimg);
        list = (ExpandableListView) v.findViewById(R.id.listofuser);
        // Util.CardChoice must be non-null here. When it is "YELLOW GREEN" in any case, the red
        // tab is relabelled and reimaged as yellow, and the adapter reads the same setting to
        // colour rows yellow instead of red.
        if (Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")) {
            red.setText("Yellow Card");
            redcardimg.setImageDrawable(getResources().getDrawable(R.drawable.yellow_card));

        }
        red.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular_0.ttf"));
        green.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular_0.ttf"));
        // Green starts selected to agree with Util.exptabselected, which onPostExecute sets to
        // "GREEN" before building the first adapter.
        greenlay.setSelected(true);

        // Defaults for loads that pass no options of their own: memory and disc caching, exact
        // scaling and a 300 ms fade-in. The disc cache limit works out to 100 × 1024 × 1024 =
        // 104,857,600 bytes.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY).displayer(new FadeInBitmapDisplayer(300)).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(getActivity())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(100 * 1024 * 1024).build();

        // The configuration is handed to the library's singleton on every onCreateView;
        // imageLoader is taken only after that call, so getChildView's displayImage calls go
        // through the configured instance.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.noimage)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .build();
        // A missing key reads as null and skips the prompt, as does any value other than "0". The
        // cancel path and a successful change both store "1", so the prompt stops appearing after
        // either one.
        Util.passwordchangecount = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("PasswordChangeCount", null);
        if (Util.passwordchangecount != null) {
            if (Util.passwordchangecount.equalsIgnoreCase("0")) {
                // Final so both button listeners and the ChangePassword task they start can
                // dismiss this same prompt.
                final Dialog d = new Dialog(getActivity());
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

                // Cancelling writes the same "1" that a successful change writes, so declining
                // also suppresses the prompt on later visits.
                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor edit = sp1.edit();
                        edit.putString("PasswordChangeCount", "1");
                        // commit writes synchronously and returns only after the write, so the
                        // re-read on the next line already sees "1" and Util.passwordchangecount
                        // stays in step with storage.
                        edit.commit();
                        Util.passwordchangecount = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("PasswordChangeCount", null);
                        d.dismiss();
                    }
                });
                // Validation order: all three fields non-blank, then the new and re-entered values
                // match and differ from the old one, then a fresh connectivity check before
                // sending.
                changebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Blank means empty after trim, so a field holding only spaces counts as
                        // empty and gets its error below.
                        if (oldpstxt.getText().toString().trim().length() != 0 && newpassedt.getText().toString().trim().length() != 0 && renewpassedt.getText().toString().trim().length() != 0) {
                            // New and re-entered passwords must match and the old one must differ,
                            // all compared trimmed (as sent) and case-sensitive.
                            if (renewpassedt.getText().toString().trim().equals(newpassedt.getText().toString().trim()) && !oldpstxt.getText().toString().trim().equals(renewpassedt.getText().toString().trim())) {
                                // Stored trimmed in the fragment fields that ChangePassword's
                                // doInBackground reads.
                                oldpassword = oldpstxt.getText().toString().trim();
                                newpassword = newpassedt.getText().toString().trim();
                                // Connectivity is checked afresh before this send.
                                if (checkinternet.isConnected(connectivitymanager)) {
                                    // A new task per tap because an AsyncTask instance can execute
                                    // only once; the prompt is passed in so the task can close it
                                    // on success.
                                    new ChangePassword(d).execute();
                                } else {
                                    alt_dialog.show();
                                }

                            } else {
                                // The same-password check runs first, so it wins even when new and
                                // re-entered also differ. With old "a", new "b" and re-entered
                                // "a", the user sees the same-password toast and nothing is
                                // cleared; only a mismatch with distinct old and re-entered values
                                // clears the re-entry field.
                                if (oldpstxt.getText().toString().trim().equals(renewpassedt.getText().toString().trim())) {
                                    Toast.makeText(getActivity(), "You  have entered Same Password.", Toast.LENGTH_LONG).show();
                                } else if (!newpassedt.getText().toString().trim().equals(renewpassedt.getText().toString().trim())) {
                                    Toast.makeText(getActivity(), "Please Re-Enter New Password", Toast.LENGTH_LONG).show();
                                    renewpassedt.setText("");
                                }
                            }

                        } else {
                            // Each empty field gets its own error independently, so several can be
                            // flagged by one tap.
                            if (oldpstxt.getText().toString().trim().length() == 0) {
                                oldpstxt.setError("Please Enter an Old Password.");
                            }
                            if (newpassedt.getText().toString().trim().length() == 0) {
                                newpassedt.setError("Please Enter New Password.");
                            }
                            if (renewpassedt.getText().toString().trim().length() == 0) {
                                renewpassedt.setError("Re-entered Password should be matched with an new password.");
                            }
                        }
                    }
                });


                d.show();
            }
        }

        // Uses the single check made earlier in this method; with no connection only the error
        // dialog appears and the list keeps its layout state.
        if (connectivitystate) {
            new GetDashBoardDetails().execute();
        } else {
            alt_dialog.show();
        }


        // These run right after the load starts, before its onPostExecute, which selects greenlay
        // again once data arrives.
        red.setSelected(true);
        greenlay.setSelected(true);

        return v;

    }


    /**
     * Sends EmployeeID, OldPassword and Password for Util.employeeid. On a "true" reply it stores
     * PasswordChangeCount "1" and closes the prompt d. When the call fails, response2 is null, the
     * check in onPostExecute throws into its catch, and the prompt stays open with the retry toast.
     */
    public class ChangePassword extends AsyncTask<Void, Void, Void> {
        /**
         * Endpoint values are copied from APIController when the task is constructed.
         */
        private String SOAP_ACTION = APIController.SOAPAction_For_ChangePassword;
        private String OPERATION_NAME = APIController.OPERATION_NAME_ChangePassword;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        /**
         * Stays null when the call throws, which is what sends onPostExecute into its catch.
         */
        private SoapObject response2;
        /**
         * Holds only the exception text, used for logging.
         */
        private Object response = null;
        /**
         * Built with getActivity() at construction, so the task has to be created while the
         * fragment is attached.
         */
        private ProgressDialog pd = new ProgressDialog(getActivity());
        Dialog d;

        public ChangePassword(Dialog d1) {
            this.d = d1;
           
        }

        /**
         * Runs on the UI thread before doInBackground, so the progress dialog covers the prompt
         * for the whole call.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            super.onPreExecute();
            pd.setMessage("Changing Password, Please Wait...");
            pd.show();
        }

        /**
         * Builds a three-property request and makes a blocking SOAP 1.1 call on the worker thread,
         * keeping the reply body in response2 for onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {
            //Create Request
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            //Setting Parameters
            request.addProperty("EmployeeID", Util.employeeid);
            request.addProperty("OldPassword", oldpassword);
            request.addProperty("Password", newpassword);
            // Only the operation name is logged, the request carries the passwords
            Log.v("Change Password req::", request.getName());

            //Created SOAP Request
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // With dotNet set, ksoap2 encodes the request in the form .NET SOAP services expect.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                // A SOAP fault from the server arrives in bodyIn as a SoapFault, not a SoapObject,
                // so the cast throws and the general catch leaves response2 null.
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("Change Password res::", response2.toString());
                return null;
            } catch (NullPointerException exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (SocketTimeoutException exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (Exception exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            }
            return null;
        }

        /**
         * Dismisses the progress dialog first so it closes on both paths. The first reply
         * property, trimmed and compared ignoring case, must be "true": a reply of "True "
         * succeeds, and any other value shows the retry toast and leaves the prompt open.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                if (response2.getProperty(0).toString().trim().equalsIgnoreCase("true")) {

                        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor edit = sp1.edit();
                        edit.putString("PasswordChangeCount", "1");
                        edit.commit();

                    // The prompt closes only on success, so after a failure the user can edit the
                    // fields and tap change again.
                    d.dismiss();
                    Toast.makeText(getActivity(), "Password has been changed successfully.", Toast.LENGTH_LONG).show();
                } else {

                    Toast.makeText(getActivity(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.v("Exception:: ", e.toString());
                Toast.makeText(getActivity(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Loads the company's dashboard rows and builds the list and tab listeners from them. The
     * parsing in onPostExecute runs on the UI thread.
     */
    private class GetDashBoardDetails extends AsyncTask<Void, Void, Void> {
        private String SOAP_ACTION = APIController.SOAP_ACTION_FOR_Dashboarddetails;
        private String OPERATION_NAME = APIController.OPERATION_NAME_FOR_Dashboarddetails;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private SoapObject response2;
        private Object response = null;
        /**
         * Created with getActivity() when the task is constructed, so the task must start while
         * the fragment is attached.
         */
        ProgressDialog pd = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

           
            pd.setMessage("Loading Data,Please wait...");
            pd.show();
        }

        /**
         * Util.compid must be a decimal integer string: Integer.parseInt runs before the try
         * below, so a non-numeric value throws out of doInBackground instead of being caught and
         * logged like transport errors.
         */
        @Override
        protected Void doInBackground(Void... params) {
            //Create Request
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

            //Setting Parameters
            request.addProperty("CompanyID", Integer.parseInt(Util.compid));

            Log.v("getDashboarddet req::", request.toString());

            //Created SOAP Request
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                // As in ChangePassword, a SOAP fault fails this cast and leaves response2 null for
                // onPostExecute.
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("getDashboarddet res::", response2.toString());

                return null;
            } catch (NullPointerException exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (SocketTimeoutException exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            } catch (Exception exception) {
                response = exception.toString();
                Log.v("response", response.toString());
            }
            return null;

        }

        /**
         * Dismisses the progress dialog, then either shows the no-data text or parses the JSON,
         * splits the rows into month and card buckets, shows the green view and installs the tab
         * listeners. Any exception, including a null response2 after a failed call, ends in the
         * catch at the bottom.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Checked for null and showing, so the dismiss is skipped when the dialog has already
            // closed.
            if(pd!=null&&pd.isShowing()){
                pd.dismiss();
            }

            // Set before parsing so the green tab and Util.exptabselected are in place on the
            // no-data and failure paths too.
            greenlay.setSelected(true);
            Util.exptabselected = "GREEN";

            try {

                // Property 0 is a single string: either the no-data marker, matched ignoring case,
                // or a JSON object whose "Table" key holds the row array.
                String Jres = response2.getProperty(0).toString().trim();
                if (Jres.equalsIgnoreCase("NO data available")) {
                    notext.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                } else {
                    notext.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    // Every array element must carry all seven keys read below; a missing key
                    // makes getString throw, which abandons the whole parse and shows the
                    // connection message.
                    JSONObject job = new JSONObject(Jres);
                    JSONArray jarr = job.getJSONArray("Table");
                    int size = jarr.length();
                    // Sized to the row count; add(j, …) at index j appends, because j always
                    // equals the list's current size in this loop.
                    CardCountlist = new ArrayList<String>(size);
                    CardNameList = new ArrayList<String>(size);
                    EmpNameList = new ArrayList<String>(size);
                    DaysList = new ArrayList<String>(size);
                    PercentList = new ArrayList<String>(size);
                    ImageUrlList = new ArrayList<String>(size);
                    EmployeeIDList = new ArrayList<String>(size);
                    String firstdays = null;
                    for (int j = 0; j < size; j++) {
                        JSONObject ob = jarr.getJSONObject(j);
                        CardCountlist.add(j, ob.getString("CardCount"));
                        CardNameList.add(j, ob.getString("CardName"));
                        EmpNameList.add(j, ob.getString("EmployeeNAme"));
                        DaysList.add(j, ob.getString("DAYS"));
                        PercentList.add(j, ob.getString("Percent"));
                        ImageUrlList.add(j, ob.getString("ImageUrl"));
                        EmployeeIDList.add(j, ob.getString("EmpCompanyID"));
                    }
                    // Month 1's parallel lists, local to this call; they are split further into
                    // the r1 and g1 fields below.
                    ArrayList<String> days1 = new ArrayList<String>();
                    ArrayList<String> cardcountlist1 = new ArrayList<String>();
                    ArrayList<String> cardnamelist1 = new ArrayList<String>();
                    ArrayList<String> employeenamelist1 = new ArrayList<String>();
                    ArrayList<String> percentlist1 = new ArrayList<String>();
                    ArrayList<String> imageurllist1 = new ArrayList<String>();
                    ArrayList<String> employeeidlist1 = new ArrayList<String>();

                    // Month 2's parallel lists, later split into the r2 and g2 fields.
                    ArrayList<String> days2 = new ArrayList<String>();
                    ArrayList<String> cardcountlist2 = new ArrayList<String>();
                    ArrayList<String> cardnamelist2 = new ArrayList<String>();
                    ArrayList<String> employeenamelist2 = new ArrayList<String>();
                    ArrayList<String> percentlist2 = new ArrayList<String>();
                    ArrayList<String> imageurllist2 = new ArrayList<String>();
                    ArrayList<String> employeeidlist2 = new ArrayList<String>();

                    // Rows of the first day value go to the first month, all later rows to the second
                    for (int i = 0; i < CardCountlist.size(); i++) {
                        // A row joins the month 1 lists when its DAYS equals, ignoring case, the
                        // DAYS of the very first row. Since firstdays never changes after that row,
                        // matching rows further down still join list 1 after a different value has
                        // appeared. For DAYS "x","x","y","x", rows 0, 1 and 3 go to list 1 and row
                        // 2 goes to list 2.
                        if(DaysList.get(i).equalsIgnoreCase(firstdays)||firstdays==null){

                            days1.add(DaysList.get(i));
                            cardcountlist1.add(CardCountlist.get(i));
                            cardnamelist1.add(CardNameList.get(i));
                            employeenamelist1.add(EmpNameList.get(i));
                            percentlist1.add(PercentList.get(i));
                            imageurllist1.add(ImageUrlList.get(i));
                            employeeidlist1.add(EmployeeIDList.get(i));
                            firstdays = DaysList.get(i);


                        }
                        else{
                            days2.add(DaysList.get(i));
                            cardcountlist2.add(CardCountlist.get(i));
                            cardnamelist2.add(CardNameList.get(i));
                            employeenamelist2.add(EmpNameList.get(i));
                            percentlist2.add(PercentList.get(i));
                            imageurllist2.add(ImageUrlList.get(i));
                            employeeidlist2.add(EmployeeIDList.get(i));

                        }

                    }
                    // Counts runs of consecutive equal DAYS values, ignoring case: for
                    // "x","x","y","x" there are three runs, x, y and x. The count only appears in
                    // the log line at the end.
                    int count=0;

                    String prevdays=null;

                    for(int l=0;l<DaysList.size();l++){

                        if(prevdays==null|| !DaysList.get(l).equalsIgnoreCase(prevdays)){
                            count++;
                            prevdays = DaysList.get(l);

                        }
                    }

                    // Fresh lists on every load, so the listeners, which read these fields through
                    // the fragment, see the latest data.
                    daysr1 = new ArrayList<String>();
                    cardcountlistr1 = new ArrayList<String>();
                    cardnamelistr1 = new ArrayList<String>();
                    employeenamelistr1 = new ArrayList<String>();
                    percentlistr1 = new ArrayList<String>();
                    imageurllistr1 = new ArrayList<String>();
                    employeeidlistr1 = new ArrayList<String>();

                    daysg1 = new ArrayList<String>();
                    cardcountlistg1 = new ArrayList<String>();
                    cardnamelistg1 = new ArrayList<String>();
                    employeenamelistg1 = new ArrayList<String>();
                    percentlistg1 = new ArrayList<String>();
                    imageurllistg1 = new ArrayList<String>();
                    employeeidlistg1 = new ArrayList<String>();
                    // Card-name key for month 1's r bucket: the first month 1 row sets it, and
                    // later rows with the same name, ignoring case, join r1. For names
                    // "GREEN","RED","green", rows 0 and 2 go to r1 and row 1 goes to g1.
                    String coltype = null;

                    for (int i = 0; i < cardnamelist1.size(); i++) {
                        if (coltype==null || cardnamelist1.get(i).equalsIgnoreCase(coltype)) {
                            coltype = cardnamelist1.get(i);
                            daysr1.add(days1.get(i));

                            cardcountlistr1.add(cardcountlist1.get(i));
                            cardnamelistr1.add(cardnamelist1.get(i));
                            employeenamelistr1.add(employeenamelist1.get(i));
                            percentlistr1.add(percentlist1.get(i));
                            imageurllistr1.add(imageurllist1.get(i));
                            employeeidlistr1.add(employeeidlist1.get(i));

                        } else {
                            daysg1.add(days1.get(i));
                            cardcountlistg1.add(cardcountlist1.get(i));
                            cardnamelistg1.add(cardnamelist1.get(i));
                            employeenamelistg1.add(employeenamelist1.get(i));
                            percentlistg1.add(percentlist1.get(i));
                            imageurllistg1.add(imageurllist1.get(i));
                            employeeidlistg1.add(employeeidlist1.get(i));


                        }

                    }


                    // Month 2's buckets, filled by the same rule as month 1's.
                    daysr2 = new ArrayList<String>();
                    cardcountlistr2 = new ArrayList<String>();
                    cardnamelistr2 = new ArrayList<String>();
                    employeenamelistr2 = new ArrayList<String>();
                    percentlistr2 = new ArrayList<String>();
                    imageurllistr2 = new ArrayList<String>();
                    employeeidlistr2 = new ArrayList<String>();

                    daysg2 = new ArrayList<String>();
                    cardcountlistg2 = new ArrayList<String>();
                    cardnamelistg2 = new ArrayList<String>();
                    employeenamelistg2 = new ArrayList<String>();
                    percentlistg2 = new ArrayList<String>();
                    imageurllistg2 = new ArrayList<String>();
                    employeeidlistg2 = new ArrayList<String>();
                    String coltype1 = coltype;

                    // Month 2 is split the same way, keyed by month 1's first card name, so the r
                    // lists hold the same card in both months. Only when month 1 has no rows does
                    // month 2's own first card name key it.
                    for (int i = 0; i < cardnamelist2.size(); i++) {

                        if (coltype1==null || cardnamelist2.get(i).equalsIgnoreCase(coltype1)) {
                            coltype1 = cardnamelist2.get(i);
                            daysr2.add(days2.get(i));

                            cardcountlistr2.add(cardcountlist2.get(i));
                            cardnamelistr2.add(cardnamelist2.get(i));
                            employeenamelistr2.add(employeenamelist2.get(i));
                            percentlistr2.add(percentlist2.get(i));
                            imageurllistr2.add(imageurllist2.get(i));
                            employeeidlistr2.add(employeeidlist2.get(i));


                        } else {
                            daysg2.add(days2.get(i));
                            cardcountlistg2.add(cardcountlist2.get(i));
                            cardnamelistg2.add(cardnamelist2.get(i));
                            employeenamelistg2.add(employeenamelist2.get(i));
                            percentlistg2.add(percentlist2.get(i));
                            imageurllistg2.add(imageurllist2.get(i));
                            employeeidlistg2.add(employeeidlist2.get(i));

                        }

                    }

                    // Reasserted after the split so the first adapter built below colours rows
                    // green.
                    greenlay.setSelected(true);
                    Util.exptabselected = "GREEN";


                    // The green tab shows the r lists when either month's r bucket holds an entry
                    // exactly equal to "GREEN" (contains is case-sensitive), else the g lists.
                    if (cardnamelistr1.contains("GREEN") || cardnamelistr2.contains("GREEN")) {


                        // Group header values are the bucket sizes. For example, three month 1
                        // rows and no month 2 rows in the r buckets give the headers "3" and "0",
                        // and the second group shows its no-cards message.
                        int thismonthcount = daysr1.size();
                        int lastmonthcount = daysr2.size();

                        grplist=new ArrayList<String>();
                        grplist.add(String.valueOf(thismonthcount));
                        grplist.add(String.valueOf(lastmonthcount));

                        // Month 1 is added first so it lands in group 0, which the adapter labels
                        // "This Month".
                        dayslist=new ArrayList<ArrayList<String>>();
                        dayslist.add(daysr1);
                        dayslist.add(daysr2);
                        cardcntlist=new ArrayList<ArrayList<String>>();
                        cardcntlist.add(cardcountlistr1);
                        cardcntlist.add(cardcountlistr2);
                        cardnmlist=new ArrayList<ArrayList<String>>();
                        cardnmlist.add(cardnamelistr1);
                        cardnmlist.add(cardnamelistr2);
                        empnmlist=new ArrayList<ArrayList<String>>();
                        empnmlist.add(employeenamelistr1);
                        empnmlist.add(employeenamelistr2);
                        perclist=new ArrayList<ArrayList<String>>();
                        perclist.add(percentlistr1);
                        perclist.add(percentlistr2);
                        imgurllist=new ArrayList<ArrayList<String>>();
                        imgurllist.add(imageurllistr1);
                        imgurllist.add(imageurllistr2);
                        emidlist=new ArrayList<ArrayList<String>>();
                        emidlist.add(employeeidlistr1);
                        emidlist.add(employeeidlistr2);


                    } else {
                        // The g buckets are used when neither month's r bucket contains "GREEN";
                        // an empty g bucket yields a "0" header and the no-cards message for that
                        // month.
                        int thismonthcount = daysg1.size();
                        int lastmonthcount = daysg2.size();

                        grplist=new ArrayList<String>();
                        grplist.add(String.valueOf(thismonthcount));
                        grplist.add(String.valueOf(lastmonthcount));

                        dayslist=new ArrayList<ArrayList<String>>();
                        dayslist.add(daysg1);
                        dayslist.add(daysg2);
                        cardcntlist=new ArrayList<ArrayList<String>>();
                        cardcntlist.add(cardcountlistg1);
                        cardcntlist.add(cardcountlistg2);
                        cardnmlist=new ArrayList<ArrayList<String>>();
                        cardnmlist.add(cardnamelistg1);
                        cardnmlist.add(cardnamelistg2);
                        empnmlist=new ArrayList<ArrayList<String>>();
                        empnmlist.add(employeenamelistg1);
                        empnmlist.add(employeenamelistg2);
                        perclist=new ArrayList<ArrayList<String>>();
                        perclist.add(percentlistg1);
                        perclist.add(percentlistg2);
                        imgurllist=new ArrayList<ArrayList<String>>();
                        imgurllist.add(imageurllistg1);
                        imgurllist.add(imageurllistg2);
                        emidlist=new ArrayList<ArrayList<String>>();
                        emidlist.add(employeeidlistg1);
                        emidlist.add(employeeidlistg2);

                    }


                    // The adapter keeps references to these lists, not copies. Groups can only be
                    // expanded after setAdapter, because expandGroup works on the adapter's
                    // current groups.
                    GetDashBoardDetailsAdapter adapter = new GetDashBoardDetailsAdapter(getActivity(), grplist,dayslist,cardcntlist,cardnmlist,empnmlist,perclist,imgurllist,emidlist);
                    list.setAdapter(adapter);
                    for (int i = 0; i < adapter.getGroupCount(); i++)
                        list.expandGroup(i);

                    // Sets the selection and Util.exptabselected before building the adapter,
                    // because getGroupView and getChildView read that value while the list
                    // redraws.
                    greenlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            greenlay.setSelected(true);
                            redlay.setSelected(false);
                            Util.exptabselected = "GREEN";




                            if (cardnamelistr1.contains("GREEN") || cardnamelistr2.contains("GREEN")) {


                                int thismonthcount = daysr1.size();
                                int lastmonthcount = daysr2.size();

                                grplist=new ArrayList<String>();
                                grplist.add(String.valueOf(thismonthcount));
                                grplist.add(String.valueOf(lastmonthcount));

                                dayslist=new ArrayList<ArrayList<String>>();
                                dayslist.add(daysr1);
                                dayslist.add(daysr2);
                                cardcntlist=new ArrayList<ArrayList<String>>();
                                cardcntlist.add(cardcountlistr1);
                                cardcntlist.add(cardcountlistr2);
                                cardnmlist=new ArrayList<ArrayList<String>>();
                                cardnmlist.add(cardnamelistr1);
                                cardnmlist.add(cardnamelistr2);
                                empnmlist=new ArrayList<ArrayList<String>>();
                                empnmlist.add(employeenamelistr1);
                                empnmlist.add(employeenamelistr2);
                                perclist=new ArrayList<ArrayList<String>>();
                                perclist.add(percentlistr1);
                                perclist.add(percentlistr2);
                                imgurllist=new ArrayList<ArrayList<String>>();
                                imgurllist.add(imageurllistr1);
                                imgurllist.add(imageurllistr2);
                                emidlist=new ArrayList<ArrayList<String>>();
                                emidlist.add(employeeidlistr1);
                                emidlist.add(employeeidlistr2);



                            } else {
                                int thismonthcount = daysg1.size();
                                int lastmonthcount = daysg2.size();

                                grplist=new ArrayList<String>();
                                grplist.add(String.valueOf(thismonthcount));
                                grplist.add(String.valueOf(lastmonthcount));

                                dayslist=new ArrayList<ArrayList<String>>();
                                dayslist.add(daysg1);
                                dayslist.add(daysg2);
                                cardcntlist=new ArrayList<ArrayList<String>>();
                                cardcntlist.add(cardcountlistg1);
                                cardcntlist.add(cardcountlistg2);
                                cardnmlist=new ArrayList<ArrayList<String>>();
                                cardnmlist.add(cardnamelistg1);
                                cardnmlist.add(cardnamelistg2);
                                empnmlist=new ArrayList<ArrayList<String>>();
                                empnmlist.add(employeenamelistg1);
                                empnmlist.add(employeenamelistg2);
                                perclist=new ArrayList<ArrayList<String>>();
                                perclist.add(percentlistg1);
                                perclist.add(percentlistg2);
                                imgurllist=new ArrayList<ArrayList<String>>();
                                imgurllist.add(imageurllistg1);
                                imgurllist.add(imageurllistg2);
                                emidlist=new ArrayList<ArrayList<String>>();
                                emidlist.add(employeeidlistg1);
                                emidlist.add(employeeidlistg2);

                            }


                            GetDashBoardDetailsAdapter adapter = new GetDashBoardDetailsAdapter(getActivity(), grplist,dayslist,cardcntlist,cardnmlist,empnmlist,perclist,imgurllist,emidlist);
                            list.setAdapter(adapter);
                            for (int i = 0; i < adapter.getGroupCount(); i++)
                                list.expandGroup(i);



                        }
                    });
                    // Marks red as active and sets Util.exptabselected to "RED", which makes the
                    // adapter colour text red, or yellow in "YELLOW GREEN" mode.
                    redlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // With a month 1 key of "GREEN", the green tab shows the r lists and
                            // this tab the g lists; with a key of "RED" the roles swap. With any
                            // other key, such as "YELLOW", both tabs show the g lists.
                            redlay.setSelected(true);
                            greenlay.setSelected(false);
                            Util.exptabselected = "RED";


                            // The red tab mirrors the green one: the r lists when either month's
                            // r bucket holds an entry exactly equal to "RED", otherwise the g lists.
                            if (cardnamelistr1.contains("RED") || cardnamelistr2.contains("RED")) {


                                int thismonthcount = daysr1.size();
                                int lastmonthcount = daysr2.size();

                                grplist=new ArrayList<String>();
                                grplist.add(String.valueOf(thismonthcount));
                                grplist.add(String.valueOf(lastmonthcount));

                                dayslist=new ArrayList<ArrayList<String>>();
                                dayslist.add(daysr1);
                                dayslist.add(daysr2);
                                cardcntlist=new ArrayList<ArrayList<String>>();
                                cardcntlist.add(cardcountlistr1);
                                cardcntlist.add(cardcountlistr2);
                                cardnmlist=new ArrayList<ArrayList<String>>();
                                cardnmlist.add(cardnamelistr1);
                                cardnmlist.add(cardnamelistr2);
                                empnmlist=new ArrayList<ArrayList<String>>();
                                empnmlist.add(employeenamelistr1);
                                empnmlist.add(employeenamelistr2);
                                perclist=new ArrayList<ArrayList<String>>();
                                perclist.add(percentlistr1);
                                perclist.add(percentlistr2);
                                imgurllist=new ArrayList<ArrayList<String>>();
                                imgurllist.add(imageurllistr1);
                                imgurllist.add(imageurllistr2);
                                emidlist=new ArrayList<ArrayList<String>>();
                                emidlist.add(employeeidlistr1);
                                emidlist.add(employeeidlistr2);



                            } else {
                                int thismonthcount = daysg1.size();
                                int lastmonthcount = daysg2.size();

                                grplist=new ArrayList<String>();
                                grplist.add(String.valueOf(thismonthcount));
                                grplist.add(String.valueOf(lastmonthcount));

                                dayslist=new ArrayList<ArrayList<String>>();
                                dayslist.add(daysg1);
                                dayslist.add(daysg2);
                                cardcntlist=new ArrayList<ArrayList<String>>();
                                cardcntlist.add(cardcountlistg1);
                                cardcntlist.add(cardcountlistg2);
                                cardnmlist=new ArrayList<ArrayList<String>>();
                                cardnmlist.add(cardnamelistg1);
                                cardnmlist.add(cardnamelistg2);
                                empnmlist=new ArrayList<ArrayList<String>>();
                                empnmlist.add(employeenamelistg1);
                                empnmlist.add(employeenamelistg2);
                                perclist=new ArrayList<ArrayList<String>>();
                                perclist.add(percentlistg1);
                                perclist.add(percentlistg2);
                                imgurllist=new ArrayList<ArrayList<String>>();
                                imgurllist.add(imageurllistg1);
                                imgurllist.add(imageurllistg2);
                                emidlist=new ArrayList<ArrayList<String>>();
                                emidlist.add(employeeidlistg1);
                                emidlist.add(employeeidlistg2);

                            }

                            // Logs the image URL lists chosen for the red tab.
                            Log.v("image list::",imgurllist.toString());
                            GetDashBoardDetailsAdapter adapter = new GetDashBoardDetailsAdapter(getActivity(), grplist,dayslist,cardcntlist,cardnmlist,empnmlist,perclist,imgurllist,emidlist);
                            list.setAdapter(adapter);
                            for (int i = 0; i < adapter.getGroupCount(); i++)
                                list.expandGroup(i);


                        }
                    });




                    // Logs the day lists for both splits and the run count, for checking how rows
                    // were bucketed.
                    Log.v("List day1 and day2::", days1.toString() + " " + days2.toString() + " " + daysr1.toString() + " " + daysr2.toString() + " " + daysg1.toString() + daysg2.toString() + " " +  String.valueOf(count));





                }
            } catch (Exception e) {

                // Reached on a null reply, JSON errors or missing keys; the message overwrites
                // notext's text and the list is hidden.
                notext.setText("Please Check an Internet Connection.Try again..");
                notext.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                Log.v("Exception::", e.toString());
            }
        }
    }

    /**
     * A filterable adapter over a string list. getView and getDropDownView draw str and need
     * minflator, which only setinflater assigns, so setinflater must be called before the first
     * row is drawn. The filter matches fstr entries and publishes them by replacing str.
     */
    public class MyBaseAdpter extends BaseAdapter implements Filterable {
        /**
         * Source strings for filtering; the filter returns empty results when this is null or
         * empty.
         */
        ArrayList<String> fstr;
        ArrayList<MySearchObject> mysearchlist;
        Context context;
        LayoutInflater minflator;
        ArrayList<String> str;
        FragmentActivity activity;

        /**
         * One object reused across filtering passes; each pass replaces its string list with
         * setStrs.
         */
        MySearchObject mysearchobj = new MySearchObject();
        /**
         * Sets context and the displayed list only; minflator is left unset.
         */
        public MyBaseAdpter(FragmentActivity activity, ArrayList<String> name) {
            this.context = activity;
            this.str = name;
        }


        /**
         * Supplies the inflater that getView and getDropDownView need, and replaces the context.
         */
        public void setinflater(LayoutInflater systemServise, Context context) {
            this.minflator = systemServise;
            this.context = context;
        }


        /**
         * The row count is the current str list, which publishResults swaps for the filtered list.
         */
        @Override
        public int getCount() {
            return str.size();
        }

        /**
         * Returns no item and a zero id for every position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when given and inflates classdivlist only for a new row, then writes
         * the string at this position into txtcatname.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            View v = convertView;

            if (v == null) {


                v = minflator.inflate(R.layout.classdivlist, parent, false);

            }


            TextView text2 = (TextView) v.findViewById(R.id.txtcatname);

            text2.setText(str.get(position));

            return v;
        }
        /**
         * Builds drop-down rows the same way as getView, from the same layout and list.
         */
        @Override
        public View getDropDownView(int position, View convertView,
                                         ViewGroup parent) {

            View v = convertView;

            if (v == null) {

                v = minflator.inflate(R.layout.classdivlist, parent, false);

            }


            TextView text2 = (TextView) v.findViewById(R.id.txtcatname);

            text2.setText(str.get(position));

            return v;
        }
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * Creates a new Filter on each call; the filter writes into this adapter's fields.
         */
        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {

                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // Expects results.values to be a list whose first element carries the matches;
                    // only that element's strings are used.
                    mysearchlist = (ArrayList<MySearchObject>) results.values;
                    for (int c = 0; c < mysearchlist.size(); c++) {

                        Log.v("String", String.valueOf(mysearchlist.get(0).getStrs()));

                    }
                    Log.v("mysearchlist", mysearchlist.toString());
                    // Replacing str makes getCount and getView show only the matches; strcategory1
                    // gets its own copy of them.
                    str = mysearchlist.get(0).getStrs();
                    strcategory1 = new ArrayList<String>(str.size());
                    strcategory1.addAll(str);
                    notifyDataSetChanged();
                }


                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<String> arrfstr = new ArrayList<>();
                    FilterResults filterres = new FilterResults();
                    if (constraint != null) {

                        if (fstr != null && fstr.size() > 0) {

                            for (int i = 0; i < fstr.size(); i++) {
                                if (fstr.get(i).toUpperCase()
                                        .contains(constraint.toString().toUpperCase())) {

                                    arrfstr.add(fstr.get(i));

                                }

                            }
                            mysearchlist = new ArrayList<MySearchObject>();
                            mysearchobj.setStrs(arrfstr);

                            mysearchlist.add(mysearchobj);

                            filterres.values = mysearchlist;
                            // The count is the number of wrapper objects, always 1 here, not the
                            // number of matching strings.
                            filterres.count = mysearchlist.size();
                        }

                    }

                    return filterres;
                }
            };
            return filter;
        }
    }

    /**
     * Expandable list of two month groups. Children come from parallel lists indexed first by
     * group and then by child, and the colours follow Util.exptabselected and Util.CardChoice.
     */
    public class GetDashBoardDetailsAdapter extends BaseExpandableListAdapter {
        Context con;
        /**
         * Header values, one per group; their count is the group count.
         */
        ArrayList<String> glist;

        /**
         * Child counts come from these sizes, so each other list must be at least as long in the
         * same group.
         */
        List<ArrayList<String>> dlist;
        List<ArrayList<String>> cntlist;
        List<ArrayList<String>> cnmlist;
        ArrayList<String> daysArrayList;
        List<ArrayList<String>> enmlist;
        List<ArrayList<String>> perlist;
        List<ArrayList<String>> imglist;
        List<ArrayList<String>> emilist;





        /**
         * Stores the caller's lists by reference.
         */
        public GetDashBoardDetailsAdapter(FragmentActivity activity, ArrayList<String> grplist, List<ArrayList<String>> dayslist, List<ArrayList<String>> cardcntlist, List<ArrayList<String>> cardnmlist, List<ArrayList<String>> empnmlist, List<ArrayList<String>> perclist, List<ArrayList<String>> imgurllist, List<ArrayList<String>> emidlist) {
            con=activity;
            glist=grplist;
            dlist=dayslist;
            cntlist=cardcntlist;
            cnmlist=cardnmlist;
            enmlist=empnmlist;
            perlist=perclist;
            imglist=imgurllist;
            emilist=emidlist;


        }

        /**
         * Two in the shown usage, since grplist always gets two entries.
         */
        @Override
        public int getGroupCount() {
            return glist.size() ;
        }

        /**
         * Sized from the days list; the other lists are read at the same indexes in getChildView.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            return dlist.get(groupPosition).size();
        }

        /**
         * Groups and children are identified only by their positions; ids are not stable across
         * data changes.
         */
        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses convertView when given. Colours follow the active tab: "RED" gives red text, or
         * yellow in "YELLOW GREEN" mode, and any other value gives green.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(con);
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.expand_list_row, parent, false);
            }
            TextView t= (TextView) v.findViewById(R.id.days);
           TextView id1= (TextView) v.findViewById(R.id.id1);
            TextView id2= (TextView) v.findViewById(R.id.id2);
            TextView t1= (TextView) v.findViewById(R.id.monthpos);
            TextView textno= (TextView) v.findViewById(R.id.nocardassign);
            LinearLayout child= (LinearLayout) v.findViewById(R.id.childlay);

            if (Util.exptabselected.equalsIgnoreCase("RED")) {
                if(!Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")){
                    id1.setTextColor(getResources().getColor(R.color.red));
                    id2.setTextColor(getResources().getColor(R.color.red));
                    t.setTextColor(getResources().getColor(R.color.red));}
                else {
                    id1.setTextColor(getResources().getColor(R.color.yellow));
                    id2.setTextColor(getResources().getColor(R.color.yellow));
                    t.setTextColor(getResources().getColor(R.color.yellow));
                }

            } else {
                    id1.setTextColor(getResources().getColor(R.color.green));
                id2.setTextColor(getResources().getColor(R.color.green));
                t.setTextColor(getResources().getColor(R.color.green));
            }
            // Group 0 is labelled "This Month" and every other group "Last Month".
            if(groupPosition==0)
             t1.setText("This Month");
            else
                t1.setText("Last Month");


            t.setText(glist.get(groupPosition));
            // A header of "0" shows childlay with a month-specific message, chosen from the label
            // set just above; a non-zero header hides it.
            if(glist.get(groupPosition).equalsIgnoreCase("0")){
                if(t1.getText().toString().equalsIgnoreCase("This Month")){
                    textno.setText("No cards assigned for this month");}
                else{
                    textno.setText("No cards assigned for last month");
                }
                child.setVisibility(View.VISIBLE);}
            else{
                child.setVisibility(View.GONE);
            }



            return v;
        }

        /**
         * Uses a ViewHolder stored in the row's tag: new rows are inflated and looked up once, and
         * reused rows take the holder from getTag. Then name, id, percent and image are bound for
         * this group and child.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            ViewHolder holder=null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(con).inflate(R.layout.list_card_row, parent, false);
                holder.img = (ImageView) convertView.findViewById(R.id.profileimg);
                holder.empname = (TextView) convertView.findViewById(R.id.nameofemp);
                holder.empid = (TextView) convertView.findViewById(R.id.empid);
                holder.pcount = (TextView) convertView.findViewById(R.id.percentcount);
                holder.psign = (TextView) convertView.findViewById(R.id.persign);
            }
            else{
                // Relies on the setTag at the end of this method having run when the row was first
                // bound.
                holder = (ViewHolder) convertView.getTag();
            }

            holder.empname.setText(enmlist.get(groupPosition).get(childPosition));
            holder.empid.setText(emilist.get(groupPosition).get(childPosition));
            // The percent value and its sign get the same colour rule as the group header.
            if(Util.exptabselected.equalsIgnoreCase("RED")){
                if(Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")){
                    holder.pcount.setTextColor(getResources().getColor(R.color.yellow));}
                else{
                    holder.pcount.setTextColor(getResources().getColor(R.color.red));
                }}
            else{
                holder.pcount.setTextColor(getResources().getColor(R.color.green));
            }
            if(Util.exptabselected.equalsIgnoreCase("RED")){
                if(Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")){
                    holder.psign.setTextColor(getResources().getColor(R.color.yellow));}
                else{
                    holder.psign.setTextColor(getResources().getColor(R.color.red));
                }}
            else{
                holder.psign.setTextColor(getResources().getColor(R.color.green));
            }

            holder.pcount.setText(perlist.get(groupPosition).get(childPosition));

            // The placeholder is set first so a recycled row never keeps another employee's photo.
            // A blank URL trims to an empty string, and options shows noimage for it.
            holder.img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.noimage));
            if(!TextUtils.isEmpty(imglist.get(groupPosition).get(childPosition).trim())){
                String url = imglist.get(groupPosition).get(childPosition).trim();
                imageLoader.displayImage(url,holder.img, options);
            }else{
                String url = imglist.get(groupPosition).get(childPosition).trim();
                imageLoader.displayImage(url,holder.img, options);

            }
            // Tags both new and reused rows, so getTag finds the holder on the next reuse.
            convertView.setTag(holder);
            return convertView;
        }



        /**
         * Rows cannot be selected, so taps on children do nothing.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Caches one child row's views so reused rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView empname,empid,pcount,psign;
            ImageView img;
        }

    }

}
