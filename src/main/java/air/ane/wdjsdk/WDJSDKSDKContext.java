/*
 * Adds the init, login, logout and pay functions to the base context's function map. It also
 * forwards resume and pause events to the games API, which it fetches once in the constructor. One
 * particular activity-result request code makes it initialise the API again before the base
 * handler runs.
 */
package air.ane.wdjsdk;

import air.ane.sdkbase.SDKContext;

import android.content.Intent;

import com.adobe.fre.FREFunction;
import com.limboworks.honorofcup.wdj.MarioPluginApplication;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

import java.util.Map;

public class WDJSDKSDKContext extends SDKContext{

	private WandouGamesApi wandouGamesApi;
	public  WDJSDKSDKContext() {
		wandouGamesApi = MarioPluginApplication.getWandouGamesApi();
	}
	
	@Override
	public Map<String, FREFunction> getFunctions() {
		// The base map is extended in place, so the base functions stay available and these four
		// names replace any base entries with the same name.
		Map<String, FREFunction> functionMap = super.getFunctions();
		functionMap.put("init", new InitWDJSDK());
		functionMap.put("login", new LoginFunction());
		functionMap.put("logout", new LogoutFunction());
		functionMap.put("pay", new PayFunction());
		return functionMap;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		wandouGamesApi.onResume(getActivity());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		wandouGamesApi.onPause(getActivity());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only this request code triggers init. Every result, matching or not, still reaches the
		// base handler afterwards.
		if (requestCode == 2147474646) { 
			wandouGamesApi.init(getActivity());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
