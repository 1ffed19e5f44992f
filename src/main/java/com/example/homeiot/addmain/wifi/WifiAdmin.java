/*
 * Wraps the system WifiManager to start scans, read scan results and the current connection, and
 * build and join a network. CreateWifiInfo produces the configuration that addNetwork then
 * registers and switches to.
 */
package com.example.homeiot.addmain.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * WiFi 管理：扫描、当前连接和添加网络
 */
public class WifiAdmin {
	private final WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		// Taking the service from the application context keeps this object from holding the
		// activity that created it.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	public List<ScanResult> getWifiList() {
		// Returns whatever the last completed scan produced. startScan only requests a new scan,
		// so results read right after it may be older ones.
		return mWifiManager.getScanResults();
	}

	/**
	 * The connected SSID as WifiInfo gives it, in quotes.
	 */
	public String getSSID() {
		return mWifiManager.getConnectionInfo().getSSID();
	}

	public int checkState() {
		return mWifiManager.getWifiState();
	}

	/**
	 * type 1: open, 2: WEP, 3: WPA.
	 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects the SSID and keys inside double quotes, so ssid Home is stored
		// as "Home". A type other than 1 to 3 leaves only the SSID set.
		config.SSID = "\"" + ssid + "\"";
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (type == 3) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/**
	 * Adds the network and connects to it.
	 */
	public boolean addNetwork(WifiConfiguration config) {
		// addNetwork reports failure as -1. The true flag in enableNetwork also asks the system to
		// disable the other configured networks.
		int netId = mWifiManager.addNetwork(config);
		return mWifiManager.enableNetwork(netId, true);
	}
}
