/*
 * Passes the title 红外品牌 to the PlainScreenActivity base, which supplies the rest of the screen.
 */
package com.example.homeiot.infrared;

import com.example.homeiot.PlainScreenActivity;

/**
 * 红外遥控品牌列表（需要红外码库）
 */
public class InfraredBrandListActivity extends PlainScreenActivity {

	public InfraredBrandListActivity() {
		super("红外品牌");
	}
}
