/*
 * Builds the 16-byte command frames sent to the bracelet. Byte 0 is the opcode, bytes 1–14 the
 * payload, and byte 15 the low 8 bits of the sum of bytes 0–14, the same checksum ResolveData
 * checks on replies. sendData takes its payload from the public static fields, so callers must set
 * setDataGoald, deviceId or shake before asking for the matching opcode. readSomedayData builds
 * the requests that read one day's activity, target-rate or sleep data.
 */
package com.meltenor.until;

import android.text.format.Time;

import java.util.ArrayList;

public class TransmitData {

	/**总运动信息*/
	public static final byte ACTIVITY_INFORMATION = 0x07;
	/**目标达成率*/
	public static final byte TARGET_ACHIEVEMENT_RATE = 0x08;
	/**启动计步器*/
	public static final byte START_TIME_PEDOMETER = 0x09;
	/**停止计步器*/
	public static final byte STOP_TIME_PEDOMETER = 0x0a;
	/**设置目标步数*/
	public static final byte SET_TARGET_NUMBER_OF__STEPS = 0x0b;
	/**获取目标步数*/
	public static final byte GET_TARGET_NUMBER_OF__STEPS = 0x4B;
	/**睡眠信息*/
	public static final byte SLEPT_INFORMATION = 0x43;
	
	/**设置时间*/
	public static final byte SET_TIME = 0x01;
	public static final byte SET_TIME_ONE = 0x37;
	/**设置用户信息*/
	public static final byte SET_USER_INFO = 0x02;
	/**设置删除数据*/
	public static final byte SET_CLEAR_DATA = 0x04;
	/**设置设备号*/
	public static final byte SET_DEVICE_ID = 0x3D;
	/**设置出厂值*/
	public static final byte SET_FACTORY_VALUE = 0x12;
	/**设置震动信号*/
	public static final byte SET_SHAKE = 0x36;
	/**设置疲劳值*/
	public static final byte SET_FATIGUE_VALUE = 0x25;
	/**设置時鐘值*/
	public static final byte SET_CLOCK_VALUE = 0x23;
	/**获取时间*/
	public static final byte GET_TIME = 0x41;
	/**获取用户信息*/
	public static final byte GET_USER_INFO = 0x42;
	/**开始设置设备号*/
	public static final byte SET_DEVICE_ID_START = 0x2E;
	/**设置计步数据*/
	public static final byte SET_GOALD = 0x0b;
	/**设置用户信息*/
	public static ArrayList<String> userInfo=new ArrayList<String>();
	/**设置计步数据*/
	public static int setDataGoald=260;
	/**设置设备号手机号*/
	public static char[] deviceId;
	/**震动信号值*/
	public static int shake=5;
	/**组装发给手环的16字节指令，末字节为校验和
	 * @param index
	 * @return
	 */
	public static byte[] sendData(int index){
		// A new Java array starts zeroed, so payload bytes that no case writes stay 0. Byte 15
		// also adds nothing when it is summed before the checksum is stored.
		byte[] demandData=new byte[16];
		byte crc_data = 0x00;
		demandData[0]=(byte) index;	
		crc_data=demandData[0];
		switch (index)
		{
		case SET_TIME:
			Time t=new Time();
			t.setToNow();
			// Time.month counts from 0, hence the +1. The year is sent as its offset from 2000.
			int[] nowTime=new int[]{(t.year-2000),(t.month+1),t.monthDay,t.hour,t.minute,t.second};
			for (int i = 0; i < nowTime.length; i++) {
				// This converts 0–99 from binary to BCD. For example, 25 + 6*2 = 37 = 0x25. The month
				// stays binary, as every reply decoder reads it.
				demandData[i+1] = (byte)(i==1 ? nowTime[i] : nowTime[i] +6* (nowTime[i]/10)) ;//转BCD码
				
			}
			// This loop reads bytes 1–15. Byte 15 is still zero, so the sum covers bytes 0–14.
			for (int i = 0; i < 15; i++) {				
				crc_data = (byte) (demandData[i + 1]  + crc_data);
			}
			break;
		case SET_USER_INFO:
			// Only the list's null check is used and its entries are never read. Bytes 1–5 get the
			// same fixed values whenever the list is non-null.
			if(userInfo!=null){
				demandData[1]=0;
				demandData[2]=33;
				demandData[3]=-92;
				demandData[4]=43;
				demandData[5]=1;
			}
			for (int i = 6; i < 15; i++) {
				demandData[i]=0;
			}
			for (int i = 0; i < 15; i++) {				
				crc_data = (byte) (demandData[i+1]  + crc_data);
			}
			break;
		case GET_USER_INFO:
			for (int i = 0; i < 15; i++) {	
				demandData[i+1] =0;
				crc_data =(byte) (demandData[i+1]+crc_data);
			}
			break;
		case START_TIME_PEDOMETER:
			for (int i = 0; i < 15; i++) {
				demandData[i+1] =0;
				crc_data =(byte) (demandData[i+1]+crc_data);
			}
			break;
		case STOP_TIME_PEDOMETER:
			for (int i = 0; i < 15; i++) {
				demandData[i+1] =0;
				crc_data =(byte) (demandData[i+1]+crc_data);
			}
			break;
		case GET_TARGET_NUMBER_OF__STEPS:
			for (int i = 0; i < 15; i++) {
				demandData[i+1] =0;
				crc_data =(byte) (demandData[i+1]+crc_data);
			}
			break;
		case SET_DEVICE_ID_START:
			for (int i = 0; i < 15; i++) {
				demandData[i+1] =0;
				crc_data =(byte) (demandData[i+1]+crc_data);
			}
			break;
		case SET_DEVICE_ID:
			// deviceId must be non-null, and each char keeps only its low 8 bits. A 15th char
			// lands in byte 15 and is overwritten by the checksum; a 16th throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < deviceId.length; i++) {
				demandData[i+1] =(byte) deviceId[i];
			}
			for (int i = 0; i < 15; i++) {	
				
				crc_data =(byte) (demandData[i+1]+crc_data);
			}
			break;
		case TARGET_ACHIEVEMENT_RATE:
			for (int i = 0; i < 15; i++) {
				demandData[i+1] =0;
				crc_data =(byte) (demandData[i+1]+crc_data);
			}
			break;
		// SET_GOALD has the same value, so it builds this frame too.
		case SET_TARGET_NUMBER_OF__STEPS:
			// Splits the goal into three big-endian bytes. For example, 260 gives 0x00 0x01 0x04,
			// and 70000 gives aa = 1, bb = 4464 / 256 = 17 and cc = 4464 − 4352 = 112. Only the
			// low 8 bits of aa are kept, so goals of 2^24 or more lose their top bits.
			int aa=setDataGoald/65536;
			int bb;
			int cc;
			if(aa>0){
				bb=(setDataGoald-aa*16*16*16*16)/256;
				cc=setDataGoald-aa*16*16*16*16-bb*16*16;
			}else{
				bb=setDataGoald/256;
				cc=setDataGoald-bb*16*16;
			}
			demandData[1]=(byte) aa;
			demandData[2]=(byte) bb;
			demandData[3]=(byte) cc;
			for (int i = 4; i < 15; i++) {
				demandData[i]=0;
			}
			for (int i = 0; i < 15; i++) {				
				crc_data = (byte) (demandData[i+1]  + crc_data);
			}
			break;
		// The loop skips byte 2, but it stays 0 from allocation, so the checksum still equals the
		// sum of bytes 0–14.
		case SET_SHAKE:
			demandData[1]=(byte) shake;
			crc_data=(byte) (demandData[1]+crc_data);
			for (int i = 2; i < 15; i++) {
				demandData[i+1]=0;
				crc_data=(byte) (demandData[i+1]+crc_data);
			}
			break;
		
		// Opcodes without a case, such as ACTIVITY_INFORMATION or SET_CLEAR_DATA, give a frame
		// that holds only the opcode, with a checksum equal to the opcode.
		default:
			break;
		}
		demandData[15]=(byte) (crc_data&0xff);
		return demandData;
	}
	/**
	 *	单独获取某天的数据
	 * @param index
	 * @param day
	 * @return
	 */
	public static byte[] readSomedayData( byte index,byte day){
		byte[] demandData=new byte[16];
		byte crc_data = 0x00;
		demandData[0]=index;
		crc_data=index;
		switch (demandData[0])
		{
		case ACTIVITY_INFORMATION:
			System.out.println("TrandsmitData读取某天总运动信息");
			demandData[1]=day;
			// Byte 1 holds the day. The loop zeroes bytes 2–15 while it sums bytes 1–14.
			for (int i = 0; i < 14; i++) {
				demandData[i+2]=0;	
				crc_data=(byte) (demandData[i+1]+crc_data); 		
			}
			break;
		case TARGET_ACHIEVEMENT_RATE:
			demandData[1]=day;
			for (int i = 0; i < 14; i++) {
				demandData[i+2]=0;	
				crc_data=(byte) (demandData[i+1]+crc_data); 		
			}
			break;
        case SLEPT_INFORMATION:
        	demandData[1]=day;
        	for (int i = 0; i < 14; i++) {
        		demandData[i+2]=0;	
				crc_data=(byte) (demandData[i+1]+crc_data); 		
			}
        	break;
		}
		demandData[15]=(byte) (crc_data&0xff);
		return demandData;
	}

}
