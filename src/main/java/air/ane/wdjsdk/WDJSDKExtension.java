/*
 * Creates this extension's context, stores it in the shared SDKData.context and returns it.
 */
package air.ane.wdjsdk;

import air.ane.sdkbase.SDKData;
import air.ane.sdkbase.SDKExtension;

import com.adobe.fre.FREContext;

public class WDJSDKExtension extends SDKExtension{

	@Override
	public FREContext createContext(String arg0) {
		SDKData.context = new WDJSDKSDKContext();
		return SDKData.context;
	}
}
