/*
 * Declares the scene page's fragment and an inner broadcast receiver whose onReceive does nothing
 * with the intents it gets.
 */
package com.example.homeiot.fragment.scene;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 情景页面：此处只有它的广播接收器类型
 */
public class MainSceneFragment extends Fragment {

	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
}
