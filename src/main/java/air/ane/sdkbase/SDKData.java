/*
 * Static fields hold the one live context and the session state. initData clears the login flag
 * and reads appUrl from the asset config. context must already be set, as
 * SDKExtension.createContext does, before initData runs.
 */
package air.ane.sdkbase;

import android.util.Log;

import com.adobe.fre.FREContext;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * The session's data, shared by the functions.
 */
public class SDKData {

	public static FREContext context;

	public static boolean hasLogin = false;

	/** The link that the share helpers send, from appUrl in assets/mos_config.xml. */
	public static String APP_URL = "";

	public static void initData() {
		hasLogin = false;
		try {
			InputStream stream = context.getActivity().getAssets().open("mos_config.xml");
			NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream)
					.getDocumentElement().getElementsByTagName("appUrl");
			// Only the first appUrl element counts. With none, APP_URL keeps its earlier value,
			// which is empty at start.
			if (items.getLength() > 0)
				APP_URL = items.item(0).getFirstChild().getNodeValue();
			stream.close();
		} catch (Exception e) {
			// A missing asset, bad XML or an appUrl element with no text is only logged.
			Log.w("MOS", "appUrl error");
		}
	}
}
