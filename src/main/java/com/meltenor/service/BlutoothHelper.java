/*
 * Handles the Bluetooth link to a body-fat scale. It asks the system to enable the adapter or make
 * the device discoverable, builds command frames and sends them through the application's service,
 * and parses hex reply strings into Records. The request helpers read the adapter from
 * BluetoolUtil.mBluetoothAdapter, so that field must be set, for example from
 * initBluetoothAdapter, before they are called. Each send calls write on a new thread, so the
 * caller never waits for it. Parsing accepts two layouts, 48 characters starting with ffffc or 32
 * starting with c, and returns null for anything else.
 */
package com.meltenor.service;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.meltenor.application.RbxtApp;
import com.meltenor.model.BluetoolUtil;
import com.meltenor.model.Records;
import com.meltenor.until.StringUtils;
import com.meltenor.until.UtilTooth;

public class BlutoothHelper {
	private static Context cont = null;

	public BlutoothHelper(Context contx) {
		cont = contx;
	}

	/**
	 * 初始化蓝牙，返回默认的BluetoothAdapter，不支持蓝牙时为null
	 */
	public static BluetoothAdapter initBluetoothAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * 请求打开蓝牙
	 */
	public static void beginBluetoothAdapter(Activity ac) {

		// A null adapter only shows a toast. An adapter that is already enabled gets no request at
		// all.
		if (BluetoolUtil.mBluetoothAdapter == null) {
			// Device does not support Bluetooth
			Toast.makeText(ac, "Bluetooth is not available",
					Toast.LENGTH_LONG).show();

		} else if (!BluetoolUtil.mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// Request code 3 is the value the calling Activity receives in onActivityResult along
			// with the user's answer.
			ac.startActivityForResult(enableIntent, 3);
		}

	}

	/**
	 * Make this device discoverable. discoverableIntent主要设置蓝牙可检测秒数
	 * startActivity(discoverableIntent);表示调用系统方法，直接启动蓝牙可检测功能
	 * 
	 */
	public static void ensureDiscoverable(Activity ac) {

		// The request is made only when the device is not already connectable and discoverable, so
		// repeated calls don't prompt the user again.
		if (BluetoolUtil.mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
			Intent discoverableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
			// 300 is the discoverable duration, in seconds, that the system prompt offers.
			discoverableIntent.putExtra(
					BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
			ac.startActivity(discoverableIntent);
		}
	}

	/**
	 * Sends the fixed close command only when the service exists and reports state 2, then waits 3
	 * seconds before sending. The state is checked before the wait, so the link can change in
	 * between.
	 */
	public static void sendClose2Device(final RbxtApp rbxt) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 2: 已连接状态
				if (rbxt.getService() != null
						&& rbxt.getService().getmState() == 2) {
					try {
						// An interrupt only cuts the wait short, and the command is still sent.
						Thread.sleep(3000);
					} catch (Exception e2) {
					}
					String out = "FD35000000000035";

					final byte[] dataArray = StringUtils
							.hexStringToByteArray(out);
					// The write runs on a further thread, so this outer thread logs the command
					// and ends without waiting for the write.
					new Thread(new Runnable() {

						@Override
						public void run() {
							rbxt.getService().write(dataArray);
						}
					}).start();

					Log.e("test send close command:", out);
				}
			}
		}).start();
	}

	/**
	 * @Description: 发送数据到蓝牙设备（体脂秤）
	 */
	public static void sendDataToDevice(int _hight, int _age, String _sex,
			String _product, String unit, final RbxtApp rbxt) {
		// 需要发送的16进制数据
		StringBuffer sb = new StringBuffer();
		// The body is built as hex text: a 00 byte, then sex and product each written as 0 plus
		// one digit, then height and age as two hex digits each, then unit as given. For example
		// sex 1, product 2, height 170 and age 9 give 000102aa09 followed by unit.
		sb.append("00"); // 数据
		sb.append("0").append(_sex);// 性别
		sb.append("0").append(_product);
		// Two hex digits hold values 0 to 255. Values above 15 already give two digits (170
		// becomes aa), and smaller ones get a leading 0.
		if (_hight > 0xF) {
			sb.append(Integer.toHexString(_hight)); // 身高数据
		} else {
			String a = "0"
					+ Integer.toHexString(_hight);
			sb.append("0"
					+ Integer.toHexString(_hight)); // 身高数据
		}
		// Age 9 gives 09 and age 30 gives 1e.
		if (_age > 0xF) {
			sb.append(Integer.toHexString(_age)); // 年龄数据
		} else {
			String a = "0"
					+ Integer.toHexString(_age);
			sb.append("0"
					+ Integer.toHexString(_age)); // 年龄数据
		}

		sb.append(unit); // 单位
		// The check code covers only the body bytes. FE is put in front afterwards, so it is not
		// part of the checksum, and the frame is FE, then the body, then the check code.
		final String bcc = StringUtils.getBCC(StringUtils.hexStringToByteArray(sb
				.toString())); // bcc校验码
		final byte[] SE = StringUtils.hexStringToByteArray("FE" + sb.toString()
				+ bcc);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// rbxt.getService() is read when the thread runs, not when the frame was built.
				rbxt.getService().write(SE);
			}
		}).start();
	}

	/**
	 * 报文解析
	 */
	public static Records parseMeaage(String readMessage) {
		Log.e("test", "\u89e3\u6790\u6570\u636e\uff1a" + readMessage);
		Records recod = null;
		// The long layout's header fields (type, level, group) sit 4 characters later than in the
		// short layout, and its body fields sit 16 later. Characters 8 to 19 are not read.
		if (readMessage != null && readMessage.startsWith("ffffc")
				&& readMessage.length() == 48) {
			recod = new Records();
			recod.setScaleType(readMessage.substring(4, 6));
			recod.setUgroup("P"
					+ StringUtils.hexToTen(readMessage.substring(7, 8)));
			recod.setLevel(StringUtils.hexToTen(readMessage.substring(6, 7))
					+ "");
			// 用户信息
			String biary = StringUtils.hexToBirary(readMessage.substring(20, 22));
			// Pads the binary string on the left to 8 bits, so the top bit is sex and the low 7
			// bits are age. For example byte 9e gives 10011110, which is sex 1 and age 30.
			if (biary.length() < 8) {
				for (int i = biary.length(); i < 8; i++) {
					biary = "0" + biary;
				}
			}
			// 体重 骨量 用于计算骨量之用
			int weight = StringUtils
					.hexToTen(readMessage.substring(24, 28));
			// The raw integer weight and bone are kept so getBone can turn them into a percentage.
			int bone = StringUtils
					.hexToTen(readMessage.substring(32, 34));
			recod.setSex(biary.substring(0, 1)); // 性别
			recod.setsAge(StringUtils.binaryToTen(biary.substring(1)) + "");// 年龄
			recod.setsHeight(StringUtils.hexToTen(readMessage.substring(22, 24))
					+ ""); // 身高
			// 体重
			recod.setSweight(StringUtils.hexToTen(readMessage.substring(24, 28))
					* 0.1 + "");
			// Weight, body fat, muscle and water arrive as tenths, so raw 675 becomes 67.5.
			// Visceral fat and BMR stay whole numbers.
			recod.setSbodyfat(StringUtils.hexToTen(readMessage.substring(28, 32))
					* 0.1 + "");
			recod.setSbone(getBone(bone, weight));// 骨量
			recod.setSmuscle(StringUtils
					.hexToTen(readMessage.substring(34, 38))
					* 0.1 + "");// 肌肉
			recod.setSvisceralfat(StringUtils.hexToTen(readMessage.substring(38, 40)) + "");// 内脏脂肪
			recod.setSbodywater(StringUtils.hexToTen(readMessage.substring(40, 44)) * 0.1 + "");// 水分
			recod.setSbmr((StringUtils.hexToTen(readMessage.substring(44, 48)) * 1) + "");// 新陈代谢
			// Each R field re-parses its S string, and a string that isNumber rejects gives 0.
			recod.setRbmr(StringUtils.isNumber(recod.getSbmr()) ? Integer
					.parseInt(recod.getSbmr()) / 1 : 0);//新陈代谢
			recod.setRbodyfat(StringUtils.isNumber(recod.getSbodyfat()) ? Float
					.parseFloat(recod.getSbodyfat()) : 0);// 脂肪率
			recod.setRbodywater(StringUtils.isNumber(recod.getSbodywater()) ? Float
					.parseFloat(recod.getSbodywater()) : 0);// 水分
			recod.setRbone(StringUtils.isNumber(recod.getSbone()) ? Float
					.parseFloat(recod.getSbone()) : 0);// 骨量
			recod.setRmuscle(StringUtils.isNumber(recod.getSmuscle()) ? Float
					.parseFloat(recod.getSmuscle()) : 0);
			recod.setRvisceralfat(StringUtils.isNumber(recod.getSvisceralfat()) ? Integer
					.parseInt(recod.getSvisceralfat()) / 1 : 0);
			recod.setRweight(StringUtils.isNumber(recod.getSweight()) ? Float
					.parseFloat(recod.getSweight()) : 0);
			// BMI is computed only for a numeric, non-zero height, read in centimetres, so 170
			// becomes 1.70. In this layout BMI uses the weight before the further scaling below.
			if (StringUtils.isNumber(recod.getsHeight())
					&& !"0".equals(recod.getsHeight())) {
				recod.setSbmi(UtilTooth.countBMI(recod.getRweight(),
						(Float.parseFloat(recod.getsHeight()) / 100)));// bmi
			}
			if (StringUtils.isNumber(recod.getSbmi()))
				recod.setRbmi(UtilTooth.myround(Float.parseFloat(recod
						.getSbmi())));
			// Rweight is scaled by a further 0.1 here. Type cb rounds with myround2 and every
			// other type with myround.
			if("cb".equals(recod.getScaleType()))
				recod.setRweight(UtilTooth.myround2((float)(recod.getRweight()*0.1)));
			else
				recod.setRweight(UtilTooth.myround((float)(recod.getRweight()*0.1)));
		}else if(readMessage != null && readMessage.startsWith("c") && readMessage.length() == 32){
			recod = new Records();
			// In the short layout the type is characters 0 and 1, the user byte is 4 and 5, height
			// is 6 and 7, and BMR is 28 to 31.
			recod.setScaleType(readMessage.substring(0, 2));
			recod.setUgroup("P"
					+ StringUtils.hexToTen(readMessage.substring(3, 4)));
			recod.setLevel(StringUtils.hexToTen(readMessage.substring(2, 3))
					+ "");
			// 用户信息
			String biary = StringUtils.hexToBirary(readMessage.substring(4, 6));
			if (biary.length() < 8) {
				for (int i = biary.length(); i < 8; i++) {
					biary = "0" + biary;
				}
			}
			// 体重 骨量 用于计算骨量之用
			int weight = StringUtils
					.hexToTen(readMessage.substring(8, 12));
			int bone = StringUtils
					.hexToTen(readMessage.substring(16, 18));

			recod.setSex(biary.substring(0, 1)); // 性别
			recod.setsAge(StringUtils.binaryToTen(biary.substring(1)) + "");// 年龄
			recod.setsHeight(StringUtils.hexToTen(readMessage.substring(6, 8))
					+ ""); // 身高
			// 体重
			recod.setSweight(StringUtils.hexToTen(readMessage.substring(8, 12))
					* 0.1 + "");
			recod.setSbodyfat(StringUtils.hexToTen(readMessage.substring(12, 16))
					* 0.1 + "");
			recod.setSbone(getBone(bone, weight));// 骨量
			recod.setSmuscle(StringUtils
					.hexToTen(readMessage.substring(18, 22))
					* 0.1 + "");// 肌肉
			recod.setSvisceralfat(StringUtils.hexToTen(readMessage.substring(22, 24)) + "");// 内脏脂肪
			recod.setSbodywater(StringUtils.hexToTen(readMessage.substring(24, 28)) * 0.1 + "");// 水分
			recod.setSbmr((StringUtils.hexToTen(readMessage.substring(28, 32)) * 1) + "");// 新陈代谢
			recod.setRbmr(StringUtils.isNumber(recod.getSbmr()) ? Integer
					.parseInt(recod.getSbmr()) / 1 : 0);//新陈代谢
			recod.setRbodyfat(StringUtils.isNumber(recod.getSbodyfat()) ? Float
					.parseFloat(recod.getSbodyfat()) : 0);// 脂肪率
			recod.setRbodywater(StringUtils.isNumber(recod.getSbodywater()) ? Float
					.parseFloat(recod.getSbodywater()) : 0);// 水分
			recod.setRbone(StringUtils.isNumber(recod.getSbone()) ? Float
					.parseFloat(recod.getSbone()) : 0);// 骨量
			recod.setRmuscle(StringUtils.isNumber(recod.getSmuscle()) ? Float
					.parseFloat(recod.getSmuscle()) : 0);
			recod.setRvisceralfat(StringUtils.isNumber(recod.getSvisceralfat()) ? Integer
					.parseInt(recod.getSvisceralfat()) / 1 : 0);
			recod.setRweight(StringUtils.isNumber(recod.getSweight()) ? Float
					.parseFloat(recod.getSweight()) : 0);
			// In this layout only type cb is scaled by 0.1. This step comes before BMI, so BMI
			// uses the adjusted weight.
			if("cb".equals(recod.getScaleType()))
				recod.setRweight(UtilTooth.myround2((float)(recod.getRweight()*0.1)));
			else
				recod.setRweight(UtilTooth.myround(recod.getRweight()));
			if (StringUtils.isNumber(recod.getsHeight())
					&& !"0".equals(recod.getsHeight())) {
				recod.setSbmi(UtilTooth.countBMI(recod.getRweight(),
						(Float.parseFloat(recod.getsHeight()) / 100)));// bmi
			}
			
			if (StringUtils.isNumber(recod.getSbmi()))
				recod.setRbmi(UtilTooth.myround(Float
						.parseFloat(recod.getSbmi())));
			
		}

		// Null when the message is null or matches neither layout.
		return recod;
	}

	/**
	 * 计算骨量（骨量占体重的百分比）
	 */
	private static String getBone(int bone, int weight) {
		Log.e("test", " == getBone == " + weight + "_"
				+ bone);
		// The two 0.1 factors cancel, so this is bone / weight × 100. For example bone 28 and
		// weight 675 give about 4.15 before myroundString rounds it.
		return UtilTooth.myroundString((bone * 0.1)
				/ (weight * 0.1) * 100 + "");
	}	
}
