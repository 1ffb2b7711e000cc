/*
 * Fetches DTH activation options from a SOAP web service and splits the JSON reply into three
 * public static lists: box types, connection types and languages. A caller builds the object with
 * a context, a callback and a service id, then calls onPreExecute. That call resets the lists and
 * runs doInBackground directly on the same thread. doInBackground builds the request envelope, and
 * webServiceCalling queues a Volley POST whose reply arrives later in onResponse. Each list gets a
 * "Select" placeholder at index 0 before the server entries, and the callback receives only the
 * language list.
 */
package com.norvalia;

import android.content.Context;
import android.util.Log;

import com.norvalia.Beans.ActivationDetails;
import com.norvalia.Beans.ResponseString;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncDTHActivationConnection
{

	JSONObject jsonObject,object;
	ActivationDetails activationDetail;
	/**
	 * Static, so they are shared by all instances and readable without a reference; each
	 * onPreExecute replaces them with new empty lists, discarding earlier results.
	 */
	public static ArrayList<ActivationDetails> bglArray,ctlArray,lglArray;
	String resStr, stcode, methodName, service_id, envelope;
	BasePage ba;
	Context context;
	DTHConnectionCallback call;
	String resString = "";
	/**
	 * Hold the raw BTL, CTL and LGL values so the parser can tell a JSON array from a single
	 * object.
	 */
	Object objectBTL,objectCTL,objectLGL;
	public AsyncDTHActivationConnection(Context ct, DTHConnectionCallback inter,String serviceId)
	{
		this.context = ct;
		this.call = inter;
		this.service_id = serviceId;
	}

	/**
	 * Must be called first: it stores callFrom as the method name later passed to soapRequestdata,
	 * resets the lists and starts the request. The network work itself happens on Volley's queue,
	 * not in doInBackground.
	 */
	public void onPreExecute(String callFrom)
	{
		this.methodName = callFrom;
		ba = new BasePage();
		bglArray = new ArrayList<ActivationDetails>();
		ctlArray = new ArrayList<ActivationDetails>();
		lglArray = new ArrayList<ActivationDetails>();
		ba.showProgressDialog(context);
		doInBackground();
	}

	protected void doInBackground()
	{
		// Builds the payload for this service id, then wraps it with the method name and the
		// stored login mobile number and password into the envelope that getBody sends.
		resStr = sRequestClass.getActivationDetail(service_id);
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

	/**
	 * Shared by every instance and read when the request is queued; DefaultRetryPolicy takes it as
	 * the initial timeout in milliseconds.
	 */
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
							ba.closeProgressDialog();
							Log.d("401", response);

							// Cancels any other still-queued request under the same tag, so a
							// duplicate activation request does not deliver a second reply.
							AppController.getInstance().getRequestQueue().cancelAll("DTHActivation_Req");

							resString = response;
							// A null or empty reply ends here: the dialog is already closed and
							// the callback is not run.
							if(resString!=null && !resString.isEmpty())
							{

								try
								{
									// Keeps the text from the first '{' to the last '}' inclusive,
									// dropping whatever surrounds the JSON. A reply with no braces
									// makes substring throw, which lands in the generic catch and
									// shows the error dialog.
									jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
									Log.d("jsonObject  group2",""+jsonObject.toString());

									object = jsonObject.getJSONObject("MRRESP");
									String stcode = object.getString("STCODE");

									// The status code is stored before branching, so the callback
									// can read it through ResponseString.
									ResponseString.setStcode(stcode);

									// Only STCODE "0" fills the lists; any other code stores STMSG
									// as text and still runs the callback, with all three lists
									// empty.
									if (stcode.equals("0"))
									{
										JSONObject object2 = object.getJSONObject("STMSG");

										// BTL may arrive as an array or as a single object, and
										// both forms are handled. Example: a BTL array of two box
										// types leaves bglArray with three items, the Select
										// placeholder at index 0 and the two entries at 1 and 2.
										objectBTL = object2.get("BTL");
										activationDetail = new ActivationDetails();
										// The placeholder carries an empty id and the label
										// Select, so index 0 of each list is never a server entry.
										activationDetail.setBoxTypeId("");
										activationDetail.setBoxTypeName("Select");
										bglArray.add(activationDetail);
										if(objectBTL instanceof JSONArray)
										{
											JSONArray suggest3 = object2.getJSONArray("BTL");
											for (int i = 0; i < suggest3.length(); i++)
											{
												JSONObject second = suggest3.getJSONObject(i);
												activationDetail = new ActivationDetails();
												activationDetail.setBoxTypeId(second.getString("BTID"));
												activationDetail.setBoxTypeName(second.getString("BTNM"));
												bglArray.add(activationDetail);
											}
										}
										else
										{
											JSONObject second = object2.getJSONObject("BTL");
											activationDetail = new ActivationDetails();
											activationDetail.setBoxTypeId(second.getString("BTID"));
											activationDetail.setBoxTypeName(second.getString("BTNM"));
											bglArray.add(activationDetail);
										}

										// Same pattern for connection types, mapping CTID and CTNM
										// into the connection fields of ActivationDetails.
										objectCTL = object2.get("CTL");
										activationDetail = new ActivationDetails();
										activationDetail.setConnectionId("");
										activationDetail.setConnectionName("Select");
										ctlArray.add(activationDetail);
										if(objectCTL instanceof JSONArray)
										{
											JSONArray suggest3 = object2.getJSONArray("CTL");
											for (int i = 0; i < suggest3.length(); i++)
											{
												JSONObject second = suggest3.getJSONObject(i);
												activationDetail = new ActivationDetails();
												activationDetail.setConnectionId(second.getString("CTID"));
												activationDetail.setConnectionName(second.getString("CTNM"));
												ctlArray.add(activationDetail);
											}
										}
										else
										{
											JSONObject second = object2.getJSONObject("CTL");
											activationDetail = new ActivationDetails();
											activationDetail.setConnectionId(second.getString("CTID"));
											activationDetail.setConnectionName(second.getString("CTNM"));
											ctlArray.add(activationDetail);
										}


										// Same pattern for languages, with LID and LNM; this is
										// the list handed to the callback.
										objectLGL = object2.get("LGL");
										activationDetail = new ActivationDetails();
										activationDetail.setLanguangeId("");
										activationDetail.setLanguangeName("Select");
										lglArray.add(activationDetail);
										if(objectLGL instanceof JSONArray)
										{
											JSONArray suggest3 = object2.getJSONArray("LGL");
											for (int i = 0; i < suggest3.length(); i++)
											{
												JSONObject second = suggest3.getJSONObject(i);
												activationDetail = new ActivationDetails();
												activationDetail.setLanguangeId(second.getString("LID"));
												activationDetail.setLanguangeName(second.getString("LNM"));
												lglArray.add(activationDetail);
											}
										}
										else
										{
											JSONObject second = object2.getJSONObject("LGL");
											activationDetail = new ActivationDetails();
											activationDetail.setLanguangeId(second.getString("LID"));
											activationDetail.setLanguangeName(second.getString("LNM"));
											lglArray.add(activationDetail);
										}
									}
									else
									{

										ResponseString.setStmsg(object.getString("STMSG"));
									}

									ba.closeProgressDialog();
									// Only lglArray is passed; bglArray and ctlArray are reached
									// through the static fields.
									call.run(lglArray);
								}
								catch (JSONException e)
								{
									e.printStackTrace();
									ba.closeProgressDialog();
									// A malformed reply or a missing key shows the generic error
									// prefixed with "401", the same tag as the log line.
									ba.showErrorDialog(context, "401  " + context.getResources().getString(R.string.error_occured));
								}
								catch (Exception e)
								{
									e.printStackTrace();

									ba.closeProgressDialog();
									ba.showErrorDialog(context, "401  " + context.getResources().getString(R.string.error_occured));
								}

							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ba.closeProgressDialog();
							// Network failures and timeouts show the VolleyError's string form
							// rather than the generic message.
							ba.showErrorDialog(context, "" + error);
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
				public byte[] getBody()
				{
					// Sends the envelope built in doInBackground as the raw body, encoded with the
					// platform default charset.
					return envelope.getBytes();
				}
			};

			// Keeps Volley's default retry count and backoff, changing only the initial timeout.
			postReq.setRetryPolicy(new DefaultRetryPolicy(connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			// The tag lets onResponse cancel other requests queued under it.
			AppController.getInstance().addToRequestQueue(postReq,"DTHActivation_Req");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ba.closeProgressDialog();

		}
	}

}
