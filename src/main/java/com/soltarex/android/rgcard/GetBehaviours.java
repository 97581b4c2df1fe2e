/*
 * Fetches the behaviours for the current core value from a SOAP service and fills a spinner with
 * them. doInBackground sends Util.uCoreValueID and keeps the reply body in the soap field.
 * onPostExecute reads that field on the UI thread and parses the JSON "Table" rows into three
 * parallel lists: mapping IDs, names and behaviour IDs. A placeholder row goes in front of each
 * list, and the inner adapter draws the lists row by row. Picking a row copies its mapping ID,
 * name and behaviour ID into Util's static fields.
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

public class GetBehaviours extends AsyncTask<Void,Void,Void>
{
	/**
	 * Stays null whenever the call throws, and onPostExecute relies on that to skip all UI work.
	 */
	SoapObject soap = null;
	/**
	 * Only holds the text of the last caught error, for logging.
	 */
	Object response = null;
	String TARGET_NAMESPACE = APIController.APPLICATION_TARGET_NAMESPACE;
	String SOAP_ADDRESS = APIController.APPLICATION_HOST_URL;
	String SOAP_ACTION = APIController.SOAP_ACTION_FOR_GetBehaviours;
	String OPERATION_NAME = APIController.OPERATION_NAME_FOR_GetBehaviours;
	ArrayList<Integer> mappingID,behaviourID;
	ArrayList<String> behaviourName;
	int idmapping,idbheav;
	String namebehav;
	
	Context context;
	Spinner spinbehaviours;
	
	/**
	 * Keeps the context (later used to get the inflater) and the spinner to fill; nothing happens
	 * until execute is called.
	 */
	public GetBehaviours(Context applicationContext, Spinner behaviours) 
	{
		this.context=applicationContext;
		this.spinbehaviours=behaviours;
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
		// Util.uCoreValueID is read only when the task runs, so the caller must set it before
		// execute, as GetCoreValues does.
		request.addProperty("CoreValueID", Util.uCoreValueID);
		Log.v("getDashboarddet req::", request.toString());
		Log.v("GetBehaviours ...", request.toString());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Makes ksoap2 encode the request in the style .NET web services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE httptransport = new HttpTransportSE(SOAP_ADDRESS);
		try {
			httptransport.call(SOAP_ACTION, envelope);
			soap = (SoapObject) envelope.bodyIn;
			Log.v("Res of GetBehaviours..", soap.toString());
		}

		catch (NullPointerException en) {
			response = en.toString();
			Log.v("Null Point Exceptn::", response.toString());
		} catch (StackOverflowError es) {
			response = es.toString();
			Log.v("SocketTimeoutExptn::", response.toString());
		} catch (Exception ee) {
			response = ee.toString();
			Log.v("Exception::", response.toString());
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		// No response when the call failed
		if (soap == null) {
			return;
		}
		// The first property of the response body is a JSON string whose "Table" array holds one
		// object per behaviour.
		String JsonRes=soap.getProperty(0).toString();
	JSONObject jobj;
	try {
			
		jobj=new JSONObject(JsonRes);
	JSONArray jarr=jobj.getJSONArray("Table");
		int size=jarr.length();
		
		mappingID=new ArrayList<Integer>(size);
		behaviourID=new ArrayList<Integer>(size);
		behaviourName=new ArrayList<String>(size);
		
		// add(j, …) with j counting up from 0 simply appends, so the three lists stay aligned by
		// index.
		for(int j=0;j<size;j++)
		{
			JSONObject obj=jarr.getJSONObject(j);
			mappingID.add(j,Integer.valueOf(obj.optString("CoreValueBehavioursMappingID")));
			behaviourName.add(j,obj.optString("BehaviourName"));
			behaviourID.add(j,Integer.valueOf(obj.optString("BehaviourID")));
			
		}
		
		// The copies get a placeholder at index 0 that shifts every server row down by one. For
		// example, 2 rows become 3 entries, and server row 0 moves to position 1. The two ID
		// copies get 0 at index 0 so all three lists stay aligned.
		ArrayList<String> newbehaviourName=new ArrayList<String>(size);
		newbehaviourName.addAll(behaviourName);
		newbehaviourName.add(0, "Select Behaviour Name");
		
		ArrayList<Integer> newmappingID=new ArrayList<Integer>(size);
		newmappingID.addAll(mappingID);
		newmappingID.add(0,0);
		
		ArrayList<Integer> newbehaviourID=new ArrayList<Integer>(size);
		newbehaviourID.addAll(behaviourID);
		newbehaviourID.add(0,0);
		
		// The adapter keeps these same list objects that the listener reads, so spinner position p
		// means the same row in both.
		MyBaseAdpter adpter= new MyBaseAdpter(context,newmappingID,newbehaviourName,newbehaviourID);
		// setinflater must run before the spinner draws, because getView and getDropDownView
		// inflate rows with it.
		LayoutInflater minflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adpter.setinflater(minflater,context);
		spinbehaviours.setAdapter(adpter);
		
		// Each run of this task replaces both the adapter and the listener, so only the latest
		// fetched list feeds Util.
		spinbehaviours.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// Choosing the placeholder at position 0 stores 0 as the mapping and behaviour IDs.
				idmapping=newmappingID.get(position);
				Util.uMappingID=idmapping;
				
				namebehav=newbehaviourName.get(position);
				Util.uBehaviourName=namebehav;
				
				
				idbheav=newbehaviourID.get(position);
				Util.uBehaviourID=idbheav;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	}
	
	/**
	 * getCount follows the mapping ID list, so all three lists must have equal length.
	 */
	public class MyBaseAdpter extends BaseAdapter
	{
		ArrayList<Integer> id,idbhe;
		ArrayList<String> names;
		GetBehaviours activity;
		Context context;
		LayoutInflater minflator;
		
		
		//constructor
		public MyBaseAdpter(Context context2,ArrayList<Integer> newmappingID, ArrayList<String> newbehaviourName, ArrayList<Integer> newbehaviourID)
		{
			this.context=context2;
			id=newmappingID;
			names=newbehaviourName;
			idbhe=newbehaviourID;
		}
		
		
		public void setinflater(LayoutInflater systemServise,
				Context context) {
			this.minflator=systemServise;
			this.context=context;
		}


		@Override
		public int getCount() 
		{
			return id.size();
		}

		@Override
		public Object getItem(int arg0) 
	
		{
			// The selected values are not looked up through getItem or getItemId; the listener
			// reads the lists by position.
			return null;
		}

		@Override
		public long getItemId(int arg0) 
		{
			return 0;
		}
		

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as is, and only its three text fields are overwritten.
			if (convertView == null) 
			{
				convertView = minflator.inflate(R.layout.spinner_row_two, parent, false);
			}
			TextView mappingID=(TextView)convertView.findViewById(R.id.mappingID);
			mappingID.setText(String.valueOf(id.get(position)));
			
			TextView behaviourName=(TextView)convertView.findViewById(R.id.behaviourName);
			behaviourName.setText(names.get(position));
			
			TextView behaviourID=(TextView)convertView.findViewById(R.id.behaviourID);
			behaviourID.setText(String.valueOf(idbhe.get(position)));
			
			return convertView;
			
			
		}
		

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			
			// The drop-down rows use the same layout and binding as the closed spinner.
			if (convertView == null) 
			{
				convertView = minflator.inflate(R.layout.spinner_row_two, parent, false);
			}
			TextView mappingID=(TextView)convertView.findViewById(R.id.mappingID);
			mappingID.setText(String.valueOf(id.get(position)));
			
			TextView behaviourName=(TextView)convertView.findViewById(R.id.behaviourName);
			behaviourName.setText(names.get(position));
			
			TextView behaviourID=(TextView)convertView.findViewById(R.id.behaviourID);
			behaviourID.setText(String.valueOf(idbhe.get(position)));
			
			return convertView;
		}
		
	
		
	}


}
