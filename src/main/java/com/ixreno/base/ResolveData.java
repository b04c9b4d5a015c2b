/*
 * Decodes 16-byte reply packets from a Bluetooth pedometer and reports each outcome through
 * listener callbacks. getSimpleData checks a packet with checkData, then switches on its first
 * byte, the command code. Most codes become a status of 0 or 1 on one listener method; read
 * replies are first unpacked into entity objects, with multi-byte counts big-endian and dates and
 * times as two BCD digits per byte. Day activity and sleep replies span several packets, so
 * partial results persist between calls in the static myData and syncTime. The SyncData and
 * getSyncTime flags, never changed here, choose how sleep packets are handled.
 */
package com.ixreno.base;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ixreno.entity.ActivityData;
import com.ixreno.entity.ClocKDate;
import com.ixreno.entity.DateTime;
import com.ixreno.entity.MontionTime;
import com.ixreno.entity.PedometerUserBaseInfo;
import com.ixreno.entity.ShowData;
import com.ixreno.interfaces.OnBlelistener;

import java.util.ArrayList;

/**
 *对返回数据解析类
 */
public class ResolveData {
	private static final String TAG = "ResolveData";
	/**
	 * The (byte) casts let codes such as 0x81 match the signed value[0] in the switch; unchecked,
	 * 0x81 is the int 129 while the byte reads as -127. Each *_ERROR code is its success code with
	 * the top bit set (0x01 and 0x81), and getSimpleData maps such a pair to status 0 and status 1
	 * on the same callback.
	 */
	private static final byte SET_TIME = (byte) 0x01;
	private static final byte SET_TIME_ERROR = (byte) 0x81;
	private static final byte SET_USER_INFO = (byte) 0x02;
	private static final byte SET_USER_INFO_ERROR = (byte) 0x82;
	private static final byte SET_DELETE_VALUE = (byte) 0x04;
	private static final byte SET_DELETE_VALUE_ERROR = (byte) 0x84;
	private static final byte SET_DEVICE_ID = (byte) 0x05;
	private static final byte SET_DEVICE_ID_START = (byte) 0x2E;
	private static final byte SET_TIME_ONE =(byte) 0x37;
	private static final byte SET_TIME_ONE_ERROR =(byte) 0xB7;

	private static final byte SET_VIBRATION_SIGNAL =(byte) 0x36;
	private static final byte SET_VIBRATION_SIGNAL_ERROR =(byte) 0xB6;

	private static final byte SET_TARGET_NUMBER_OF_STEPS = (byte) 0x0B;
	private static final byte SET_TARGET_NUMBER_OF_STEPS_ERROR = (byte) 0x8B;

	private static final byte GET_TARGET_NUMBER_OF__STEPS = (byte) 0x4B;
	private static final byte GET_TARGET_NUMBER_OF__STEPS_ERROR = (byte) 0xCB;

	private static final byte SET_DEVICE_NAME = (byte) 0x3D;
	private static final byte SET_DEVICE_NAME_ERROR = (byte) 0xBD;
	private static final byte START_TIME_PEDOMETER = (byte) 0x09;
	private static final byte START_TIME_PEDOMETER_ERROR = (byte) 0x89;
	private static final byte STOP_TIME_PEDOMETER = (byte) 0x0A;
	private static final byte STOP_TIME_PEDOMETER_ERROR = (byte) 0x8A;
	private static final byte TARGET_ACHIEVEMENT_RATE = (byte) 0x08;
	private static final byte TARGET_ACHIEVEMENT_RATE_ERROR = (byte) 0x88;
	private static final byte SET_CLOCK_VALUE = (byte) 0x23;
	private static final byte SET_CLOCK_VALUE_ERROR = (byte) 0xA3;
	private static final byte GET_CLOCK_VALUE = (byte) 0x24;
	private static final byte GET_CLOCK_VALUE_ERROR = (byte) 0xA4;
	private static final byte SET_FATIGUE_VALUE = (byte) 0x25;
	private static final byte SET_FATIGUE_VALUE_ERROR = (byte) 0xA5;
	private static final byte GET_FATIGUE_VALUE = (byte) 0x26;
	private static final byte GET_FATIGUE_VALUE_ERROR = (byte) 0xA6;
	private static final byte SET_FACTORY_VALUE = (byte) 0x12;

	private static final byte GET_TIME = (byte) 0x41;
	private static final byte GET_TIME_ERROR = (byte) 0xC1;
	private static final byte GET_USER_INFO = (byte) 0x42;
	private static final byte GET_USER_INFO_ERROR = (byte) 0xC2;
	private static final byte ACTIVITY_INFORMATION = (byte) 0x07;
	private static final byte ACTIVITY_INFORMATION_ERROR = (byte) 0x87;
	private static final byte SLEPT_INFORMATION = (byte) 67;
	private static final byte ACTIVITY_DEVICE = (byte) 0x0D;

	/**
	 * Shared across calls by the day-activity packets and the sleep packets. It holds one day at a
	 * time and is replaced or reused when a new day's first packet arrives.
	 */
	public static ActivityData myData = null;
	/**
	 * 是否开启精确同步
	 */
	public static boolean SyncData = false;
	/**
	 * With SyncData clear and this set, sleep packets are kept raw in syncTime, one 16-byte entry
	 * per slot, instead of being parsed into myData. The list is handed to the listener and then
	 * set back to null.
	 */
	public static boolean getSyncTime=false;
	public static ArrayList<byte[]> syncTime = null;

	/**
	 * Shows the no-listener toast on the main thread: replies and link changes arrive on a binder
	 * thread, which has no Looper for a Toast.
	 */
	static void noListener() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ServiceManager.getInstance().mContext, "回调接口不能为空!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 检测数据的正确性，判断长度是否是16，判断校验位
	 */
	public static boolean checkData(byte[] val) {
		// The checksum is the byte sum of every byte except the last, wrapping mod 256 in the byte
		// accumulator. For example, 0x90 + 0x80 gives 0x110, stored as 0x10.
		int len = val.length;
		byte checkData = 0;
		for (int i = 0; i < len - 1; i++) {
			checkData += val[i];
		}
		// The length test comes first and short-circuits, so an empty array returns false without
		// reading val[-1]. Any length other than 16 fails, whatever the checksum.
		if (len == 16 && (val[len - 1] & 0x00ff) == (checkData & 0x00ff)) {
			return true;
		}
		return false;
	}

	/**
	 * 解析设备返回的数据，并通过回调接口通知结果
	 */
	public static void getSimpleData(byte[] value) {
		// 回调接口
		OnBlelistener lis = ServiceManager.getInstance().listener;
		// The listener check comes before validation, so with no listener even a malformed packet
		// only raises the toast.
		if (lis == null) {
			noListener();
			return;
		}
		if (!checkData(value))
			return;
		Log.v(TAG, "characteristic[0] == " + value[0]);

		// Codes with no case, including SET_DEVICE_ID_START, reach the default branch and are
		// ignored.
		switch (value[0]) {

		case SET_TIME:
			lis.returnSetBleSyncTime(0, "同步时间成功！");

			break;
		case SET_TIME_ERROR:
			lis.returnSetBleSyncTime(1, "同步时间失败！");
			break;
		case GET_TIME:
			DateTime time = new DateTime();
			// BCD decode: 0x24 gives 2*10 + 4 = 24.
			time.year = (value[1] / 16) * 10 + value[1] % 16;
			time.month = value[2];
			time.day = (value[3] / 16) * 10 + value[3] % 16;
			time.hours = (value[4] / 16) * 10 + value[4] % 16;
			time.minute = (value[5] / 16) * 10 + value[5] % 16;
			time.seconed = (value[6] / 16) * 10 + value[6] % 16;
			lis.returnReadBleTimeForCurrnt(0, time);
			break;
		case GET_TIME_ERROR:
			lis.returnReadBleTimeForCurrnt(1, null);
			break;
		case SET_USER_INFO:
			lis.returnSetBlesetUserInfo(0, "设置个人信息成功！");
			break;
		case SET_USER_INFO_ERROR:
			lis.returnSetBlesetUserInfo(1, "设置个人信息失败！");
			break;
		case SET_DELETE_VALUE:
			lis.returnSetBledeleteDay(0, "删除成功！");
			break;
		case SET_DELETE_VALUE_ERROR:
			lis.returnSetBledeleteDay(1, "删除失败！");
			break;
		case GET_USER_INFO:
			PedometerUserBaseInfo user = new PedometerUserBaseInfo();
			user.sex = value[1] & 0x00ff;
			user.age = value[2] & 0x00ff;
			user.height = value[3] & 0x00ff;
			user.weight = value[4] & 0x00ff;
			user.stride = value[5] & 0x00ff;
			// Bytes 6..11 are one 48-bit big-endian number, summed as a long and given in decimal.
			user.deviceID = "" + ((value[6] & 0x00ffL) * 256 * 256 * 256 * 256 * 256
					+ (value[7] & 0x00ffL) * 256 * 256 * 256 * 256
					+ (value[8] & 0x00ffL) * 256 * 256 * 256
					+ (value[9] & 0x00ff) * 256 * 256
					+ (value[10] & 0x00ff) * 256
					+ (value[11] & 0x00ff));
			lis.returnReadBlesetUserInfo(0, user);
			break;
		case GET_USER_INFO_ERROR:
			lis.returnReadBlesetUserInfo(1, null);
			break;
		case ACTIVITY_INFORMATION:
			// Byte 1 says which packet of the day record this is.
			int position = value[1] & 0x00ff;
			// Position 0 creates the record; position 1 only adds fields and notifies, so it is
			// dropped without an earlier position 0.
			if (position == 0) {
				myData = new ActivityData();
				myData.year = (value[3] / 16) * 10 + value[3] % 16;
				myData.month = value[4] & 0x00ff;
				myData.day = (value[5] / 16) * 10 + value[5] % 16;
				// Three bytes form one big-endian count: 0x00, 0x01, 0x2C gives 1*256 + 44 = 300
				// steps.
				myData.steps = (value[6] & 0x00ff) * 256 * 256 + (value[7] & 0x00ff)
						* 256 + (value[8] & 0x00ff);
				myData.calories = (value[12] & 0x00ff) * 256 * 256
						+ (value[13] & 0x00ff) * 256 + (value[14] & 0x00ff);
				myData.dayspadd=value[2]&0x00ff;
			} else if (position == 1 && myData != null) {
				myData.distance = (value[6] & 0x00ff) * 256 * 256
						+ (value[7] & 0x00ff) * 256 + (value[8] & 0x00ff);
				double tempTime=(value[9] & 0x00ff) * 256
						+ (value[10] & 0x00ff);
				myData.activityTime=(int)(Math.round(tempTime * 100)/100.0);
				// This callback carries only a status. The parsed figures stay in the static
				// myData for the receiver to read.
				if(ServiceManager.getInstance().lis!=null){
					ServiceManager.getInstance().lis.getSportDataForDay(0);
				}
			}
			break;
		case ACTIVITY_INFORMATION_ERROR:
			if(ServiceManager.getInstance().lis!=null){
				ServiceManager.getInstance().lis.getSportDataForDay(1);
			}
			break;
		case START_TIME_PEDOMETER:
			// 开始实时数据模式
			ShowData realtimeData = new ShowData();
			// Real-time layout: steps in bytes 1-3, calories in 7-9, distance in 10-12, activity
			// time in 13-14, all big-endian.
			realtimeData.steps = (value[1] & 0x00ff) * 256 * 256
					+ (value[2] & 0x00ff) * 256 + (value[3] & 0x00ff);
			realtimeData.calories = (value[7] & 0x00ff) * 256 * 256
					+ (value[8] & 0x00ff) * 256 + (value[9] & 0x00ff);
			realtimeData.distance = (value[10] & 0x00ff) * 256 * 256
					+ (value[11] & 0x00ff) * 256 + (value[12] & 0x00ff);
			realtimeData.activityTime = (value[13] & 0x00ff) * 256
					+ (value[14] & 0x00ff);
			lis.returnBleStartSyncDataForSportTime(0, realtimeData);
			break;
		case START_TIME_PEDOMETER_ERROR:
			lis.returnBleStartSyncDataForSportTime(1, null);
			break;
		case STOP_TIME_PEDOMETER:
			// 停止实时数据模式
			lis.returnBleStopSyncDataForSportTime(0, "停止实时数据成功！");
			break;
		case STOP_TIME_PEDOMETER_ERROR:
			lis.returnBleStopSyncDataForSportTime(1, "停止实时数据失败！");
			break;
		case TARGET_ACHIEVEMENT_RATE:
			ShowData goalRateData = new ShowData();
			goalRateData.year = (value[2] / 16) * 10 + value[2] % 16;
			goalRateData.month = value[3] & 0x00ff;
			goalRateData.day = (value[4] / 16) * 10 + value[4] % 16;
			// A zero byte 11 means the rate is byte 5 alone. Otherwise, for example, byte 11 = 1
			// and byte 12 = 25 give 256 + 2*16 + 5 = 293.
			if (value[11] == 0) {
				goalRateData.goalRate = value[5] & 0x00ff;
			} else {
				goalRateData.goalRate = value[11] * 256 + (value[12] / 10) * 16
						+ (value[12] % 10);
			}
			lis.returnSetBleDayGoalRate(0, goalRateData);
			break;
		case TARGET_ACHIEVEMENT_RATE_ERROR:
			lis.returnSetBleDayGoalRate(1, null);
			break;
		case SET_DEVICE_ID:
			lis.returnBleStopSyncDataForSportTime(0, "停止实时数据成功！");
			break;
		case SET_DEVICE_NAME:
			lis.returnSetBlesetDeviceName(0, "设置蓝牙名称成功！");
			break;
		case SET_DEVICE_NAME_ERROR:
			lis.returnSetBlesetDeviceName(1, "设置蓝牙名称失败！");
			break;
		// ACTIVITY_DEVICE has no statements of its own and falls through, so it reports status 0
		// via returnSetClock.
		case ACTIVITY_DEVICE:
		case SET_CLOCK_VALUE:
			lis.returnSetClock(0);
			break;
		case SET_CLOCK_VALUE_ERROR:
			lis.returnSetClock(1);
			break;
		case SET_FATIGUE_VALUE:
			lis.returnSetMontionTime(0);
			break;
		case SET_FATIGUE_VALUE_ERROR:
			lis.returnSetMontionTime(1);
			break;
		case SET_FACTORY_VALUE:
			lis.returnSetClock(0);
			break;
		case GET_CLOCK_VALUE:
			ClocKDate clock = new ClocKDate();
			clock.number = value[1];
			clock.type = (value[2] & 0x00FF);
			clock.hour = (value[3] & 0x00FF) / 16 * 10 + (value[3] & 0x00FF)
					% 16;
			clock.minute = (value[4] & 0x00FF) / 16 * 10 + (value[4] & 0x00FF)
					% 16;
			// Byte 5 through byte 11 are copied unchanged, one per weekday slot.
			clock.weeks[0] = (value[5] & 0x00FF);
			clock.weeks[1] = (value[6] & 0x00FF);
			clock.weeks[2] = (value[7] & 0x00FF);
			clock.weeks[3] = (value[8] & 0x00FF);
			clock.weeks[4] = (value[9] & 0x00FF);
			clock.weeks[5] = (value[10] & 0x00FF);
			clock.weeks[6] = (value[11] & 0x00FF);
			lis.returnReadBleClock(0, clock);
			break;
		case GET_CLOCK_VALUE_ERROR:
			lis.returnReadBleClock(1, null);
			break;
		case GET_FATIGUE_VALUE:
			MontionTime motionTime = new MontionTime();
			motionTime.startHour = (value[1] & 0x00ff) / 16 * 10
					+ (value[1] & 0x00ff) % 16;
			motionTime.startminute = (value[2] & 0x00ff) / 16 * 10
					+ (value[2] & 0x00ff) % 16;
			motionTime.endHour = (value[3] & 0x00ff) / 16 * 10
					+ (value[3] & 0x00ff) % 16;
			motionTime.endminute = (value[4] & 0x00ff) / 16 * 10
					+ (value[4] & 0x00ff) % 16;
			motionTime.timespan = value[6] & 0x00ff;
			// Splits bits 6..0 of byte 5 into week[6]..week[0] by dividing out 64, 32, ... 1 in
			// turn. For example, 0x41 = 65 gives week[6] = 1, week[0] = 1 and all other entries 0.
			motionTime.week[6] = (value[5] & 0x00ff) / (128 / 2);
			motionTime.week[5] = ((value[5] & 0x00ff) - motionTime.week[6]
					* (128 / 2))
					/ (128 / 4);
			motionTime.week[4] = ((value[5] & 0x00ff) - motionTime.week[6]
					* (128 / 2) - motionTime.week[5] * (128 / 4))
					/ (128 / 8);
			motionTime.week[3] = ((value[5] & 0x00ff) - motionTime.week[6]
					* (128 / 2) - motionTime.week[5] * (128 / 4) - motionTime.week[4]
					* (128 / 8))
					/ (128 / 16);
			motionTime.week[2] = ((value[5] & 0x00ff) - motionTime.week[6]
					* (128 / 2) - motionTime.week[5] * (128 / 4)
					- motionTime.week[4] * (128 / 8) - motionTime.week[3]
					* (128 / 16))
					/ (128 / 32);
			motionTime.week[1] = ((value[5] & 0x00ff) - motionTime.week[6]
					* (128 / 2) - motionTime.week[5] * (128 / 4)
					- motionTime.week[4] * (128 / 8) - motionTime.week[3]
					* (128 / 16) - motionTime.week[2] * (128 / 32))
					/ (128 / 64);
			motionTime.week[0] = (value[5] & 0x00ff) - motionTime.week[6]
					* (128 / 2) - motionTime.week[5] * (128 / 4)
					- motionTime.week[4] * (128 / 8) - motionTime.week[3]
					* (128 / 16) - motionTime.week[2] * (128 / 32)
					- motionTime.week[1] * (128 / 64);
			lis.returnReadMontionTime(0, motionTime);
			break;
		case GET_FATIGUE_VALUE_ERROR:
			lis.returnReadMontionTime(1, null);
			break;

		case GET_TARGET_NUMBER_OF__STEPS:
			int steps = (value[1] & 0x00ff) * 256 * 256
					+ (value[2] & 0x00ff) * 256 + (value[3] & 0x00ff);
			lis.returnReadBlesetGoalSteps(0, steps);
			break;
		case GET_TARGET_NUMBER_OF__STEPS_ERROR:
			// -1 stands in for the step count when the device reports failure.
			lis.returnReadBlesetGoalSteps(1, -1);
			break;
		case SET_TARGET_NUMBER_OF_STEPS:
			lis.returnSetBlesetGoalSteps(0, "设置目标步数成功！");
			break;
		case SET_TARGET_NUMBER_OF_STEPS_ERROR:
			lis.returnSetBlesetGoalSteps(1, "设置目标步数失败！");
			break;
		case SET_TIME_ONE:
			lis.returnBleSetTimeMode(0, "设置时间模式成功！");
			break;
		case SET_TIME_ONE_ERROR:
			lis.returnBleSetTimeMode(1, "设置时间模式失败！");
			break;
		case SET_VIBRATION_SIGNAL:
			lis.returnSetVibrationSignal(0);
			break;
		case SET_VIBRATION_SIGNAL_ERROR:
			lis.returnSetVibrationSignal(1);
			break;
		case SLEPT_INFORMATION:
			// 解析睡眠数据
			if (SyncData&&!getSyncTime) {
				// Byte 1 equal to 0xF0 marks a slot packet. Any other value sends the current
				// myData, which may be null, to getSleepDataForDay.
				if ((value[1] & 0x00ff) == 0xF0) {
					// Byte 5 is the slot number, 0..95. Slot 0 starts a day, reusing myData if
					// present. Any other slot is dropped without an earlier slot 0.
					if (value[5] == 0) {
						if (myData == null) {
							myData = new ActivityData();
						}
						myData.currntTimeNumber = value[5];
						myData.year = (value[2] / 16) * 10 + value[2] % 16;
						myData.month = value[3] & 0x00ff;
						myData.day = (value[4] / 16) * 10 + value[4] % 16;
					} else {
						if (myData == null) {
							break;
						}
						int temp = value[5] & 0x00ff;
						// The counter follows the expected next slot. If a slot was skipped, it
						// jumps to the received number, so it always ends equal to byte 5.
						myData.currntTimeNumber++;
						if (temp != myData.currntTimeNumber) {
							myData.currntTimeNumber=value[5] & 0x00ff;
						}
					}
					int sleptIndex = value[5] & 0x00ff;
					// Slots with a zero byte 6 are skipped. A counted slot stores the integer mean
					// of bytes 7..14: eight bytes summing to 100 store 12. The length check keeps
					// a slot number beyond the array from throwing.
					if ((value[6]&0x00ff)!=0 && sleptIndex < myData.slept.length) {
						int sum = 0;
						for (int i = 0; i < 8; i++) {
							sum += value[7 + i] & 0x00ff;
						}
						myData.slept[sleptIndex] = sum / 8;
						myData.sleepTime++;
					}
					// Slot 95 completes the day. The counter is reset to -1, so a later slot 1
					// resyncs through the jump above.
					if (myData.currntTimeNumber == 95) {
						// 睡眠数据解析完成
						if (ServiceManager.getInstance().lis != null) {
							ServiceManager.getInstance().lis.getSleepDataForDay(myData);
						}
						myData.currntTimeNumber=-1;
					}
				} else {
					if(ServiceManager.getInstance().lis!=null){
					ServiceManager.getInstance().lis.getSleepDataForDay(myData);
					}
				}

			}

			if (!SyncData&&getSyncTime) {
				if((value[1] & 0x00ff)== 0xF0){
				if (value[5] != 0) {
					if (syncTime == null) {
						break;
					}
					// Blank entries keep list index equal to slot number. With slots 0 and 1 held
					// (size 2), slot 4 adds two blanks and lands at index 4.
					int number = value[5] & 0x00ff;
					// 用空数据补齐丢失的数据包
					while (syncTime.size() < number) {
						syncTime.add(new byte[16]);
					}
					syncTime.add(value);

				} else {
					// Slot 0 starts a new list, dropping any day left incomplete.
					syncTime=new ArrayList<byte[]>();
					syncTime.add(value);
				}
				// A day is complete at 96 entries, slots 0..95. Setting the field to null
				// afterwards leaves the delivered list with the listener, and later nonzero slots
				// are dropped until a slot 0 arrives.
				if(syncTime.size()==96){
					lis.returnSyncTimeForDay(0, syncTime);
					syncTime=null;
				}
			}else{
				// A packet whose byte 1 is not 0xF0 reports status 1 along with whatever partial
				// list is held, possibly null.
				lis.returnSyncTimeForDay(1, syncTime);
			}
			}
			break;

		default:
			break;
		}
	}
}
