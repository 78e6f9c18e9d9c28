/*
 * Stand-in for the C++ game's native library (cocos2dcpp), which is not in this repository: a
 * Robolectric shadow of DevilsComingDx implementing the two native methods that hear purchase
 * results. It prints each result with its order id and keeps them, in order, for the tests.
 */
package com.ralsator.devils.cpp;

import com.ralsator.devils.dx.DevilsComingDx;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(DevilsComingDx.class)
public class ShadowDevilsComingDx extends ShadowActivity {

	/** Each result the game heard, as "nativePaySuccess(8)" or "nativePayFail(8)". */
	public static final List<String> results = new ArrayList<String>();

	@Implementation
	protected static void nativePaySuccess(int orderId) {
		hear("nativePaySuccess(" + orderId + ")");
	}

	@Implementation
	protected static void nativePayFail(int orderId) {
		hear("nativePayFail(" + orderId + ")");
	}

	private static void hear(String result) {
		System.out.println(result);
		results.add(result);
	}
}
