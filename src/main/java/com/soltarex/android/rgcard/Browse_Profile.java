/*
 * Shows another user's profile screen: it reads the name, photo URL and the current and previous
 * red and green card counts, themes the screen for a red/green or yellow/green card scheme chosen
 * by Util.CardChoice, and draws two ring charts of the counts. Tapping the red or green button
 * opens a dialog that hands its two spinners to GetCoreValues, and its send button starts
 * AssignCard once Util.uCoreValueID and Util.uBehaviourID are both non-zero. State is shared
 * through static Util fields: the card type and comment are written there rather than passed
 * along. Tapping a loaded photo runs ImageZoom, which downloads the picture off the main thread,
 * fits it to the screen and shows it in a dialog.
 */
package com.soltarex.android.rgcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.synotor.ImageViewPopUpHelper;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Browse_Profile extends AppCompatActivity {
    TextView nameofemp;
    TextView employeeid;
    ImageView profilepic;
    Button green;
    Button red;
    TextView lastmonthtv;
    TextView currentmnthtv;
    /**
     * Reassigned to the spinners of whichever card dialog was opened last; they belong to that
     * dialog's inflated view, not to the activity layout.
     */
    Spinner corevalues;
    Spinner behaviours;
    ImageView curstatusredbox;
    ImageView laststatusredbox;
    TextView currenred;
    TextView currengreen;
    TextView lastred;
    TextView lastgreen;
    String employeename;
    String empphoto;
    /**
     * Raw intent extras; the four count strings are parsed with Integer.valueOf in createpaichart,
     * so each must hold a decimal integer such as "3".
     */
    String redcurrent;
    String greencurrent;
    String redlast;
    String greenlast;
    TextView employeeidtv;
    LinearLayout currentstatusredlay;
    LinearLayout laststatusredlay;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.browse_profile);

        // Colouring the status bar needs API 21; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be added
        // and FLAG_TRANSLUCENT_STATUS cleared or setStatusBarColor has no visible effect.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.darkred));
        }
        // initialize image loader

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300)).build();


        // Disc cache limit is 100 * 1024 * 1024 = 104,857,600 bytes, and the weak memory cache
        // lets the garbage collector reclaim bitmaps under memory pressure. The defaults fade each
        // image in over 300 ms and use EXACTLY decode scaling.
        ImageLoaderConfiguration config= new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .discCacheSize(100 * 1024 * 1024).build();

        // ImageLoader is a process-wide singleton, so it has to be initialised before the
        // displayImage call further down.
        ImageLoader.getInstance().init(config);

        final CoordinatorLayout lay =(CoordinatorLayout)findViewById(R.id.coordinator_layout);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
        // The title is built as HTML to force white text; Util.profusername must be non-null
        // because it is trimmed before " 's Profile" is appended.
        getSupportActionBar().setTitle(Html.fromHtml("<html><body><font color='#FFFFFF'>"+Util.profusername.trim()+" 's Profile</font></body></html>"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The up arrow enabled above is handled in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.backarrowwhite));
        profilepic = (ImageView) findViewById(R.id.photo);
        nameofemp = (TextView) findViewById(R.id.name);
        employeeid = (TextView) findViewById(R.id.empid);
        employeeidtv = (TextView) findViewById(R.id.empidtv);
        green = (Button) findViewById(R.id.greenbtn);
        red = (Button) findViewById(R.id.redbtn);
        lastmonthtv =(TextView) findViewById(R.id.lastmnttxt);
        currentmnthtv =(TextView) findViewById(R.id.curmnthtxt);

        currentstatusredlay =(LinearLayout) findViewById(R.id.curstatusredlay);
        laststatusredlay =(LinearLayout) findViewById(R.id.laststatusredlay);
        curstatusredbox =(ImageView) findViewById(R.id.curstatusred);
        laststatusredbox =(ImageView) findViewById(R.id.laststatusred);

        // Only the text "YELLOW GREEN", ignoring case, selects yellow visuals; any other value
        // keeps the red button text from the layout and uses red selectors. In both branches
        // setBackground exists only from API 16, so older devices use setBackgroundDrawable.
        if(Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")){
            red.setText("Yellow Card");
            curstatusredbox.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.yellowbox));
            laststatusredbox.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.yellowbox));
            // FIT_XY stretches the yellow box image to fill each indicator without keeping its
            // proportions.
            curstatusredbox.setScaleType(ImageView.ScaleType.FIT_XY);
            laststatusredbox.setScaleType(ImageView.ScaleType.FIT_XY);
            if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                red.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.yellowbtnbackground));
                currentstatusredlay.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selectoryellow));
                laststatusredlay.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selectoryellow));
            }
            else{
                red.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.yellowbtnbackground));
                currentstatusredlay.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.selectoryellow));
                laststatusredlay.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.selectoryellow));
            }
        }
        else {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                currentstatusredlay.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selectorred));
                laststatusredlay.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selectorred));
            } else {
                currentstatusredlay.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selectorred));
                laststatusredlay.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.selectorred));
            }
        }


        // These views share one bundled font, loaded from the assets folder by file name.
        green.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf"));
        red.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf"));
        employeeid.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Regular_0.ttf"));
        employeeidtv.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Regular_0.ttf"));
        lastmonthtv.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Regular_0.ttf"));
        currentmnthtv.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Regular_0.ttf"));

        lastred = (TextView) findViewById(R.id.textredlm);
        lastgreen = (TextView) findViewById(R.id.textgreenlm);
        currenred = (TextView) findViewById(R.id.textredcm);
        currengreen = (TextView) findViewById(R.id.textgreencm);

        // The name, photo and four counts come from the launching intent, while the ID shown below
        // comes from Util.uempCompanyID; getStringExtra returns null for any missing key.
        Intent intent = getIntent();
        employeename = intent.getStringExtra("EmployeeName");
        empphoto = intent.getStringExtra("Photo");
        redlast = intent.getStringExtra("LastRed");
        redcurrent = intent.getStringExtra("Red");
        greencurrent = intent.getStringExtra("Green");
        greenlast = intent.getStringExtra("LastGreen");

        nameofemp.setText(employeename);
        employeeid.setText(Util.uempCompanyID);


        // The photo URL is taken from Util.uprofil_pic, not from the Photo extra; a blank or
        // whitespace-only value shows the noimage drawable instead.
        if(!TextUtils.isEmpty(Util.uprofil_pic.trim()))
        {
            if (Util.uprofil_pic != null) {
                try {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    // Per-call options replace the defaults set above: noimage shows for an empty
                    // URI, and the view is cleared before loading so an earlier picture does not
                    // linger.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.noimage)
                            .cacheInMemory(true).cacheOnDisc(true)
                            .resetViewBeforeLoading(true).build();



                    if (!Util.uprofil_pic.isEmpty()) {
                        imageLoader.displayImage(Util.uprofil_pic, profilepic, options);
                        // Copied into a final local so the click listener keeps the URL that was
                        // displayed.
                        final String url = Util.uprofil_pic;
                        profilepic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap builds a new ImageZoom, since an AsyncTask instance can
                                // be executed only once.
                                new ImageZoom(url).execute();
                            }
                        });
                    } else
                        imageLoader.displayImage(Util.uprofil_pic, profilepic, options);
                } catch (Exception e) {
                    // Any exception while starting the load is only logged; the screen carries on
                    // without the photo.
                    Log.v("Excpn while decod img::", e.toString());
                }
            }
        }
        else
        {
            profilepic.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
            // With no URL to download, the placeholder is wired to ImageViewPopUpHelper instead of
            // ImageZoom.
            ImageViewPopUpHelper.enablePopUpOnClick(this, profilepic);
        }

        // Counts are shown as the raw strings from the intent, exactly as passed in.
        lastred.setText(redlast);
        currenred.setText(redcurrent);
        lastgreen.setText(greenlast);
        currengreen.setText(greencurrent);

        // Must run after the count fields are read from the intent, because it parses them.
        createpaichart();




        // Util.cardtype stays "RED" even when yellow visuals are active; only the dialog header
        // colour and text change with the card scheme.
        red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.cardtype="RED";
                LayoutInflater layoutInflater = LayoutInflater.from(Browse_Profile.this);
                // Both card dialogs inflate the same layout, and a fresh view and AlertDialog are
                // built on every tap.
                View promptView = layoutInflater.inflate(R.layout.showpopupdeletecat, null);

                final LinearLayout laybehaviour =(LinearLayout) promptView.findViewById(R.id.laybeheviar);
                // The behaviour row starts disabled and is handed to GetCoreValues together with
                // both spinners.
                laybehaviour.setEnabled(false);
                TextView assigncard =(TextView) promptView.findViewById(R.id.assigncard);
                LinearLayout laycard =(LinearLayout) promptView.findViewById(R.id.laytexthead);
                if(Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")){
                    assigncard.setText("Assign Yellow Card ");
                    laycard.setBackgroundColor(getResources().getColor(R.color.yellow));
                }
                else {
                    assigncard.setText("Assign Red Card ");
                    laycard.setBackgroundColor(getResources().getColor(R.color.red));
                }
                assigncard.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf"));
                 // The dialog is shown before its children are looked up; this works because
                 // findViewById searches the already inflated promptView.
                 final AlertDialog alertDialog = new AlertDialog.Builder(Browse_Profile.this).create();
                alertDialog.setView(promptView);
                alertDialog.show();

                corevalues =(Spinner) promptView.findViewById(R.id.corevalue);
                behaviours =(Spinner) promptView.findViewById(R.id.beheviar);
                new GetCoreValues(getApplicationContext(), corevalues, behaviours,laybehaviour).execute();
                final EditText comment =(EditText) promptView.findViewById(R.id.ddbody);
                Button send =(Button) promptView.findViewById(R.id.btnsend);
                Button cancel =(Button) promptView.findViewById(R.id.btncansal);
                send.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf"));
                cancel.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf"));

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                    }
                });
                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The comment is stored in Util before validation, so it is kept even when
                        // a toast rejects the send. The core value is checked first: with both IDs
                        // zero only "Select CoreValue" appears.
                        Util.ucomment=comment.getText().toString();
                        if(Util.uCoreValueID!=0){
                            if(Util.uBehaviourID!=0){
                                // The dialog is passed to AssignCard along with the activity and
                                // the coordinator layout rather than being dismissed here.
                                new AssignCard(Browse_Profile.this,getApplicationContext(), lay, alertDialog).execute();
                            }
                            else
                                Toast.makeText(getApplicationContext(),"Select Behaviour",Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(getApplicationContext(),"Select CoreValue",Toast.LENGTH_SHORT).show();


                    }
                });


            }
        });




        green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the red flow, but the header is always green and its text fixed,
                // whatever Util.CardChoice holds.
                Util.cardtype="GREEN";
                LayoutInflater layoutInflater = LayoutInflater.from(Browse_Profile.this);
                View promptView = layoutInflater.inflate(R.layout.showpopupdeletecat, null);
                final LinearLayout laybehaviour =(LinearLayout) promptView.findViewById(R.id.laybeheviar);
                laybehaviour.setEnabled(false);
                TextView assigncard =(TextView) promptView.findViewById(R.id.assigncard);
                assigncard.setText("Assign Green Card ");
                assigncard.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf"));
                LinearLayout laycard =(LinearLayout) promptView.findViewById(R.id.laytexthead);
                laycard.setBackgroundColor(getResources().getColor(R.color.green));
                final AlertDialog alertDialog = new AlertDialog.Builder(Browse_Profile.this).create();
                alertDialog.setView(promptView);
                alertDialog.show();

                corevalues =(Spinner) promptView.findViewById(R.id.corevalue);
                behaviours =(Spinner) promptView.findViewById(R.id.beheviar);
                new GetCoreValues(getApplicationContext(), corevalues, behaviours,laybehaviour).execute();
                final EditText comment =(EditText) promptView.findViewById(R.id.ddbody);
                Button send =(Button) promptView.findViewById(R.id.btnsend);
                Button cancel =(Button) promptView.findViewById(R.id.btncansal);
                send.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf"));
                cancel.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf"));

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();

                    }
                });
                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.ucomment=comment.getText().toString();
                        if(Util.uCoreValueID!=0){
                            if(Util.uBehaviourID!=0){
                                // Same rule as the red dialog: both IDs must be non-zero before
                                // AssignCard starts.
                                new AssignCard(Browse_Profile.this,getApplicationContext(), lay, alertDialog).execute();
                            }
                            else
                                Toast.makeText(getApplicationContext(),"Select Behaviour",Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(getApplicationContext(),"Select CoreValue",Toast.LENGTH_SHORT).show();


                    }
                });


            }
        });

    }

    /**
     * Builds two ring charts, chart from the current counts and chart1 from the last-month counts,
     * each with green at x index 0 and red or yellow at index 1 so the colour arrays line up by
     * position. For example green "3" and red "1" give slices of 75% and 25% with centre text
     * "3/1".
     */
    private void createpaichart() {
        PieChart mChart =(PieChart)findViewById(R.id.chart);
        PieChart mChart1 =(PieChart)findViewById(R.id.chart1);
        PieDataSet dataset;
        ArrayList<Entry> entries;
        entries  = new ArrayList<Entry>();
        // Integer.valueOf throws NumberFormatException for null or non-numeric text, so both
        // extras must be integer strings.
        entries.add(new Entry(Integer.valueOf(greencurrent), 0));
        entries.add(new Entry(Integer.valueOf(redcurrent), 1));
        dataset = new PieDataSet(entries, "");
        dataset.setSliceSpace(0f);
        // When both counts are exactly "0" there is nothing to draw, so the data is replaced by
        // one grey slice of value 1 and an empty slice; the centre text still reads "0/0".
        if(greencurrent.equalsIgnoreCase("0") && redcurrent.equalsIgnoreCase("0")){
            entries.clear();
            entries.add(new Entry(1f, 0));
            entries.add(new Entry(0f, 1));
            dataset = new PieDataSet(entries, "");
            int color[]  = {R.color.light_grey2,R.color.light_grey2};
            // Passing a Context makes setColors resolve these resource IDs into actual colour
            // values.
            dataset.setColors(color, getApplicationContext());
        }
        else if(Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")){
            int color[]  = {R.color.green,R.color.yellow};
            dataset.setColors(color,getApplicationContext());
        }
        else{
            int color[]  = {R.color.green,R.color.darkred};
            dataset.setColors(color,getApplicationContext());
        }

        dataset.setSelectionShift(3f);
        // These labels never appear because slice text and the legend are turned off below;
        // PieData takes one x label per entry index.
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("January");
        labels.add("February");
        PieData data = new PieData(labels, dataset);
        mChart.setData(data);
        mChart.setDrawSliceText(false);
        mChart.getData().setDrawValues(false);
        mChart.setDescription("");
        mChart.setExtraOffsets(5, 10, 5, 5);
        // A 60% hole inside a 61% translucent circle turns the pie into a thin ring around the
        // centre text.
        mChart.setHoleRadius(60f);
        mChart.setTransparentCircleRadius(61f);
        mChart.setCenterText(greencurrent + "/" + redcurrent);
        mChart.setCenterTextColor(Color.BLACK);
        mChart.getLegend().setEnabled(false);

        PieDataSet dataset1;
        ArrayList<Entry> entries1;
        entries1  = new ArrayList<Entry>();

        // Same parsing rule as the current counts: greenlast and redlast must be integer strings.
        entries1.add(new Entry(Integer.valueOf(greenlast), 0));
        entries1.add(new Entry(Integer.valueOf(redlast), 1));
        dataset1 = new PieDataSet(entries1, "");
        dataset1.setSliceSpace(0f);
        // Same all-zero grey fallback as the first chart, decided on the last-month strings.
        if(greenlast.equalsIgnoreCase("0") && redlast.equalsIgnoreCase("0")){

            entries1.clear();
            entries1.add(new Entry(1f, 0));
            entries1.add(new Entry(0f, 1));
            dataset1 = new PieDataSet(entries1, "");
            int color[]  = {R.color.light_grey2,R.color.light_grey2};
            dataset1.setColors(color, getApplicationContext());
        }
        else if(Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")){
            int color[]  = {R.color.green,R.color.yellow};
            dataset1.setColors(color, getApplicationContext());
        }
        else{
            int color[]  = {R.color.green,R.color.darkred};
            dataset1.setColors(color, getApplicationContext());
        }



        ArrayList<String> labels1 = new ArrayList<String>();
        labels1.add("January");
        labels1.add("February");

        PieData data1 = new PieData(labels1, dataset1);

        mChart1.setData(data1);
        mChart1.setDrawSliceText(false);
        mChart1.getData().setDrawValues(false);
        mChart1.setDescription("");

        // Styled separately from chart: a 62% hole, its own translucent circle colour and alpha of
        // 110 out of 255, and no selection shift on dataset1.
        mChart1.setHoleRadius(62f);
        mChart1.setTransparentCircleRadius(60f);
        mChart1.setExtraOffsets(5, 10, 5, 5);
        mChart1.setDragDecelerationFrictionCoef(0.95f);
        mChart1.setTransparentCircleColor(Color.WHITE);
        mChart1.setTransparentCircleAlpha(110);
        mChart1.setCenterText(greenlast+"/"+redlast);
        mChart1.setCenterTextColor(Color.BLACK);
        mChart1.getLegend().setEnabled(false);
        // Both charts are redrawn only after all data and styling have been applied.
        mChart.invalidate();
        mChart1.invalidate();


    }

    @Override
    public void onBackPressed() {
        // Back closes this screen and returns to the previous activity.
        super.onBackPressed();

        finish();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // android.R.id.home is the up arrow enabled in onCreate; the item still reaches super
            // afterwards.
            case android.R.id.home:
                finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Downloads the photo at url on a background thread, fits it to the screen and shows it in a
     * dialog, with a progress dialog covering the wait. A new instance is needed for each run.
     */
    public class ImageZoom extends AsyncTask<Void, Void, Void> {

        String url;
        BitmapDrawable resizedBitmap;


        public ImageZoom(String url) {
            this.url = url;
        }

        /**
         * Created along with the task, so the task must be constructed on the main thread, as the
         * click listener does.
         */
        ProgressDialog pd = new ProgressDialog(Browse_Profile.this);

        @Override
        protected Void doInBackground(Void... params) {
            // Screen size in pixels is the bound the scaled image is fitted to.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int maxWidth = size.x;
            int maxHeight = size.y;
            Bitmap bitmap = null;

            try {

                URL myFileUrl = new URL(url);

                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();

                conn.setDoInput(true);

                conn.connect();

                // try-with-resources closes the stream, and finally disconnects the connection
                // even when decoding throws.
                try (InputStream is = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    conn.disconnect();
                }

            } catch (IOException e) {
                // An IO error leaves bitmap null, so the task ends without showing a dialog.
                e.printStackTrace();
            }
            // download or decoding failed
            if (bitmap == null) {
                // Returning here leaves resizedBitmap null, which onPostExecute treats as nothing
                // to show.
                return null;
            }
            // get bitmap dimmensions
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();

            // scale down the bitmap until it is just smaller than the device screen
            while ((bitmapWidth >= maxWidth) || (bitmapHeight >= maxHeight)) {
                // The compound assignment truncates each product to an int. Example: a 2000x1500
                // image on a 1080x1920 screen goes 1800x1350, 1620x1215, 1458x1093, 1312x983,
                // 1180x884, then 1062x795 and stops once both sides are below the screen.
                bitmapWidth *= 0.9;
                bitmapHeight *= 0.9;
            }

            // scale up the image until it hits one of the screen boundaries
            while ((bitmapWidth * 1.1 <= maxWidth) && (bitmapHeight * 1.1 <= maxHeight)) {
                // Math.max with +1 keeps small images growing: at width 5, 5*1.1 truncates back to
                // 5, so it becomes 6. In the example above 1062*1.1 exceeds 1080, so 1062x795 is
                // kept. Each side is truncated on its own, so the aspect ratio can drift slightly.
                bitmapHeight = Math.max(bitmapHeight + 1, (int) (bitmapHeight * 1.1));
                bitmapWidth = Math.max(bitmapWidth + 1, (int) (bitmapWidth * 1.1));
            }
            // Passing false for filter scales with nearest-neighbour sampling instead of bilinear
            // filtering.
            final Bitmap resized = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, false);

            // Wrapping with the activity resources gives the drawable the screen density.
            resizedBitmap = new BitmapDrawable(getResources(), resized);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The progress dialog is closed first, whether or not a picture arrived.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            if (resizedBitmap == null) {
                return;
            }

            // A title-less dialog with the thumbnail layout shows the fitted picture; clearing the
            // window background removes the default dialog background behind it.
            final Dialog dialog = new Dialog(Browse_Profile.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.thumbnail);
            ImageView image = (ImageView) dialog.findViewById(R.id.imageview);
            image.setImageDrawable(resizedBitmap);
            dialog.getWindow().setBackgroundDrawable(null);
            dialog.show();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the wait message is visible during
            // the download.
            pd.setMessage("Loading Data,Please wait...");
            pd.show();

        }
    }
}
