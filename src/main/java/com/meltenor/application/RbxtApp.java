package com.meltenor.application;

import android.app.Application;

import com.meltenor.model.Bracelet;
import com.meltenor.model.Login;
import com.meltenor.model.User;
import com.meltenor.service.BleService;
import com.meltenor.service.BluetoothService;

/**
 * The application: holds the session (login, chosen member), the meter link and its device kind
 * and address, the bracelet service and the data page's item.
 */
public class RbxtApp extends Application {
	private Login login;
	private User user;
	private volatile BluetoothService service;
	private volatile String address;
	private volatile String name = "";
	private BleService bleService;
	private int wichItem;
	private Bracelet bracelet;

	@Override
	public void onCreate() {
		super.onCreate();
		setupChat();
	}

	/**
	 * Makes the classic Bluetooth service for the meters, once.
	 */
	public void setupChat() {
		if (service == null) {
			service = new BluetoothService();
		}
	}

	public BluetoothService getService() {
		return service;
	}

	public Login getLogin() {
		return login;
	}
	public void setLogin(Login login) {
		this.login = login;
	}
	public User getUser_2() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public BleService getBleService() {
		return bleService;
	}
	public void setBleService(BleService bleService) {
		this.bleService = bleService;
	}
	public int getWichItem() {
		return wichItem;
	}
	public void setWichItem(int wichItem) {
		this.wichItem = wichItem;
	}
	public void setBracelet(Bracelet bracelet) {
		this.bracelet = bracelet;
	}
}
