/*
 * Hosts the Cocos2d-x native game and connects it to the cmgame billing SDK. A static initializer
 * loads the "cocos2dcpp" library. onCreate stores the activity in the static tSMS field, keeps the
 * screen on, initializes GameInterface and may mute music. The static entry points read tSMS, so
 * onCreate must have run before any of them is called. setSMSType hands an item id to mHandler,
 * which passes it to SmsCostDemo to start a purchase; bbxGameExit runs the SDK exit dialog.
 */
package com.ralsator.devils.dx;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class DevilsComingDx extends Cocos2dxActivity {

	/**
	 * Set in onCreate; every static method here dereferences it.
	 */
	public static DevilsComingDx tSMS;
	
	public static native String getSign(Context context);
	public static native void nativePaySuccess(int orderId);
	public static native void nativePayFail(int orderId);
	public static native void nativePlayCount();
	
	static {
        System.loadLibrary("cocos2dcpp");
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		tSMS = this;
		
		// The SDK is initialized first so that the isMusicEnabled query below has a result to
		// report.
		GameInterface.initializeApp(this);
		
		// Mute the music stream when the billing SDK reports sound disabled
		if(!GameInterface.isMusicEnabled()){
			System.out.println("==========>"+GameInterface.isMusicEnabled());
			
			AudioManager audioManager = (AudioManager) tSMS.getSystemService(AUDIO_SERVICE);
			// Flags value 0 sets the volume without showing any volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}
		
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
        // Requests 5/6/5 RGB with no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // DevilsComingDX should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
	
	@Override
	public void onPause() {		
		super.onPause();
	}
	
	public void onResume() {		
		super.onResume();
	}
	
	/**
	 * Returns true only when the package manager finds the application info. A null or empty name
	 * returns false without a lookup, and any exception also gives false.
	 */
	private boolean IsAppExist(String packageName) {
	    boolean isExist = false;
	    if(packageName==null || "".equals(packageName)) return false;
	    try {
	        getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
	        isExist = true;
	    }catch(Exception e) {
	        isExist = false;
	    }
	    
	    return isExist;
	}
	
	/**
	 * On confirm, finish() closes the activity and System.exit then ends the whole process, native
	 * state included. On cancel, a short toast is shown and the game keeps running.
	 */
	public static void bbxGameExit(){
		GameInterface.exit(tSMS, new GameInterface.GameExitCallback() {
            public void onConfirmExit() {
            	tSMS.finish();
                System.exit(0);
            }

            public void onCancelExit() {
            	Toast.makeText(tSMS, "\u53d6\u6d88\u9000\u51fa", Toast.LENGTH_SHORT).show();
            }
            
        });
	}
	
	/**
	 * Only logs the call; no other action is taken.
	 */
	public static void bbxMoreGame(){
		System.out.println("bbxMoreGame");
	}
	
	private void sendSMS(int itemId){
		SmsCostDemo.getInstance().sms(itemId);
	}
	
	/**
	 * Created while the activity is constructed, so it binds to that thread's looper, and sendSMS
	 * runs there.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			sendSMS(msg.what);
		}
	};
	
	/**
	 * Posts the id as msg.what, so the purchase starts on the handler's thread whichever thread
	 * calls this.
	 */
	public static void setSMSType(int itemId){
		Message msg = new Message();
		msg.what = itemId;
		tSMS.mHandler.sendMessage(msg);
	}
    
}
