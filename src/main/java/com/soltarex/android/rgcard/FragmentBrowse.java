/*
 * Shows a searchable list of employees with each person's red or yellow and green card counts,
 * photo and a small pie chart, and opens a profile screen when a row is tapped. When the view is
 * built, it sets up the shared image loader, checks connectivity and, if online, runs the
 * EmployeeDetails task. That task calls a SOAP service, parses the JSON it returns into parallel
 * string lists and then WorldPopulation rows, and binds them to AssignListAdapter. The adapter
 * draws each row, filters rows as the search text changes, and starts ImageZoom to show a photo
 * scaled to the screen in a dialog. Several values, such as the selected employee and the card
 * colour choice, are shared with other screens through static fields on Util.
 */
package com.soltarex.android.rgcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.anuja.chkinternet.CheckInternet;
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
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentBrowse extends Fragment {

	/**
	 * Parallel lists filled by EmployeeDetails: index j in every list describes the same row of
	 * the service's "Table" array.
	 */
	ArrayList<String> employeeID,empCompanyID,employeeName,eMailID,mobileNo,creadentialID,redlist,greenlist,image,lastred,lastgreen;
	/**
	 * Rows handed to the adapter; the adapter keeps this same list object as its visible list, so
	 * filtering changes it in place and click positions index into the filtered rows.
	 */
	ArrayList<WorldPopulation> arraylist;
	int[] red;
	int[] green;
	int[] foto;
	String[] name;
	ListView listview;
	EditText search;
	TextView nodettext;

	//Check Internet
	android.net.ConnectivityManager connectivitymanager;
	/**
	 * Connectivity is read once per view creation; a later loss of connection is not rechecked
	 * here.
	 */
	CheckInternet checkinternet;
	boolean connectivitystate;
	/**
	 * Error dialog shown instead of loading when there is no connection; its OK button only
	 * dismisses it.
	 */
	android.app.AlertDialog alt_dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View convertView= inflater.inflate(R.layout.browse,container,false);

		listview=(ListView) convertView.findViewById(R.id.list);
		search=(EditText) convertView.findViewById(R.id.searchv);
		nodettext = (TextView) convertView.findViewById(R.id.notext);
		nodettext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Regular_0.ttf"));

		// Create global configuration and initialize ImageLoader with this configuration
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
		.cacheOnDisc(true).cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.displayer(new FadeInBitmapDisplayer(300)).build();

		// Disk cache is capped at 100 * 1024 * 1024 bytes, that is 100 MB, and the memory cache
		// holds bitmaps weakly so they can be reclaimed under memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
		.defaultDisplayImageOptions(defaultOptions)
		.memoryCache(new WeakMemoryCache())
		.discCacheSize(100 * 1024 * 1024).build();

		// Configures the process-wide ImageLoader singleton that getView later uses to load row
		// photos.
		ImageLoader.getInstance().init(config);

		checkinternet = new CheckInternet(getActivity());
		connectivitymanager=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivitystate=checkinternet.isConnected(connectivitymanager);

		alt_dialog=new AlertDialog.Builder(getActivity()).create();
		alt_dialog.setMessage("Internet Connection is not available");
		alt_dialog.setIcon(R.drawable.error);
		alt_dialog.setTitle("Error Mesage");
		alt_dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				alt_dialog.dismiss();
			}
		});

		// Data is loaded only when connected; otherwise the list stays empty and the error dialog
		// is shown.
		if(connectivitystate){
			new EmployeeDetails().execute();
		}
		else{
			alt_dialog.show();
		}
		return convertView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the refresh so the reload happens once per return from the
		// card assignment flow.
		if(Util.fromassigncard){
			Util.fromassigncard=false;
			// Detaching and reattaching recreates this fragment's view, which runs onCreateView
			// again and so fetches fresh card counts.
			getFragmentManager().beginTransaction().detach(this).attach(this).commit();
		}
	}


	/**
	 * Fetches the employee list off the main thread; onPreExecute shows a progress dialog,
	 * doInBackground only stores the SOAP reply in soap, and onPostExecute parses and binds it on
	 * the main thread.
	 */
	public class EmployeeDetails extends AsyncTask<Void, Void, Void>{

		SoapObject soap = null;
		Object response = null;
		String TARGET_NAMESPACE=APIController.APPLICATION_TARGET_NAMESPACE;
		String SOAP_ADDRESS=APIController.APPLICATION_HOST_URL;
		String SOAP_ACTION=APIController.SOAP_ACTION_FOR_EmployeeDetails;
		String OPERATION_NAME=APIController.OPERATION_NAME_FOR_EmployeeDetails;
		/**
		 * Created when the task is constructed, so the task must be made while the fragment is
		 * attached to an activity.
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

			SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
			// Util.employeeid must be a numeric string; Integer.valueOf throws on anything else,
			// before the network call starts.
			request.addProperty("UserID",Integer.valueOf(Util.employeeid));   //to send value to WebService
			Log.v("Employee Details ...", request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Marks the envelope for a .NET style SOAP service.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

			try {
				// Blocking network call; on any caught failure soap stays null and only the error
				// text is logged.
				httptransport.call(SOAP_ACTION, envelope);
				soap = (SoapObject) envelope.bodyIn;
				Log.v("Res of Employee Det..", (soap.toString()));

			}catch (NullPointerException e) {	
				this.response = e.toString();
				Log.v("Null Pointer Excepn::",response.toString());

			}catch (java.lang.StackOverflowError e) {
				this.response =e.toString();
				Log.v("SocketTimeoutExcptn::",response.toString());

			}catch (Exception e) {
				this.response =e.toString();
				Log.v("Exception::",response.toString());
			}
			return null;
		}




		/**
		 * If the call failed, soap is null, so the first line of the try throws and the catch
		 * below prints it, leaving the list as it was.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The progress dialog is dismissed before parsing, so it closes whether or not parsing
			// succeeds.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			try {
				// The first property of the reply body is a JSON string, or the literal message
				// checked next.
				String JsonRes = soap.getProperty(0).toString();

				// The service returns this text, compared case-insensitively, instead of JSON when
				// there are no rows; the list is hidden and the no-data text shown.
				if(JsonRes.equalsIgnoreCase("NO data available")){
					listview.setVisibility(View.GONE);
					nodettext.setVisibility(View.VISIBLE);
				}
				else{
					listview.setVisibility(View.VISIBLE);
					nodettext.setVisibility(View.GONE);

					// Expects an object whose "Table" key holds an array of employee objects; a
					// missing key throws and is caught below.
					JSONObject jobj=new JSONObject(JsonRes);
					JSONArray jarr=jobj.getJSONArray("Table");

					int size=jarr.length();
					employeeID=new ArrayList<String>(size);
					empCompanyID=new ArrayList<String>(size);
					employeeName=new ArrayList<String>(size);
					eMailID=new ArrayList<String>(size);
					mobileNo=new ArrayList<String>(size);
					creadentialID=new ArrayList<String>(size);
					redlist=new ArrayList<String>(size);
					greenlist=new ArrayList<String>(size);
					image=new ArrayList<String>(size);
					lastred=new ArrayList<String>(size);
					lastgreen=new ArrayList<String>(size);


					// Each row's fields are copied into Util's static fields first, so after the
					// loop those fields hold the values of the last row.
					for(int j=0;j<size;j++){
						JSONObject obj = jarr.getJSONObject(j);

						// The JSON keys contain spaces, such as "Red Cards"; getString throws if
						// any key is missing, which stops the whole load.
						Util.uemployeeID=obj.getString("EmployeeID");
						Util.uempCompanyID=obj.getString("EmpCompanyID");
						Util.uemployeeName=obj.getString("EmployeeName");
						Util.umobileNo=obj.getString("MobileNo");
						Util.ueMailID=obj.getString("EMailID");
						Util.ucreadentialID=obj.getString("CreadentialID");
						Util.uredCard=obj.getString("Red Cards");
						Util.ugreenCard=obj.getString("Green Cards");
						Util.ulastred=obj.getString("Last Month Red Cards");
						Util.ulastgreen=obj.getString("Last Month Green Cards");
						Util.uImage=obj.getString("ImageUrl");

						// Adding at index j keeps every list aligned with the JSON array order.
						employeeID.add(j, Util.uemployeeID);
						empCompanyID.add(j, Util.uempCompanyID);
						employeeName.add(j, Util.uemployeeName);
						eMailID.add(j, Util.ueMailID);
						mobileNo.add(j, Util.umobileNo);
						creadentialID.add(j, Util.ucreadentialID);
						redlist.add(j, Util.uredCard);
						greenlist.add(j, Util.ugreenCard);
						image.add(j, Util.uImage);
						lastred.add(j, Util.ulastred);
						lastgreen.add(j, Util.ulastgreen);
					}

					// Zips the parallel lists into one row object per employee, in the same order.
					arraylist=new ArrayList<WorldPopulation>(employeeID.size());

					// Build one WorldPopulation per employee
					for(int i=0;i<employeeID.size();i++){
						WorldPopulation wp = new WorldPopulation(employeeName.get(i),redlist.get(i),greenlist.get(i),image.get(i),lastred.get(i),lastgreen.get(i),employeeID.get(i),empCompanyID.get(i));
						arraylist.add(wp);
					}
					// Passing arraylist makes the adapter's visible list the same object as this
					// fragment's list, which the click handler below relies on.
					final AssignListAdapter adapter = new AssignListAdapter(getActivity(),arraylist);
					// Must be called before the list draws any row, because getView inflates rows
					// with this inflater.
					adapter.setinflater((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE),getActivity());

					// Binds the Adapter to the ListView
					listview.setAdapter(adapter);

					// Each edit re-filters the adapter with the lowercased text; an emptied field
					// restores every row.
					search.addTextChangedListener(new TextWatcher() {

						@Override
						public void afterTextChanged(Editable arg0) {
							String text = search.getText().toString().toLowerCase(Locale.getDefault());
							adapter.filter(text);
						}

						@Override
						public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {

						}

						@Override
						public void onTextChanged(CharSequence arg0, int arg1, int arg2,
								int arg3) {

						}
					});
					// Position refers to the currently filtered rows, because arraylist is the
					// list the adapter shows.
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							Intent ih = new Intent(getActivity(), Browse_Profile.class);
							// Pass all data  name
							ih.putExtra("EmployeeName",(arraylist.get(position)).getPname());
							ih.putExtra("LastRed",(arraylist.get(position)).getLastred());
							ih.putExtra("LastGreen",(arraylist.get(position)).getLastgreen());
							ih.putExtra("Red",(arraylist.get(position)).getRed());
							ih.putExtra("Green",(arraylist.get(position)).getGreen());
							// The profile screen also reads the chosen employee through these
							// static fields, not only through the intent extras.
							Util.profusername= (arraylist.get(position)).getPname();
							Util.uprofil_pic= (arraylist.get(position)).getFoto();
							Util.uemployeeID=(arraylist.get(position)).getEmpid();
							Util.uempCompanyID=(arraylist.get(position)).getEmpcompid();
							startActivity(ih);
						}
					});
				}
			} 
			catch (Exception e) {		
				e.printStackTrace();
			}
		}
	}


	/**
	 * Keeps two lists: profile is the visible list shared with the fragment, and arraylist is a
	 * private copy of all rows made once in the constructor, from which filter rebuilds profile.
	 */
	public class AssignListAdapter extends BaseAdapter {

		private ArrayList<WorldPopulation> arraylist;
		/**
		 * Same object as the list passed to the constructor; getCount and getView read it and
		 * filter rewrites it in place.
		 */
		private List<WorldPopulation> profile=null;
		LayoutInflater minflater;
		Activity activity;

		public AssignListAdapter(FragmentActivity activity,List<WorldPopulation> profile) {
			this.activity = activity;
			this.profile = profile;
			// Snapshot of the full data set, so clearing profile during a search never loses rows.
			arraylist = new ArrayList<WorldPopulation>();
			this.arraylist.addAll(profile);
		}
		public int getCount() {
			return profile.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			TextView text,red,green;
			ImageView imag,greenbox,redbox;
			PieChart pieChart;
			LinearLayout greenboxlayout,redboxlayout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Only newly inflated rows get the colour scheme below; recycled rows keep the setup
			// made when they were first inflated.
			if(convertView == null) {
				holder = new ViewHolder();			
				convertView= minflater.inflate(R.layout.browse_one_new, parent, false);

				holder.text=(TextView)convertView.findViewById(R.id.name);
				holder.green=(TextView)convertView.findViewById(R.id.textgreen);
				holder.red=(TextView)convertView.findViewById(R.id.textred);
				holder.pieChart=(PieChart) convertView.findViewById(R.id.chart);
				holder.imag=(ImageView) convertView.findViewById(R.id.photo);
				holder.greenboxlayout=(LinearLayout)convertView.findViewById(R.id.greenboxlayout);
				holder.redboxlayout=(LinearLayout)convertView.findViewById(R.id.redboxlayout);
				holder.greenbox=(ImageView)convertView.findViewById(R.id.green);
				holder.redbox=(ImageView)convertView.findViewById(R.id.red);

				// The "YELLOW GREEN" choice, compared case-insensitively, swaps the red box and
				// its background for yellow ones; any other value keeps red.
				if(Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")){
					// setBackground exists only from API 16, JELLY_BEAN, so older devices use the
					// older setBackgroundDrawable call.
					if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
						holder.redboxlayout.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selectoryellow));
						holder.redbox.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.yellowbox));
						holder.redbox.setScaleType(ImageView.ScaleType.FIT_XY);
					}
					else{
						holder.redboxlayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selectoryellow));
						holder.redbox.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.yellowbox));
						holder.redbox.setScaleType(ImageView.ScaleType.FIT_XY);						
					}
				}
				else{
					holder.redboxlayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.selectorred));
				}
			}
			else{
				// A recycled row already carries the holder that was stored in its tag at the end
				// of getView.
				holder = (ViewHolder)convertView.getTag();
			}

			holder.text.setText((profile.get(position)).getPname());
			holder.green.setText(String.valueOf(profile.get(position).getGreen())); 
			holder.red.setText(String.valueOf(profile.get(position).getRed()));
			// The placeholder is set first so a recycled row never briefly shows the previous
			// person's photo while the new one loads.
			holder.imag.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.noimage));

			// Per-row options show the placeholder for an empty URL and clear the view before
			// loading.
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.noimage)
			.cacheInMemory(true)
			.cacheOnDisc(true).resetViewBeforeLoading(true).build();

			if(!TextUtils.isEmpty(profile.get(position).toString().trim())){
				final String url=profile.get(position).getFoto().trim();

				// Loads asynchronously and caches in memory and on disk, so scrolling back to a
				// row reuses the image.
				imageLoader.displayImage(url, holder.imag, options);
				final ViewHolder holder1 = holder;

				// Tapping the photo opens the ImageZoom dialog for a non-empty URL; an empty URL
				// uses the popup helper on the image view instead.
				holder.imag.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (url.equalsIgnoreCase(null) || url.isEmpty()) {
							ImageViewPopUpHelper
							.enablePopUpOnClick(getActivity(),
									holder1.imag);
						} else {
							new ImageZoom(url).execute();
						}
					}
				});
			}
			else{
				final String url=profile.get(position).getFoto().trim();
				imageLoader.displayImage(url, holder.imag, options);
			}

			// When both counts are the string "0", the chart still appears: one entry of value 1
			// and one of 0 draw a single full grey ring with centre text "0/0".
			if(profile.get(position).getGreen().equalsIgnoreCase("0") &&
					profile.get(position).getRed().equalsIgnoreCase("0") ){
				holder.pieChart.setVisibility(View.VISIBLE);

				ArrayList<Entry> entries = new ArrayList<>();
				// An Entry takes the value first and the slice index second.
				entries.add(new Entry(1, 0));
				entries.add(new Entry(0, 1));

				PieDataSet dataset = new PieDataSet(entries, "");
				dataset.setSliceSpace(0);
				// Colours are given as resource ids and resolved against the activity context.
				dataset.setColors(new int[]{R.color.light_grey2,R.color.light_grey2},getActivity());

				dataset.setSelectionShift(3f);

				ArrayList<String> labels = new ArrayList<String>();
				labels.add("");
				labels.add("");

				PieData data = new PieData(labels, dataset);

				holder.pieChart.setData(data);

				holder.pieChart.setDrawSliceText(false);
				holder.pieChart.getData().setDrawValues(false);
				holder.pieChart.setDescription("");

				holder.pieChart.setCenterText("0/0");
				holder.pieChart.setCenterTextColor(Color.BLACK);

				//disable the key
				holder.pieChart.getLegend().setEnabled(false);
				//set padding
				holder.pieChart.setExtraOffsets(5, 10, 5, 5);

				// A hole radius of 60 percent leaves a ring; the transparent circle at 61 percent
				// adds a thin edge around the hole.
				holder.pieChart.setHoleRadius(60);
				holder.pieChart.setTransparentCircleRadius(61);

				//for drawing the chart
				holder.pieChart.invalidate();
			}
			else{
				holder.pieChart.setVisibility(View.VISIBLE);

				ArrayList<Entry> entries = new ArrayList<>();

				// The counts must be integer strings; for example red "5" and green "3" give
				// slices of 5 and 3, and a non-numeric value throws.
				entries.add(new Entry(Integer.valueOf(profile.get(position).getRed()), 0));
				entries.add(new Entry(Integer.valueOf(profile.get(position).getGreen()), 1));

				PieDataSet dataset = new PieDataSet(entries, "");
				dataset.setSliceSpace(0);

				// The first slice is red or yellow to match the card scheme chosen for the red box
				// above.
				if(Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")){
					dataset.setColors(new int[]{R.color.yellow,R.color.green},getActivity());
				}
				else{
					dataset.setColors(new int[]{R.color.darkred,R.color.green},getActivity());
				}

				dataset.setSelectionShift(3f);

				ArrayList<String> labels = new ArrayList<String>();
				labels.add("");
				labels.add("");

				PieData data = new PieData(labels, dataset);

				holder.pieChart.setData(data);

				holder.pieChart.setDrawSliceText(false);
				holder.pieChart.getData().setDrawValues(false);
				holder.pieChart.setDescription("");

				//set padding
				holder.pieChart.setExtraOffsets(5, 10, 5, 5);

				holder.pieChart.setHoleRadius(60);
				holder.pieChart.setTransparentCircleRadius(61);

				// The centre text puts green first, then red; with green "3" and red "5" it reads
				// "3/5".
				holder.pieChart.setCenterText(profile.get(position).getGreen()+"/"+profile.get(position).getRed());
				holder.pieChart.setCenterTextColor(Color.BLACK);

				//disable the key of the chart
				holder.pieChart.getLegend().setEnabled(false);

				//for drawing the entire chart
				holder.pieChart.invalidate();
			}

			// Stores the holder on every call, so the next recycle of this view finds it.
			convertView.setTag(holder);
			return convertView;
		}

		// Filters the list by name or company id
		public void filter(String charText) {
			// Lowercases again so callers need not do it; the search watcher has already
			// lowercased the text.
			charText = charText.toLowerCase(Locale.getDefault());
			// Clears the visible list, which is also the fragment's arraylist, before rebuilding
			// it from the full copy.
			profile.clear();
			if (charText.length() == 0) {
				profile.addAll(arraylist);
				listview.setVisibility(View.VISIBLE);
			} 
			else 
			{
				// A row is added at most once: the name is checked first and the company id only
				// if the name did not match. For example "ra" matches a name containing "Ra" in
				// any case.
				for (WorldPopulation wp : arraylist) {		    	
					if (wp.getPname().toLowerCase(Locale.getDefault()).contains(charText)){
						profile.add(wp);
						listview.setVisibility(View.VISIBLE);
					}
		    		else if(wp.getEmpcompid().contains(charText)){
		    			// The company id is compared as stored, against the lowercased search
		    			// text.
		    			profile.add(wp);
		    			listview.setVisibility(View.VISIBLE);
		    		}
				}
			}
			// The no-data text shows only when no row matches.
			if(profile.size()==0){
				// Shows the no-data text for an empty result and hides it otherwise;
				// notifyDataSetChanged then redraws the list.
				nodettext.setVisibility(View.VISIBLE);
			}else{
				nodettext.setVisibility(View.GONE);
			}
			notifyDataSetChanged();
		}

		/**
		 * Supplies the inflater used by getView and replaces the activity set in the constructor.
		 */
		public void setinflater(LayoutInflater systemService, FragmentActivity fragmentActivity) {
			this.minflater=systemService;
			this.activity=fragmentActivity;
		}
	}

	/**
	 * Downloads one photo, scales it to fit the screen, and shows it in a dialog without a title;
	 * the progress dialog runs from onPreExecute to onPostExecute.
	 */
	public class ImageZoom extends AsyncTask<Void, Void, Void>{

		String url;
		/**
		 * Stays null when the download or decode fails, which makes onPostExecute skip the dialog.
		 */
		BitmapDrawable resizedBitmap;

		ProgressDialog pd = new ProgressDialog(getActivity());

		public ImageZoom(String url) {
			this.url=url;
		}

		@Override
		protected Void doInBackground(Void... params) {

			Bitmap bitmap = null;
			// Reads the screen size in pixels to bound the scaled image.
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int screenWidth = size.x;
			int screenHeight = size.y;

			try {
				URL urlb = new URL(url);
				HttpURLConnection connection = (HttpURLConnection) urlb.openConnection();
				connection.setDoInput(true);
				connection.connect();
				// try-with-resources closes the stream, and the finally block disconnects even if
				// decoding fails.
				try (InputStream input = connection.getInputStream()) {
					bitmap= BitmapFactory.decodeStream(input);
				} finally {
					connection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			// decodeStream returns null for data that is not an image, and bitmap is also null
			// after an IOException.
			if (bitmap == null) {
				return null;
			}

			//image width and height
			int width = bitmap.getWidth();
			// Worked example for a 1080x1920 screen and a 2000x1500 photo: shrinking by 0.9 gives
			// 1800x1350, 1620x1215, 1458x1093, 1312x983, 1180x884, then 1062x795, which fits; the
			// growth loop then stops at once because 1062*1.1 is more than 1080.
			int height = bitmap.getHeight(); 

			// shrink until it fits the screen, then grow while the next step still fits
			while(width >= screenWidth || height >= screenHeight) {
				width=(int)(width*.9);
				height = (int)(height*.9);
			}

			// Grows only while one more step of 10 percent still fits in both dimensions, so the
			// result never goes past the screen.
			while(width*1.1 <= screenWidth && height*1.1 <= screenHeight) {
				// The +1 keeps small images growing when truncation would stall them: width 5
				// times 1.1 truncates to 5, so max gives 6.
				width=Math.max(width+1, (int)(width*1.1));
				height = Math.max(height+1, (int)(height*1.1));
			}

			// Scaling uses no filtering; width and height are truncated separately, so the aspect
			// ratio can shift by a pixel or so.
			resizedBitmap = new BitmapDrawable(getResources(),Bitmap.createScaledBitmap(bitmap, width, height, false));


			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

			// No dialog is shown when the download or decode failed.
			if (resizedBitmap == null) {
				return;
			}

			Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.thumbnail);
			ImageView image = (ImageView) dialog.findViewById(R.id.imageview);
			image.setImageDrawable(resizedBitmap);
			// Removing the window background leaves only the image visible in the dialog.
			dialog.getWindow().setBackgroundDrawable(null);
			dialog.show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Loading Data,Please wait...");
			pd.show();
		}


	}

}
