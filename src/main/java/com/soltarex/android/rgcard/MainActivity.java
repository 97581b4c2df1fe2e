/*
 * Runs the main screen: a three-page ViewPager under a sliding tab strip for the dashboard, browse
 * and profile fragments, plus an options menu with a downloaded company logo, logout and a
 * password change flow. On creation it also sends the device's notification id to a SOAP service.
 * Password change runs as a chain of background SOAP tasks. The dialog's button stores the
 * passwords in fields and ChangePassword sends them. On success, RequestForOTP asks for a one-time
 * code and shows an entry dialog, and CheckOTP verifies the code through Util.Enterotp. Each task
 * keeps the SOAP body in response2 and reads its first property as a true/false answer on the UI
 * thread.
 */
package com.soltarex.android.rgcard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MainActivity extends NavigationActivity {

	// Titles of the tabs
	CharSequence Titles[] = { "DashBoard",  "Browse", "Profile" };
	/**
	 * Passed together with Titles to the ViewPagerAdapter; both describe the same three pages, so
	 * change them together.
	 */
	int Numboftabs = 3;  //Number of Tabs used

	ViewPager pager;
	ViewPagerAdapter adapter;
	SlidingTabLayout tabs;

	/**
	 * Static, so other classes can reach the tab host once init() has assigned it; it is null
	 * until then.
	 */
	public static FragmentTabHost mTabHost;
	/**
	 * Both are filled from the change-password dialog just before ChangePassword starts, and read
	 * by that task's doInBackground, so they must be set first.
	 */
	String newpassword;
	String oldpassword;
	ActionBarDrawerToggle mdrawertoggle;

	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Register this device's notification id with the server
		new InsertNotificationDetails().execute();


		// The dashboard layout is added into content_frame, so the pager and tab views looked up
		// below only exist after addView.
		FrameLayout frame = (FrameLayout) findViewById(R.id.content_frame);


		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and attachToRoot false, then added by hand, so the layout params
		// on the XML root are not applied.
		View activityView = layoutInflater.inflate(R.layout.dashboard, null, false);

		frame.addView(activityView);


		pager = (ViewPager)findViewById(R.id.pager);

		List<Fragment> fragments = new Vector<Fragment>();

		fragments.add(Fragment.instantiate(this,FragmentDashboard_New.class.getName()));
		fragments.add(Fragment.instantiate(this,FragmentBrowse.class.getName()));
		fragments.add(Fragment.instantiate(this,FragmentProfile.class.getName()));

		// Creating an instance of ViewPagerAdapter
		adapter =  new ViewPagerAdapter(getSupportFragmentManager(),Titles,Numboftabs);

		// Assigning ViewPagerAdapter to ViewPager
		pager.setAdapter(adapter);


		// Assiging the Sliding Tab Layout View
		tabs = (SlidingTabLayout) findViewById(R.id.tabs);
		tabs.setDistributeEvenly(true);

		// Setting Custom Color for the Scroll bar indicator of the Tab View
		tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
			@Override
			public int getIndicatorColor(int position) {
				// Same color for every position, so all tabs share one indicator color.
				return getResources().getColor(R.color.green);
			}
		});


		// Setting the ViewPager For the SlidingTabsLayout
		tabs.setViewPager(pager);

		tabs.setBackgroundColor(getResources().getColor(R.color.gray_background));

		// All three callbacks are empty, so page changes cause no extra work here.
		tabs.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}



	private void initializeviewpager() {

		FragmentDashboard_New fi = new FragmentDashboard_New();
		FragmentBrowse fi2 = new FragmentBrowse();
		FragmentProfile fi3 = new FragmentProfile();


		List<Fragment> fragments = new Vector<Fragment>();

		fragments.add(fi);
		fragments.add(fi2);
		fragments.add(fi3);
	}

	private void init() {

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab so the host knows its fragment manager and the container
		// that holds tab contents.
		mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		View tabView = createTabView(this, "Dashboard");

		mTabHost.addTab(mTabHost.newTabSpec("tab1").setIndicator(tabView),FragmentDashboard_New.class, null);

		tabView = createTabView(this, "Browse");
		mTabHost.addTab(mTabHost.newTabSpec("tab2").setIndicator(tabView),FragmentBrowse.class, null);

		tabView = createTabView(this, "Profile");
		mTabHost.addTab(mTabHost.newTabSpec("tab3").setIndicator(tabView),FragmentProfile.class, null);

		final HorizontalScrollView scroll =(HorizontalScrollView)
				findViewById(R.id.scroll);
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {


			@Override
			public void onTabChanged(String tabId) {

				// Hides the keyboard so a text field on the previous tab doesn't keep it open.
				InputMethodManager inmanager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);

				inmanager.hideSoftInputFromWindow(mTabHost.getWindowToken(), 0);
				// Center the selected tab in the scroll view
				final  View tabView = mTabHost.getCurrentTabView();
				// Example: tab left 300, scroll width 400, tab width 100 gives 300 - (400 - 100) /
				// 2 = 150, which puts the tab's middle at the viewport's middle.
				int scrollPos = tabView.getLeft()-(scroll.getWidth()
						-tabView.getWidth())/2;

				scroll.smoothScrollTo(scrollPos, 0);
			}
		});


		// The first tab's highlight is applied directly here, because the highlighting listener is
		// only attached afterwards.
		mTabHost.setCurrentTab(0);  
		if (mTabHost.getTabWidget().getChildAt(0).isSelected())
		{  
			View v=mTabHost.getTabWidget().getChildAt(0);
			TextView tv = (TextView)v.findViewById(R.id.tabTitleText);
			TextView tline=(TextView)v.findViewById(R.id.line);
			tv.setTextColor(getResources().getColor(R.color.green));
			tline.setVisibility(View.VISIBLE);


		} 

		// Replaces the listener above: highlights the selected tab only
		mTabHost.setOnTabChangedListener(new OnTabChangeListener()  
		{  
			@Override  
			public void onTabChanged(String tabId) 
			{ 
				// Walks every tab so the selected one turns green with its underline shown, and
				// each other turns black with the underline set to GONE so it takes no space.
				for(int i=0;i<mTabHost.getTabWidget().getTabCount();i++)
				{  
					View v=mTabHost.getTabWidget().getChildAt(i);
					TextView tv = (TextView)v.findViewById(R.id.tabTitleText);
					TextView tline=(TextView)v.findViewById(R.id.line);

					if(v.isSelected())
					{
						tv.setTextColor(getResources().getColor(R.color.green));
						tline.setVisibility(View.VISIBLE);
					}
					else
					{
						v.setSelected(false);
						tv.setTextColor(getResources().getColor(R.color.black));
						tline.setVisibility(View.GONE);
					}
				}  
			}
		});
	}

	/**
	 * Builds one tab indicator from custom_tab with the title in the bundled font; the text is
	 * made non-clickable so touches reach the tab itself.
	 */
	private View createTabView(Context applicationContext, String title)
	{


		View view = LayoutInflater.from(applicationContext).inflate(R.layout.custom_tab, null, false);

		TextView tv = (TextView) view.findViewById(R.id.tabTitleText);

		tv.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(),"OpenSans-Regular_0.ttf"));

		tv.setText(title);
		tv.setClickable(false);

		return view;


	}


	// Inflates the menu and sets the company icon as the logo item


	public boolean onCreateOptionsMenu(Menu menu) {

		// Re-reads the saved icon URL into Util.iconurl each time the menu is built; with no saved
		// URL the logo item keeps whatever logomenu gives it.
		getMenuInflater().inflate(R.menu.logomenu, menu);

		String url = null;

		SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(this);

		Util.iconurl=spref.getString("CompanyIconUrl", null);

		if(Util.iconurl != null)
		{
			url=Util.iconurl;
			// Held as final so the task's onPostExecute can set the icon when the download
			// finishes.
			final MenuItem logo = menu.findItem(R.id.imageid);

			// The icon is downloaded off the UI thread; a failed download leaves the menu's icon as it is
			new AsyncTask<String, Void, Bitmap>()
			{
				@Override
				protected Bitmap doInBackground(String... params)
				{
					try 
					{
						URL newurl = new URL(params[0]);
						// try-with-resources closes the stream whether decoding succeeds or
						// throws; decodeStream gives null for data it cannot decode, and
						// onPostExecute skips that.
						try (InputStream in = newurl.openConnection().getInputStream())
						{
							return BitmapFactory.decodeStream(in);
						}

					} catch (Exception e) 
					{
						Log.v("Excpn while decod img::", e.toString());
						return null;
					}
				}

				@Override
				protected void onPostExecute(Bitmap bit)
				{
					if(bit != null)
					{
						Drawable drawable = new BitmapDrawable(getResources(), bit);

						logo.setIcon(drawable);
					}
				}
			}.execute(url);
		}

		// Returns true so the menu is shown at once; the logo may change later when the download
		// completes.
		return true;
	}

	/**
	 * Handles logout and change password here and passes any other item to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean b;
        int id = item.getItemId();
        if (id == R.id.logout) 
        {
			SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor e = s.edit();
			// Logout overwrites the saved login and profile values with null; commit writes them
			// synchronously before LoginPage starts, and finish removes this screen so Back
			// doesn't return to it.
			e.putString("Username", null);
			e.putString("Password", null);
			e.putString("ProfilePic", null);
			e.putString("AprezooNo", null);
			e.commit();
			startActivity(new Intent(MainActivity.this, LoginPage.class));
			finish();
			return true;
		}
        else if(id == R.id.changepassword)
        {
        	 final Dialog d = new Dialog(MainActivity.this);
			 // Must come before setContentView, since window features can't be requested once
			 // content is set.
			 d.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 // Copies the dialog window's current attributes, then stretches it to full width,
			 // wraps its height and centers it.
			 WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			 lp.copyFrom(d.getWindow().getAttributes());
			 lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			 lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			 lp.gravity = Gravity.CENTER;
			 d.getWindow().setAttributes(lp); 
			 d.setContentView(R.layout.changepassdialog);
			 final EditText oldpstxt = (EditText)d.findViewById(R.id.oldpassword);
			 final EditText newpassedt = (EditText)d.findViewById(R.id.newpassword);
			 final EditText renewpassedt=(EditText)d.findViewById(R.id.reenterpassword);
			 Button changebtn=(Button)d.findViewById(R.id.changepasbtn);
			 Button cancelbtn = (Button)d.findViewById(R.id.cancelbtn);
			 TextView tv=(TextView)d.findViewById(R.id.changepstv);
			 tv.setTypeface(Typeface.createFromAsset(getResources().getAssets(),"OpenSans-Regular_0.ttf"));
			 changebtn.setTypeface(Typeface.createFromAsset(getResources().getAssets(),"OpenSans-Regular_0.ttf"));
			 cancelbtn.setTypeface(Typeface.createFromAsset(getResources().getAssets(),"OpenSans-Regular_0.ttf"));
			 cancelbtn.setOnClickListener(new OnClickListener() 
			 {
				
				@Override
				public void onClick(View v)
				{
					d.dismiss();
				}
			});
			 changebtn.setOnClickListener(new OnClickListener()
			 {
				 @Override
				public void onClick(View v) 
				 {
					// Any field blank after trimming gets its own error message and nothing is
					// sent.
					if(oldpstxt.getText().toString().trim().length()== 0 || 
							newpassedt.getText().toString().trim().length() ==0 || 
							 renewpassedt.getText().toString().trim().length()==0)
					{
						if(oldpstxt.getText().toString().trim().length() == 0)
						{
							oldpstxt.setError("Please Enter an Old Password.");
						}
						if(newpassedt.getText().toString().trim().length() == 0)
						{
							newpassedt.setError("Please Enter New Password.");
						}
						if(renewpassedt.getText().toString().trim().length() == 0)
						{
							renewpassedt.setError("Re-entered Password should be matched with an new password.");
						}

					}
					else if((renewpassedt.getText().toString().trim()
							.equals(newpassedt.getText().toString().trim()))
							&& !(oldpstxt.getText().toString().trim()
								.equals(renewpassedt.getText().toString().trim())))
					{
						// Reached when new and re-entered match and differ from the old one, e.g.
						// old abc, new xyz, re-entered xyz; the dialog is handed to the task so it
						// can close it.
						oldpassword = oldpstxt.getText().toString().trim();
						newpassword = newpassedt.getText().toString().trim();

						new ChangePassword(d).execute();

					}
					else if((oldpstxt.getText().toString().trim().equals(renewpassedt.getText().toString().trim())))
					{
						// e.g. old, new and re-entered all abc: the new password equals the old
						// one, so nothing is sent.
						Toast.makeText(getApplicationContext(), "You  Have Entered Same Password.", Toast.LENGTH_LONG).show();
					}
					else if(!newpassedt.getText().toString().trim().equals(renewpassedt.getText().toString().trim()))
					{
						// e.g. new xyz, re-entered xzy: the re-entry box is cleared so it can be
						// typed again.
						Toast.makeText(getApplicationContext(), "Please Re-Enter New Password", Toast.LENGTH_LONG).show();
						renewpassedt.setText("");
					}
				}
			});
			 
			 
			 d.show();
			 b=true;
        }
        else
        {
		return super.onOptionsItemSelected(item);
        }
        return b;
	}
	
	/** ********** CheckOTP **********/
	public class CheckOTP extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * Last step of the password change: sends the employee id and stored code with Command
		 * "change" and reports the result. The dialog it receives is the OTP entry dialog.
		 */
		private String SOAP_ACTION = APIController.SOAPAction_For_CheckOTP;
		private String OPERATION_NAME = APIController.OPERATION_NAME_CheckOTP;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		/**
		 * Stays null when the call throws; onPostExecute then lands in its catch and shows the
		 * failure toast.
		 */
		private SoapObject response2;
		private Object response=null;
		/**
		 * Created with the activity as context when the task is built, shown in onPreExecute and
		 * closed in onPostExecute.
		 */
		private ProgressDialog pd = new ProgressDialog(MainActivity.this);
		Dialog d;

		public CheckOTP(Dialog dl) {
			d = dl;
		}

		protected void onPreExecute()
		{

			super.onPreExecute();
			pd.setMessage("Checking For Correct OTP, Please Wait...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{

			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

			request.addProperty("EmployeeID", Util.employeeid);
			// Holds the code the submit button stored in Util.Enterotp just before starting this
			// task.
			request.addProperty("OTP", Util.Enterotp);
			request.addProperty("Command", "change");

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Makes ksoap2 write the request in the form .NET web services expect.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);


			try 
			{
				// Blocking network call, which is why it sits in doInBackground; the answer is
				// taken from bodyIn, the body of the response envelope.
				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v("Check OTP response::", response2.toString());

			}
			catch (NullPointerException exception) 
			{

				// Every failure branch does the same thing: keep the message, log it, and leave
				// response2 null.
				response = exception.toString();

				Log.v("response", response.toString());
			}
			catch (SocketTimeoutException exception) 
			{
				response = exception.toString();

				Log.v("response", response.toString());
			} 
			catch (Exception exception) 
			{
				response = exception.toString();

				Log.v("response", response.toString());
			}

			return null;
		}


		protected void onPostExecute(Void result) 
		{

			super.onPostExecute(result);
			if(pd.isShowing())
			{
				pd.dismiss();
			}
			try
			{
				// The service answers with one value; only the text true, trimmed and in any case,
				// counts as success.
				if (response2.getProperty(0).toString().trim().equalsIgnoreCase("true"))  
				{
					Toast.makeText(getApplicationContext(), "Password has been changed successfully.", Toast.LENGTH_LONG).show();
					d.dismiss();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
					d.dismiss();
				}
			}catch(Exception e)
			{
				// Reached when response2 is null or has no property; the OTP dialog stays open so
				// the code can be submitted again.
				Log.v("Exception:: ",e.toString());
				Toast.makeText(getApplicationContext(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/** ********** Request OTP and ask the user to enter it **********/

	public class RequestForOTP extends  AsyncTask<Void, Void, Void> 
	{
		/** Declaring Webservice parameters **/
		private String SOAP_ACTION = APIController.SOAPAction_For_RequstForOTP;
		/**
		 * Asks the service to send a one-time code for the employee, then shows a dialog to enter
		 * it; ChangePassword starts this task after the password request succeeds.
		 */
		private String OPERATION_NAME = APIController.OPERATION_NAME_RequstForOTP;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private SoapObject response2;
		private Object response=null;
		Dialog d;

		ProgressDialog pd = new ProgressDialog(MainActivity.this);
		protected void onPreExecute()
		{
			super.onPreExecute();
			pd.setMessage("Requesting for OTP, Please Wait...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params)
		{

			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

			request.addProperty("EmployeeID", Util.employeeid);
			request.addProperty("Command", "change");
		
			Log.v("Request for OTP req::", request.toString());



			///////////////////// Web Services
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

			try 
			{
				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v("Request for OTP res::", response2.toString());

			}
			catch (NullPointerException exception) 
			{

				response = exception.toString();

				Log.v("response", response.toString());
			}
			catch (SocketTimeoutException exception) 
			{
				response = exception.toString();

				Log.v("response", response.toString());
			} 
			catch (Exception exception) 
			{
				response = exception.toString();

				Log.v("response", response.toString());
			}

			return null;
		}


		protected void onPostExecute(Void result) 
		{

			super.onPostExecute(result);
			if(pd.isShowing())
			{
				pd.dismiss();
			}
			try
			{
				
				// On success, builds the enter_number dialog, whose submit button passes the code
				// on to CheckOTP.
				if (response2.getProperty(0).toString().trim().equalsIgnoreCase("true")) 
				{
					final Dialog dialog = new Dialog(MainActivity.this);


					dialog.setContentView(R.layout.enter_number);

					dialog.setTitle("Enter OTP");
					dialog.show();

					dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

					final EditText edtPasskey = (EditText) dialog.findViewById(R.id.edtVerificationCode);

					Util.Enterotp = edtPasskey.getText().toString().trim();

					final Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
					Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

					btnSubmit.setOnClickListener(new OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{

							// A blank code gets a centered toast and the dialog stays open.
							if (edtPasskey.getText().toString().trim().length() == 0) 
							{
								Toast toast = Toast.makeText(getApplicationContext(),"Please Enter OTP", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);

								toast.show();
							}
							else if(edtPasskey.getText().toString().trim().length()>0)
							{
								// Stored in the shared Util field because CheckOTP reads the code
								// from there rather than taking it as an argument; the dialog is
								// passed so CheckOTP can dismiss it.
								Util.Enterotp = edtPasskey.getText().toString().trim();

								new CheckOTP(dialog).execute();

							}
							else
							{
								Toast toast = Toast.makeText(getApplicationContext(),"OTP does not match", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);

								toast.show();

								dialog.dismiss();

							}
						}

					});

					btnCancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog.dismiss();

						}
					});




				}

			else 
			{
				// Any answer other than true ends the flow with the failure toast.
				Toast.makeText(getApplicationContext(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
				if(d != null)
				{
					d.dismiss();
				}
			}
		}catch(Exception e)
		{
			Log.v("Exception:: ",e.toString());
			Toast.makeText(getApplicationContext(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
		}
	}

}

	/*********** ChangePassword **********/
	public class ChangePassword extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * First server step: sends the employee id with the old and new passwords from the
		 * activity fields. A true answer closes the change-password dialog and starts
		 * RequestForOTP, and any other answer closes it with a failure toast.
		 */
		private String SOAP_ACTION = APIController.SOAPAction_For_ChangePassword;
		private String OPERATION_NAME = APIController.OPERATION_NAME_ChangePassword;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private SoapObject response2;
		private Object response=null;
		private ProgressDialog pd = new ProgressDialog(MainActivity.this);
		Dialog d;
		public ChangePassword(Dialog dl) 
		{
			d=dl;
		}
		protected void onPreExecute()
		{

			super.onPreExecute();
			super.onPreExecute();
			pd.setMessage("Changing Password, Please Wait...");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{

			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

			request.addProperty("EmployeeID", Util.employeeid);
			request.addProperty("OldPassword", oldpassword);
			request.addProperty("OldPassword", oldpassword);
			request.addProperty("Password", newpassword);

			///////////////////// Web Services
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

			try 
			{
				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;
				Log.v("Change Password res::", response2.toString());

			}
			catch (NullPointerException exception) 
			{

				response = exception.toString();

				Log.v("response", response.toString());
			}
			catch (SocketTimeoutException exception) 
			{
				response = exception.toString();

				Log.v("response", response.toString());
			} 
			catch (Exception exception) 
			{
				response = exception.toString();

				Log.v("response", response.toString());
			}

			return null;
		}


		protected void onPostExecute(Void result) 
		{

			super.onPostExecute(result);
			if(pd.isShowing())
			{
				pd.dismiss();
			}
			try
			{
				if (response2.getProperty(0).toString().trim().equalsIgnoreCase("true")) 
				{
					// The change-password dialog closes before the OTP task opens its own dialog.
					d.dismiss();
					
					new RequestForOTP().execute();
					
				}
				else 
				{
					Toast.makeText(getApplicationContext(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
					d.dismiss();
				}
			}catch(Exception e)
			{
				// On an exception the change-password dialog stays open so the user can try again.
				Log.v("Exception:: ",e.toString());
				Toast.makeText(getApplicationContext(), "Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
			}
		}
	}

	
	/** ********** Register notification id **********/

	public class InsertNotificationDetails extends  AsyncTask<Void, Void, Void> 
	{
		/** Declaring Webservice parameters **/
		private String SOAP_ACTION = APIController.SOAPAction_For_InsertNotificationDetails;
		/**
		 * Sends Util.MobileIMEI and Util.RegistrationId with no progress dialog, and its answer
		 * isn't examined, so failures show up only in the log.
		 */
		private String OPERATION_NAME = APIController.OPERATION_NAME_InsertNotificationDetails;
		private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
		private SoapObject response2;
		private Object response=null;

		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{

			SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE, OPERATION_NAME);

			request.addProperty("MobileIMEI", Util.MobileIMEI);
			request.addProperty("NotificationId", Util.RegistrationId);
		
			Log.v("InsertNotiDetails req::", request.toString());



			///////////////////// Web Services
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.dotNet = true;

			envelope.setOutputSoapObject(request);

			HttpTransportSE httpTransport = new HttpTransportSE(SOAP_ADDRESS);

			try 
			{
				httpTransport.call(SOAP_ACTION, envelope);
				response2 = (SoapObject) envelope.bodyIn;

			}
			catch (NullPointerException exception) 
			{

				response = exception.toString();

				Log.v("response", response.toString());
			}
			catch (SocketTimeoutException exception) 
			{
				response = exception.toString();

				Log.v("response", response.toString());
			} 
			catch (Exception exception) 
			{
				response = exception.toString();

				Log.v("response", response.toString());
			}

			return null;
		}


		protected void onPostExecute(Void result) 
		{

			super.onPostExecute(result);
	}

}
}
