/*
 * Follows the same steps as the Umeng share but through ShareHelperSEA's statics. Shares that
 * start an activity get their result back through SDKContext.onActivityResult.
 */
package air.ane.sdkbase.functions;

import air.ane.share.ShareHelperSEA;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Shares to Twitter, Facebook or Instagram: arguments snsID, title, imageUrl, shareContent.
 */
public class ShareSEAFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			ShareHelperSEA.snsID = args[0].getAsInt();
			ShareHelperSEA.title = args[1].getAsString();
			ShareHelperSEA.imageUrl = args[2].getAsString();
			ShareHelperSEA.shareContent = args[3].getAsString();
		} catch (Exception e) {
			Log.e("ANE", "ShareSEAFunction->" + e.toString());
			return null;
		}
		ShareHelperSEA.context = context;
		new ShareHelperSEA().startShare();
		return null;
	}
}
