/*
 * Drives one app screen end to end in a Robolectric run and reports what it shows. launch stores a
 * login token and user id, loads master 11's data and collects broadcast flags. It then builds the
 * activity named by system properties, with extras parsed from a comma list, and runs the main
 * looper. Finally it prints the visible view tree, any toast, any started activity and the result,
 * then renders the window into a PNG under target.
 */
package com.example.homeiot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.homeiot.utils.PrefUtils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, its host here, against the cloud server stand-in that
 * homeiot.server names: logs in as -Dlaunch.token (token-admin), makes master 11 current, opens
 * -Dlaunch.activity (the launcher activity when not given) with -Dlaunch.extras (k=v,k=v), prints
 * the screen and writes it to target/&lt;activity&gt;.png. Run with mvn test -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The app reads is_user_token from these preferences for its server requests, so both
		// values are set before anything loads.
		PrefUtils.setString(app, "is_user_token", System.getProperty("launch.token", "token-admin"));
		PrefUtils.setString(app, "is_userid", "1");
		final List<String> flags = new ArrayList<String>();
		// Records the flag extra of each broadcast on the app's communication action, so the
		// printout shows which loading steps reported back.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				flags.add(intent.getStringExtra("flag"));
			}
		}, new IntentFilter("com.example.communication.RECEIVER"));
		new GetAllDataOfHttp(app).changeMasterinitData("11", "", "LAUNCH");
		// The load is not awaited by any particular flag: the looper simply runs for two seconds,
		// and whatever flags arrived by then are printed.
		idle(2000);
		System.out.println("loading master 11: " + flags);

		Intent intent;
		String name = System.getProperty("launch.activity", "");
		// With no activity named, the manifest's launcher intent is used. A name that starts with
		// a dot is taken relative to the app package, so .infrared.DialogNumActivity becomes
		// com.example.homeiot.infrared.DialogNumActivity.
		if (name.isEmpty()) {
			intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		} else {
			intent = new Intent().setClassName(app, name.startsWith(".") ? "com.example.homeiot" + name : name);
		}
		// Each comma-separated pair is split at its first equals sign, so title=a=b gives key
		// title and value a=b. Pairs with no equals sign, including the empty default, are
		// skipped. Every value is stored as a string.
		for (String pair : System.getProperty("launch.extras", "").split(",")) {
			if (pair.contains("=")) {
				intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Lets asynchronous work the screen started, such as server replies, finish before the
		// screen is inspected.
		idle(2000);

		System.out.println("== " + type.getName() + " " + intent.getExtras());
		View root = activity.getWindow().getDecorView();
		print(root, "");
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("started: " + shadowOf(activity).peekNextStartedActivity());
		System.out.println("result: " + shadowOf(activity).getResultCode() + " " + shadowOf(activity).getResultIntent()
				+ (activity.isFinishing() ? " (finishing)" : ""));

		// Draws the decor view at its laid-out size. The NATIVE graphics mode is what makes this
		// produce real pixels. A zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file is named after the simple class name, so a later run for the same activity
		// overwrites it. The target directory must already exist.
		String png = "target/" + type.getSimpleName() + ".png";
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png);
	}

	private static void idle(long millis) throws InterruptedException {
		// Runs queued main-looper tasks over and over for the whole period, even once the queue is
		// empty. The short sleeps let background threads post their results.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Prints the shown texts and images, and each row of a list or grid. */
	private static void print(View view, String indent) {
		// Views that are invisible or gone are skipped, and so are their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only non-empty text is printed. An ImageView counts when it has either a drawable or a
		// background.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + "text: " + ((TextView) view).getText());
		} else if (view instanceof ImageView && (((ImageView) view).getDrawable() != null || view.getBackground() != null)) {
			System.out.println(indent + "image");
		}
		// Adapter views are walked through their adapters, not their children, so every row is
		// printed, including rows off screen. Each row is inflated fresh with no recycled view.
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			System.out.println(indent + "rows: " + count);
			for (int i = 0; i < count; i++) {
				System.out.println(indent + "  row " + i);
				print(adapter.getView(i, null, (ViewGroup) view), indent + "    ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
