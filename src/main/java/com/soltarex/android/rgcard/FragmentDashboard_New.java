/*
 * Shows a dashboard of employee card rows in an expandable list with a this-month group and a
 * last-month group, switchable between a green tab and a red tab that reads as yellow when
 * Util.CardChoice is YELLOW GREEN. onCreateView builds the view, may open a change-password dialog
 * backed by the ChangePassword SOAP task, and starts GetDashBoardDetails when a connection exists.
 * That task parses the reply, splits the rows into list fields and installs tab listeners that
 * rebuild GetDashBoardDetailsAdapter from those fields. The adapter colours its views from the
 * static Util.exptabselected, so tab code sets that value before it builds an adapter.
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

public class FragmentDashboard_New extends Fragment {
    TextView notext;
    Button red, green;
    LinearLayout redlay, greenlay;
    ImageView redcardimg, greencardimg;
    /**
     * The change button's handler fills these just before ChangePassword starts. The task's
     * doInBackground then reads them on the worker thread and sends them as OldPassword and
     * Password.
     */
    String oldpassword, newpassword;
    /**
     * These seven lists of lists are passed together to GetDashBoardDetailsAdapter. Index 0 is the
     * this-month group and index 1 the last-month group. Within a group, position n of each inner
     * list describes the same employee row, so the inner lists of one group must line up.
     */
    List<ArrayList<String>> dayslist;
    List<ArrayList<String>> cardcntlist;
    List<ArrayList<String>> cardnmlist;
    List<ArrayList<String>> empnmlist;
    List<ArrayList<String>> perclist;
    List<ArrayList<String>> emidlist;
    List<ArrayList<String>> imgurllist;
    /**
     * Holds the two group headers as strings of row counts, this month first. The adapter prints
     * them and treats the exact string "0" as a group with no cards.
     */
    ArrayList<String> grplist;
    /**
     * Lists ending in 1 hold this month's rows, those with a DAYS value other than 60. Lists
     * ending in 2 hold last month's rows, those with DAYS 60. For this month, r1 holds the rows
     * whose card name matches the first row's name and g1 holds the rest. For last month, r2 holds
     * the GREEN rows and g2 the other rows that were accepted. The tab listeners read these after
     * the load fills them.
     */
    ArrayList<String> daysg1, cardcountlistg1, cardnamelistg1, employeenamelistg1, percentlistg1, imageurllistg1, employeeidlistg1;
    ArrayList<String> daysg2, cardcountlistg2, cardnamelistg2, employeenamelistg2, percentlistg2, imageurllistg2, employeeidlistg2;
    ArrayList<String> daysr1, cardcountlistr1, cardnamelistr1, employeenamelistr1, percentlistr1, imageurllistr1, employeeidlistr1;
    ArrayList<String> daysr2, cardcountlistr2, cardnamelistr2, employeenamelistr2, percentlistr2, imageurllistr2, employeeidlistr2;
    /**
     * Both are set in onCreateView and read by getChildView. The options show the noimage drawable
     * for an empty URI, and they clear the view before each load so a recycled row does not keep
     * an earlier photo.
     */
    ImageLoader imageLoader;
    DisplayImageOptions options;
    ExpandableListView list;
    /**
     * Flat parallel lists parsed from the JSON Table array, one entry per row in server order.
     * They are kept before the rows are split by DAYS and by card name.
     */
    ArrayList<String> CardNameList, CardCountlist, EmpNameList, PercentList, ImageUrlList, DaysList, EmployeeIDList;
    /**
     * One no-connection alert is shared by two cases: the initial load that cannot start, and a
     * password change attempted offline. Its OK button only dismisses it and does not retry
     * anything.
     */
    AlertDialog alt_dialog;
    CheckInternet checkinternet;
    ConnectivityManager connectivitymanager;
    boolean connectivitystate;
    /**
     * strcategory1 receives a copy of the filtered strings each time MyBaseAdpter's filter
     * publishes its results.
     */
    ArrayList<String> name;
    ArrayList<String> strcategory1;
    MyBaseAdpter adpter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The alert is built at the start of every view creation, before the connection check that
        // may show it at the end of this method.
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
        // Connectivity is read once here for the load below. The change-password button checks
        // afresh on each tap.
        connectivitystate = checkinternet.isConnected(connectivitymanager);
        // Inflates against the container but with attachToRoot false, because the fragment manager
        // adds the returned view to the container itself.
        LayoutInflater inflatorlay = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflatorlay.inflate(R.layout.cardactivityfragment, container, false);
        notext = (TextView) v.findViewById(R.id.notext);
        // The font asset must exist in the app's assets, because createFromAsset throws when it
        // cannot build the typeface.
        notext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular_0.ttf"));
        redlay = (LinearLayout) v.findViewById(R.id.redlay);
        greenlay = (LinearLayout) v.findViewById(R.id.greenlay);
        red = (Button) v.findViewById(R.id.redcard);
        green = (Button) v.findViewById(R.id.greencardbtn);
        redcardimg = (ImageView) v.findViewById(R.id.redcardimg);
        greencardimg = (ImageView) v.findViewById(R.id.greencardimg);
        list = (ExpandableListView) v.findViewById(R.id.listofuser);
        // Util.CardChoice is a static value set outside this method. If it is null, the call
        // throws and the catch lets view creation go on, leaving the red label and image as the
        // layout defines them.
        try {
            if (Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")) {
                red.setText("Yellow Card");
                redcardimg.setImageDrawable(getResources().getDrawable(R.drawable.yellow_card));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        red.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular_0.ttf"));
        green.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular_0.ttf"));
        // Marks the green tab selected before any data arrives. The load's onPostExecute selects
        // it again and also sets Util.exptabselected to GREEN.
        greenlay.setSelected(true);
        // imageloader code
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();

        // The disk cache limit is 100 * 1024 * 1024 = 104,857,600 bytes. The weak memory cache
        // lets a cached bitmap be collected once nothing else references it.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache())
                .discCacheSize(100 * 1024 * 1024).build();

        // init runs on every view creation of this fragment, and getInstance returns the one
        // shared loader that getChildView uses.
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.noimage).cacheInMemory(true)
                .cacheOnDisc(true).resetViewBeforeLoading(true).build();

        // The stored count is a string, and null means the key was never written. The dialog opens
        // only for the value "0", compared ignoring case. Writing "1", by cancel or by a
        // successful change, keeps it from opening on later view creations.
        Util.passwordchangecount = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("PasswordChangeCount", null);

        if (Util.passwordchangecount != null) {
            if (Util.passwordchangecount.equalsIgnoreCase("0")) {
                final Dialog d = new Dialog(getActivity());
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.changepassdialog);
                final EditText oldpstxt = (EditText) d.findViewById(R.id.oldpassword);
                final EditText newpassedt = (EditText) d.findViewById(R.id.newpassword);
                final EditText renewpassedt = (EditText) d.findViewById(R.id.reenterpassword);
                Button changebtn = (Button) d.findViewById(R.id.changepasbtn);
                Button cancelbtn = (Button) d.findViewById(R.id.cancelbtn);
                TextView tv = (TextView) d.findViewById(R.id.changepstv);
                tv.setTypeface(Typeface.createFromAsset(
                        getResources().getAssets(), "OpenSans-Regular_0.ttf"));
                changebtn.setTypeface(Typeface.createFromAsset(
                        getResources().getAssets(), "OpenSans-Regular_0.ttf"));
                cancelbtn.setTypeface(Typeface.createFromAsset(
                        getResources().getAssets(), "OpenSans-Regular_0.ttf"));
                cancelbtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Cancelling is treated as done. It stores "1" and refreshes
                        // Util.passwordchangecount from the preferences, so the prompt is skipped
                        // from then on even though the password is unchanged. commit writes
                        // synchronously on the UI thread.
                        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        SharedPreferences.Editor edit = sp1.edit();
                        edit.putString("PasswordChangeCount", "1");
                        edit.commit();
                        Util.passwordchangecount = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("PasswordChangeCount", null);
                        d.dismiss();
                    }
                });
                changebtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // When any trimmed field is empty, each empty field gets its own error and
                        // nothing is sent. A field that holds only spaces counts as empty.
                        if (oldpstxt.getText().toString().trim().length() == 0
                                || newpassedt.getText().toString().trim().length() == 0
                                || renewpassedt.getText().toString().trim().length() == 0) {
                            if (oldpstxt.getText().toString().trim().length() == 0) {
                                oldpstxt.setError("Please Enter an Old Password.");
                            }
                            if (newpassedt.getText().toString().trim().length() == 0) {
                                newpassedt.setError("Please Enter New Password.");
                            }
                            if (renewpassedt.getText().toString().trim().length() == 0) {
                                renewpassedt.setError("Re-entered Password should be matched with an new password.");
                            }
                        } else {
                            // The request is sent only when the re-entry matches the new password
                            // and the old password differs from the re-entry. Both comparisons
                            // are case-sensitive, on the trimmed texts that are sent.
                            if (renewpassedt
                                    .getText()
                                    .toString()
                                    .trim()
                                    .equals(newpassedt.getText().toString().trim())
                                    && !oldpstxt
                                    .getText()
                                    .toString()
                                    .trim()
                                    .equals(
                                            renewpassedt.getText().toString()
                                                    .trim())) {
                                // re enter password==new password
                                oldpassword = oldpstxt.getText().toString().trim();
                                newpassword = newpassedt.getText().toString().trim();
                                // The handler passes the dialog d to the task so that only a
                                // successful reply closes it. An offline tap shows the shared
                                // alert and leaves the dialog open with its typed values.
                                if (checkinternet.isConnected(connectivitymanager)) {
                                    new ChangePassword(d).execute();
                                } else {
                                    alt_dialog.show();
                                }
                            } else if (oldpstxt
                                    .getText()
                                    .toString()
                                    .trim()
                                    .equals(
                                            renewpassedt.getText().toString()
                                                    .trim())) {
                                // The old password equals the re-entry. This is checked before
                                // the mismatch case, so it wins when both apply.
                                Toast.makeText(getActivity(),
                                        "You  have entered Same Password.",
                                        Toast.LENGTH_LONG).show();
                            } else if (!newpassedt
                                    .getText()
                                    .toString()
                                    .trim()
                                    .equals(
                                            renewpassedt.getText().toString()
                                                    .trim())) {
                                // Reached when the re-entry differs from both the new password and
                                // the old one. For example, old "a", new "b" and re-entry "c" come
                                // here, while re-entry "a" gives the same-password toast instead.
                                // Only the re-entry field is cleared.
                                Toast.makeText(getActivity(),
                                        "Please Re-Enter New Password", Toast.LENGTH_LONG).show();
                                renewpassedt.setText("");
                            }
                        }
                    }
                });
                // The dialog opens over the dashboard, and the load started below runs at the same
                // time with its own progress dialog.
                d.show();

            }
        }
        // Uses the connectivity read at the top of this method. Without a connection the load does
        // not start here and the alert explains why.
        if (connectivitystate == true) {
           new GetDashBoardDetails().execute();
        } else {
            alt_dialog.show();
        }

        // Sets the red button's own selected state together with the green tab layout. The tab
        // listeners toggle redlay and greenlay, not this button.
        red.setSelected(true);
        greenlay.setSelected(true);
        return v;

    }

    /**
     * Sends the password change to the SOAP service on a worker thread and reports the outcome on
     * the UI thread. A toast reports both success and failure.
     */
    public class ChangePassword extends AsyncTask<Void, Void, Void> {
        private SoapObject response2;
        private String SOAP_ACTION = APIController.SOAPAction_For_ChangePassword;
        private String OPERATION_NAME = APIController.OPERATION_NAME_ChangePassword;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private Object response = null;
        /**
         * The progress dialog is created from getActivity() when the task object is constructed,
         * so the task must be constructed while the fragment is attached.
         */
        private ProgressDialog pd = new ProgressDialog(getActivity());
        Dialog d;

        public ChangePassword(Dialog dl) {
            d = dl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Changing Password, Please Wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The request carries EmployeeID from the static Util.employeeid, plus the old and new
            // passwords that the handler copied from the dialog before execute.
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);
            request.addProperty("EmployeeID", Util.employeeid);
            request.addProperty("OldPassword", oldpassword);
            request.addProperty("Password", newpassword);
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // dotNet = true makes ksoap2 encode the request in the .NET style, with the parameters
            // qualified by the target namespace.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);
            // Every failure ends in one of these catches and is only logged, leaving response2
            // null. This covers a timeout, a reply body that is not a SoapObject (the cast
            // throws), or a null body (the log call throws). onPostExecute then shows the failure
            // toast.
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("Change Password res::", response2.toString());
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

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The progress dialog is dismissed before the reply is examined, so it closes
                // whichever way the outcome goes.
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // When the call failed, response2 is null and this line throws. The catch shows
                // the retry toast and the dialog stays open.
                if (response2.getProperty(0).toString().trim().equalsIgnoreCase("true")) {
                    // Only the reply "true", trimmed and compared ignoring case, counts as
                    // success. Success stores "1" exactly as cancel does and closes the dialog.
                    // Any other reply leaves the dialog open for another try.
                    SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor edit = sp1.edit();
                    edit.putString("PasswordChangeCount", "1");
                    edit.commit();
                    d.dismiss();
                    Toast.makeText(getActivity(),
                            "Password has been changed successfully.",
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(),
                            "Password could not be changed.Please try again...",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.v("Exception:: ", e.toString());
                Toast.makeText(getActivity(),
                        "Password could not be changed.Please try again...",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Expandable adapter over parallel lists. Group g has dlist.get(g).size() rows, and row c of
     * group g reads index c of that group's name, id, percent and image lists. It keeps the lists
     * it is given by reference, and the tab listeners hand it new lists in a new adapter.
     */
    public class GetDashBoardDetailsAdapter extends
            BaseExpandableListAdapter {
        Context con;
        ArrayList<String> glist;
        List<ArrayList<String>> dlist;
        List<ArrayList<String>> cntlist, cnmlist, enmlist, perlist, imglist, emilist;
        ArrayList<String> daysArrayList;

        public GetDashBoardDetailsAdapter(FragmentActivity activity, ArrayList<String> grplist, List<ArrayList<String>> dayslist, List<ArrayList<String>> cardcntlist,
                                          List<ArrayList<String>> cardnmlist, List<ArrayList<String>> empnmlist, List<ArrayList<String>> perclist, List<ArrayList<String>> imgurllist, List<ArrayList<String>> emidlist) {
            con = activity;
            glist = grplist;
            dlist = dayslist;
            cntlist = cardcntlist;
            cnmlist = cardnmlist;
            enmlist = empnmlist;
            perlist = perclist;
            imglist = imgurllist;
            emilist = emidlist;
        }

        @Override
        public int getGroupCount() {
            // The load code and both tab listeners pass two entries here, this month first and
            // last month second.
            return glist.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count comes from the days list alone. The name, id, percent and image
            // lists of the same group must be at least as long, or getChildView goes out of
            // bounds.
            return dlist.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Groups, children and their ids are simply positions. With hasStableIds false, the
            // list does not rely on ids staying the same across data changes.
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

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(con);
            // Reuses convertView when one is given. Colour, month label, count and child
            // visibility are set on every call, so a reused header does not keep old values.
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.expand_list_row, parent, false);
            }
            TextView t = (TextView) v.findViewById(R.id.days);
            TextView id1 = (TextView) v.findViewById(R.id.id1);
            TextView id2 = (TextView) v.findViewById(R.id.id2);
            TextView t1 = (TextView) v.findViewById(R.id.monthpos);
            TextView textno = (TextView) v.findViewById(R.id.nocardassign);
            LinearLayout child = (LinearLayout) v.findViewById(R.id.childlay);

            // Colour follows the static tab flag. On the RED tab the colour is yellow when
            // Util.CardChoice is YELLOW GREEN and red otherwise. Any other flag value, GREEN
            // included, gives green.
            if (Util.exptabselected.equalsIgnoreCase("RED")) {
                if (Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")) {
                    id1.setTextColor(getResources().getColor(R.color.yellow));
                    id2.setTextColor(getResources().getColor(R.color.yellow));
                    t.setTextColor(getResources().getColor(R.color.yellow));
                } else {
                    id1.setTextColor(getResources().getColor(R.color.red));
                    id2.setTextColor(getResources().getColor(R.color.red));
                    t.setTextColor(getResources().getColor(R.color.red));
                }
            } else {
                id1.setTextColor(getResources().getColor(R.color.green));
                id2.setTextColor(getResources().getColor(R.color.green));
                t.setTextColor(getResources().getColor(R.color.green));
            }

            // Group 0 is this month and any other position is last month, which matches the order
            // the load code uses to build grplist.
            if (groupPosition == 0) {
                t1.setText("This Month");
            } else {
                t1.setText("Last Month");
            }
            t.setText(glist.get(groupPosition));

            // A count of exactly "0" reveals the child layout with a no-cards message for the
            // matching month. Any other count hides that layout, so the message shows only for
            // empty groups.
            if (glist.get(groupPosition).equalsIgnoreCase("0")) {
                if (t1.getText().toString().equalsIgnoreCase("This Month")) {
                    textno.setText("No cards assigned for this month");
                } else {
                    textno.setText("No cards assigned for last month");
                }
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
            return v;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // ViewHolder keeps the looked-up child views in the row's tag, so a recycled row skips
            // findViewById. The tag is written at the end of each call, after the holder is
            // filled.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(con).inflate(
                        R.layout.list_card_row, parent, false);
                holder.img = (ImageView) convertView.findViewById(R.id.profileimg);
                holder.empname = (TextView) convertView.findViewById(R.id.nameofemp);
                holder.empid = (TextView) convertView.findViewById(R.id.empid);
                holder.pcount = (TextView) convertView.findViewById(R.id.percentcount);
                holder.psign = (TextView) convertView.findViewById(R.id.persign);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Name, id and percent come from index childPosition of this group's lists, so the
            // lists must be in the same row order.
            holder.empname.setText(enmlist.get(groupPosition).get(childPosition));
            holder.empid.setText(emilist.get(groupPosition).get(childPosition));
            // Percent count and percent sign take the same tab colour rule as the group header, so
            // the rows match their header's colour.
            if (Util.exptabselected.equalsIgnoreCase("RED")) {
                if (Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")) {
                    holder.pcount.setTextColor(getResources().getColor(R.color.yellow));
                } else {
                    holder.pcount.setTextColor(getResources().getColor(R.color.red));
                }
            } else {
                holder.pcount.setTextColor(getResources().getColor(R.color.green));
            }

            if (Util.exptabselected.equalsIgnoreCase("RED")) {
                if (Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")) {
                    holder.psign.setTextColor(getResources().getColor(R.color.yellow));
                } else {
                    holder.psign.setTextColor(getResources().getColor(R.color.red));
                }
            } else {
                holder.psign.setTextColor(getResources().getColor(R.color.green));
            }
            holder.pcount.setText(perlist.get(groupPosition).get(childPosition));
            // The placeholder is set first so that a recycled row does not show another employee's
            // photo while the new image loads.
            holder.img.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.noimage));

            // A URL that is blank after trimming becomes the empty string, which the options map
            // to the noimage drawable. Any other URL is loaded asynchronously through the shared
            // loader's caches.
            if (!TextUtils.isEmpty(imglist.get(groupPosition).get(childPosition).trim())) {
                String url = imglist.get(groupPosition).get(childPosition).trim();
                imageLoader.displayImage(url, holder.img, options);
            } else {
                String url = imglist.get(groupPosition).get(childPosition).trim();
                imageLoader.displayImage(url, holder.img, options);
            }
            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are display-only, so no child can be selected.
            return false;
        }

        class ViewHolder {
            ImageView img;
            TextView empid, empname, pcount, psign;
        }
    }

    /**
     * Loads the dashboard for Util.compid. Back on the UI thread, it splits the rows into
     * this-month and last-month sets by DAYS and by card name, fills the fragment's list fields,
     * and installs the tab listeners that read those fields.
     */
    private class GetDashBoardDetails extends AsyncTask<Void, Void, Void> {
        private SoapObject response2;
        private String SOAP_ACTION = APIController.SOAP_ACTION_FOR_Dashboarddetails;
        private String OPERATION_NAME = APIController.OPERATION_NAME_FOR_Dashboarddetails;
        private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
        private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
        private Object response = null;
        /**
         * Like ChangePassword's dialog, this one is created from getActivity() when the task is
         * constructed, which needs an attached fragment.
         */
        ProgressDialog pd = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage("Loading Data,Please wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,
                    OPERATION_NAME);
            // CompanyID is sent as an int, so Util.compid must hold a decimal integer string.
            request.addProperty("CompanyID",
                    Integer.parseInt(Util.compid));
            Log.v("getDashboarddet req::", request.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);
            HttpTransportSE httpTransport = new HttpTransportSE(
                    SOAP_ADDRESS);
            // Failures are only logged and leave response2 null. onPostExecute then reaches its
            // catch and shows the retry message.
            try {
                httpTransport.call(SOAP_ACTION, envelope);
                response2 = (SoapObject) envelope.bodyIn;
                Log.v("getDashboarddet res::", response2.toString());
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

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before any parsing, so an exception further down cannot leave the progress
            // dialog on screen.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // The green tab is selected and the flag is set before the try, so the error path also
            // leaves green as the current tab.
            greenlay.setSelected(true);
            Util.exptabselected = "GREEN";

            try {
                // Property 0 is the reply string. The literal "NO data available", compared
                // ignoring case, shows the empty text. Any other reply is parsed as a JSON object
                // that holds a Table array.
                String Jres = response2.getProperty(0).toString().trim();
                if (Jres.equalsIgnoreCase("NO data available")) {
                    notext.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                } else {
                    notext.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                    JSONObject job = new JSONObject(Jres);
                    JSONArray jarr = job.getJSONArray("Table");
                    // Every row needs all seven keys, with the key spelled EmployeeNAme. getString
                    // throws JSONException on a missing key, which lands in the catch at the end
                    // with nothing listed.
                    int size = jarr.length();
                    CardCountlist = new ArrayList<String>(size);
                    CardNameList = new ArrayList<String>(size);
                    EmpNameList = new ArrayList<String>(size);
                    DaysList = new ArrayList<String>(size);
                    PercentList = new ArrayList<String>(size);
                    ImageUrlList = new ArrayList<String>(size);
                    EmployeeIDList = new ArrayList<String>(size);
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
                    /*************** SPLITTING THE LIST FOR DIFFERENT DAYS **************/
                    int count = 0;
                    // firstdays holds the first non-"60" DAYS value seen. prevdays tracks the previous
                    // DAYS value for the run count.
                    String firstdays = null, prevdays = null;
                    ArrayList<String> days1 = new ArrayList<String>();
                    ArrayList<String> cardcountlist1 = new ArrayList<String>();
                    ArrayList<String> cardnamelist1 = new ArrayList<String>();
                    ArrayList<String> employeenamelist1 = new ArrayList<String>();
                    ArrayList<String> percentlist1 = new ArrayList<String>();
                    ArrayList<String> imageurllist1 = new ArrayList<String>();
                    ArrayList<String> employeeidlist1 = new ArrayList<String>();
                    ArrayList<String> days2 = new ArrayList<String>();
                    ArrayList<String> cardcountlist2 = new ArrayList<String>();
                    ArrayList<String> cardnamelist2 = new ArrayList<String>();
                    ArrayList<String> employeenamelist2 = new ArrayList<String>();
                    ArrayList<String> percentlist2 = new ArrayList<String>();
                    ArrayList<String> imageurllist2 = new ArrayList<String>();
                    ArrayList<String> employeeidlist2 = new ArrayList<String>();
                    // Rows whose DAYS is "60", ignoring case, go to the last-month set. Among the
                    // other rows, only those sharing the first DAYS value seen go to the
                    // this-month set, and the rest are dropped. For example, DAYS 30, 60, 30, 45
                    // put rows 0 and 2 in this month, row 1 in last month, and row 3 in neither.
                    for (int i = 0; i < CardCountlist.size(); i++) {
                        if (DaysList.get(i).equalsIgnoreCase("60")) {
                            days2.add(DaysList.get(i));
                            cardcountlist2.add(CardCountlist.get(i));
                            cardnamelist2.add(CardNameList.get(i));
                            employeenamelist2.add(EmpNameList.get(i));
                            percentlist2.add(PercentList.get(i));
                            imageurllist2.add(ImageUrlList.get(i));
                            employeeidlist2.add(EmployeeIDList.get(i));
                        } else {
                            // equalsIgnoreCase(null) returns false, so the null test is what
                            // admits the first non-60 row and sets firstdays.
                            if (DaysList.get(i).equalsIgnoreCase(firstdays) || firstdays == null) {
                                days1.add(DaysList.get(i));
                                cardcountlist1.add(CardCountlist.get(i));
                                cardnamelist1.add(CardNameList.get(i));
                                employeenamelist1.add(EmpNameList.get(i));
                                percentlist1.add(PercentList.get(i));
                                imageurllist1.add(ImageUrlList.get(i));
                                employeeidlist1.add(EmployeeIDList.get(i));
                                firstdays = DaysList.get(i);
                            }
                        }
                    }
                    // count is the number of runs of equal consecutive DAYS values; for example
                    // 30, 30, 60, 30 gives 3. It is used only by the log line at the end.
                    for (int i = 0; i < DaysList.size(); i++) {
                        if (prevdays == null) {
                            count++;
                            prevdays = DaysList.get(i);
                        } else {
                            if (!(DaysList.get(i).equalsIgnoreCase(prevdays))) {
                                count++;
                                prevdays = DaysList.get(i);
                            }
                        }
                    }

                    /*******************************
                     * SPLITTING THE LIST FOR DIFFERENT COLOR
                     *******************************/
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
                    String coltype = null;
                    // coltype takes the first this-month row's card name. Rows whose name matches
                    // it, ignoring case, go to r1 and all others go to g1. For example, names RED,
                    // GREEN, red, GREEN put rows 0 and 2 in r1 and rows 1 and 3 in g1. The coltype
                    // != null test fails only on the first row, which the else branch takes.
                    for (int i = 0; i < cardnamelist1.size(); i++) {
                        if (!(cardnamelist1.get(i).equalsIgnoreCase(coltype))
                                && coltype != null) {
                            daysg1.add(days1.get(i));
                            cardcountlistg1.add(cardcountlist1.get(i));
                            cardnamelistg1.add(cardnamelist1.get(i));
                            employeenamelistg1.add(employeenamelist1.get(i));
                            percentlistg1.add(percentlist1.get(i));
                            imageurllistg1.add(imageurllist1.get(i));
                            employeeidlistg1.add(employeeidlist1.get(i));
                        } else {
                            coltype = cardnamelist1.get(i);
                            daysr1.add(days1.get(i));
                            cardcountlistr1.add(cardcountlist1.get(i));
                            cardnamelistr1.add(cardnamelist1.get(i));
                            employeenamelistr1.add(employeenamelist1.get(i));
                            percentlistr1.add(percentlist1.get(i));
                            imageurllistr1.add(imageurllist1.get(i));
                            employeeidlistr1.add(employeeidlist1.get(i));
                        }
                    }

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
                    String coltype1 = null;
                    // Last-month rows named GREEN, in any case, go to r2 and set coltype1 to that
                    // name. Any other row goes to g2 only when coltype1 is null or equals its
                    // name, and that row then sets coltype1. The order of rows therefore matters:
                    // names RED, RED, GREEN, RED put rows 0 and 1 in g2 and row 2 in r2. Row 3
                    // goes to neither, since coltype1 is GREEN by then.
                    for (int i = 0; i < cardnamelist2.size(); i++) {
                        if (cardnamelist2.get(i).equalsIgnoreCase("GREEN")) {
                            coltype1 = cardnamelist2.get(i);
                            daysr2.add(days2.get(i));
                            cardcountlistr2.add(cardcountlist2.get(i));
                            cardnamelistr2.add(cardnamelist2.get(i));
                            employeenamelistr2.add(employeenamelist2.get(i));
                            percentlistr2.add(percentlist2.get(i));
                            imageurllistr2.add(imageurllist2.get(i));
                            employeeidlistr2.add(employeeidlist2.get(i));
                        } else {
                            if (cardnamelist2.get(i).equalsIgnoreCase(coltype1)
                                    || coltype1 == null) {
                                coltype1 = cardnamelist2.get(i);
                                daysg2.add(days2.get(i));
                                cardcountlistg2.add(cardcountlist2.get(i));
                                cardnamelistg2.add(cardnamelist2.get(i));
                                employeenamelistg2.add(employeenamelist2.get(i));
                                percentlistg2.add(percentlist2.get(i));
                                imageurllistg2.add(imageurllist2.get(i));
                                employeeidlistg2.add(employeeidlist2.get(i));
                            }
                        }
                    }
                    // Repeats the green selection made before parsing, so the first adapter built
                    // below is the green view that matches the selected tab.
                    greenlay.setSelected(true);
                    Util.exptabselected = "GREEN";
                    // This picks what the green tab shows first. This month's green rows are r1
                    // if r1 holds a "GREEN" card (exact case, since contains uses equals),
                    // otherwise g1. Last month's green rows are always r2.
                    if (days1.size() != 0) {
                        if (cardnamelistr1.contains("GREEN")) {
                            int thismonthcount = daysr1.size();
                            int lastmonthcount = daysr2.size();
                            // The header counts come from the same lists passed as rows, so in
                            // every branch here and in the tab listeners, a group's header count
                            // equals its child count.
                            grplist = new ArrayList<String>();
                            grplist.add(String.valueOf(thismonthcount));
                            grplist.add(String.valueOf(lastmonthcount));
                            dayslist = new ArrayList<ArrayList<String>>();
                            dayslist.add(daysr1);
                            dayslist.add(daysr2);

                            cardcntlist = new ArrayList<ArrayList<String>>();
                            cardcntlist.add(cardcountlistr1);
                            cardcntlist.add(cardcountlistr2);

                            cardnmlist = new ArrayList<ArrayList<String>>();
                            cardnmlist.add(cardnamelistr1);
                            cardnmlist.add(cardnamelistr2);

                            empnmlist = new ArrayList<ArrayList<String>>();
                            empnmlist.add(employeenamelistr1);
                            empnmlist.add(employeenamelistr2);

                            perclist = new ArrayList<ArrayList<String>>();
                            perclist.add(percentlistr1);
                            perclist.add(percentlistr2);

                            imgurllist = new ArrayList<ArrayList<String>>();
                            imgurllist.add(imageurllistr1);
                            imgurllist.add(imageurllistr2);
                            emidlist = new ArrayList<ArrayList<String>>();
                            emidlist.add(employeeidlistr1);
                            emidlist.add(employeeidlistr2);
                        } else {
                            int thismonthcount = daysg1.size();
                            int lastmonthcount = daysr2.size();
                            grplist = new ArrayList<String>();
                            grplist.add(String.valueOf(thismonthcount));
                            grplist.add(String.valueOf(lastmonthcount));
                            dayslist = new ArrayList<ArrayList<String>>();
                            dayslist.add(daysg1);
                            dayslist.add(daysr2);

                            cardcntlist = new ArrayList<ArrayList<String>>();
                            cardcntlist.add(cardcountlistg1);
                            cardcntlist.add(cardcountlistr2);

                            cardnmlist = new ArrayList<ArrayList<String>>();
                            cardnmlist.add(cardnamelistg1);
                            cardnmlist.add(cardnamelistr2);

                            empnmlist = new ArrayList<ArrayList<String>>();
                            empnmlist.add(employeenamelistg1);
                            empnmlist.add(employeenamelistr2);

                            perclist = new ArrayList<ArrayList<String>>();
                            perclist.add(percentlistg1);
                            perclist.add(percentlistr2);

                            imgurllist = new ArrayList<ArrayList<String>>();
                            imgurllist.add(imageurllistg1);
                            imgurllist.add(imageurllistr2);
                            emidlist = new ArrayList<ArrayList<String>>();
                            emidlist.add(employeeidlistg1);
                            emidlist.add(employeeidlistr2);
                        }
                    } else {
                        // With no this-month rows, r1 and g1 are both empty. Both branches then
                        // give this month a count of 0 and show r2's green rows for last month.
                        if (cardnamelistr2.contains("GREEN")) {

                            int thismonthcount = daysr1.size();
                            int lastmonthcount = daysr2.size();
                            grplist = new ArrayList<String>();
                            grplist.add(String.valueOf(thismonthcount));
                            grplist.add(String.valueOf(lastmonthcount));

                            dayslist = new ArrayList<ArrayList<String>>();
                            dayslist.add(daysr1);
                            dayslist.add(daysr2);

                            cardcntlist = new ArrayList<ArrayList<String>>();
                            cardcntlist.add(cardcountlistr1);
                            cardcntlist.add(cardcountlistr2);

                            cardnmlist = new ArrayList<ArrayList<String>>();
                            cardnmlist.add(cardnamelistr1);
                            cardnmlist.add(cardnamelistr2);

                            empnmlist = new ArrayList<ArrayList<String>>();
                            empnmlist.add(employeenamelistr1);
                            empnmlist.add(employeenamelistr2);

                            perclist = new ArrayList<ArrayList<String>>();
                            perclist.add(percentlistr1);
                            perclist.add(percentlistr2);

                            imgurllist = new ArrayList<ArrayList<String>>();
                            imgurllist.add(imageurllistr1);
                            imgurllist.add(imageurllistr2);
                            emidlist = new ArrayList<ArrayList<String>>();
                            emidlist.add(employeeidlistr1);
                            emidlist.add(employeeidlistr2);
                        } else {
                            int thismonthcount = daysr1.size();
                            int lastmonthcount = daysr2.size();
                            grplist = new ArrayList<String>();
                            grplist.add(String.valueOf(thismonthcount));
                            grplist.add(String.valueOf(lastmonthcount));

                            dayslist = new ArrayList<ArrayList<String>>();
                            dayslist.add(daysr1);
                            dayslist.add(daysr2);

                            cardcntlist = new ArrayList<ArrayList<String>>();
                            cardcntlist.add(cardcountlistr1);
                            cardcntlist.add(cardcountlistr2);

                            cardnmlist = new ArrayList<ArrayList<String>>();
                            cardnmlist.add(cardnamelistr1);
                            cardnmlist.add(cardnamelistr2);

                            empnmlist = new ArrayList<ArrayList<String>>();
                            empnmlist.add(employeenamelistr1);
                            empnmlist.add(employeenamelistr2);

                            perclist = new ArrayList<ArrayList<String>>();
                            perclist.add(percentlistr1);
                            perclist.add(percentlistr2);

                            imgurllist = new ArrayList<ArrayList<String>>();
                            imgurllist.add(imageurllistr1);
                            imgurllist.add(imageurllistr2);
                            emidlist = new ArrayList<ArrayList<String>>();
                            emidlist.add(employeeidlistr1);
                            emidlist.add(employeeidlistr2);
                        }
                    }

                    // The new adapter replaces any earlier one. Both groups are then expanded so
                    // the rows show without a tap.
                    GetDashBoardDetailsAdapter adapter = new GetDashBoardDetailsAdapter(
                            getActivity(), grplist, dayslist, cardcntlist,
                            cardnmlist, empnmlist, perclist, imgurllist, emidlist);
                    list.setAdapter(adapter);
                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                        list.expandGroup(i);
                    }
                    // The tab listeners are installed here, after a non-empty reply has parsed,
                    // and they read the list fields this load just filled. Each tap rebuilds the
                    // header counts, the row lists and a new adapter from those fields.
                    greenlay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            greenlay.setSelected(true);
                            redlay.setSelected(false);
                            // The flag is set before the adapter is built, so the headers and rows
                            // it draws use the green colours.
                            Util.exptabselected = "GREEN";
                            // This month's green rows are r1 when r1 holds GREEN, otherwise g1.
                            // Last month's are always r2.
                            if (cardnamelistr1.contains("GREEN")) {
                                int thismonthcount = daysr1.size();
                                int lastmonthcount = daysr2.size();
                                grplist = new ArrayList<String>();
                                grplist.add(String.valueOf(thismonthcount));
                                grplist.add(String.valueOf(lastmonthcount));

                                dayslist = new ArrayList<ArrayList<String>>();
                                dayslist.add(daysr1);
                                dayslist.add(daysr2);

                                cardcntlist = new ArrayList<ArrayList<String>>();
                                cardcntlist.add(cardcountlistr1);
                                cardcntlist.add(cardcountlistr2);

                                cardnmlist = new ArrayList<ArrayList<String>>();
                                cardnmlist.add(cardnamelistr1);
                                cardnmlist.add(cardnamelistr2);

                                empnmlist = new ArrayList<ArrayList<String>>();
                                empnmlist.add(employeenamelistr1);
                                empnmlist.add(employeenamelistr2);

                                perclist = new ArrayList<ArrayList<String>>();
                                perclist.add(percentlistr1);
                                perclist.add(percentlistr2);

                                imgurllist = new ArrayList<ArrayList<String>>();
                                imgurllist.add(imageurllistr1);
                                imgurllist.add(imageurllistr2);
                                emidlist = new ArrayList<ArrayList<String>>();
                                emidlist.add(employeeidlistr1);
                                emidlist.add(employeeidlistr2);
                            } else {
                                int thismonthcount = daysg1.size();
                                int lastmonthcount = daysr2.size();
                                grplist = new ArrayList<String>();
                                grplist.add(String.valueOf(thismonthcount));
                                grplist.add(String.valueOf(lastmonthcount));

                                dayslist = new ArrayList<ArrayList<String>>();
                                dayslist.add(daysg1);
                                dayslist.add(daysr2);

                                cardcntlist = new ArrayList<ArrayList<String>>();
                                cardcntlist.add(cardcountlistg1);
                                cardcntlist.add(cardcountlistr2);

                                cardnmlist = new ArrayList<ArrayList<String>>();
                                cardnmlist.add(cardnamelistg1);
                                cardnmlist.add(cardnamelistr2);

                                empnmlist = new ArrayList<ArrayList<String>>();
                                empnmlist.add(employeenamelistg1);
                                empnmlist.add(employeenamelistr2);

                                perclist = new ArrayList<ArrayList<String>>();
                                perclist.add(percentlistg1);
                                perclist.add(percentlistr2);

                                imgurllist = new ArrayList<ArrayList<String>>();
                                imgurllist.add(imageurllistg1);
                                imgurllist.add(imageurllistr2);
                                emidlist = new ArrayList<ArrayList<String>>();
                                emidlist.add(employeeidlistg1);
                                emidlist.add(employeeidlistr2);
                            }
                            GetDashBoardDetailsAdapter adapter = new GetDashBoardDetailsAdapter(
                                    getActivity(), grplist, dayslist,
                                    cardcntlist, cardnmlist, empnmlist,
                                    perclist, imgurllist, emidlist);
                            list.setAdapter(adapter);
                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                list.expandGroup(i);
                            }
                        }
                    });

                    redlay.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // redlay and greenlay are toggled together so only one tab appears
                            // selected. Setting the flag to RED makes the adapter draw in red, or
                            // in yellow when Util.CardChoice is YELLOW GREEN.
                            redlay.setSelected(true);
                            greenlay.setSelected(false);
                            Util.exptabselected = "RED";
                            // This month's red rows are r1 when r1 holds RED, otherwise g1. Last
                            // month's are always g2.
                            if (cardnamelistr1.contains("RED")) {
                                int thismonthcount = daysr1.size();
                                int lastmonthcount = daysg2.size();
                                grplist = new ArrayList<String>();
                                grplist.add(String.valueOf(thismonthcount));
                                grplist.add(String.valueOf(lastmonthcount));

                                dayslist = new ArrayList<ArrayList<String>>();
                                dayslist.add(daysr1);
                                dayslist.add(daysg2);

                                cardcntlist = new ArrayList<ArrayList<String>>();
                                cardcntlist.add(cardcountlistr1);
                                cardcntlist.add(cardcountlistg2);

                                cardnmlist = new ArrayList<ArrayList<String>>();
                                cardnmlist.add(cardnamelistr1);
                                cardnmlist.add(cardnamelistg2);

                                empnmlist = new ArrayList<ArrayList<String>>();
                                empnmlist.add(employeenamelistr1);
                                empnmlist.add(employeenamelistg2);

                                perclist = new ArrayList<ArrayList<String>>();
                                perclist.add(percentlistr1);
                                perclist.add(percentlistg2);

                                imgurllist = new ArrayList<ArrayList<String>>();
                                imgurllist.add(imageurllistr1);
                                imgurllist.add(imageurllistg2);
                                emidlist = new ArrayList<ArrayList<String>>();
                                emidlist.add(employeeidlistr1);
                                emidlist.add(employeeidlistg2);
                            } else {
                                int thismonthcount = daysg1.size();
                                int lastmonthcount = daysg2.size();
                                grplist = new ArrayList<String>();
                                grplist.add(String.valueOf(thismonthcount));
                                grplist.add(String.valueOf(lastmonthcount));

                                dayslist = new ArrayList<ArrayList<String>>();
                                dayslist.add(daysg1);
                                dayslist.add(daysg2);

                                cardcntlist = new ArrayList<ArrayList<String>>();
                                cardcntlist.add(cardcountlistg1);
                                cardcntlist.add(cardcountlistg2);

                                cardnmlist = new ArrayList<ArrayList<String>>();
                                cardnmlist.add(cardnamelistg1);
                                cardnmlist.add(cardnamelistg2);

                                empnmlist = new ArrayList<ArrayList<String>>();
                                empnmlist.add(employeenamelistg1);
                                empnmlist.add(employeenamelistg2);

                                perclist = new ArrayList<ArrayList<String>>();
                                perclist.add(percentlistg1);
                                perclist.add(percentlistg2);

                                imgurllist = new ArrayList<ArrayList<String>>();
                                imgurllist.add(imageurllistg1);
                                imgurllist.add(imageurllistg2);
                                emidlist = new ArrayList<ArrayList<String>>();
                                emidlist.add(employeeidlistg1);
                                emidlist.add(employeeidlistg2);
                            }

                            Log.v("image list::", imgurllist.toString());
                            GetDashBoardDetailsAdapter adapter = new GetDashBoardDetailsAdapter(
                                    getActivity(), grplist, dayslist,
                                    cardcntlist, cardnmlist, empnmlist,
                                    perclist, imgurllist, emidlist);
                            // As on the green tab, the fresh adapter has every group expanded by
                            // the loop below so both months show at once.
                            list.setAdapter(adapter);
                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                list.expandGroup(i);
                            }
                        }
                    });
                    Log.v("List day1 and day2::", days1.toString() + " "
                            + days2.toString() + " " + daysr1.toString() + " " + daysr2.toString() + " " + daysg1.toString() + daysg2.toString() + " " + String.valueOf(count));
                }
            } catch (Exception e) {
                // Any failure while parsing or splitting ends here, including a null response2
                // after a failed call or a JSON error. The notext view is reused with a connection
                // message and the list is hidden.
                notext.setText("Please Check an Internet Connection.Try again..");
                notext.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                Log.v("Exception::", e.toString());
            }
        }
    }//////// end of get dashboard details(expandablelistview)

    /**
     * Filterable list adapter over strings, one classdivlist row per string. getView and
     * getDropDownView inflate through minflator, so setinflater must be called before the adapter
     * draws. The filter matches against fstr, and publishing replaces str with the matches.
     */
    public class MyBaseAdpter extends BaseAdapter implements Filterable {

        LayoutInflater minflator;
        Context context;
        ArrayList<String> str;
        ArrayList<String> fstr;
        FragmentActivity activity;
        ArrayList<MySearchObject> mysearchlist;
        /**
         * One MySearchObject is reused across filter runs, and each performFiltering replaces its
         * string list.
         */
        MySearchObject mysearchobj = new MySearchObject();

        public MyBaseAdpter(FragmentActivity activity,
                            ArrayList<String> name) {
            this.context = activity;
            this.str = name;
        }

        /**
         * Supplies the inflater the views need and replaces the context given to the constructor.
         */
        public void setinflater(LayoutInflater systemServise, Context context) {
            this.minflator = systemServise;
            this.context = context;
        }

        public int getCount() {
            return str.size();
        }

        /**
         * Items are not exposed: getItem gives null and getItemId gives 0 for every position,
         * while getCount follows str.
         */
        public Object getItem(int position) {

            return null;
        }

        public long getItemId(int position) {

            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // Reuses convertView and sets only the row's text, so a recycled row shows the string
            // at its new position.
            if (convertView == null) {
                convertView = minflator.inflate(R.layout.classdivlist, parent, false);

            }
            TextView text2 = (TextView) convertView.findViewById(R.id.txtcatname);

            text2.setText(str.get(position));
            return convertView;
        }

        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // The drop-down view has the same layout and text as the normal view, which makes the
            // adapter usable by a spinner-style widget.
            if (convertView == null) {
                convertView = minflator.inflate(R.layout.classdivlist, parent, false);

            }
            TextView text2 = (TextView) convertView.findViewById(R.id.txtcatname);

            text2.setText(str.get(position));
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            // A new Filter is created on each call. Under the Filter contract, performFiltering
            // runs on a worker thread and publishResults on the UI thread.
            Filter filter = new Filter() {

                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    mysearchlist = (ArrayList<MySearchObject>) results.values;
                    for (int c = 0; c < mysearchlist.size(); c++) {
                        Log.v("String", String.valueOf(mysearchlist.get(0).getStrs()));
                    }
                    Log.v("mysearchlist", mysearchlist.toString());

                    // The single search object's strings become the new str, and a copy goes to
                    // the fragment's strcategory1. notifyDataSetChanged then redraws with the new
                    // count.
                    str = mysearchlist.get(0).getStrs();
                    strcategory1 = new ArrayList<String>(str.size());
                    strcategory1.addAll(str);
                    notifyDataSetChanged();

                }

                @Override
                protected Filter.FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<String> arrfstr = new ArrayList<String>();
                    Filter.FilterResults filterres = new Filter.FilterResults();
                    if (constraint != null && fstr != null) {
                        if (fstr.size() > 0) {
                            for (int i = 0; i < fstr.size(); i++) {
                                // The match is a case-insensitive substring test. For example, the
                                // constraint "an" keeps "Plant" and "BANK" but not "Desk". With a
                                // null constraint, or a null or empty fstr, the results carry no
                                // values.
                                if (fstr.get(i).toUpperCase()
                                        .contains(constraint.toString().toUpperCase()))
                                {
                                    arrfstr.add(fstr.get(i));
                                }
                            }
                            // Matches are wrapped in a one-element list, so the result count is 1
                            // whenever matching ran, even when no string matched.
                            mysearchlist = new ArrayList<MySearchObject>();
                            mysearchobj.setStrs(arrfstr);
                            mysearchlist.add(mysearchobj);
                            filterres.values = mysearchlist;
                            filterres.count = mysearchlist.size();
                        }
                    }
                    return filterres;
                }
            };
            return filter;
        }
    }
}
