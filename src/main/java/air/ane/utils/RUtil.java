/*
 * Needs SDKData.context already set, as createContext does.
 */
package air.ane.utils;

import air.ane.sdkbase.SDKData;

public class RUtil {

	/** The string for a resource id, read through the context's activity. */
	public static String getRString(int id) {
		return SDKData.context.getActivity().getString(id);
	}
}
