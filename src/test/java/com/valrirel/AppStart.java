package com.valrirel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrirel.activity.PhotosTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start of the app: `mvn -B -ntp test -Dtest=AppStart` starts the backend stand-in, launches
 * the launcher activity that the manifest names (with its Application), lets the splash hand over
 * to the main screen, prints the screen and its visible texts and saves a screenshot under
 * target/; the services it starts (image downloads) are run as the system would. `-Dscreen=<Activity class, simple or full name>` with `-Dextras=key=value,...` opens
 * that screen instead. The default test run leaves this class out (surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSnapshotServiceIntentContext.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The first file decode sets up native graphics' JNI constants once; on one of the feed's
		// image threads that can abort the JVM (JniConstants: Class not found: java/nio/FloatBuffer)
		// or hang it, so this thread decodes a file first.
		File first = PhotosTestSupport.picture(File.createTempFile("first", ".jpg"), 1, 1, 0xFF000000);
		BitmapFactory.decodeFile(first.getPath());
		first.delete();
		backend.Backend.start();
		Application app = RuntimeEnvironment.getApplication();
		String screen = System.getProperty("screen", "");
		Activity activity;
		if (screen.isEmpty()) {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(app.getPackageName());
			// The first activity answering MAIN/LAUNCHER in the app's package, which is the one
			// the manifest names.
			ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
			activity = open(Class.forName(launcher.activityInfo.name), main);
			// The splash hands over by starting the next screen; follow it until none comes.
			for (Intent next; (next = waitForStarted(activity, 30)) != null; ) {
				activity = open(Class.forName(next.getComponent().getClassName()), next);
			}
		} else {
			com.valrirel.activity.UsersTestSupport.localTables(); // what the splash would have made
			String name = screen.contains(".") ? screen : "com.valrirel.activity." + screen;
			Intent intent = new Intent();
			// Pairs without '=' are skipped, and the value is everything after the first '=',
			// always passed as a String extra.
			for (String pair : System.getProperty("extras", "").split(",")) {
				if (pair.contains("="))
					intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
			activity = open(Class.forName(name), intent);
		}
		// Four rounds, because a service run or a settle may ask for further services.
		for (int i = 0; i < 4; i++) {
			runStartedServices();
			settle(1);
		}
		System.out.println("Screen: " + activity.getClass().getName());
		System.out.println("Visible texts: " + visibleTexts(activity.getWindow().getDecorView()));
		File png = screenshot(activity, "target/screen-" + activity.getClass().getSimpleName() + ".png");
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	public static Activity open(Class<?> cls, Intent intent) {
		// Setting the class name makes the opened screen exactly cls, whatever component the
		// intent carried.
		intent.setClassName(RuntimeEnvironment.getApplication(), cls.getName());
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
		settle(1);
		return activity;
	}

	/** Runs the main looper and lets the app's worker threads (network) answer, for about s seconds. */
	public static void settle(int s) {
		// Runs s * 10 rounds of 100 ms of main-looper time, each followed by 30 ms of real sleep
		// for worker threads; for s = 1 that is 10 rounds.
		for (int i = 0; i < s * 10; i++) {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early.
				return;
			}
		}
		// Runs whatever is still due on the main looper before returning.
		ShadowLooper.idleMainLooper();
	}

	/** Runs the services the app has asked for (image downloads), as the system would. */
	@SuppressWarnings("unchecked")
	static void runStartedServices() throws ClassNotFoundException {
		// Start ids count from 1, one per start, as the system hands them out.
		int id = 0;
		// Drains the started-service queue; a service started during the loop runs in the same
		// pass.
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
			Robolectric.buildService((Class<Service>) Class.forName(intent.getComponent().getClassName()), intent)
					.create().startCommand(0, ++id);
	}

	/** The next activity the given one starts within about s seconds of app time, or null. */
	public static Intent waitForStarted(Activity from, int s) {
		for (int i = 0; i < s * 10; i++) {
			Intent next = shadowOf(from).getNextStartedActivity();
			// A started intent without a component is ignored, and the wait goes on.
			if (next != null && next.getComponent() != null)
				return next;
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}

	static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		// Hidden views, and everything inside them, add no text.
		if (!view.isShown())
			return texts;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	static File screenshot(Activity activity, String path) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Before layout the decor may have no size, so 480x800 is used to give createBitmap
		// positive sizes.
		int w = decor.getWidth() > 0 ? decor.getWidth() : 480, h = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File(path);
		// target/ may not exist yet.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
