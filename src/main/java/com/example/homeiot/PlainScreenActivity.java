package com.example.homeiot;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * A plain screen: the title bar with its name and back, and the extras it was given. The screens
 * whose own work needs a camera, an IR code library or a device are this and nothing more.
 */
public abstract class PlainScreenActivity extends Activity {
	private final String titleName;
	protected TextView tv_content;

	protected PlainScreenActivity(String titleName) {
		this.titleName = titleName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_titlename)).setText(titleName);
		tv_content = (TextView) findViewById(R.id.tv_content);
		StringBuilder extras = new StringBuilder();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				extras.append(key).append(": ").append(bundle.get(key)).append('\n');
			}
		}
		tv_content.setText(extras.toString());
	}

	public void back(View view) {
		finish();
	}
}
