/*
 * Decodes raw Bluetooth byte packets from several measuring devices and forwards each result
 * through BluetoothService.send, tagged MESSAGE, DATA or ERROR. GoWeight is static and matches the
 * packet's hex text. The other methods turn the bytes into an int array with CodeFormat and
 * dispatch on header or status fields. GoTemprature keeps per-instance state: a call counter that
 * decodes only every second packet, and com_2, which keeps the last decoded fields between calls.
 */
package com.meltenor.service;

import android.util.Log;

import com.meltenor.model.Data;
import com.meltenor.model.Head;
import com.meltenor.model.IBean;
import com.meltenor.model.Msg;
import com.meltenor.model.Pressure;
import com.meltenor.model.Records;
import com.meltenor.until.CodeFormat;
import com.meltenor.until.StringUtils;

import java.util.ArrayList;

public class ItemsService {
	private static ArrayList<Byte> bylist = new ArrayList<Byte>();
	int []com_2 = new int[7];
	int []values = new int[8];
	int order = 0; 
	int mark = 0;
	/**
	 * Returns true when the packet matched none of the cases, false after sending a message.
	 * Branch order matters: a parsable record wins first, then text without "fd" (restart 1), then
	 * two exact frames (restart 2 and 3).
	 */
	public static boolean GoWeight(byte []values,BluetoothService bs){
		boolean isByte = true;
		String s = StringUtils.bytes2HexString(values);
		Log.e("------------",s);
		Records r= BlutoothHelper.parseMeaage(s);
		if(r!=null){
			Msg m = new Msg();
			m.setRecords(r);
			bs.send(IBean.MESSAGE, m);
			isByte = false;
		}else if(!s.contains("fd")){
			Msg m = new Msg();
			m.setReStart(1);
			bs.send(IBean.MESSAGE, m);
			isByte = false;
		}else if(s.contains("fd33000000000033")){
			Msg m = new Msg();
			m.setReStart(2);
			bs.send(IBean.MESSAGE, m);
			isByte = false;
		}else if(s.contains("fd31000000000031")){
			Msg m = new Msg();
			m.setReStart(3);
			m.setRecords(null);
			bs.send(IBean.MESSAGE, m);
			isByte = false;
		}
		
		return isByte;
	}
	public void GoPressure(byte[] value,BluetoothService bs) {
		String s = StringUtils.bytes2HexString(value);
		Log.e("------------",s);
		Head h = new Head();
		// Only the first seven bytes are turned into ints; the header's type then picks the model
		// class.
		int[] dt = CodeFormat.bytesToHexStringTwo(value,7);
		h.analysis(dt);
		if (h.getType()==0xfd) {
			com.meltenor.model.Error er = new com.meltenor.model.Error();
			er.analysis(dt);
			er.setHead(h);
			bs.send(IBean.ERROR, er);
		}else if (h.getType()==0xfc) {
			Data d = new Data();
			d.analysis(dt);
			d.setHead(h);
			bs.send(IBean.DATA, d);
		}else if(h.getType()==0x6){
			Log.e("sssssssssssssssssssss------------",s);
			Msg m = new Msg();
			m.analysis(dt);
			m.setHead(h);
			bs.send(IBean.MESSAGE, m);
		}else if(h.getType()==0xfb){
			Msg m = new Msg();
			m.analysis(dt);
			m.setHead(h);
			bs.send(IBean.MESSAGE, m);
			Pressure p = new Pressure();
			p.analysis(dt);
			p.setHead(h);
			bs.send(IBean.DATA, p);
		}
		
	}
	public void GoTemprature(byte[] value, BluetoothService bs,com.meltenor.until.Data dt) {
	    // order goes 1, 2 and back to 0, so the first packet of each pair is only logged and the
	    // second one is decoded.
	    order++;
	    String s = StringUtils.bytes2HexString(value);
		Log.e("------------",s);
		int[] dts = CodeFormat.bytesToHexStringTwo(value,8);
		if(order==2){
			order = 0;
		dt.analysis(dts);
		int a = dt.getHead();
		dt.getDatatwo();
		if(a==0xfd){
			com_2[0] = dt.getHead();
			com_2[1] = dt.getDataone();
			com_2[2] = dt.getDatatwo();
			com_2[3] = dt.getThree();
			com_2[4] = dt.getFour();
			com_2[5] = dt.getFive();
			com_2[6] = dt.getSix();
			Msg msg = new Msg();
			float d;
			// Status byte 0 or 1 carries a reading, with code 3/4 or 5/6 chosen by byte 1 (0x1a or
			// 0x15). Values 129 to 136 send code 7 with fixed text, and 170 sends code 8. Any
			// other status sends a Msg with nothing set.
			switch (com_2[2]) {
			case 0:
				if(com_2[1]==0x1a){
					msg.setMsg_code(3);
				}else if(com_2[1]==0x15){
					msg.setMsg_code(4);
				}
				// Big-endian value in tenths: bytes 0x01 and 0x6d give 256 + 109 = 365, so the
				// result is 36.5.
				int ca1 = (com_2[3] & 0xff) * 256;
				int ca2 = com_2[4] & 0xff;
				 d = (ca1 + ca2) / 10f;
				msg.SetMsg(String.valueOf(d));
				
				break;
			case 1:
			    
				if(com_2[1]==0x1a){
					msg.setMsg_code(5);
				}else if(com_2[1]==0x15){
					msg.setMsg_code(6);
				}
				int cb1 = (com_2[3] & 0xff) * 256;
				int cb2 = com_2[4] & 0xff;
				d = (cb1 + cb2) / 10f;
				Log.e("d-----------", String.valueOf(d));
				msg.SetMsg(String.valueOf(d));
				break;
			case 129:
				msg.setMsg_code(7);
				msg.SetMsg("人体模式：量测温度过高.");
				break;
			case 130:
				msg.setMsg_code(7);
				msg.SetMsg("人体模式：量测温度过低.");
				break;
			case 131:
				msg.setMsg_code(7);
				msg.SetMsg("表示测试错误,环境温度过高.");
				break;
			case 132:
				msg.setMsg_code(7);
				msg.SetMsg("表示测试错误,环境温度过低.");
				break;
			case 133:
				msg.setMsg_code(7);
				msg.SetMsg("表示硬件错误.");
				break;
			case 134:
				msg.setMsg_code(7);
				msg.SetMsg("表示电压低电压.");
				break;
			case 135:
				msg.setMsg_code(7);
				msg.SetMsg("物体模式：量测温度过高.");
				break;
			case 136:
				msg.setMsg_code(7);
				msg.SetMsg("物体模式：量测温度过低.");
				break;
			case 170:
				msg.setMsg_code(8);
				break;
			default:
				break;
			}
			bs.send(IBean.MESSAGE, msg);
		}else if(a==0x15){
			Msg msg = new Msg();
			msg.setMsg_code(9);
			msg.SetMsg("未知错误，重新测量!");
			bs.send(IBean.MESSAGE, msg);
		}
		// com_2 is only refreshed by 0xfd packets, so this check may read byte 1 of an earlier
		// packet.
		if(com_2[1]==0xaa){
			Msg msg = new Msg();
			bs.send(IBean.MESSAGE, msg);
		}
	}
   }
	public void GoBloodSugar(byte[] value, BluetoothService bs,com.meltenor.until.Data dt) {
		int []dtt = CodeFormat.bytesToHexStringTwo(value,8);
		dt.analysis(dtt);
		String s = StringUtils.bytes2HexString(value);
		Log.e("------------", s);
		int a = dt.getHead();
		dt.getDatatwo();
		Msg msg = new Msg();
		// Only header 0xfe sends anything. In that case a Msg is sent even when no inner branch
		// matched and it carries no code.
		if(a==0xfe){
			if(dt.getFive()==0xaa){
				msg.setMsg_code(1);
				msg.SetMsg("8.777777777777779");
			}else if(dt.getFive()==0xbb){
				msg.setMsg_code(2);
			}else if(dt.getSix()==0xbb){
				msg.setMsg_code(3);
				msg.SetMsg(dt.getFive()+"");
			}else if(dt.getSix()==0x88){
				msg.setMsg_code(4);
			   // The high byte is byte four and the low byte is byte five; for example 0 and 180
			   // give 180/18 = 10.0.
			   float  xx = dt.getFour() * 256
						+ (dt.getFive());
				msg.SetMsg(xx/18+"");
			}
			bs.send(IBean.MESSAGE, msg);
		}
	}
}
