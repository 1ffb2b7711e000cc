/*
 * Callback that receives the parsed activation list once the server reply is handled.
 */
package com.norvalia;

import com.norvalia.Beans.ActivationDetails;

import java.util.ArrayList;

public interface DTHConnectionCallback
{
	public void run(ArrayList<ActivationDetails> uArr);
}
