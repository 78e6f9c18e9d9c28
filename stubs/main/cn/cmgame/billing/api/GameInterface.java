/*
 * Stand-in for China Mobile's game billing SDK, a billing service that is not rebuilt here: only what
 * the project calls. It answers every purchase unpaid; nothing but test code switches it to paid.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class GameInterface {

	/** The sound setting the SDK holds; on unless a test turns it off. */
	private static boolean musicEnabled = true;

	/** The result every purchase gets: 2, unpaid. */
	private static int payResult = 2;

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity) {
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	/**
	 * Asks whether to leave the game; confirm calls onConfirmExit, cancel onCancelExit.
	 */
	public static void exit(Context context, final GameExitCallback callback) {
		new AlertDialog.Builder(context)
			.setMessage("\u786e\u5b9a\u8981\u9000\u51fa\u6e38\u620f\u5417\uff1f")
			.setPositiveButton("\u9000\u51fa", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback.onConfirmExit();
				}
			})
			.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					callback.onCancelExit();
				}
			})
			.show();
	}

	/**
	 * Calls back at once on the calling thread with payResult and a null object, ignoring context,
	 * useSms, isRepeated and cpParam; the real SDK runs a payment flow first.
	 */
	public static void doBilling(Context context, boolean useSms, boolean isRepeated, String billingIndex,
			String cpParam, IPayCallback callback) {
		callback.onResult(payResult, billingIndex, null);
	}
}
