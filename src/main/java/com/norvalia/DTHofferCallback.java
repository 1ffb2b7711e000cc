/*
 * Callback that receives the parsed DTH offer list once the reply is handled.
 */
package com.norvalia;

import com.norvalia.Beans.DTHOffer;

import java.util.ArrayList;

public interface DTHofferCallback
{
	public void run(ArrayList<DTHOffer> uArr);
}
