/*
 * Checks each 16-byte bracelet packet with an additive checksum and, for activity-total or
 * target-rate packets, builds one Bracelet record from two packets told apart by byte 1. A packet
 * whose byte 1 is 0 fills calories and steps; one whose byte 1 is 1 fills distance and time span,
 * then passes the record to RbxtApp. The half-built record lives in a static field shared by all
 * calls, so the 0 packet must arrive before its 1 packet. Other opcodes and packets that fail the
 * check are dropped.
 */
package com.meltenor.until;

import android.util.Log;

import com.meltenor.application.RbxtApp;
import com.meltenor.model.Bracelet;

/**
 * 解析数据方法
 */
public class ResolveData {
	/**实时数据*/
	private static final byte ACTIVITY_DEVICE = 0x0d;
	/**总运动信息*/
	private static final byte ACTIVITY_INFORMATION = 0x07;
	/**目标达成率*/
	private static final byte TARGET_ACHIEVEMENT_RATE = 0x08;
	/**启动计步器*/
	private static final byte START_TIME_PEDOMETER = 0x09;
	/**停止计步器*/
	private static final byte STOP_TIME_PEDOMETER = 0x0a;
	/**设置目标步数*/
	private static final byte SET_TARGET_NUMBER_OF_STEPS = 0x0b;
	/**获取目标步数*/
	private static final byte GET_TARGET_NUMBER_OF__STEPS = 0x4B;
	/**睡眠信息*/
	private static final byte SLEPT_INFORMATION = 0x43;
	
	/**设置时间*/
	private static final byte SET_TIME = 0x01;
	private static final byte SET_TIME_ONE = 0x37;
	/**设置用户信息*/
	private static final byte SET_USER_INFO = 0x02;
	/**设置删除数据*/
	private static final byte SET_DELETE_VALUE = 0x04;
	/**设置设备号*/
	private static final byte SET_DEVICE_ID = 0x05;
	/**设置出厂值*/
	private static final byte SET_FACTORY_VALUE = 0x12;
	/**设置震动信号*/
	private static final byte SET_VIBRATION_SIGNAL = 0x36;
	/**设置疲劳值*/
	private static final byte SET_FATIGUE_VALUE = 0x25;
	/**设置時鐘值*/
	private static final byte SET_CLOCK_VALUE = 0x23;
	/**获取时间*/
	private static final byte GET_TIME = 0x41;
	/**获取用户信息*/
	private static final byte GET_USER_INFO = 0x42;
	/**开始设置设备号*/
	private static final byte SET_DEVICE_ID_START = 0x2E;
	/**设置设备名称*/
	private static final byte SET_DEVICE_NAME = 0x3D;
	
	
	
	private final static String TAG="ResolveData";
	
	private static Bracelet bracelet;
	/**
	 * 校验数据：长度为16，末字节等于前15字节之和
	 * @param characteristic
	 * @return
	 */
	public static boolean checkData(byte[] characteristic){
		// The sum wraps at 8 bits. For example, 15 bytes adding up to 300 give 44, so the last
		// byte must be 0x2C. An empty or wrongly sized array is still summed, then fails the
		// length test.
		byte	chara = 0x00;
		int length =characteristic.length;
		for (int i = 0; i < length-1; i++)
		{
			chara = (byte) (characteristic[i] + chara);
		}
			if (length == 16&&(characteristic[length-1]&0xFF)==(chara&0xFF))
			{
				return true;
			} 
		
		return false;
	}
	/**
	 * 解析手环发来的运动数据，两包合并为一条记录后交给应用
	 * @param characteristic
	 * @param rb
	 */
	public static void getSimpleData(byte[] characteristic,RbxtApp rb){
			if(checkData(characteristic)){
				Log.v(TAG, "characteristic[0] == "+characteristic[0]);
				switch (characteristic[0]) {
				case ACTIVITY_INFORMATION:
				case TARGET_ACHIEVEMENT_RATE:
					if(bracelet==null){
						bracelet=new Bracelet();
					}
					if ((characteristic[1]&0xFF)==0)
					{
						// Bytes 12–14 and 6–8 are 24-bit unsigned big-endian values. For example,
						// 0x01 0x02 0x03 gives 65536 + 512 + 3 = 66051.
						int b=(characteristic[12]&0xFF)*256*256+(characteristic[13]&0xFF)*256+(characteristic[14]&0xFF);
						bracelet.Setcaloric(b);
						int c=(characteristic[6]&0xFF)*256*256+(characteristic[7]&0xFF)*256+(characteristic[8]&0xFF);
					    bracelet.Setstepnum(c);
					}
					else if ((characteristic[1]&0xFF)==1)
					{
						int d=(characteristic[6]&0xFF)*256*256+(characteristic[7]&0xFF)*256+(characteristic[8]&0xFF);
						bracelet.Setdistance(d);
						// Bytes 9–10 form a 16-bit big-endian value from 0 to 65535.
						double e=(characteristic[9]&0xFF)*256+(characteristic[10]&0xFF);
						bracelet.Settimespan((int)(Math.round(e * 100) / 100.0));
						rb.setBracelet(bracelet);
						// Clearing the record makes the next 0 packet start a fresh one.
						bracelet=null;
					}
					
					break;
				default:
					break;
				}
			}		
	}
}
