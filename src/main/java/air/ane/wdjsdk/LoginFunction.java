/*
 * Logs the player in through the games API and reports the result to AIR later through
 * SDKExtension.callback, while call itself returns null at once. If the API already reports a
 * login, the session is checked again. When that check confirms it, the player's details and a
 * token are gathered on a new thread. Otherwise login is started, and its token comes from the
 * UnverifiedPlayer of the finished login. Both success paths send the same three-field JSON
 * payload.
 */
package air.ane.wdjsdk;

import air.ane.sdkbase.SDKExtension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.limboworks.honorofcup.wdj.MarioPluginApplication;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnCheckLoginCompletedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;
import com.wandoujia.mariosdk.plugin.api.model.model.WandouPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports to the AIR side through SDKExtension.callback: "login_success{|}" followed by JSON with
 * username, userID and sessionID, or "login_fail" when the player cancels or the login check fails.
 */
public class LoginFunction implements FREFunction{

	private WandouGamesApi wandouGamesApi;
	/**
	 * Builds the success message for an existing session. It reads the wandouGamesApi field, so
	 * call must assign that field before this runnable is started.
	 */
	Runnable runnable = new Runnable(){   
        public void run() {   
        	WandouPlayer wandouPlayer = wandouGamesApi.getCurrentPlayerInfo();
			// This path asks getToken for the token with a fixed argument, while the fresh-login
			// path takes it from UnverifiedPlayer.
			String token = wandouGamesApi.getToken(72000L);
			JSONObject obj = new JSONObject();
			try {
				obj.put("username", wandouPlayer.getNick());
				obj.put("userID", wandouPlayer.getId());
				obj.put("sessionID", token);
			} catch (JSONException e) {
				// A JSONException is only printed, and the success callback below still fires with
				// whichever fields were added before the failure.
				e.printStackTrace();
			}
        	SDKExtension.callback("login_success" +"{|}"+ obj.toString());
        }   
	 };
	
	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		
		// The API is fetched on every call and stored in the field that the runnable reads.
		wandouGamesApi = MarioPluginApplication.getWandouGamesApi();

		if(wandouGamesApi.isLoginned()){
			wandouGamesApi.isLoginned(new OnCheckLoginCompletedListener() {
				
				@Override
				public void onCheckCompleted(boolean loggedIn) {
						// Only a confirmed session gathers details. A failed check sends
						// "login_fail", just as a cancelled login does.
						if (loggedIn)
							new Thread(runnable).start();
						else
							SDKExtension.callback("login_fail");

				}
			});
		}else{
			wandouGamesApi.login(new OnLoginFinishedListener() {
				
				@Override
				public void onLoginFinished(LoginFinishType loginFinishType,UnverifiedPlayer unverifiedPlayer) {
					// Only CANCEL counts as failure, and every other finish type is treated as a
					// successful login.
					if(loginFinishType == LoginFinishType.CANCEL){
						SDKExtension.callback("login_fail");
					}else{
						String token = unverifiedPlayer.getToken();
						WandouPlayer wandouPlayer = wandouGamesApi.getCurrentPlayerInfo();
						JSONObject obj = new JSONObject();
						try {
							obj.put("username",wandouPlayer.getNick());
							obj.put("userID", wandouPlayer.getId());
							obj.put("sessionID", token);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						SDKExtension.callback("login_success" + "{|}"+ obj.toString());
					}
				}
			});
		}		
		return null;
	}
}
