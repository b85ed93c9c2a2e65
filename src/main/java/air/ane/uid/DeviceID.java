/*
 * Returns a device identifier to the AIR runtime as an FREObject. It takes the hashed id from
 * SerialID and falls back to Installation.id when that gives null; the result is null if wrapping
 * fails.
 */
package air.ane.uid;

import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class DeviceID {

    public static FREObject getID(Context context)
	{
    	String ret = SerialID.getAndroidUniqueDeviceId(context);
    	
    	if(ret == null)
		{
    		ret = Installation.id(context);
		}
    		
    	Log.d("MOS", "DEVICE$$$" + ret);
    	
    	FREObject freStr=null;
		try {
			freStr = FREObject.newObject(ret);
		} catch (FREWrongThreadException e) {
			Log.e("ANE",e.toString());
		}
		return freStr;
	}
}
