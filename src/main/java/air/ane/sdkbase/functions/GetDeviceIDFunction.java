/*
 * Takes no arguments and returns DeviceID's FREObject to ActionScript unchanged.
 */
package air.ane.sdkbase.functions;

import air.ane.uid.DeviceID;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Returns the device id (DeviceID.getID) to ActionScript.
 */
public class GetDeviceIDFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		return DeviceID.getID(context.getActivity());
	}
}
