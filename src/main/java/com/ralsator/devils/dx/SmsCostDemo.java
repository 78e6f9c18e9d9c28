/*
 * Maps game item ids to billing codes and starts a purchase, then reports the outcome to the
 * native game. sms stores the id in orderId and picks a code. On the GL thread it either reports
 * success at once or calls doBilling with payCallback. Both paths read the single orderId field,
 * so a later sms call replaces the id that a pending result will report.
 */
package com.ralsator.devils.dx;

import cn.cmgame.billing.api.GameInterface;

import java.util.HashMap;

public class SmsCostDemo {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    public static SmsCostDemo instance;
    
    private int orderId = 0;
    
	public static SmsCostDemo getInstance() {
		if (instance == null) {
			instance = new SmsCostDemo();
		}
		return instance;
	}
	
	public int getOrderId(){
		return orderId;
	}
	
	public void setOrderId(int id){
		orderId = id;
	}
    
    public void sms(int id) {
    	orderId = id;
        // Ids the switch doesn't match keep "004". For example, 1 or 17 both bill as "004".
        String toolsAlias = "004";
        String toolsDesc = "";
       
        HashMap<String, String> userParams = new HashMap<String, String>();
        // Map the item id to its billing code; an empty code is granted without billing
		switch(id){
			case 16: toolsAlias = ""; break;
			case 15: toolsAlias = ""; break;
			case 14: toolsAlias = "009"; break;
			case 13: toolsAlias = "008"; break;
			case 12: toolsAlias = "007"; break;
			case 11: toolsAlias = "006"; break;
			case 10: toolsAlias = "005"; break;
			case 9:  toolsAlias = "002"; break;
			case 8:  toolsAlias = "001"; break;
			case 7:  toolsAlias = "010"; break;
			case 6:  toolsAlias = "003"; break;
			case 5:  toolsAlias = "011"; break;
			case 4:  toolsAlias = "012"; break;
			case 3:  toolsAlias = "013"; break;
			case 2:  toolsAlias = "014"; break;
		}
        
        userParams.put("toolsAlias", toolsAlias);
        userParams.put("toolsDesc", toolsDesc);
        
        System.out.println("====="+id+"====>"+toolsAlias);
        // Copied to a final local so the anonymous Runnable can capture it.
        final String code = toolsAlias;
        
        // Runs on the GL thread so the native callbacks happen on the renderer thread.
        DevilsComingDx.tSMS.runOnGLThread(new Runnable(){
            @Override
            public void run() {
        		// Ids 15 and 16 map to an empty code. For example, id 15 calls
        		// nativePaySuccess(15) with no billing.
        		if(code.equals("")){
        			DevilsComingDx.nativePaySuccess(orderId);
        		}else GameInterface.doBilling(DevilsComingDx.tSMS, true, false, code, null, payCallback);	
            }
       });
    }
    
    /**
     * Reports the billing result of the current order to the native game.
     */
    final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {

        @Override
        public void onResult(int resultCode, String billingIndex, Object obj) {
            String result = "";
            // Only resultCode 1 counts as success. Code 2 and every other code call nativePayFail
            // with the stored orderId.
            switch (resultCode) {
            case 1:
            	result = "\u8d2d\u4e70\u9053\u5177\uff1a[" + billingIndex + "] "+"\u6210\u529f\uff01";		
            	DevilsComingDx.nativePaySuccess(orderId);
                break;

            case 2:
            	result = "\u8d2d\u4e70\u9053\u5177\uff1a[" + billingIndex + "] "+"\u5931\u8d25\uff01";		
            	DevilsComingDx.nativePayFail(orderId);
                break;

            default:
            	result = "\u8d2d\u4e70\u9053\u5177\uff1a[" + billingIndex + "] "+"\u53d6\u6d88\uff01";			
            	DevilsComingDx.nativePayFail(orderId);
                break;
            }
        }
    };
}
