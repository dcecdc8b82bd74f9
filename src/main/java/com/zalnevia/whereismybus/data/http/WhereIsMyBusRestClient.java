/*
 * Talks to the transit web service and turns its JSON into adapter items. getStopsForLocation
 * fetches stops for a position asynchronously and hands the raw body to a ResultListener.
 * parseJSON then builds a flat BusType list in which each distinct bus tag gets one header (type
 * 0), followed by all of its stop rows (type 1). Tags keep the order in which they first appear.
 * getPredictions fills each row's arrival list from its nested predictions object.
 */
package com.zalnevia.whereismybus.data.http;

import android.util.Log;

import com.zalnevia.whereismybus.data.listeners.ResultListener;
import com.zalnevia.whereismybus.types.BusType;
import com.zalnevia.whereismybus.types.Predictions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WhereIsMyBusRestClient {
	private static final String BASE_URL = "http://api.transit.example/";
	
	/**
	 * One static client is shared by all requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void getStopsForLocation(double latitude, double longitude,final ResultListener listener) {
		// The path puts longitude before latitude: latitude 40.5 and longitude -73.9 give
		// "location/-73.9/40.5".
		String url = BASE_URL + "location/"+longitude+"/"+latitude;
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				listener.onResult(response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The listener gets the error's toString(), not the response content.
				listener.onFail(error.toString());
			}
		});

		
	}
	
	/**
	 * Returns null if the response is not a JSON array or if any step in the loop throws.
	 */
	public static ArrayList<BusType> parseJSON(String response) {
		try {
			// Maps each bus tag to the index where its next stop row is inserted.
			HashMap<String, Integer> positionMap = new HashMap<String, Integer>();
			ArrayList<BusType> busArr = new ArrayList<BusType>();

			JSONArray result = new JSONArray(response);
			for (int i = 0; i < result.length(); i++) {
				JSONObject jb = result.getJSONObject(i);
				BusType bt = new BusType();
				bt.type = 1;
				bt.agency = jb.optString("agency");
				bt.branch =jb.optString("branch");
				try {
					// The title comes from predictions.routeTitle. When that object or key is
					// missing, the branch is used instead.
					bt.bustag = jb.getJSONObject("predictions").getString("routeTitle");
				} catch (Exception e) {
					bt.bustag = jb.optString("branch");
					
				}
				
				
				bt.bustitle=jb.optString("bustitle");
				bt.direction=jb.optString("direction");
				bt.isAvail=true;			
				// This can be null, which the adapter treats the same as no predictions.
				bt.predictions =getPredictions(jb);
				bt.realBranch=jb.optString("realBranch");
				bt.stopid=jb.optString("stopid");
				bt.stoptag=jb.optString("stoptag");
				bt.stoptitle=jb.optString("stoptitle");
				
				// Rows are grouped under a header row per bus tag
				if(positionMap.containsKey(bt.bustag)){
					// Inserting shifts every later element right by one, which the index update
					// below accounts for.
					busArr.add(positionMap.get(bt.bustag), bt);
				}else{
					BusType title = new BusType();
					title.type=0;
					title.branch=bt.branch;
					title.bustag=bt.bustag;
					busArr.add(title);
					busArr.add(bt);
				}
				// Records the index after the new row as the next insert index for this tag, and
				// moves on the tags whose rows come after it. Tags A, B, A give [hA, A1] with A=2,
				// then [hA, A1, hB, B1] with B=4, then [hA, A1, A2, hB, B1] with A=3 and B=5.
				int at = busArr.indexOf(bt);
				for (String tag : positionMap.keySet()) {
					if (positionMap.get(tag) > at) {
						positionMap.put(tag, positionMap.get(tag) + 1);
					}
				}
				positionMap.put(bt.bustag, at + 1);				
			}
			
			return busArr;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	private static ArrayList<Predictions> getPredictions(JSONObject jsonObject) {
		ArrayList<Predictions> arrP= new ArrayList<Predictions>();
		try{
			// Expects predictions.predictions to be an array of objects, each holding its fields
			// in a "$" object.
			final JSONArray predictionArr = jsonObject.getJSONObject("predictions").getJSONArray("predictions");
			// A missing or malformed predictions array returns null.
			JSONObject j=null;
			for(int i=0;i<predictionArr.length();i++){							
				j = predictionArr.getJSONObject(i).getJSONObject("$");
				Log.e("J", j.toString());
				Predictions p = new Predictions();
				p.affectedByLayover=j.optBoolean("affectedByLayover");
				p.block=j.optString("block");
				p.epochTime=j.optLong("epochTime");
				p.isDeparture=j.optBoolean("isDeparture");
				// Missing keys default to 0, false or an empty string through the opt* getters.
				p.miniutes=j.optInt("minutes");
				p.seconds=j.optInt("seconds");			
				p.tripTag=j.optString("tripTag");				
				p.vehicle=j.optString("vehicle");				
				arrP.add(p);
			}
		}catch(Exception ex){
			// Any failure drops the whole list, including predictions already parsed.
			ex.printStackTrace();
			return null;
		}
		return arrP;
						
	}
}
