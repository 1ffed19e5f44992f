/*
 * Shows the re-login screen. It empties the stored token and replaces the extras text with the
 * invalid-account message.
 */
package com.example.homeiot;

import android.os.Bundle;

import com.example.homeiot.utils.PrefUtils;

/**
 * 登录失效：清除 token，提示重新登录
 */
public class ExitAgainLogin extends PlainScreenActivity {

	public ExitAgainLogin() {
		super("重新登录");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PrefUtils.setString(getApplicationContext(), "is_user_token", "");
		// This runs after super.onCreate, so the message replaces the extras list the base screen
		// wrote.
		tv_content.setText("账号或者token无效，请重新登入");
	}
}
