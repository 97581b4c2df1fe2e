/*
 * Hosts a navigation drawer with two actions: logging out and changing the password. Logout checks
 * connectivity, clears the stored login values, calls a logout SOAP operation and then opens
 * LoginPage. Changing the password is a chain. The dialog fields are checked and copied into the
 * oldpassword and newpassword fields, ChangePassword sends them, and only a "true" reply starts
 * RequestForOTP. That opens an OTP dialog whose submit stores the code in Util.Enterotp and runs
 * CheckOTP. Each task builds a ksoap2 SOAP 1.1 request on a background thread and reads the
 * reply's first property back on the UI thread.
 */
package com.soltarex.android.rgcard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.anuja.chkinternet.CheckInternet;

import java.net.SocketTimeoutException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NavigationActivity extends FragmentActivity {
	DrawerLayout mDrawerLayout;
	ListView drawerlist;
	ActionBarDrawerToggle mdrawertoggle;
	AlertDialog alt_Dialog;
	CheckInternet checkinternet;
	/**
	 * Refreshed from checkinternet each time the logout row is tapped, so it holds the state at
	 * the most recent tap.
	 */
	boolean connectivitystate;
	ConnectivityManager connectivitymanager;
	/**
	 * Written by the change button's handler just before ChangePassword starts and read on its
	 * background thread; each new attempt overwrites them.
	 */
	String oldpassword, newpassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		// setStatusBarColor exists only from API 21. The status bar colour also needs system bar
		// backgrounds drawn and translucent status cleared, so both flags are set first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.darkred));
			
		}
		// getActionBar() returns null when the theme has no action bar, so every call here relies
		// on the theme supplying one.
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.red_bg));
		// Enabling the home button makes the drawer icon produce home clicks, which reach
		// mdrawertoggle through onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setLogo(getResources().getDrawable(R.drawable.layer));
		getActionBar().setDisplayShowTitleEnabled(false);
		
		// Built once and reused for every logout attempt made while offline or whose call fails.
		alt_Dialog = new AlertDialog.Builder(NavigationActivity.this).create();
		alt_Dialog.setMessage("Internet Connection not available..");
		alt_Dialog.setIcon(R.drawable.error);
		alt_Dialog.setTitle("Error Message");
		alt_Dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", 
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) { 
						alt_Dialog.dismiss();
					}
				});	
		// The checker and the connectivity service are created once and paired again on every
		// logout tap.
		checkinternet = new CheckInternet(this);
		connectivitymanager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		mDrawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
		drawerlist=(ListView)findViewById(R.id.left_drawer);
		
		
		
		
		
		// Binds the drawer to the action bar home icon; the two overrides only defer to the base
		// class.
		mdrawertoggle=new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.menuicon, R.string.drawer_open, R.string.drawer_close)
		{

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};
		MyAdapter adapter = new MyAdapter(NavigationActivity.this);	
		drawerlist.setAdapter(adapter);
		drawerlist.setOnItemClickListener(new DrawerItemListener());
		// Open and close events reach the toggle so it can update its indicator as the drawer
		// moves.
		mDrawerLayout.setDrawerListener(mdrawertoggle);
		
		
		
		
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can refresh its indicator after a configuration change such as
		// rotation.
		mdrawertoggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after state restore so the indicator matches a drawer that was restored open.
		mdrawertoggle.syncState();
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes home-icon clicks by opening or closing the drawer; other items go to
		// the base class.
		if (mdrawertoggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	
	
	/**
	 * Pairs each string of the menu array with the icon at the same index. Index 0 shows the
	 * logout icon and index 1 the lock, matching selectitem's cases 0 and 1. The array may hold at
	 * most two entries, since a third row would index past images.
	 */
	public class MyAdapter extends BaseAdapter{

		int images[] = {R.drawable.logouticon,R.drawable.lock};

		String menuList[];
		Context context;
		public MyAdapter(NavigationActivity  navigationActivity)
		{
			this.context = navigationActivity;
			this.menuList = context.getResources().getStringArray(R.array.message_list_menuparent);
		}

		@Override
		public int getCount() {
			return menuList.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed, instead of a menu object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one. A new row is inflated with
			// attachToRoot false because the ListView adds it.
			if(convertView==null)
			{
				LayoutInflater inflater  = (LayoutInflater) NavigationActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView =  inflater.inflate(R.layout.custom_row_for_menu,parent,false); 			
			}

			TextView title = (TextView) convertView.findViewById(R.id.txtTitle);
			ImageView img = (ImageView)convertView.findViewById(R.id.imgicon);			
			title.setText(menuList[position]);
			img.setImageResource(images[position]);
			return convertView;
		}
	}

		public class DrawerItemListener implements AdapterView.OnItemClickListener
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectitem(position);
			}
			private void selectitem(int position)
			{
				// Position 0 logs out and position 1 opens the change-password dialog; any other
				// position does nothing.
				switch (position) {
				case 0:
					connectivitystate= checkinternet.isConnected(connectivitymanager);
					if(connectivitystate)
					{
						// Passing null to putString removes the key, so all three stored values
						// are cleared. commit() writes them before the logout call starts, so they
						// stay cleared even if that call fails.
						SharedPreferences s= PreferenceManager.getDefaultSharedPreferences(NavigationActivity.this);
						SharedPreferences.Editor e=s.edit();
						e.putString("Username",null);
						e.putString("Password",null);
						e.putString("ProfilePic",null);
						e.commit();
						new LogoutDetails().execute();
					}else
					{
						// Offline, nothing is cleared and the shared error dialog is shown
						// instead.
						alt_Dialog.show();
					}
					break;

				case 1:
					final Dialog d=new Dialog(NavigationActivity.this);
					// A window feature must be requested before content is set, so this runs ahead
					// of setContentView below.
					d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		            // Copying the current attributes keeps every other window setting; only width,
		            // height and gravity are replaced.
		            lp.copyFrom(d.getWindow().getAttributes());
		            lp.width = WindowManager.LayoutParams.FILL_PARENT;
		            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		            lp.gravity = Gravity.CENTER;
		            d.getWindow().setAttributes(lp);
		            d.setContentView(R.layout.changepassdialog);
		            final EditText oldpstxt =(EditText)d.findViewById(R.id.oldpassword);
		    		final EditText newpassedt=(EditText)d.findViewById(R.id.newpassword);
		    		final EditText renewpassedt=(EditText)d.findViewById(R.id.reenterpassword);
		    		Button changebtn=(Button)d.findViewById(R.id.changepasbtn);
		    		Button cancelbtn=(Button)d.findViewById(R.id.cancelbtn);
		    		TextView tv=(TextView)d.findViewById(R.id.changepstv);
		    		// The same font asset is loaded separately for each of the three views.
		    		tv.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf")) ;
		    		changebtn.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf")) ;
		    	    cancelbtn.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular_0.ttf")) ;
		    		cancelbtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							d.dismiss();
						}
					});
		    		changebtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

							// Continues only when all three fields hold something other than
							// whitespace after trimming.
							if(oldpstxt.getText().toString().trim().length()!=0 && newpassedt.getText().toString().trim().length()!=0 && renewpassedt.getText().toString().trim().length()!=0)
							{

								// Both checks trim but keep case, so "secret1 " and "secret1" count
								// as the same password and "Secret1" does not, both when matching the
								// re-entry and when rejecting a new password equal to the old one.
								if(renewpassedt.getText().toString().trim().equals(newpassedt.getText().toString().trim()) && !oldpstxt.getText().toString().trim().equals(renewpassedt.getText().toString().trim()))	
								{
									// Copied into activity fields before execute(), because
									// doInBackground runs later on another thread and reads them
									// there.
									oldpassword = oldpstxt.getText().toString().trim();
									newpassword = newpassedt.getText().toString().trim();
									// The dialog is handed to the task so it can close it once the
									// server answers.
									new ChangePassword(d).execute();
								}else if(oldpstxt.getText().toString().trim().equals(renewpassedt.getText().toString().trim())){
									Toast.makeText(getApplicationContext(), "You  Have Entered Same Password.", Toast.LENGTH_LONG).show();
								}else if(!newpassedt.getText().toString().trim().equals(renewpassedt.getText().toString().trim())){
									Toast.makeText(getApplicationContext(), "Please Re-Enter New Password", Toast.LENGTH_LONG).show();
									// Only the re-entry field is cleared; the old and new
									// passwords stay for the next try.
									renewpassedt.setText("");
								}

							}else
							{
								// Separate ifs, not else-ifs, so every blank field gets its own
								// error at once.
								if((oldpstxt.getText().toString().trim().length()==0))
								{
									oldpstxt.setError("Please Enter an Old Password.");
								}if((newpassedt.getText().toString().trim().length()==0))
								{
									newpassedt.setError("Please Enter New Password.");
								}if((renewpassedt.getText().toString().trim().length()==0))
								{
									renewpassedt.setError("Please Re-Enter New Password.");
								}
							}
						}
					});

				d.show();
				}
			}
		}
		
		
		/**
		 * Sends the employee ID with the old and new passwords. The spinner is built when the task
		 * is constructed on the UI thread, shown in onPreExecute and dismissed in onPostExecute.
		 * The outcome passes from the background thread to the UI thread through response2.
		 */
		public class ChangePassword extends AsyncTask<Void, Void, Void> 
		{
			/**
			 * Operation name, namespace, action and host come from APIController and are shared
			 * with the other tasks, apart from the per-operation action and name.
			 */
			private String SOAP_ACTION = APIController.SOAPAction_For_ChangePassword; 
			private String OPERATION_NAME= APIController.OPERATION_NAME_ChangePassword;
			private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
			private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
			private SoapObject response2;
			private Object response = null;
			private ProgressDialog pd = new ProgressDialog(NavigationActivity.this);
			Dialog d;
			public ChangePassword(Dialog dl)
			{
				d=dl;
			}
			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				
				super.onPreExecute();
				pd.setMessage("Changing Password, Please Wait...");
				pd.show();
			}
			@Override
			protected Void doInBackground(Void... params) {
				
				SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
				request.addProperty("EmployeeID", Util.employeeid);
				request.addProperty("OldPassword", oldpassword);
				request.addProperty("OldPassword", oldpassword);
				request.addProperty("Password", newpassword);
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// The dotNet flag makes ksoap2 serialise parameters the way .NET web services
				// expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

				try
				{
					// Blocks until the server answers or the transport fails; the body is cast to
					// SoapObject for the caller to read.
					httptransport.call(SOAP_ACTION,envelope);
					response2 = (SoapObject)envelope.bodyIn;
					Log.v("Change Password res::",response2.toString());

				}catch(NullPointerException exception)
				{
					// All three catch blocks do the same thing: log the exception text and leave
					// response2 null, which onPostExecute treats as failure.
					response = exception.toString();
					Log.v("response",response.toString());
				}
				catch(SocketTimeoutException exception)
				{
					response = exception.toString();
					Log.v("response",response.toString());
				}	    		
				catch(Exception exception)    	{
					response = exception.toString();
					Log.v("response",response.toString());
				}
				// The result travels in response2, not in the return value.
				return null;
			}

			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);
					// The spinner is dismissed first so it never stays above a toast or the next
					// dialog, whichever branch runs.
					if(pd.isShowing()){
						pd.dismiss();
					}
				try {
					// Success means the first property of the reply reads "true", trimmed and in
					// any case. If the call threw, response2 is still null, so this line throws
					// and the catch logs it and shows the failure message; the password dialog
					// stays open for another try.
					if(response2.getProperty(0).toString().trim().equalsIgnoreCase("true")){
						// The password dialog closes and the OTP request follows; on success the
						// user sees nothing further until RequestForOTP answers.
						d.dismiss();
						new RequestForOTP().execute();
					}else
					{Toast.makeText(getApplicationContext(),"Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
						d.dismiss();
					}
				} catch (Exception e) {
					Log.v("Exception:: ",e.toString());
					Toast.makeText(getApplicationContext(),"Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
				}
			}
		}
		/**
		 * Asks the server to issue an OTP for this employee. On a "true" reply it builds the OTP
		 * entry dialog, whose submit button starts CheckOTP.
		 */
		public class RequestForOTP extends AsyncTask<Void, Void, Void> 
		{
			private String SOAP_ACTION = APIController.SOAPAction_For_RequstForOTP; 
			private String OPERATION_NAME= APIController.OPERATION_NAME_RequstForOTP;
			private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
			private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
			private SoapObject response2;
			private Object response = null;
			Dialog d;
			private ProgressDialog pd = new ProgressDialog(NavigationActivity.this);

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				pd.setMessage("Requesting for OTP, Please Wait...");
				pd.show();
			}
			@Override
			protected Void doInBackground(Void... params) {
				
				SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
				request.addProperty("EmployeeID", Util.employeeid);
				// "change" is also the Command sent by CheckOTP, so both calls refer to the same
				// password-change request.
				request.addProperty("Command", "change");
				
				Log.v("Request for OTP req::",request.toString());
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

				try
				{
					httptransport.call(SOAP_ACTION,envelope);
					response2 = (SoapObject)envelope.bodyIn;
					Log.v("Request for OTP res::",response2.toString());

				}catch(NullPointerException exception)
				{
					response = exception.toString();
					Log.v("response",response.toString());
				}
				catch(SocketTimeoutException exception)
				{
					response = exception.toString();
					Log.v("response",response.toString());
				}	    		
				catch(Exception exception)    	{
					response = exception.toString();
					Log.v("response",response.toString());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);
					if(pd.isShowing()){
						pd.dismiss();
					}
				try {
					// The same rule as the other tasks: the first reply property must read "true",
					// trimmed and in any case.
					if(response2.getProperty(0).toString().trim().equalsIgnoreCase("true"))
					{
						//open Dialog
						final Dialog dialog = new Dialog(NavigationActivity.this);
						// The layout supplies edtVerificationCode, btnSubmit and btnCancel, all
						// looked up below.
						dialog.setContentView(R.layout.enter_number);
						dialog.setTitle("Enter OTP");
						dialog.show();
						dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
						final EditText edtPasskey = (EditText) dialog.findViewById(R.id.edtVerificationCode);
						Util.Enterotp = edtPasskey.getText().toString().trim();
						Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
						Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
						btnSubmit.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								// A blank code shows a centred toast and leaves the dialog open
								// for another entry.
								if(edtPasskey.getText().toString().trim().length()==0)
								{
									Toast mToast = Toast.makeText(getApplicationContext(), "Please Enter OTP", Toast.LENGTH_SHORT);
									mToast.setGravity(Gravity.CENTER, 0, 0);
									mToast.show();
								}else if(edtPasskey.getText().toString().trim().length()>0){
									// take the OTP as typed at submit time
									Util.Enterotp = edtPasskey.getText().toString().trim();
									// The OTP dialog goes to CheckOTP so it can be closed once the
									// server answers.
									new CheckOTP(dialog).execute();
								}
								else 
								{
									Toast mToast = Toast.makeText(getApplicationContext(), "OTP does not match", Toast.LENGTH_SHORT);
									mToast.setGravity(Gravity.CENTER, 0, 0);
									mToast.show();
									dialog.dismiss();
								}

							}
						});
						btnCancel.setOnClickListener(new View.OnClickListener() 
						{
							@Override
							public void onClick(View v) 
							{
								// Cancelling closes only the OTP dialog; the password was already
								// sent by ChangePassword.
								dialog.dismiss();
							}
						});
					}
					else
					{
						Toast.makeText(getApplicationContext(),"Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
						if(d != null){
							d.dismiss();
						}
					}
				} catch (Exception e) {
					Log.v("Exception:: ",e.toString());
					Toast.makeText(getApplicationContext(),"Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
				}
			}
		}
		
		
		/**
		 * Sends the employee ID with the OTP typed at submit time and reports whether the server
		 * accepted it.
		 */
		public class CheckOTP extends AsyncTask<Void, Void, Void> 
		{
			private String SOAP_ACTION = APIController.SOAPAction_For_CheckOTP; 
			private String OPERATION_NAME= APIController.OPERATION_NAME_CheckOTP;
			private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
			private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
			private SoapObject response2;
			private Object response = null;
			Dialog d;
			private ProgressDialog pd = new ProgressDialog(NavigationActivity.this);
			public CheckOTP(Dialog dialog) 
			{
				d=dialog;
			}

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				pd.setMessage("Checking For Correct OTP, Please Wait...");
				pd.show();
			}
			@Override
			protected Void doInBackground(Void... params) {
				
				SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
				request.addProperty("EmployeeID", Util.employeeid);
				// Util.Enterotp must be set before execute(); the submit handler stores the
				// trimmed entry just before starting this task.
				request.addProperty("OTP", Util.Enterotp);
				request.addProperty("Command", "change");
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

				try
				{
					httptransport.call(SOAP_ACTION,envelope);
					response2 = (SoapObject)envelope.bodyIn;
					Log.v("Check OTP response::",response2.toString());

				}catch(NullPointerException exception)
				{
					response = exception.toString();
					Log.v("response",response.toString());
				}
				catch(SocketTimeoutException exception)
				{
					response = exception.toString();
					Log.v("response",response.toString());
				}	    		
				catch(Exception exception)    	{
					response = exception.toString();
					Log.v("response",response.toString());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);
					if(pd.isShowing()){
						pd.dismiss();
					}
				try {
					// A "true" or any other reply closes the OTP dialog. A failed call reaches the
					// catch instead and leaves it open so the code can be submitted again.
					if(response2.getProperty(0).toString().trim().equalsIgnoreCase("true"))
					{
						Toast.makeText(getApplicationContext(),"Password has been changed successfully.", Toast.LENGTH_LONG).show();
						d.dismiss();
					}else
					{
						Toast.makeText(getApplicationContext(),"Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
						d.dismiss();
					}

				} catch (Exception e) {
					Log.v("Exception:: ",e.toString());
					Toast.makeText(getApplicationContext(),"Password could not be changed.Please try again...", Toast.LENGTH_LONG).show();
				}
			}
		}
		/**
		 * Tells the server that this device and employee are logging out, then opens LoginPage.
		 * Local credentials were already cleared before this task ran.
		 */
		public class LogoutDetails extends AsyncTask<Void, Void, Void> 
		{
			private String SOAP_ACTION = APIController.SOAPAction_For_LogoutDetails; 
			private String OPERATION_NAME= APIController.OPERATION_NAME_LogoutDetails;
			private String WSDL_TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
			private String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
			private SoapObject response2;
			private Object response = null;
			private ProgressDialog pd = new ProgressDialog(NavigationActivity.this);

			@Override
			protected void onPreExecute()
			{
				super.onPreExecute();
				pd.setMessage("Logging In, Please Wait...");
				pd.show();
			}
			@Override
			protected Void doInBackground(Void... params) {
				
				SoapObject request = new SoapObject(WSDL_TARGET_NAMESPACE,OPERATION_NAME);
				// Both values come from Util; the server receives the device identifier as well as
				// the employee ID.
				request.addProperty("MobileIMEI", Util.MobileIMEI);
				request.addProperty("EmployeeID",Util.employeeid);
				Log.v("LogoutDetails req::",request.toString());
				
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);
				HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

				try
				{
					httptransport.call(SOAP_ACTION,envelope);
					response2 = (SoapObject)envelope.bodyIn;

				}catch(NullPointerException exception)
				{
					response = exception.toString();
					Log.v("response",response.toString());
				}
				
				catch(SocketTimeoutException exception)
				{
					response = exception.toString();
					Log.v("response",response.toString());
				}	    		
				catch(Exception exception)    	{
					response = exception.toString();
					Log.v("response",response.toString());
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);
				if(pd.isShowing()){
					pd.dismiss();
				}
				
				try {
					// Any answer sends the user to LoginPage; a failed call leaves response2 null,
					// and the exception is logged and the connection error dialog shown.
					if(response2.getProperty(0) != null)
					{
						Intent intent = new Intent(NavigationActivity.this, LoginPage.class);
						startActivity(intent);
						// Finishing this activity removes it from the back stack, so Back from
						// LoginPage does not return here.
						NavigationActivity.this.finish();
					}
				} catch (Exception e) {
					Log.v("Exception:: ",e.toString());
					alt_Dialog.show();
				}

			}
		}
		
		
}
