/*
 * Base for the platform BLE controllers held by BLEService: it declares the operations each
 * controller implements and carries the state and helpers they share. Subclasses get the service
 * in the constructor and use it as the Context for connections, scan flags and broadcasts. The
 * helpers format bytes as hex, test bit 0 of a byte, send an Intent through the service, and parse
 * an advertisement's flags to pick out broadcast-only devices.
 */
package com.ixreno.base;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BLEController {
	
	 protected BLEService mBleService;
	 protected boolean isForceDisconnect=false;
	 public final static String ACTION_GATT_CONNECTED =
	            "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	    public final static String ACTION_GATT_DISCONNECTED =
	            "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	    public final static String ACTION_GATT_SERVICES_DISCOVERED =
	            "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	    public final static String ACTION_DATA_AVAILABLE =
	            "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	    public final static String EXTRA_DATA =
	            "com.example.bluetooth.le.EXTRA_DATA";
	    
   
    protected  int mQuantity;
    protected int mChecksum;
    protected boolean mIsAutoConnect;

    protected ArrayList<Byte> mCache;
    /**
     * The connected peripheral, set by a subclass on connection and cleared on disconnect.
     */
    protected BluetoothDevice mDevice;
    
    public static final int FIRST_BITMASK = 0x1;
    /**
     * Bits 0 and 1 of the advertising Flags byte, LE Limited and LE General Discoverable;
     * ADV_DATA_FLAG is the Flags AD type.
     */
    public static final int LIMITED_AND_GENERAL_DISC_MASK = 0x3;
    public static final int ADV_DATA_FLAG = 0x01; 
    
    public int getQuantity()
    {
        return mQuantity;
    }
    

	public abstract void connect(BluetoothDevice device,boolean isAutoConnect);
	public abstract void autoconnect(int device);
	public abstract void disconnect(BluetoothDevice device);
	public abstract void close();
	public abstract void scan(boolean enable);
	public abstract List<BluetoothDevice> getConnectedDevices();
	public abstract void discoverServices();
	public abstract void enableNotification(UUID uService, UUID uCharac);
	public abstract void disableNotification(UUID uService, UUID uCharac,BluetoothDevice device);
	public abstract void readCharac(UUID uService, UUID uCharac);
	public abstract void execute(byte[] value);
    public abstract void removeBond(BluetoothDevice device);
    public abstract boolean isBLEDevice(BluetoothDevice device);

    
    public BLEController(BLEService bleService) {
		mBleService=bleService;
		
		
	}
    
    /**
     * Null or empty input gives null, not an empty string; each byte is masked to 0..255 and
     * padded to two lowercase digits, so {0x0A, (byte) 0xFF} gives "0aff".
     */
    public static String  bytesToHexString(byte[] src){   
        StringBuilder stringBuilder = new StringBuilder("");   
        if (src == null || src.length <= 0) {   
            return null;   
        }   
        for (int i = 0; i < src.length; i++) {   
            int v = src[i] & 0xFF;   
            String hv = Integer.toHexString(v);   
            if (hv.length() < 2) {   
                stringBuilder.append(0);   
            }   
            stringBuilder.append(hv);   
        }   
        return stringBuilder.toString();   
    }
    
    
    protected boolean isHeartRateInUINT16(byte value)
    {
        // True when bit 0 is set: 0x01 and 0x11 give true, 0x10 gives false.
        return (value & 1) != 0;
    }
    
    public void sendBroadCast(String action, Bundle data) {
		Intent i = new Intent(action);
		if(data != null) {
			i.putExtras(data);
		}
		
		mBleService.sendBroadcast(i);
	}
    
    /**
     * Check if the broadcast message is in the mode of Brodcast mode
     * @param scanRecord Device broadcast mode information
     * @return If the mode is broadcast in the true otherwise false.
     */
    public boolean checkIfBroadcastMode(byte[] scanRecord) {
    	int offset = 0;
    	// Walks the length-type-data entries, where len counts the type byte plus its data, so the
    	// default branch skips len - 1 bytes. For {0x02, 0x01, 0x06}, 0x06 & 0x03 = 0x02 is
    	// non-zero, so the device is discoverable and the result is false; flags 0x04 give true. A
    	// zero length, or no Flags entry, gives false.
    	while (offset < (scanRecord.length - 2)) {
    		int len = scanRecord[offset++] & 0xFF;
    		if (len == 0)
    			break;
    		
    		// The type is not masked, so types 0x80 and above become negative and take the default
    		// skip; a length-1 Flags entry falls through and skips nothing.
    		int type = scanRecord[offset++];
	        switch (type) {
	        case ADV_DATA_FLAG:
	        	if(len >= 2) {
	        		// next byte is the flag byte
	        		byte flagByte = scanRecord[offset++];
	        		// A limited or general discoverable flag means the device is not broadcast-only
	        		if((flagByte & LIMITED_AND_GENERAL_DISC_MASK) > 0)
	        		{
	        			return false;
	        		}
	        		return true;
	        	}
	        	else if(len == 1)
	        	{
	        		
	        	}
	        default:
	        	// Skip ahead
	        	offset += (len - 1);
	        	break;
	        }  //End of switch 
    	} //End of while
    	
    	return false;
    }
}
