/*
 * Runs a classic RFCOMM link to one device, using the well-known Serial Port Profile UUID, and
 * reports to the UI through a Handler. connect opens the socket with a blocking call, sets mState
 * to 2 and calls connected, which starts ConnectedThread. That thread takes the socket's streams
 * and loops while flag is true. Each pass reads a fixed-size frame chosen by the device name
 * captured at connect time and hands it to ItemsService. write sends commands on the same output
 * stream. Results and failures reach the UI as Msg or Error beans through send.
 */
package com.meltenor.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.meltenor.application.RbxtApp;
import com.meltenor.model.IBean;
import com.meltenor.model.Msg;
import com.meltenor.until.Data;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙服务
 * 
 */
public class BluetoothService {
	private static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private BluetoothSocket socket;
	private Handler mHandler;
	private InputStream mmInStream;
	private OutputStream mmOutStream;
	private ConnectedThread mConnectedThread;
	/**
	 * Counts retries in connect; reaching 5 gives up and clears the device and the stored address.
	 */
	private int numconect = 0;
	private int confailed = 0;
	private boolean flag = true;// 用于线程中使用，让线程能够跳出
	private boolean jump = true;
	/**
	 * Counts empty reads in the Temprature and BloodSugar branches; at 1000000 the link is
	 * reported lost.
	 */
	int num = 0;
	// 状态量：
	// 	1、未设备连接
	//	2、已连接设备
	public int mState =1;
	public int getmState() {
		return mState;
	}

	private BluetoothDevice device;
	String name;
	RbxtApp rbxt;
	ItemsService iservice;

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	private int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Build.VERSION.SDK is the string form; a non-numeric value leaves the result at 0.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}

	/**
	 * 目的：界面使用，发送消息
	 */
	public void send(int code, IBean bean) {
		// Without a handler the bean is dropped; a receiver reads it from the message data under
		// the key "bean".
		if (null != mHandler) {
			System.out.println("发送消息到前台");
			Message msg = mHandler.obtainMessage(code);
			Bundle bundle = new Bundle();
			bundle.putParcelable("bean", bean);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	public void connect(RbxtApp rbxt) {
		/* 建立Bluetooth Socket的连接，采用阻塞的方式一直持续到连接成功 */
		BluetoothDevice vdevice = this.device;

		try {
			if (null != vdevice) {
				if (null != socket) {
					try {
						// Clearing flag before closing the old socket tells a running
						// ConnectedThread to leave its loop.
						flag = false;
						socket.close();
					} catch (IOException e) {
						Log.e("close() of server failed", e.getMessage());
					}
				}
				socket = vdevice.createRfcommSocketToServiceRecord(MY_UUID);
				// Blocks until the link opens or throws IOException, which enters the retry path
				// below.
				socket.connect();
				mState = 2;
				connected(rbxt);
			}
		} catch (IOException e) {
			e.printStackTrace();
			//尝试5次连接设备，等待1秒

			if (numconect < 5) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				numconect++;
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
						.getDefaultAdapter();
				String address = rbxt.getAddress();
				BluetoothDevice btDev = mBluetoothAdapter
						.getRemoteDevice(address);
				setDevice(btDev);
				// Retries recurse. For example, six failures in a row run 0→1…4→5 with a
				// one-second sleep each; the sixth call finds numconect at 5 and gives up, then
				// resets it to 0. The waiting callers then see 0 and skip both checks. A nested
				// success leaves the count below 5, and its caller resets it.
				connect(rbxt);
				if (numconect < 5) {
					numconect = 0;
				}
			}
			//经过多次尝试后，仍然无法连接设备，提示界面
			if (numconect == 5) {
				// Clears the socket, the device and the app's stored address, so the next connect
				// needs a new device choice.
				mState = 1;
				socket = null;
				setDevice(null);
				rbxt.setAddress(null);
				connectionFailed();
				numconect = 0;
				confailed = 0;
				jump=false;
			}

		}

	}

	public void write(byte[] out) {
		if (null != mmOutStream) {
			try {
				// Nothing is sent until ConnectedThread has opened mmOutStream.
				mmOutStream.write(out);
			} catch (IOException e) {
				if (mState == 2) {
					// A failure while connected tells the UI to restart with code 3, unless the
					// frame's second byte is 0x35, so out must hold at least two bytes.
					if (out[1] != 0x35) {
						Msg msg = new Msg();
						msg.setReStart(3);
						send(IBean.MESSAGE, msg);
					}
				}
				e.printStackTrace();
			}
		}

	}

	/** 启动ConnectedThread */
	public void connected(RbxtApp rbxt) {

		if (null != socket) {
			if (null == mConnectedThread) {
				mConnectedThread = null;
			}
			// name is read once per connection; the reader picks its frame size and parser from
			// it.
			this.name = rbxt.getName();
			mConnectedThread = new ConnectedThread();
			mConnectedThread.start();
			send(IBean.MESSAGE, new Msg(mState, device.getName()));
		}
	}

	public void stop() {
		try {
			if (null != socket)
				socket.close();
			// Clearing flag ends the reader's loop after its current pass.
			flag = false;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void cancel() {
		try {
			// Unlike stop, this closes the socket without clearing flag.
			socket.close();
		} catch (IOException e) {
			Log.e("close() of server failed", e.getMessage());
		}
	}

	/**
	 * 目的：多次尝试重连时，仍然连接、通讯失败， 连接不到硬件给予的回应;
	 * send message 告知 UI
	 */
	private void connectionFailed() {
		Msg msg = new Msg();
		msg.setReStart(1);
		send(IBean.MESSAGE, msg);
	}

	/**
	 * 目的：无法接收到硬件上实时数据
	 * send message 告知 UI
	 */
	private void connectionLost() {
		com.meltenor.model.Error error = new com.meltenor.model.Error(0x01);
		send(IBean.ERROR, error);
		// Dropping mState to 1 stops write from posting restart notices; the UI then gets an Error
		// with code 0x01 and a Msg with code 100.
		mState = 1;
		Msg msg = new Msg();
		msg.setMsg_code(100);
		send(IBean.MESSAGE, msg);
	}

	/*
	 * 读取设备数据的线程
	 */
	private class ConnectedThread extends Thread {
		public ConnectedThread() {
			try {
				// Runs on the caller's thread, so the streams and a fresh ItemsService exist
				// before run starts; write relies on mmOutStream set here.
				mmInStream = socket.getInputStream();
				mmOutStream = socket.getOutputStream();
				iservice = new ItemsService();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			// Re-armed here because connect clears flag to end an earlier thread.
			flag = true;
			while (flag) {
				try {
					Data dt = new Data();
					byte[] buffer;
					int vb = mmInStream.available();
					// With nothing buffered, the loop goes straight back without waiting; vb keeps
					// the count seen before this check for the BloodSugar tests.
					if (mmInStream.available() >0) {
					} else {
						continue;
					}
					/**
					 * 将与设备的交互分为三类：
					 * 	1、体重体脂测量，2、血压测量，3、其他
					 * **/
					String sname = name;
					if (name.equals("BodyFat")) {
						buffer = new byte[16];
						// A record is 16 bytes and an fd frame (an error) 8; either may arrive in
						// several chunks, so each is read whole.
						new DataInputStream(mmInStream).readFully(buffer, 0, 8);
						if (buffer[0] != (byte) 0xfd) {
							new DataInputStream(mmInStream).readFully(buffer, 8, 8);
						}
						// A frame whose first four bytes are zero is still passed to ItemsService,
						// then ends the thread as a lost link.
						ItemsService.GoWeight(buffer, BluetoothService.this);
						if (buffer[0] == 0 && buffer[1] == 0 && buffer[2] == 0
								&& buffer[3] == 0) {
							connectionLost();
							break;
						}
					} else if (name.equals("BloodPress")) {
						// Blood-pressure frames are 7 bytes.
						buffer = new byte[7];
						new DataInputStream(mmInStream).readFully(buffer);
						iservice.GoPressure(buffer, BluetoothService.this);
						if (buffer[0] == 0 && buffer[1] == 0 && buffer[2] == 0
								&& buffer[3] == 0) {
							connectionLost();
							break;
						}
					} else if (name.equals("Temprature")) {
						buffer = new byte[8];
						new DataInputStream(mmInStream).readFully(buffer);

						// A zero first byte counts as an empty frame, and any other frame resets
						// the count. With the 800 ms pause per pass, 1000000 empty frames take at
						// least 800000 s, about nine days.
						if (buffer[0] == 0) {
							num++;
							if (num == 1000000) {
								flag = false;
								connectionLost();
								return;
							}
						} else {
							iservice.GoTemprature(buffer,
									BluetoothService.this, dt);
							num = 0;
						}
						try {
							sleep(800);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else if (name.equals("BloodSugar")) {
						buffer = new byte[8];
						new DataInputStream(mmInStream).readFully(buffer);
						iservice.GoBloodSugar(buffer, BluetoothService.this, dt);
						try {
							sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// An available() count of 65535 is treated as a dead link.
						if (vb == 65535) {
							flag = false;
							connectionLost();
						}
						if (vb == 0) {
							num++;
							if (num == 1000000) {
								flag = false;
								connectionLost();
							}

						} else {
							num = 0;
						}
					}
				} catch (IOException e) {
					// Any stream failure reports the link lost and ends the thread.
					connectionLost();
					flag = false;
					break;
				}
			}

		}
	}

}
