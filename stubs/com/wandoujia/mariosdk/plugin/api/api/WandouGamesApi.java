// Stand-in for the Wandoujia game SDK (sign-in and billing), which cannot be had here.
// There is no account server: login signs in the player that signInAs names (what a player would
// type in the SDK's login screen), with a token issued here; with no player named, login is a
// cancel. Billing answers unpaid unless a test's own call to setPaid says otherwise.
package com.wandoujia.mariosdk.plugin.api.api;

import android.app.Activity;
import android.content.Context;

import com.wandoujia.mariosdk.plugin.api.model.callback.OnCheckLoginCompletedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLoginFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnLogoutFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.callback.OnPayFinishedListener;
import com.wandoujia.mariosdk.plugin.api.model.model.LoginFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.LogoutFinishType;
import com.wandoujia.mariosdk.plugin.api.model.model.PayResult;
import com.wandoujia.mariosdk.plugin.api.model.model.UnverifiedPlayer;
import com.wandoujia.mariosdk.plugin.api.model.model.WandouPlayer;

import java.util.UUID;

public class WandouGamesApi {

	public final String appKey;
	private WandouPlayer playerToSignIn;
	private volatile WandouPlayer currentPlayer;
	private volatile String token;
	private boolean paid;
	private boolean sessionExpired;

	/** What init, onResume and onPause were last given, and what pay was last asked. */
	public Activity initActivity, resumedActivity, pausedActivity;
	public PayResult lastPayment;

	public WandouGamesApi(Context context, String appKey, String secretKey) {
		this.appKey = appKey;
	}

	/** The player that the next login signs in; null makes it a cancel. */
	public void signInAs(String nick, String id) {
		playerToSignIn = nick == null ? null : new WandouPlayer(nick, id);
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void init(Activity activity) {
		initActivity = activity;
	}

	public void onResume(Activity activity) {
		resumedActivity = activity;
	}

	public void onPause(Activity activity) {
		pausedActivity = activity;
	}

	public void login(OnLoginFinishedListener listener) {
		if (playerToSignIn == null) {
			listener.onLoginFinished(LoginFinishType.CANCEL, null);
			return;
		}
		currentPlayer = playerToSignIn;
		token = UUID.randomUUID().toString();
		listener.onLoginFinished(LoginFinishType.LOGIN, new UnverifiedPlayer(token));
	}

	public boolean isLoginned() {
		return currentPlayer != null;
	}

	/** Ends the signed-in player's session on the account side: the next login check fails. */
	public void expireSession() {
		sessionExpired = true;
	}

	/** Checks the session; one that has ended signs the player out. */
	public void isLoginned(OnCheckLoginCompletedListener listener) {
		if (sessionExpired) {
			sessionExpired = false;
			currentPlayer = null;
			token = null;
		}
		listener.onCheckCompleted(isLoginned());
	}

	public WandouPlayer getCurrentPlayerInfo() {
		return currentPlayer;
	}

	public String getToken(long validMillis) {
		return token;
	}

	public void logout(OnLogoutFinishedListener listener) {
		LogoutFinishType type = isLoginned() ? LogoutFinishType.LOGOUT_SUCCESS : LogoutFinishType.LOGOUT_FAIL;
		currentPlayer = null;
		token = null;
		listener.onLoginFinished(type);
	}

	public void pay(Activity activity, String goods, long amount, String order, OnPayFinishedListener listener) {
		lastPayment = new PayResult(order, amount);
		if (paid)
			listener.onPaySuccess(lastPayment);
		else
			listener.onPayFail(lastPayment);
	}
}
