/*
 * Asks the games API to log the player out and only writes the finish type to the Android log
 * under the tag "ANE". Unlike login and pay, it sends nothing through SDKExtension.callback, and
 * call returns null without the logout result.
 */
package air.ane.wdjsdk;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.limboworks.honorofcup.wdj.MarioPluginApplication;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLogoutFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LogoutFinishType;

public class LogoutFunction implements FREFunction{

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		WandouGamesApi wandouGamesApi = MarioPluginApplication.getWandouGamesApi();
		wandouGamesApi.logout(new OnLogoutFinishedListener() {
			
			@Override
			public void onLoginFinished(LogoutFinishType logoutFinishType) {
				Log.e("ANE", logoutFinishType.toString());
			}
		});
		return null;
	}
}
