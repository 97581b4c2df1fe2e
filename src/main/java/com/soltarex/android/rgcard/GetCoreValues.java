/*
 * Loads a company's core values from a SOAP service into one spinner. Each selection starts
 * GetBehaviours, which loads the matching behaviours into a second spinner. doInBackground sends
 * the company ID from Util.compid and leaves the reply in the soap field. onPostExecute then
 * parses the JSON "Table" rows, puts "Select Core Value" first and binds an adapter. The selection
 * listener writes the chosen ID and text to Util before starting GetBehaviours, which reads that
 * ID. It then shows the behaviour spinner and its layout, or hides them when the placeholder is
 * chosen.
 */
package com.soltarex.android.rgcard;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class GetCoreValues extends AsyncTask<Void,Void,Void>
{
	/**
	 * Stays null when the call fails, and onPostExecute checks that before touching the UI.
	 */
	SoapObject soap = null;
	Object response = null;
	String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
	String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
	String SOAP_ACTION = APIController.SOAP_ACTION_FOR_GetCoreValues;
	String OPERATION_NAME = APIController.OPERATION_NAME_FOR_GetCoreValues;
	
	ArrayList<Integer> CoreValueID;
	ArrayList<String> CoreValue;
	int idofcorevalue;
	String valueofcore;
	Context context;
	/**
	 * The behaviour spinner is not filled here; it is handed to each GetBehaviours task and shown
	 * or hidden with laybehave.
	 */
	Spinner spincorevalues,spinbehaviours;
	LinearLayout laybehave;
	
	public GetCoreValues(Context applicationContext, Spinner corevalues,Spinner behaviours,LinearLayout layb)
	{
		this.context=applicationContext;
		this.spincorevalues=corevalues;
		this.spinbehaviours=behaviours;
		this.laybehave=layb;
	}


	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}


	@Override
	protected Void doInBackground(Void... params) 
	{
		SoapObject request = new SoapObject(TARGET_NAMESPACE, OPERATION_NAME);
		// Util.compid is a string and is parsed outside the try block, so it must hold an integer
		// when the task starts.
		request.addProperty("CompanyID",Integer.parseInt(Util.compid));
		Log.v("GetCoreValues ...", request.toString());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
		try {
			httptransport.call(SOAP_ACTION, envelope);
			soap = (SoapObject) envelope.bodyIn;
			Log.v("Res of GetCoreValues..", soap.toString());
		} catch (NullPointerException en) {
			response = en.toString();
			Log.v("Null Pointer Exc::", response.toString());
		} catch (StackOverflowError es) {
			response = es.toString();
			Log.v("SocketTimeoutExc::", response.toString());
		} catch (Exception ee) {
			response = ee.toString();
			Log.v("Exception::", response.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// No response when the call failed
		if (soap == null) {
			return;
		}
		// Expects the same reply shape as GetBehaviours: a JSON string in the first body property
		// with a "Table" array.
		String JsonRes=soap.getProperty(0).toString();
	JSONObject jobj;
	try {
			
		jobj=new JSONObject(JsonRes);
	JSONArray jarr=jobj.getJSONArray("Table");
		int size=jarr.length();
		
		CoreValueID=new ArrayList<Integer>(size);
		CoreValue=new ArrayList<String>(size);
		
		// Sequential add(j, …) appends, so the ID and text lists stay aligned by index.
		for(int j=0;j<size;j++){
			JSONObject obj=jarr.getJSONObject(j);
			CoreValueID.add(j,Integer.valueOf(obj.optString("CoreValueID")));
			CoreValue.add(j,obj.optString("CoreValue"));
		}
		
		
		// For example, rows (5, A) and (7, B) end up at positions 0 "Select Core Value"/0, 1 A/5
		// and 2 B/7.
		ArrayList<String> newCoreValue=new ArrayList<String>(size);
		newCoreValue.addAll(CoreValue);
		newCoreValue.add(0, "Select Core Value");
		
		
		ArrayList<Integer> newCoreValueID=new ArrayList<Integer>(size);
		newCoreValueID.addAll(CoreValueID);
		newCoreValueID.add(0, 0);
		
		
		MyBaseAdpter adpter= new MyBaseAdpter(context,newCoreValueID,newCoreValue);
		LayoutInflater minflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adpter.setinflater(minflater,context);
		spincorevalues.setAdapter(adpter);
		
		
		spincorevalues.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) 
			{
				// The ID must reach Util before GetBehaviours is created, because that task reads
				// Util.uCoreValueID in its worker thread.
				idofcorevalue=newCoreValueID.get(position);
				Util.uCoreValueID=idofcorevalue;
				
				valueofcore=newCoreValue.get(position);
				Util.uCoreValue=valueofcore;
				
				// A new task is built on every selection, the placeholder included, because an
				// AsyncTask instance runs only once; for the placeholder it requests behaviours
				// for ID 0.
				new GetBehaviours(context,spinbehaviours).execute();
				
				// The placeholder is found by comparing text without regard to case, so a server
				// value with the same text is treated the same way.
				if(!newCoreValue.get(position).equalsIgnoreCase("Select Core Value"))
				{
					spinbehaviours.setEnabled(true);
					laybehave.setEnabled(true);
					spinbehaviours.setVisibility(View.VISIBLE);
					laybehave.setVisibility(View.VISIBLE);
					
				}
				else
				{
					// GONE takes both views out of the layout, not just out of sight.
					spinbehaviours.setEnabled(false);
					laybehave.setEnabled(false);
					laybehave.setVisibility(View.GONE);
					spinbehaviours.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) 
			{
			}
		});
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	}

/**
 * getCount follows the ID list, so the name list must be at least as long.
 */
public class MyBaseAdpter extends BaseAdapter
{
	ArrayList<Integer> id;
	ArrayList<String> names;
	GetCoreValues activity;
	Context context;
	LayoutInflater minflator;
	
	
	//constructor
				public MyBaseAdpter(Context context2, ArrayList<Integer> newCoreValueID,
						ArrayList<String> newCoreValue) {
					this.context=context2;
					id=newCoreValueID;
					names=newCoreValue;
				}
				public void setinflater(LayoutInflater systemServise,
						Context context) {
					this.minflator=systemServise;
					this.context=context;
				}

				@Override
				public int getCount() {
					return id.size();
				}

				@Override
				public Object getItem(int arg0) {
					return null;
				}

				@Override
				public long getItemId(int arg0) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
						// A recycled row keeps its views, and only the two text fields are
						// rewritten for the new position.
						if (convertView == null) {
							convertView = minflator.inflate(R.layout.spinnerrow, parent, false);
						}
						
						TextView coreValueID=(TextView)convertView.findViewById(R.id.textView1);
						coreValueID.setText(String.valueOf(id.get(position)));
						
						
						TextView corevalue=(TextView)convertView.findViewById(R.id.textView2);
						corevalue.setText(names.get(position));
						
						return convertView;
				}

				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					
					// The open list uses the same row layout and binding as the closed spinner.
					if (convertView == null) {
						convertView = minflator.inflate(R.layout.spinnerrow, parent, false);
					}
					
					TextView coreValueID=(TextView)convertView.findViewById(R.id.textView1);
					coreValueID.setText(String.valueOf(id.get(position)));
					
					
					TextView corevalue=(TextView)convertView.findViewById(R.id.textView2);
					corevalue.setText(names.get(position));
					
					return convertView;
				
				}

				
				
	}

	
}
