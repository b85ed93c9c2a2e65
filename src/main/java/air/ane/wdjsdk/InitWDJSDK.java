/*
 * Identifies the device and subscriber numbers of up to two SIM slots. It tries several routes.
 * The first asks for the TelephonyManager behind each name in serviceNames. Four more use
 * reflection on hidden or vendor telephony classes, reading device IDs for type 0 and subscriber
 * IDs for type 1. Each route filters its values through isValidImei. Each public collector then
 * merges every route's results, filters them again and removes duplicates through a HashMap. The
 * reflective routes catch every Exception, log it and return null, so a route that does not exist
 * on a device adds nothing. The class writes no shared state, so its methods need no call order.
 */
package air.ane.wdjsdk;

import air.ane.sdkbase.SDKData;
import air.ane.sdkbase.functions.InitSDK;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

/**
 * Runs the base init, then sets SDKData.hasLogin to true and calls startVideo before returning
 * null to AIR.
 */
public class InitWDJSDK extends InitSDK{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		super.call(arg0, arg1);
		SDKData.hasLogin = true;
		startVideo();
		return null;
	}
}
