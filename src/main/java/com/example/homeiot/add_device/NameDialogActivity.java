/*
 * Reuses the dialog layout with its name field made visible and prefilled from the name extra. On
 * confirm it returns code 1001 with the entered text, trimmed, as the name extra.
 */
package com.example.homeiot.add_device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.homeiot.R;

/**
 * 名称输入框：确定返回 1001 和输入的 name
 */
public class NameDialogActivity extends Activity {
	private EditText et_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		((TextView) findViewById(R.id.tv_titlename)).setText(getIntent().getStringExtra("title"));
		et_name = (EditText) findViewById(R.id.et_name);
		et_name.setVisibility(View.VISIBLE);
		et_name.setText(getIntent().getStringExtra("name"));
	}

	public void okOnClick(View view) {
		Intent intent = new Intent();
		// Because of the trim, input of only spaces comes back as an empty name.
		intent.putExtra("name", et_name.getText().toString().trim());
		setResult(1001, intent);
		finish();
	}
}
