/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity, which no registry serves and which is not
 * rebuilt here: only what the project calls. There is no renderer and no GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	/**
	 * Runs the work at once on the calling thread, as there is no GL thread here.
	 */
	public void runOnGLThread(Runnable runnable) {
		// Unlike the engine, which queues the work for its GL thread and returns at once, this
		// finishes the work before returning.
		runnable.run();
	}
}
