/*
 * Assigns a card through a SOAP call whose fields come from static Util values, then tells the
 * user whether it worked. doInBackground makes the ksoap2 call off the UI thread and keeps the
 * reply body in soap. onPostExecute treats a null soap as failure. On a reply of "true" it
 * dismisses the dialog and shows a 60-second snackbar whose UNDO runs the inner CancelRGCard task.
 * It also sets Util.fromassigncard and finishes the Browse_Profile screen once those 60 seconds
 * pass. CancelRGCard sends the same identifiers without Comment and reports the result in a toast.
 */
package com.soltarex.android.rgcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AssignCard extends AsyncTask<Void, Void, Void> {
	/**
	 * Stays null unless the call returns a body, and onPostExecute uses that null as its failure
	 * signal.
	 */
	SoapObject soap = null;
	Object response = null;

	String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
	String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

	String SOAP_ACTION = APIController.SOAP_ACTION_FOR_AssignCard;
	String OPERATION_NAME = APIController.OPERATION_NAME_FOR_AssignCard;

	Context context;
	Activity mactivity;
	Browse_Profile con;
	CoordinatorLayout coordinatorlay;
	AlertDialog alt_dialog;

	/**
	 * c is the screen closed after the undo window, clay hosts the snackbar, and dialog_assigncard
	 * is dismissed only on success.
	 */
	public AssignCard(Browse_Profile c, Context applicationContext,
			CoordinatorLayout clay, AlertDialog dialog_assigncard) {
		this.con = c;
		this.context = applicationContext;
		this.coordinatorlay = clay;
		this.alt_dialog = dialog_assigncard;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		// The request is built before the try, so an exception thrown while building it is not
		// caught by the handlers below.
		SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
		request.addProperty("EmployeeID", Integer.valueOf(Util.uemployeeID));
		request.addProperty("CardType", Util.cardtype);
		request.addProperty("CoreValueID", Integer.valueOf(Util.uMappingID));
		request.addProperty("Comment", Util.ucomment);
		request.addProperty("UserID", Integer.valueOf(Util.employeeid));

		Log.v("GetBehaviours ...", request.toString());

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Makes ksoap2 encode parameters in the form a .NET-style SOAP service expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);

		try {
			httptransport.call(SOAP_ACTION, envelope);
			// If bodyIn is null, the toString call below throws a NullPointerException and soap
			// stays null, so the result is still reported as a failure.
			soap = (SoapObject) envelope.bodyIn;

			Log.v("Resp of GetBehaviours..", soap.toString());
		}

		catch (NullPointerException e) {
			response = e.toString();
			Log.v("Null Pointer Excpton::", response.toString());
		}

		catch (StackOverflowError e) {
			response = e.toString();
			Log.v("SocketTimeoutExcptn::", response.toString());
		}

		catch (Exception e) {
			response = e.toString();
			Log.v("Exception::", response.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// no response from the service (call failed)
		if (soap == null) {
			Toast.makeText(context, "Card has not been assigned.. ",
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The first property of the body carries the result; only "true", in any letter case,
		// counts as success.
		final String s = soap.getProperty(0).toString();
		// 60000 ms, or 60 seconds, is used both as the snackbar length and as the delay before
		// finishing, so the screen closes when the undo window ends.
		int duration = 60000;

		try {
			if (s.equalsIgnoreCase("true")) {

				alt_dialog.dismiss();

				Snackbar sbar = Snackbar.make(coordinatorlay,
						"De-Assign card.", duration)
						.setAction("UNDO", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Each click builds a new task, because an AsyncTask instance can
								// be executed only once.
								new CancelRGCard().execute();
							}
						});
				sbar.show();

				Util.fromassigncard = true;

				Toast.makeText(context, "successfully assigned card...",
						Toast.LENGTH_SHORT).show();

				// close the profile once the undo window has passed
				Handler handler = new Handler();
				// The posted finish is not removed when UNDO is pressed, so the profile closes
				// after 60 seconds either way.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {

						con.finish();
					}
				}, duration);
			}

			else {
				Toast.makeText(context, "Card has not been assigned.. ",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * CANCEL RG CARD STARTED HERE
	 */

	public class CancelRGCard extends AsyncTask<Void, Void, Void> {

		SoapObject soap = null;
		Object response = null;
		String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
		String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;

		String SOAP_ACTION = APIController.SOAP_ACTION_FOR_CancelRGCard;
		String OPERATION_NAME = APIController.OPERATION_NAME_FOR_CancelRGCard;

		/**
		 * Reuses the outer task's context, since this task has no constructor of its own.
		 */
		Context context = AssignCard.this.context;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
			// The Util fields are read when this task runs, not when the card was assigned, so the
			// undo cancels whatever they hold at that moment.
			request.addProperty("EmployeeID", Integer.valueOf(Util.uemployeeID));
			request.addProperty("CardType", Util.cardtype);
			request.addProperty("CoreValueID", Integer.valueOf(Util.uMappingID));
			request.addProperty("UserID", Integer.valueOf(Util.employeeid));

			Log.v(" Cancel RDCard ...", request.toString());

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
			try {
				httptransport.call(SOAP_ACTION, envelope);
				soap = (SoapObject) envelope.bodyIn;

				Log.v("Res of CancalRGCard..", soap.toString());
			}

			catch (NullPointerException e) {
				response = e.toString();
				Log.v("Null Pointer Exceptn::", response.toString());
			}

			catch (StackOverflowError e) {
				response = e.toString();
				Log.v("SocketTimeoutExceptn::", response.toString());
			}

			catch (Exception e) {
				response = e.toString();
				Log.v("Exception::", response.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// no response from the service (call failed)
			if (soap == null) {
				Toast.makeText(context, "Couldn't Deassign Card.. ",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Follows the same rule as the assign reply: the first property equal to "true" means
			// the card was de-assigned.
			final String s = soap.getProperty(0).toString();

			try {
				if (s.equalsIgnoreCase("true")) {

					Toast.makeText(
							context,
							"successfully De-assigned card..."
									+ Util.profusername, Toast.LENGTH_SHORT)
							.show();

				}
				else {

					Toast.makeText(context, "Couldn't Deassign Card.. ",
							Toast.LENGTH_SHORT).show();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
