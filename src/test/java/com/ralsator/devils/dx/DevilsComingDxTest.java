/*
 * Robolectric tests that start the activity named by the manifest's launcher entry and check what
 * it does around the native game: window and GL setup, muting music from the billing setting,
 * buying items and passing results to the native callbacks, the exit prompt and more games.
 * Billing answers come from private static fields of GameInterface, set by reflection and put back
 * after each test. Native results are read from ShadowDevilsComingDx.results, which reset also
 * empties.
 */
package com.ralsator.devils.dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import com.ralsator.devils.cpp.ShadowDevilsComingDx;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DevilsComingDxTest {

	/** Sets one of the billing stand-in's private settings, as only test code may. */
	static void setBilling(String name, Object value) throws Exception {
		Field field = GameInterface.class.getDeclaredField(name);
		// The fields are static, so set takes a null owner; a misspelled name throws
		// NoSuchFieldException and fails the test.
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Reads a private field of the Android framework. */
	static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	/** Starts what the launcher entry of the manifest names, as Android does. */
	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The intent comes from the manifest, so a renamed activity is followed without editing
		// the test; with no launcher entry this gives null and getComponent throws.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, post-create, resume and visible, so the activity is on screen
		// when returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Buys items the way the C++ game does, and lets the activity's handler run. */
	static void buy(int... itemIds) {
		for (int itemId : itemIds) {
			// Every id is passed before the looper runs, so the posted work runs afterwards in
			// call order, and results follow the order of itemIds, as buy(16, 15) expects.
			DevilsComingDx.setSMSType(itemId);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the work prints to standard output. */
	static String printed(Runnable work) {
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer before it is read.
		System.setOut(new PrintStream(out, true));
		try {
			work.run();
		} finally {
			// Restoring in finally keeps later tests printing to the console even when the work
			// throws.
			System.setOut(original);
		}
		return out.toString();
	}

	@After
	public void reset() throws Exception {
		setBilling("musicEnabled", true);
		// Puts back the defaults, sound on and unpaid, so a test that mutes or pays does not
		// change the next.
		setBilling("payResult", 2);
		// The list is static and lives across tests; without clearing, one test's results would
		// lead the next test's list.
		ShadowDevilsComingDx.results.clear();
	}

	@Test
	public void startsFromTheLauncherEntry() throws Exception {
		Activity activity = launch();

		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
		// Launch must leave the activity in the static tSMS.
		assertSame(activity, DevilsComingDx.tSMS);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		Cocos2dxGLSurfaceView view = (Cocos2dxGLSurfaceView) content.getChildAt(0);
		// Reads GLSurfaceView's private chooser and its fields by their framework names, so this
		// depends on Robolectric's Android sources keeping them.
		Object chooser = field(GLSurfaceView.class, view, "mEGLConfigChooser");
		Object[] config = new Object[6];
		String[] names = {"mRedSize", "mGreenSize", "mBlueSize", "mAlphaSize", "mDepthSize", "mStencilSize"};
		for (int i = 0; i < names.length; i++) {
			config[i] = field(chooser.getClass(), chooser, names[i]);
		}
		// Order is red, green, blue, alpha, depth, stencil: 5-6-5 color, no alpha, 16-bit depth,
		// 8-bit stencil.
		assertEquals("[5, 6, 5, 0, 16, 8]", Arrays.toString(config));
	}

	@Test
	public void mutesMusicOnlyWhenBillingSaysSoundIsOff() throws Exception {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// A known nonzero level first, so the later zero shows a change and the first launch shows
		// none.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		launch();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		setBilling("musicEnabled", false);
		launch();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void buysAnItemAndReportsTheBillingResult() throws Exception {
		launch();
		buy(8);
		// With the default result 2, the fail callback hears id 8.
		assertEquals(Arrays.asList("nativePayFail(8)"), ShadowDevilsComingDx.results);

		setBilling("payResult", 1);
		// Result 1 turns the same purchase into a success, appended after the earlier fail.
		buy(8);
		assertEquals(Arrays.asList("nativePayFail(8)", "nativePaySuccess(8)"), ShadowDevilsComingDx.results);
	}

	@Test
	public void billsEachIdItsCodeAndOthersTheDefault() throws Exception {
		launch();
		// Each billed id prints as =====id====>code, so 8 goes out as 001, 2 as 014 and 1 as 004.
		String out = printed(() -> buy(8, 2, 1));
		assertTrue(out, out.contains("=====8====>001"));
		assertTrue(out, out.contains("=====2====>014"));
		assertTrue(out, out.contains("=====1====>004"));
	}

	@Test
	public void grantsFreeItemsWithoutBilling() throws Exception {
		launch();
		// billing would answer unpaid, so a success shows that it was not asked
		buy(16, 15);
		assertEquals(Arrays.asList("nativePaySuccess(16)", "nativePaySuccess(15)"), ShadowDevilsComingDx.results);
	}

	@Test
	public void cancellingTheExitPromptKeepsTheGameGoing() throws Exception {
		// Confirming calls System.exit(0), which would end the test JVM, so only cancel is driven.
		Activity activity = launch();
		// The prompt is checked without idling the looper, so bbxGameExit must show it on this
		// thread.
		DevilsComingDx.bbxGameExit();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());

		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs whatever the cancel path posted before the toast is read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		assertEquals("\u53d6\u6d88\u9000\u51fa", ShadowToast.getTextOfLatestToast());
		// The game keeps going: cancel shows the toast and does not finish the activity.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void moreGamesPrintsItsName() throws Exception {
		launch();
		// trim drops the line break println adds.
		assertEquals("bbxMoreGame", printed(() -> DevilsComingDx.bbxMoreGame()).trim());
	}
}
