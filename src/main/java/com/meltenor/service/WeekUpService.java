/*
 * An IntentService that, for each intent, registers itself for accelerometer readings and then
 * loops once a second on its worker thread. Each tick acquires a partial wake lock and
 * re-registers the listener, and onSensorChanged logs every reading. The loop stops only when an
 * exception is thrown inside it, such as an interrupt of the wait; the lock is then released and
 * the listener removed. Intents are handled one at a time, so a later intent waits until this loop
 * ends.
 */
package com.meltenor.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.PowerManager;
import android.util.Log;

public class WeekUpService extends IntentService implements
     SensorEventListener {
	SensorManager sensorManager;
	static Context ctxt=null; 
	PowerManager.WakeLock wakeLock;
	Intent svcIntent=null;
	
	public WeekUpService(){
		// The string passed to IntentService names its worker thread.
		super("aaaaaaaaaaaaa");
	}
	
	 @Override
	 
	 public void onStart(Intent intent, int startId) {
		 super.onStart(intent, startId);
	 }

	 /**
	  * Lazily creates one partial wake lock per service instance. It is not reference counted, so
	  * the acquire of every tick holds the one lock, and one release lets the CPU go.
	  */
	 synchronized private PowerManager.WakeLock getLock(Context context) {
		 if (wakeLock==null) {
			 PowerManager mgr=(PowerManager)context.getSystemService(Context.POWER_SERVICE);

			 wakeLock=mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Tags");
			 wakeLock.setReferenceCounted(false);
		 }

		 return(wakeLock);
	 }

	 @Override
	 protected void onHandleIntent(Intent intent) {
		 sensorManager = (SensorManager)    getSystemService(SENSOR_SERVICE);
		 // Drops any earlier registration of this listener before registering again.
		 sensorManager.unregisterListener(this);
		 sensorManager.registerListener(this,
		 sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
		 sensorManager.SENSOR_DELAY_NORMAL);
		
		 boolean run = true;
		 synchronized(this) {
			 while (run) {
				 try {
					 // wait inside synchronized(this) releases the monitor while sleeping. An
					 // InterruptedException lands in the catch below and ends the loop.
					 wait(1000L);
					 
					 // Acquiring on every tick is harmless because the lock is not reference
					 // counted, so the single release below frees it.
					 getLock(this).acquire();
					
					 sensorManager = (SensorManager)    getSystemService(SENSOR_SERVICE);
					 sensorManager.unregisterListener(this);
					 sensorManager.registerListener(this,
							 sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							 sensorManager.SENSOR_DELAY_NORMAL);
					
					 Log.d("Accelerometer service", "tick!");
				 }catch (Exception e) {
					 run = false;
					 Log.d("Accelerometer service", "interrupted; cause: "
							 + e.getMessage());
				 } 
			 }
			 // This is reached only after an exception has ended the loop.
			 getLock(this).release();
			 sensorManager.unregisterListener(this);
		 }
	 }

	public void onSensorChanged(SensorEvent event) {

		// For the accelerometer, values 0, 1 and 2 are acceleration along x, y and z in m/s².
		Log.d("accelerometer event received", "xyz: " + event.values[0] + ","
				+ event.values[1] + "," + event.values[2]);

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

}
