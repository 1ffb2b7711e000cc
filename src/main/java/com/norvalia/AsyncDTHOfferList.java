/*
 * Fetches the DTH offers for a service id, box type and connection type from the same SOAP
 * endpoint and parses them into the public static activationArray. Callers construct it with the
 * three ids and a callback, then call onPreExecute. That call resets the list and synchronously
 * builds and queues a Volley POST. The reply is parsed in onResponse, and the whole list, headed
 * by a "Select" placeholder, goes to the callback.
 */
package com.norvalia;

import android.content.Context;
import android.util.Log;

import com.norvalia.Beans.DTHOffer;
import com.norvalia.Beans.ResponseString;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncDTHOfferList
{

	JSONObject jsonObject,object;
	DTHOffer activationDetail;
	/**
	 * Static and replaced on each onPreExecute, so it holds only the latest request's offers.
	 */
	public static ArrayList<DTHOffer> activationArray;
	String resStr, stcode, methodName, service_id, envelope,boxType,con_type;
	BasePage ba;
	Context context;
	DTHofferCallback call;
	String resString = "";
	Object objectType;
	public AsyncDTHOfferList(Context ct, DTHofferCallback inter,String serviceId,String boxtype,String contype)
	{
		this.context = ct;
		this.call = inter;
		this.service_id = serviceId;
		this.boxType = boxtype;
		this.con_type = contype;
	}

	public void onPreExecute(String callFrom)
	{
		this.methodName = callFrom;
		ba = new BasePage();
		activationArray = new ArrayList<DTHOffer>();
		ba.showProgressDialog(context);
		doInBackground();
	}

	protected void doInBackground()
	{
		// The box and connection type ids given to the constructor go into the payload along with
		// the service id.
		resStr = sRequestClass.getDTHOffer(service_id,boxType,con_type);
		envelope = ba.soapRequestdata(resStr, methodName, ResponseString.getloginMobileno(), ResponseString.getloginPassword());

		try
		{
			webServiceCalling();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static int connectTimeout;
	private void webServiceCalling() throws Exception
	{
		try
		{
			StringRequest postReq = new StringRequest(Request.Method.POST, "https://www.recharge-service.example/mRechargeWSA/service.asmx",
					new Response.Listener<String>()
					{
						@Override
						public void onResponse(String response)
						{
							Log.d("601", response);
							ba.closeProgressDialog();
							// Cancels other pending requests tagged DTHOffer_Req, so only one
							// reply is handled.
							AppController.getInstance().getRequestQueue().cancelAll("DTHOffer_Req");


							resString= response;

							// A null or empty reply is dropped without an error dialog or a
							// callback.
							if(resString!=null && !resString.isEmpty()) {
								try {
									// Trims to the outermost braces; a reply with no braces makes
									// substring throw into the catch below.
									jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
									Log.d("jsonObject  group2", "" + jsonObject.toString());

									object = jsonObject.getJSONObject("MRRESP");
									String stcode = object.getString("STCODE");

									ResponseString.setStcode(stcode);

									if (stcode.equals("0"))
									{
										// Here STMSG itself carries the offers, either as an array
										// or as one object. Each entry maps OID, ONM, AMT and RTD
										// to the id, name, amount and OfferDisc fields. Example:
										// one offer sent as an object gives a two-item list, the
										// placeholder and then the offer.
										objectType = object.get("STMSG");
										activationDetail = new DTHOffer();
										activationDetail.setOfferId("");
										activationDetail.setOfferName("Select");
										activationDetail.setOfferAmount("");
										activationDetail.setOfferDisc("");
										activationArray.add(activationDetail);
										if(objectType instanceof JSONArray)
										{
											JSONArray suggest3 = object.getJSONArray("STMSG");
											for (int i = 0; i < suggest3.length(); i++)
											{
												JSONObject second = suggest3.getJSONObject(i);
												activationDetail = new DTHOffer();
												activationDetail.setOfferId(second.getString("OID"));
												activationDetail.setOfferName(second.getString("ONM"));
												activationDetail.setOfferAmount(second.getString("AMT"));
												activationDetail.setOfferDisc(second.getString("RTD"));
												activationArray.add(activationDetail);
											}
										}
										else
										{
											JSONObject suggest3 = object.getJSONObject("STMSG");
											activationDetail = new DTHOffer();
											activationDetail.setOfferId(suggest3.getString("OID"));
											activationDetail.setOfferName(suggest3.getString("ONM"));
											activationDetail.setOfferAmount(suggest3.getString("AMT"));
											activationDetail.setOfferDisc(suggest3.getString("RTD"));
											activationArray.add(activationDetail);
										}

									}
									else
									{

										// On a non-zero code STMSG is a message, stored for the
										// callback, which still receives the list with nothing in
										// it.
										ResponseString.setStmsg(object.getString("STMSG"));
									}
									// The callback runs before the dialog is closed, the reverse
									// of the order in the activation class.
									call.run(activationArray);
									ba.closeProgressDialog();
								}
								catch (Exception e)
								{
									e.printStackTrace();

									ba.closeProgressDialog();
									// Any parse failure, including a missing key, shows the
									// generic error prefixed with "601".
									ba.showErrorDialog(context, "601  " + context.getResources().getString(R.string.error_occured));
								}

							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.d("601", "Error: " + error.getMessage());
							ba.closeProgressDialog();
							ba.showErrorDialog(context, error.getMessage());
						}
					}
			)
			{

				@Override
				public String getBodyContentType()
				{
					return "application/soap+xml";
				}

				@Override
				public byte[] getBody() throws AuthFailureError {
					return envelope.getBytes();
				}
			};

			// The initial timeout comes from this class's own static connectTimeout, separate from
			// the activation class's.
			postReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			AppController.getInstance().addToRequestQueue(postReq,"DTHOffer_Req");
		}
		catch (Exception e)
		{
			ba.closeProgressDialog();
			e.printStackTrace();

		}
	}

}
