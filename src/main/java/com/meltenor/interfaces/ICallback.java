/*
 * Receiver of a producer's results: a data bean, a message or an error.
 */
package com.meltenor.interfaces;

import com.meltenor.model.IBean;
import com.meltenor.model.Msg;

public interface ICallback {

	public void onReceive(IBean bean);
	
	public void onMessage(Msg msg);
	
	public void onError(com.meltenor.model.Error error);
}
