/*
 * Stand-in for Espressif's Esptouch pairing screen, which no registry here serves and which needs
 * a device to pair: a plain screen showing the extras it was given; back closes it.
 */
package com.espressif.iot.esptouch.demo_activity;

import com.example.homeiot.PlainScreenActivity;

public class EsptouchDemoActivity extends PlainScreenActivity {

	public EsptouchDemoActivity() {
		super("Esptouch");
	}
}
