/*
 * Each createContext call makes a new SDKContext and stores it in SDKData.context, replacing any
 * earlier one, so callback always targets the latest context.
 */
package air.ane.sdkbase;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The AIR runtime's entry to the extension. Every result goes back to ActionScript through
 * callback as a status event.
 */
public class SDKExtension implements FREExtension {

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String arg0) {
		SDKData.context = new SDKContext();
		return SDKData.context;
	}

	@Override
	public void dispose() {
	}

	public static void callback(String msg) {
		// A message sent before any context exists is dropped.
		if (SDKData.context != null)
			SDKData.context.dispatchStatusEventAsync(msg, "status");
	}
}
