/*
 * Reacts to incoming SMS broadcasts: when switch "sw6" is on, it starts a background thread that
 * keeps scanning for the Bluetooth device until ServiceManager reports a connection, then requests
 * data. The message contents are never read; only the arrival of a message matters.
 */
package com.meltenor.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ixreno.base.ServiceManager;

public class SmsReciver extends BroadcastReceiver {

	BleService bs;
	SharedPreferences switchPrefs;
	private String addr;
    private Thread thread;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bu = intent.getExtras();
		if(bu!=null){
		Object []smsObj = (Object[]) bu.get("pdus");
		// One thread is started for each PDU, so a multi-part message can start several scanning
		// threads at once.
		for(Object obj:smsObj){
			  switchPrefs = context.getSharedPreferences("switch",Context.MODE_PRIVATE);
			  boolean iso = switchPrefs.getBoolean("sw6", false);
			  addr = switchPrefs.getString("address","");
			  if(iso){
				  thread = new Thread(runnable);
					 thread.start(); 
				}
		}
		}
	}
	/**
	 * The BleService given here, or later through SetBleService, is the one the scan thread
	 * drives.
	 */
	public SmsReciver(BleService bs){
		this.bs = bs;
	}
	public void SetBleService(BleService bleService){
		bs = bleService;
	}
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Polls the shared connection flag and restarts scanning every 4 seconds until it
			// becomes true. Once it is true, the scan is stopped and GetInfos(15) is called.
			while(!ServiceManager.isBluetoothConnection){
				bs.DeviceStartScan();
				try {
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			if (ServiceManager.isBluetoothConnection){
				bs.DeviceStopScan();
				bs.GetInfos(15);
			}
			
		}
	};
}
