/*
 * Shows an employee's profile and lets the user replace the profile photo. onCreateView first
 * shows the photo URL cached in default shared preferences. If the one-time connectivity check
 * passes, it runs GetEmployeeProfileDetails, whose SOAP reply holds JSON that fills the text
 * fields, re-caches the URL and draws pie charts of card counts for the current and last month.
 * Tapping the pencil layout starts the camera or the gallery. onActivityResult turns the result
 * into a Base64 JPEG in imgString, shows a confirm dialog, and on confirm ChangeProfile uploads
 * it. ChangeProfile sends the employeeid and companyid that the profile fetch stored in fields,
 * which are null if that fetch never succeeded.
 */
package com.soltarex.android.rgcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class FragmentProfile extends Fragment {
	/**
	 * Widgets are looked up once in onCreateView. imgv, confirmimg, cancelimg, uploadimgtxt and
	 * the two rotate icons belong to confirmdialog, not to the fragment's own layout.
	 */
	Button changefoto, cancelimg, confirmimg;
	ImageView imgv, foto, leftrotate, rightrotate;
	Dialog confirmdialog;
	TextView uploadimgtxt, comapnyidtext, employeenametxt, employeemobnotxt,
			employeeemailid, currents, lasts,
			cred, cgreen, lred, lgreen;
	/**
	 * Most of these are filled by GetEmployeeProfileDetails from the last row of the reply's Table
	 * array, as text. imgString holds the Base64 JPEG that ChangeProfile sends, and every new
	 * picture or rotation overwrites it.
	 */
	String employeeid, companyid, employeename, mobno, email, credentialid,
			image,redcardcount, lastmonthredcards,
			greencards, lastmonthgreencards ,imgString;
	/**
	 * These request codes go to startActivityForResult and are matched in onActivityResult to tell
	 * a camera result from a gallery pick.
	 */
	final int REQUEST_CAMERA = 100, SELECT_FILE = 200;
	PieChart current, last;
	LinearLayout pencillay, status, statuslast,curstatusredlay,laststatusredlay;
	ImageView curstatusred,laststatusred;

	CheckInternet checkinternet;
	ConnectivityManager connectivitymanager;
	/**
	 * This is sampled once in onCreateView and never refreshed, so it only decides whether the
	 * profile fetch starts when the view is created.
	 */
	boolean connectivitystate;
	AlertDialog alt_dialog;

	/**
	 * Builds the whole screen. It sets up the global ImageLoader, the reusable confirm dialog and
	 * the offline alert, shows the cached photo, then either starts the profile fetch or shows the
	 * alert.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View convertView = inflater.inflate(R.layout.profile, container, false);

		// These become the defaults for displayImage calls that pass no options of their own: disc
		// and memory caching, exact scaling and a 300 ms fade-in.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		// 100 * 1024 * 1024 = 104,857,600 bytes of disc cache. WeakMemoryCache lets cached bitmaps
		// be collected under memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).defaultDisplayImageOptions(options)
				.memoryCache(new WeakMemoryCache()).discCacheSize(100 * 1024 * 1024).build();
		// Every later ImageLoader.getInstance() call in this class relies on init having run here
		// first.
		ImageLoader.getInstance().init(config);
		

		// One dialog per created view is shared by the camera and gallery results. Each result
		// assigns fresh button listeners, and setOnClickListener keeps only the latest one.
		confirmdialog = new Dialog(getActivity());
		confirmdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmdialog.setContentView(R.layout.confirmimgdialog);
		imgv = (ImageView) confirmdialog.findViewById(R.id.imagev);
		confirmimg = (Button) confirmdialog.findViewById(R.id.btnSubmit);
		cancelimg = (Button) confirmdialog.findViewById(R.id.btnCancel);
		
		uploadimgtxt = (TextView) confirmdialog
				.findViewById(R.id.uploadimgtv);
		leftrotate = (ImageView) confirmdialog.findViewById(R.id.rotateleft);
		rightrotate = (ImageView) confirmdialog.findViewById(R.id.rotateright);

		pencillay = (LinearLayout) convertView.findViewById(R.id.pencillay);

		curstatusredlay=(LinearLayout)convertView.findViewById(R.id.curstatusredlay);
		laststatusredlay=(LinearLayout)convertView.findViewById(R.id.laststatusredlay);

		curstatusred=(ImageView)convertView.findViewById(R.id.red);
		laststatusred=(ImageView)convertView.findViewById(R.id.redl);

		// equalsIgnoreCase makes any casing of "YELLOW GREEN" switch both status icons and their
		// backgrounds to yellow. With any other choice the layout's own drawables stay.
		if(Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")) {
			curstatusred.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.yellowbox));
			laststatusred.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.yellowbox));

			// FIT_XY stretches the yellow box to fill each ImageView, ignoring its aspect ratio.
			curstatusred.setScaleType(ImageView.ScaleType.FIT_XY);
			laststatusred.setScaleType(ImageView.ScaleType.FIT_XY);

			// View.setBackground exists only from API 16 (JELLY_BEAN), so older devices use the
			// deprecated setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				curstatusredlay.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selectoryellow));
				laststatusredlay.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.selectoryellow));
			} else {
				curstatusredlay.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selectoryellow));
				laststatusredlay.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.selectoryellow));
			}
		}


		// The same asset font is applied to the dialog's texts and buttons, and below to the
		// profile text fields.
		uploadimgtxt.setTypeface(Typeface.createFromAsset(getResources()
				.getAssets(), "OpenSans-Regular_0.ttf"));
		confirmimg.setTypeface(Typeface.createFromAsset(getResources()
				.getAssets(), "OpenSans-Regular_0.ttf"));
		cancelimg.setTypeface(Typeface.createFromAsset(getResources()
				.getAssets(), "OpenSans-Regular_0.ttf"));


		comapnyidtext = (TextView) convertView.findViewById(R.id.companyID);
		employeenametxt = (TextView) convertView.findViewById(R.id.employeeName);
		employeemobnotxt = (TextView) convertView.findViewById(R.id.employeeMob);
		employeeemailid = (TextView) convertView.findViewById(R.id.employeeemail);

		currents = (TextView) convertView.findViewById(R.id.currentstatus);
		lasts = (TextView) convertView.findViewById(R.id.laststatus);
		status = (LinearLayout) convertView.findViewById(R.id.status);
		statuslast = (LinearLayout) convertView.findViewById(R.id.statuslast);
		cred = (TextView) convertView.findViewById(R.id.textredcm);
		cgreen = (TextView) convertView.findViewById(R.id.textgreencm);
		lred = (TextView) convertView.findViewById(R.id.textredlm);
		lgreen = (TextView) convertView.findViewById(R.id.textgreenlm);
		current = (PieChart) convertView.findViewById(R.id.chart);
		last = (PieChart) convertView.findViewById(R.id.chart1);

		comapnyidtext.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"OpenSans-Regular_0.ttf"));
		employeenametxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular_0.ttf"));
		employeemobnotxt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular_0.ttf"));
		employeeemailid.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular_0.ttf"));

		currents.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular_0.ttf"));
		lasts.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular_0.ttf"));
		

		// This alert is shown instead of the profile fetch when offline. Its OK button only
		// dismisses it, and nothing retries the fetch.
		alt_dialog=new AlertDialog.Builder(getActivity()).create();
		alt_dialog.setMessage("Internet Connection is not available");
		alt_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alt_dialog.setIcon(R.drawable.error);
		alt_dialog.setTitle("Error Message");
		alt_dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				alt_dialog.dismiss();

			}});

		checkinternet=new CheckInternet(getActivity());
		connectivitymanager= (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivitystate=checkinternet.isConnected(connectivitymanager);

		foto = (ImageView) convertView.findViewById(R.id.photo);

		// ProfilePic is written by GetEmployeeProfileDetails on an earlier successful load. Before
		// any such load it is null, so the saved photo can appear before the network reply
		// arrives.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		final String imgurl = pref.getString("ProfilePic", null);
		
		// There are three cases. A null URL hands the click to ImageViewPopUpHelper. A non-empty
		// URL loads the photo and tapping it zooms. An empty URL goes through
		// showImageForEmptyUri, so the noimage drawable is shown and no zoom listener is set.
		if (imgurl != null) {
			try {
				ImageLoader imageLoader = ImageLoader.getInstance();
				// resetViewBeforeLoading clears foto before the load, so a stale picture does not
				// stay visible while the cached URL loads.
				DisplayImageOptions options2 = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.noimage)
						.cacheInMemory(true).cacheOnDisc(true)
						.resetViewBeforeLoading(true).build();
				if (!imgurl.isEmpty()) {
					final String url1 = imgurl;
					imageLoader.displayImage(url1, foto, options2);
					
					foto.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Each tap starts a new ImageZoom, which downloads the URL again
							// instead of reusing ImageLoader's cache.
							new ImageZoom(url1).execute();
							
						}
					});
				} else {
					imageLoader.displayImage(imgurl, foto, options2);
				}
			} catch (Exception e) {
				// Any failure while setting up the load is only logged, and foto keeps its layout
				// image.
				Log.v("Excpn while decod img::", e.toString());
			}
		} else {
			ImageViewPopUpHelper.enablePopUpOnClick(getActivity(), foto);
		}
		changefoto = (Button) convertView.findViewById(R.id.button);



		
		// The profile fetch starts only if the check above found a connection. Otherwise the
		// offline alert is the only feedback.
		if(connectivitystate){
			new GetEmployeeProfileDetails().execute();
		}else{

			alt_dialog.show();
		}

		// The chosen entry is matched by its text. Renaming an entry in items therefore also needs
		// the matching equals check changed, or that choice does nothing.
		pencillay.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final CharSequence[] items = { "Take Photo",
						"Choose from Library", "Cancel" };
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle("Add Photo!");
				builder.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) {
						if (items[item].equals("Take Photo")) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							
							// With no EXTRA_OUTPUT, the camera app returns only a small thumbnail
							// in the "data" extra, which is what onActivityResult reads.
							startActivityForResult(intent, REQUEST_CAMERA);
						} else if (items[item].equals("Choose from Library")) {
							Intent intent = new Intent(
									Intent.ACTION_PICK,
									android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							// createChooser wraps the pick intent, but the result still arrives
							// with the SELECT_FILE request code.
							startActivityForResult(Intent.createChooser(intent,
									"Select File"), SELECT_FILE);
						} else if (items[item].equals("Cancel")) {
							dialog.dismiss();
						}
					}
				});
				builder.show();
			}
		});

		return convertView;
	}

	/**
	 * Only RESULT_OK is handled. A cancelled camera or picker leaves imgString,
	 * Util.uprofil_pic_bitmap and the dialog unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				
				// The camera path uses only the thumbnail Bitmap from the "data" extra, so the
				// upload is that small image.
				Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// The JPEG at quality 90 is encoded once, and the same bytes feed both imgString
				// and the file written below.
				thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
				imgString = Base64.encodeToString(bytes.toByteArray(),
						Base64.DEFAULT);
				// The file is named after the current time in milliseconds, so successive captures
				// get distinct names in the external storage root.
				File destination = new File(
						Environment.getExternalStorageDirectory(),
						System.currentTimeMillis() + ".jpg");
				FileOutputStream fo;
				// Write failures are only printed. The confirm dialog still opens, because
				// imgString is already set.
				try {
					destination.createNewFile();
					fo = new FileOutputStream(destination);
					fo.write(bytes.toByteArray());
					fo.close();
				} catch (FileNotFoundException e) {
					
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// On a successful upload, ChangeProfile copies this bitmap into foto.
				Util.uprofil_pic_bitmap=thumbnail;
				imgv.setImageBitmap(Util.uprofil_pic_bitmap);
				confirmdialog.show();
				// Confirming starts the upload and closes the dialog at once. The outcome arrives
				// later as a toast from ChangeProfile.
				confirmimg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new ChangeProfile().execute();
						confirmdialog.dismiss();
					}
				});
				cancelimg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Cancelling uploads nothing. imgString keeps the encoded picture until
						// the next result overwrites it.
						confirmdialog.cancel();
					}
				});
			} else if (requestCode == SELECT_FILE) {
				// Resolves the content URI to a file path through the DATA column.
				// loadInBackground is called directly, so the query runs on this thread.
				Uri selectedImageUri = data.getData();
				String[] projection = { MediaStore.Images.Media.DATA };
				CursorLoader cursorLoader = new CursorLoader(getActivity(),
						selectedImageUri, projection, null, null, null);
				Cursor cursor = cursorLoader.loadInBackground();
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String selectedImagePath = cursor.getString(column_index);
				cursor.close();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// With inJustDecodeBounds set, this first decode only fills outWidth and outHeight
				// and returns no pixels.
				options.inJustDecodeBounds = true;
				Bitmap bm;
				BitmapFactory.decodeFile(selectedImagePath, options);
				final int REQUIRED_SIZE = 200;
				int scale = 1;
				// Doubles the sample size while both halved dimensions stay at least 200. For a
				// 1600x1200 image: scale 2 gives 800x600, scale 4 gives 400x300, then 200x150
				// fails on height, so scale stays 4 and the decode is about 400x300.
				while (options.outWidth / scale / 2 >= REQUIRED_SIZE
						&& options.outHeight / scale / 2 >= REQUIRED_SIZE)
					scale *= 2;
				options.inSampleSize = scale;
				options.inJustDecodeBounds = false;
				bm = BitmapFactory.decodeFile(selectedImagePath, options);
				// A provider that gives no file path (or an undecodable file) leaves bm null.
				if (bm == null) {
					Toast.makeText(getActivity(), "Profile picture could not be changed.Please try again...", Toast.LENGTH_LONG).show();
					return;
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// The picture is re-encoded as JPEG at quality 90 whatever its source format, so
				// the upload is always JPEG.
				bm.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
				imgString = Base64.encodeToString(bytes.toByteArray(),
						Base64.DEFAULT);
				Util.uprofil_pic_bitmap=bm;
				imgv.setImageBitmap(Util.uprofil_pic_bitmap);
				confirmdialog.show();
				leftrotate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// imgString is re-encoded after every rotation, so the upload matches what
						// the dialog shows. Each click turns the picture shown by a quarter turn.
						Bitmap bmp = rotateImage(Util.uprofil_pic_bitmap, -90);
						imgv.setImageBitmap(bmp);
						Util.uprofil_pic_bitmap = bmp;
						Drawable d = imgv.getDrawable();
						BitmapDrawable bitDw = ((BitmapDrawable) d);
						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						Util.uprofil_pic_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bout);
						byte[] barr = bout.toByteArray();
						imgString = Base64.encodeToString(barr,
								Base64.DEFAULT);
					}
				});
				leftrotate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bitmap bmp = rotateImage(Util.uprofil_pic_bitmap, -90);
						imgv.setImageBitmap(bmp);
						Util.uprofil_pic_bitmap = bmp;
						Drawable d = imgv.getDrawable();
						BitmapDrawable bitDw = ((BitmapDrawable) d);
						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						Util.uprofil_pic_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bout);
						byte[] barr = bout.toByteArray();
						imgString = Base64.encodeToString(barr,
								Base64.DEFAULT);
					}
				});
				// A positive angle turns the picture a quarter turn the other way, and width and
				// height swap: a 400x300 bitmap becomes 300x400.
				rightrotate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bitmap bmp = rotateImage(Util.uprofil_pic_bitmap, 90);
						imgv.setImageBitmap(bmp);
						Util.uprofil_pic_bitmap = bmp;
						Drawable d = imgv.getDrawable();
						BitmapDrawable bitDw = ((BitmapDrawable) d);
						ByteArrayOutputStream bout = new ByteArrayOutputStream();
						Util.uprofil_pic_bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bout);
						byte[] barr = bout.toByteArray();
						imgString = Base64.encodeToString(barr,
								Base64.DEFAULT);
					}
				});
				
				// The gallery path uses the same confirm and cancel handling as the camera path.
				// It uploads whatever imgString holds after any rotations.
				confirmimg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new ChangeProfile().execute();
						confirmdialog.dismiss();
					}
				});
				cancelimg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						confirmdialog.cancel();
					}
				});
			}
		}

	}

	/**
	 * Returns a new Bitmap and leaves src unchanged. createBitmap shifts the rotated result back
	 * into positive coordinates, and the true flag enables filtering. The caller stores the result
	 * back into Util.uprofil_pic_bitmap, so rotations accumulate.
	 */
	private Bitmap rotateImage(Bitmap src, float degree) {
		// create new matrix object
		Matrix matrix = new Matrix();
		// setup rotation degree
		matrix.postRotate(degree);
		// return new bitmap rotated using matrix
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
				matrix, true);
	}

	/**
	 * Fetches the profile for Util.employeeid over SOAP. Network and parse errors in the
	 * background are caught, stored in response and only logged. After a failure response2 stays
	 * null, so onPostExecute's catch logs the null dereference and leaves the screen as it was.
	 */
	private class GetEmployeeProfileDetails extends AsyncTask<Void, Void, Void>
	{

		/**
		 * These are the endpoint names and URL taken from APIController, and ChangeProfile shares
		 * the namespace and host.
		 */
		public String OPERATION_NAME=APIController.OPERATION_NAME_EmployeeProfileDetails;
		public String SOAP_ACTION=APIController.SOAPAction_For_EmployeeProfileDetails;
		public String TARGET_NAMESPACE=APIController.APPLICATION_TARGET_NAMESPACE;
		public String HOST_URL=APIController.APPLICATION_HOST_URL;
		private SoapObject response2;
		private Object response=null;

		/**
		 * The ProgressDialog is created when the task is constructed, on the UI thread in
		 * onCreateView.
		 */
		ProgressDialog pd= new ProgressDialog(getActivity());

		@Override
		protected Void doInBackground(Void... params) {
			SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
			request.addProperty("EmployeeID", Util.employeeid);
			Log.v("get emp profile req::",request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet set to true makes ksoap2 format the request the way .NET SOAP services
			// expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(HOST_URL);
			try {
				httpTransport.call(SOAP_ACTION, envelope);
				// If bodyIn is a SoapFault rather than a SoapObject, this cast throws, and the
				// generic catch records it.
				response2 = (SoapObject) envelope.bodyIn;
				Log.v("getprofile det res::",response2.toString());
			}
			catch (NullPointerException e) {
				response=e.toString();
				Log.v("response",response.toString());
			}
			catch (SocketTimeoutException e) {
				response=e.toString();
				Log.v("response",response.toString());
			}catch (Exception e) {
				response=e.toString();
				Log.v("response",response.toString());
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd.setMessage("Loading Data,Please wait...");
			pd.show();
		}

		@Override
		protected void onPostExecute(Void result)
		{

			super.onPostExecute(result);
			if(pd!=null&&pd.isShowing()){
				pd.dismiss();
			}
			try
			{
				// The first property of the reply is JSON text whose "Table" array holds the
				// profile rows.
				String Jres = response2.getProperty(0).toString().trim();
				JSONObject job = new JSONObject(Jres);
				JSONArray jarr = job.getJSONArray("Table");
				int size = jarr.length();
				// Each row overwrites the same fields, so the last row wins. With an empty Table
				// the fields keep their earlier values, null on a first load, and the trim calls
				// below then throw into the outer catch.
				for (int i = 0; i < size; i++) 
				{
					JSONObject ob = jarr.getJSONObject(i);
					employeeid = ob.getString("EmployeeID");
					companyid = ob.getString("EmpCompanyID");
					employeename = ob.getString("EmployeeName");
					mobno = ob.getString("MobileNo");
					email = ob.getString("EMailID");
					credentialid = ob.getString("CreadentialID");
					image = ob.getString("ImageUrl");
					redcardcount = ob.getString("Red Cards");
					lastmonthredcards = ob.getString("Last Month Red Cards");
					greencards = ob.getString("Green Cards");
					lastmonthgreencards = ob.getString("Last Month Green Cards");
				}

				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

				SharedPreferences.Editor edit = pref.edit();
				// Stores the fresh URL for the next onCreateView. commit writes synchronously
				// before the views are filled.
				edit.putString("ProfilePic", image);
				edit.commit();

				comapnyidtext.setText(companyid.trim());
				employeenametxt.setText(employeename.trim());
				employeemobnotxt.setText(mobno.trim());
				employeeemailid.setText(email.trim());

				cred.setText(redcardcount);
				cgreen.setText(greencards);
				lred.setText(lastmonthredcards);
				lgreen.setText(lastmonthgreencards);

				// The counts are compared as strings, so only the exact text "0" for both counts
				// selects the grey placeholder chart.
				if (redcardcount.equalsIgnoreCase("0") && greencards.equalsIgnoreCase("0"))
				{
					current.setVisibility(View.VISIBLE);

					cred.setText(redcardcount);
					cgreen.setText(greencards);
					lred.setText(lastmonthredcards);
					lgreen.setText(lastmonthgreencards);

					ArrayList<Entry> entries = new ArrayList<Entry>();
					// The dummy values 1 and 0 make the first slice fill the whole ring in grey,
					// since a pie of two zero values would draw nothing.
					entries.add(new Entry(1, 0));
					entries.add(new Entry(0, 1));
					PieDataSet dataset = new PieDataSet(entries, "");
					dataset.setSliceSpace(0);
					// This setColors overload takes colour resource ids and resolves them through
					// the activity.
					dataset.setColors(new int[] { R.color.light_grey2,
							R.color.light_grey2 }, getActivity());
					dataset.setSelectionShift(3);
					ArrayList<String> labels = new ArrayList<String>();
					labels.add("");
					labels.add("");
					PieData data = new PieData(labels, dataset);
					current.setData(data);
					
					current.setDrawSliceText(false);
					current.getData().setDrawValues(false);
					current.setDescription("");
					// The centre shows red before green here, for example "0/0".
					current.setCenterText(redcardcount + "/" + greencards);
					current.setCenterTextColor(Color.BLACK);
					current.getLegend().setEnabled(false);
					current.setExtraOffsets(5, 7, 5, 5);
					current.setHoleRadius(65);
					current.setTransparentCircleRadius(61);
					current.invalidate();
					
				} 
				else
				{
					current.setVisibility(View.VISIBLE);

					cred.setText(redcardcount);
					cgreen.setText(greencards);
					lred.setText(lastmonthredcards);
					lgreen.setText(lastmonthgreencards);

					ArrayList<Entry> entries = new ArrayList<Entry>();
					// Integer.valueOf throws on any non-numeric count. The outer catch then skips
					// the rest of this method, including the last-month chart and the photo. For
					// example, with 3 red and 1 green the slices are 75% and 25%.
					entries.add(new Entry(Integer.valueOf(redcardcount), 0));
					entries.add(new Entry(Integer.valueOf(greencards), 1));
					PieDataSet dataset = new PieDataSet(entries, "");
					dataset.setSliceSpace(0);
					// The first slice follows the card choice, yellow or dark red, matching the
					// icons set in onCreateView. The second slice is always green.
					if(Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")) {
						dataset.setColors(new int[]{R.color.yellow, R.color.green}, getActivity());
					}else{
						dataset.setColors(new int[]{R.color.darkred, R.color.green}, getActivity());
					}
					dataset.setSelectionShift(3);
					ArrayList<String> labels = new ArrayList<String>();
					labels.add("");
					labels.add("");
					PieData data = new PieData(labels, dataset);
					current.setData(data);
					
					current.setDrawSliceText(false);
					current.getData().setDrawValues(false);
					
					current.setDescription("");
					current.setHoleRadius(60);
					current.setTransparentCircleRadius(61);
					// This branch puts green first in the centre text, for example "1/3" for 3 red
					// and 1 green.
					current.setCenterText(greencards + "/" + redcardcount);
					current.setCenterTextColor(Color.BLACK);
					current.getLegend().setEnabled(false);
					current.invalidate();
					
				}
				
				// Applies the same zero-versus-counts choice to the last-month chart, using the
				// last-month strings.
				if (lastmonthredcards.equalsIgnoreCase("0")
						&& lastmonthgreencards.equalsIgnoreCase("0")) 
				{
					last.setVisibility(View.VISIBLE);
					cred.setText(redcardcount);
					cgreen.setText(greencards);
					lred.setText(lastmonthredcards);
					lgreen.setText(lastmonthgreencards);
					ArrayList<Entry> entries = new ArrayList<Entry>();
					entries.add(new Entry(1, 0));
					entries.add(new Entry(0, 1));
					PieDataSet dataset = new PieDataSet(entries, "");
					dataset.setSliceSpace(0);
					dataset.setColors(new int[] {R.color.light_grey2,
							R.color.light_grey2 }, getActivity());
					dataset.setSelectionShift(3);
					ArrayList<String> labels = new ArrayList<String>();
					labels.add("");
					labels.add("");
					PieData data = new PieData(labels, dataset);
					last.setData(data);
					
					last.setDrawSliceText(false);
					last.getData().setDrawValues(false);
					last.setDescription("");
					last.setCenterText(lastmonthredcards + "/"
							+ lastmonthgreencards);
					last.setCenterTextColor(Color.BLACK);
					last.getLegend().setEnabled(false);
					last.setExtraOffsets(5, 7, 5, 5);
					last.setHoleRadius(65);
					last.setTransparentCircleRadius(61);
					last.invalidate();
					
				} 
				else 
				{
					last.setVisibility(View.VISIBLE);
					ArrayList<Entry> entries1 = new ArrayList<Entry>();
					// The same NumberFormatException path applies here. A bad last-month count
					// leaves the last chart and the photo unset.
					entries1.add(new Entry(Integer.valueOf(lastmonthredcards),
							0));
					entries1.add(new Entry(Integer
							.valueOf(lastmonthgreencards), 1));
					PieDataSet dataset1 = new PieDataSet(entries1, "");
					dataset1.setSliceSpace(0);
					if(Util.CardChoice.equalsIgnoreCase("YELLOW GREEN")) {
						dataset1.setColors(new int[]{R.color.yellow, R.color.green}, getActivity());
					}else{
						dataset1.setColors(new int[]{R.color.darkred, R.color.green}, getActivity());
					}
					dataset1.setSelectionShift(3);
					ArrayList<String> labels1 = new ArrayList<String>();
					labels1.add("");
					labels1.add("");
					PieData data1 = new PieData(labels1, dataset1);
					last.setData(data1);
					
					last.setDrawSliceText(false);
					last.getData().setDrawValues(false);
					last.setDescription("");
					last.setHoleRadius(60);
					last.setTransparentCircleRadius(61);
					
					last.setCenterText(lastmonthgreencards + "/"
							+ lastmonthredcards);
					last.setCenterTextColor(Color.BLACK);
					last.getLegend().setEnabled(false);
					last.invalidate();
					
				}
				// ImageLoader downloads the photo off the main thread, as onCreateView does; an
				// empty URL shows noimage.
				try
				{
					// Shows the URL just received, which may differ from the cached one loaded in
					// onCreateView.
					ImageLoader.getInstance().displayImage(image, foto, new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.noimage).build());

				}catch(Exception e)
				{
					Log.v("Excpn while decod img::",e.toString());
				}
				
				
			}
			catch (Exception e) 
			{
				// Any failure in filling the screen is only logged. Views set before the failure
				// keep their new values.
				Log.v("Exception:: ",e.toString());
			}
			
		}

	}
	/**
	 * Downloads the image at the given URL, scales it to fit the screen and shows it in a
	 * title-less dialog. A progress dialog stays up while it works.
	 */
	public class ImageZoom extends AsyncTask<Void, Void, Void> {

		/**
		 * Created on the UI thread when onClick constructs the task, before execute calls
		 * onPreExecute.
		 */
		ProgressDialog pd = new ProgressDialog(getActivity());
		BitmapDrawable resizedBitmap;
		String url;

		public ImageZoom(String url1) {
			this.url = url1;
		}

		@Override
		protected Void doInBackground(Void... params) {
			Bitmap b = null;
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			// Uses the display size in pixels as the bound the scaling loops fit the image into.
			display.getSize(size);
			int width = size.x;
			int height = size.y;

			try {
				URL url1 = new URL(url);
				HttpURLConnection con = (HttpURLConnection)url1.openConnection();
				con.setDoInput(true);
				con.connect();
				// try-with-resources closes the stream, and the finally block disconnects even
				// when decoding throws.
				try (InputStream input = con.getInputStream()) {
					b = BitmapFactory.decodeStream(input);
				} finally {
					con.disconnect();
				}
			} catch (IOException e) {
				
				e.printStackTrace();
			}

			// After a failed download resizedBitmap stays null, and onPostExecute still opens the
			// dialog, with an empty ImageView.
			if (b == null) {
				return null;
			}

			// shrink until it fits the screen, then grow while it still fits
			int bitmapHeight = b.getHeight();
			int bitmapWidth = b.getWidth();
			// Shrinks by 10% per step until both sides are under the screen size. With a 1080x1920
			// screen, 2000x1500 goes 1800x1350, 1620x1215, 1458x1093, 1312x983, 1180x884, 1062x795
			// and stops there. The aspect ratio is roughly kept, apart from integer truncation.
			while (bitmapWidth >= width
					|| bitmapHeight >= height) {
				bitmapWidth = (int) (bitmapWidth * 0.9);
				bitmapHeight = (int) (bitmapHeight * 0.9);
			}
			// Grows by 10% while the next step still fits. Math.max keeps tiny sizes moving: for a
			// width of 5, (int)(5 * 1.1) is 5, so the +1 makes it 6. The 1062x795 example does not
			// grow, because 1062 * 1.1 exceeds 1080.
			while (bitmapWidth * 1.1 <= width
					&& bitmapHeight * 1.1 <= height) {
				bitmapWidth = Math.max(bitmapWidth + 1, (int) (bitmapWidth * 1.1));
				bitmapHeight = Math.max(bitmapHeight + 1, (int) (bitmapHeight * 1.1));
			}

			// With false as the filter flag, scaling picks the nearest pixels without smoothing.
			resizedBitmap = new BitmapDrawable(
					getResources(),
					Bitmap.createScaledBitmap(b, bitmapWidth,
							bitmapHeight, false));

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.thumbnail);
			ImageView image = (ImageView) dialog
					.findViewById(R.id.imageview);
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
	/**
	 * Uploads imgString as the new profile picture for the employeeid and companyid stored by the
	 * profile fetch, then reports the outcome with a toast.
	 */
	private class ChangeProfile extends AsyncTask<Void, Void, Void>
	{
		public String OPERATION_NAME=APIController.OPERATION_NAME_ChangeProfilePicture;
		public String SOAP_ACTION=APIController.SOAPAction_For_ChangeProfilePicture;
		public String TARGET_NAMESPACE=APIController.APPLICATION_TARGET_NAMESPACE;
		public String HOST_URL= APIController.APPLICATION_HOST_URL;
		private SoapObject response2;
		private Object response=null;

		ProgressDialog pd= new ProgressDialog(getActivity());
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pd.setMessage("Changing Profile Picture,Please wait...");
			pd.show();

		}
		@Override
		protected Void doInBackground(Void... params) {

			SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
			// The IDs come from the fragment's fields as filled by GetEmployeeProfileDetails, not
			// from Util.employeeid.
			request.addProperty("EmployeeID", employeeid);
			request.addProperty("EmpCompanyID", companyid);
			request.addProperty("ProfilePicture", imgString);
			Log.v("emp prof picchng req::",request.toString());
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			HttpTransportSE httpTransport = new HttpTransportSE(HOST_URL);
			try
			{
				// The same error handling as the profile fetch applies: failures are logged and
				// response2 stays null.
				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v("getprofile pic res::",response2.toString());
			}
			catch (NullPointerException e) {
				response=e.toString();
				Log.v("response",response.toString());
			}
			catch (SocketTimeoutException e) {
				response=e.toString();
				Log.v("response",response.toString());
			}catch (Exception e) {
				response=e.toString();
				Log.v("response",response.toString());
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// The progress dialog is closed before the reply is read, so it disappears on success
			// and on failure alike.
			if(pd.isShowing()){
				pd.dismiss();
			}
			try
			{
				// parseBoolean returns true only for the text "true", ignoring case. Any other
				// reply shows the failure toast. A null response2 throws here, and the catch shows
				// the same toast.
				Boolean res = Boolean.parseBoolean(response2.getProperty(0).toString().trim());

				if(res==true){
					// Only foto is updated on success. The cached ProfilePic URL changes only when
					// a later profile fetch saves the server's new value.
					foto.setImageBitmap(Util.uprofil_pic_bitmap);
					Toast.makeText(getActivity(), "Profile picture has been changed successfully.", Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(getActivity(), "Profile picture could not be changed.Please try again...", Toast.LENGTH_LONG).show();
				}

			}catch (Exception e) {
				Log.v("Exception:: ",e.toString());
				Toast.makeText(getActivity(), "Profile picture could not be changed.Please try again...", Toast.LENGTH_LONG).show();
			}

		}
	}
}
