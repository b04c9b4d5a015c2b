package com.meltenor.smartapp;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.meltenor.application.RbxtApp;
import com.meltenor.interfaces.ICallback;
import com.meltenor.model.IBean;
import com.meltenor.model.Msg;

/**
 * Base of the app's screens. While in front it takes the meter link's messages: what 0 goes to
 * onReceive, 1 to onMessage and 2 to onError, each with the "bean" of the message.
 */
public class BaseActivity extends Activity implements ICallback {
	public RbxtApp rbxt;
	protected BluetoothAdapter mBluetoothAdapter;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			IBean bean = msg.getData().getParcelable("bean");
			switch (msg.what) {
				case IBean.DATA:
					onReceive(bean);
					break;
				case IBean.MESSAGE:
					onMessage((Msg) bean);
					break;
				case IBean.ERROR:
					onError((com.meltenor.model.Error) bean);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rbxt = (RbxtApp) getApplication();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		rbxt.getService().setHandler(handler);
	}

	public void onReceive(IBean bean) {
	}

	public void onMessage(Msg msg) {
	}

	public void onError(com.meltenor.model.Error error) {
	}
}
