/*
 * Reuses the shared dialog layout to show a fixed learning-instructions title and message. The
 * button only closes the screen and sets no result, so a caller waiting for a result gets the
 * default cancel code.
 */
package com.example.homeiot.add_device;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.homeiot.R;

/**
 * 学习说明：学习时按下遥控器上的按键，按钮关闭
 */
public class LearnExplainDialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		((TextView) findViewById(R.id.tv_titlename)).setText("学习说明");
		((TextView) findViewById(R.id.tv_content)).setText("学习时请对准设备按下遥控器上的按键");
	}

	public void okOnClick(View view) {
		finish();
	}
}
