/*
 * Shows a one-button message screen whose title, body and button label come from the starting
 * intent's title, content and btn extras. The button reports result code 1001 with an empty intent
 * and then closes the screen.
 */
package com.example.homeiot.add_device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.homeiot.R;

/**
 * 单按钮提示框：标题、内容和按钮文字来自 extras，按钮返回 1001
 */
public class DialogOneBtnActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		// A missing extra comes back as null, and a TextView shows null as empty text.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_titlename)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.tv_content)).setText(intent.getStringExtra("content"));
		((Button) findViewById(R.id.bt_ok)).setText(intent.getStringExtra("btn"));
	}

	public void okOnClick(View view) {
		setResult(1001, new Intent());
		finish();
	}
}
