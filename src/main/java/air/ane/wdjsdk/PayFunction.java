/*
 * Starts a purchase through the games API from two AIR arguments, an order serial and an amount.
 * It reports "pay_success" or "pay_fail", joined by "{|}" to the order serial, through
 * SDKExtension.callback. call returns null at once, and the outcome arrives in the listener.
 */
package air.ane.wdjsdk;

import air.ane.sdkbase.SDKExtension;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.limboworks.honorofcup.wdj.MarioPluginApplication;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;

public class PayFunction implements FREFunction{

	/**
	 * Both values are held in fields so the listener can echo the order serial, and they keep
	 * their values between calls.
	 */
	private String orderSerial;
	private int amount;
	
	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		try {
			orderSerial = arg1[0].getAsString();
			// The AIR amount is multiplied by 10 before it goes to pay, so 6 becomes 60.
			amount = arg1[1].getAsInt() * 10;
		} catch (IllegalStateException e) {
			// A failed read is only logged. The payment still starts with the fields' current
			// values, which on the first call are null and 0.
			Log.e("ANE", e.toString());
		} catch (FRETypeMismatchException e) {
			Log.e("ANE", e.toString());
		} catch (FREInvalidObjectException e) {
			Log.e("ANE", e.toString());
		} catch (FREWrongThreadException e) {
			Log.e("ANE", e.toString());
		}
		
		WandouGamesApi wandouGamesApi = MarioPluginApplication.getWandouGamesApi();
		
		// Passes the context's activity and a fixed item name along with the amount and the
		// serial.
		wandouGamesApi.pay(arg0.getActivity(), "宝石",amount, orderSerial, new OnPayFinishedListener() {
		
			@Override
			public void onPaySuccess(PayResult payResult) {			
				SDKExtension.callback("pay_success" + "{|}" + orderSerial);
			}
			
			@Override
			public void onPayFail(PayResult payResult) {				
				SDKExtension.callback("pay_fail" + "{|}" + orderSerial);
			}
		});
		
		return null;
	}
}
