/*
 * Watches phone-state broadcasts and drives the scale's BLE link through the BleService passed to
 * the constructor. When a call rings and the sw4 flag is set in the switch preferences, a worker
 * thread scans until ServiceManager.isBluetoothConnection becomes true. It then calls GetInfos(15)
 * every 8 seconds while the call keeps ringing. The volatile isshake flag, set on ringing and
 * cleared on answer or hang-up, is what ends the worker's loops. Once the call is answered or
 * ends, the receiver reconnects to the saved address if a connection is flagged.
 */
package com.meltenor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixreno.base.ServiceManager;
import com.ixreno.tools.BleTool;
import com.meltenor.application.RbxtApp;

public class BroadcastReceiverMgr extends BroadcastReceiver {
	private final String TAG = "MyBroadcastReceiver";
	SharedPreferences switchPrefs;
	BleService bs;
	private BleTool tool;
	private Thread thread;
	volatile boolean isshake;
	/**
	 * Loaded only when a call rings. It stays null in this instance until then, which blocks the
	 * reconnect below.
	 */
	private String addr;
	public RbxtApp rbxt;
	public BroadcastReceiverMgr(BleService _bs) {
		bs=_bs;
	}

	@Override
	public void onReceive(Context context, Intent intent) { 
		 
		String action = intent.getAction(); 
		Log.i(TAG, "[Broadcast]" + action);
		// Every other action is only logged.
		if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)){// 电话状态变化
			Log.i(TAG, "[Broadcast]PHONE_STATE");
			doReceivePhone(context, intent);
		}
	}
 
	/**
	 * 处理电话广播.
	 */
	public void doReceivePhone(Context context, Intent intent) { 
		String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER); 
		TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// The state is read from TelephonyManager, not from the intent, and phoneNumber is used
		// only in the logs.
		int state = telephony.getCallState();
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			Log.i(TAG, "[Broadcast]等待接电话=" + phoneNumber);
			isshake=true;
			switchPrefs=context.getSharedPreferences("switch", Context.MODE_PRIVATE);
			boolean iso=switchPrefs.getBoolean("sw4", false);
			addr=switchPrefs.getString("address", "");
			if(iso){
				// Each ringing broadcast with sw4 on starts a new worker thread.
				thread=new Thread(runnable);
				thread.start();
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			Log.i(TAG, "[Broadcast]电话挂断=" + phoneNumber);
			isshake=false;
			// Reconnects only when isBluetoothConnection is already true and an address was saved.
			if(ServiceManager.isBluetoothConnection&&bs!=null&&addr!=null&&!addr.equals(""))
			bs.BleConnect(addr);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			Log.i(TAG, "[Broadcast]通话中=" + phoneNumber);
			isshake=false;
			if(ServiceManager.isBluetoothConnection&&bs!=null&&addr!=null&&!addr.equals(""))
				bs.BleConnect(addr);
			break;
		}
	}
	
	// 来电时扫描直到连上设备，然后在响铃期间定时发送提醒
	private Runnable runnable=new Runnable() {
		public void run() {
	    	// Scans every 2 s until a connection is reported or the call is answered or ended, then
	    	// stops the scan.
	    	while(!ServiceManager.isBluetoothConnection && isshake) 
	    	{
	    		bs.DeviceStartScan();
	    		try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    	}
			
	    	// The scan stops once a connection is flagged or the call stops ringing. Reminders
	    	// follow only if a connection is flagged.
	    	bs.DeviceStopScan();
	    	if(ServiceManager.isBluetoothConnection){
	    		while(isshake){
	    			bs.GetInfos(15);
	    			try {
	    	    		Thread.sleep(8000);
	    	    	} catch (InterruptedException e) {
	    	    		e.printStackTrace();
	    	    	}
	    		}
	    	}
		};
    };
   
}
