/*
 * Stores the four arguments and the context in ShareHelper's static fields, then starts a share on
 * a new helper. It always returns null.
 */
package air.ane.sdkbase.functions;

import air.ane.umeng.share.ShareHelper;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Shares through Umeng: arguments snsID, title, imageUrl, shareContent.
 */
public class ShareFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			ShareHelper.snsID = args[0].getAsInt();
			ShareHelper.title = args[1].getAsString();
			ShareHelper.imageUrl = args[2].getAsString();
			ShareHelper.shareContent = args[3].getAsString();
		} catch (Exception e) {
			Log.e("ANE", "ShareFunction->" + e.toString());
			return null;
		}
		// The context is set only after all four arguments have been read.
		ShareHelper.context = context;
		new ShareHelper().startShare();
		return null;
	}
}
