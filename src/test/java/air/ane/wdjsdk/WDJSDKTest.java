/*
 * Tests the Wandoujia build of the extension against stub SDKs: the functions it registers, init,
 * the host's resume and pause, login, logout and pay. init registers the DataEye push and
 * TalkingData app IDs, then starts VideoActivity for a result. Only when that result comes back
 * through the host does the API receive the host activity and init_complete get sent. Status
 * events arrive as strings such as pay_success{|}ORDER-2; for login, the part after {|} is a JSON
 * payload.
 */
package air.ane.wdjsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.ane.AneTest;
import air.ane.nativevideo.VideoActivity;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.dataeye.push.DCPushPlugin;
import com.limboworks.honorofcup.wdj.MarioPluginApplication;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class WDJSDKTest extends AneTest {

	private WandouGamesApi api() {
		return MarioPluginApplication.getWandouGamesApi();
	}

	private VideoView videoOf(VideoActivity video) {
		// VideoActivity's content view holds the VideoView as its first child.
		return (VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void initPlaysTheIntroThenReinitsTheApiAndCompletes() throws Exception {
		assertTrue(context.getFunctions().keySet().containsAll(Arrays.asList(
				"init", "login", "logout", "pay", "update", "getDeviceID", "share", "shareSEA")));
		call("init");
		assertEquals("DATAEYE-APP-ID", DCPushPlugin.registeredAppId);
		assertEquals("YOUR_TALKINGDATA_APP_ID", TalkingDataAppCpa.appId);
		// Nothing is sent before the intro video has finished.
		assertEquals(Collections.emptyList(), events());

		IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(2147474646, started.requestCode);
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started.intent).setup().get();
		// Firing the completion listener by hand stands in for the end of playback, after which
		// the activity's result is RESULT_OK.
		shadowOf(videoOf(video)).getOnCompletionListener().onCompletion(null);
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
		// Handing the result back to the host is what makes the API receive the host activity and
		// init_complete be sent.
		shadowOf(host).receiveResult(started.intent, shadowOf(video).getResultCode(), null);

		assertSame(host, api().initActivity);
		assertEquals(Arrays.asList("init_complete"), events());
	}

	@Test
	public void videoEndsWithResultOkWhenItFailsToPlay() {
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
		// An error with what 1 and extra 0 still finishes the activity with RESULT_OK, so a video
		// that cannot play does not hold up init.
		shadowOf(videoOf(video)).getOnErrorListener().onError(null, 1, 0);
		assertTrue(video.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
	}

	@Test
	public void hostResumeAndPauseReachTheApi() {
		// pausedActivity and resumedActivity record the activity that each lifecycle call passed
		// to the API.
		hostController.pause();
		assertSame(host, api().pausedActivity);
		hostController.resume();
		assertSame(host, api().resumedActivity);
	}

	@Test
	public void loginReportsThePlayerAndTokenAndAgainWhenSignedIn() throws Exception {
		api().signInAs("Ann", "1001");
		call("login");
		// The event is split on the {|} separator. The second part is JSON with username, userID
		// and sessionID, where sessionID equals the API's token.
		JSONObject first = new JSONObject(events().get(0).split("\\{\\|\\}")[1]);
		assertEquals("Ann", first.getString("username"));
		assertEquals("1001", first.getString("userID"));
		assertEquals(api().getToken(0), first.getString("sessionID"));

		// A second login while signed in sends the same event again; awaitEvents waits because
		// this event may arrive later.
		call("login");
		awaitEvents(2);
		assertEquals(events().get(0), events().get(1));

		call("logout");
		assertFalse(api().isLoginned());
	}

	@Test
	public void cancelledLoginOrExpiredSessionFails() throws Exception {
		// With no one signed in, the login fails and login_fail is the only event.
		call("login");
		assertEquals(Arrays.asList("login_fail"), events());

		api().signInAs("Ann", "1001");
		call("login");
		// Expiring the session between logins makes the third event login_fail.
		api().expireSession();
		call("login");
		awaitEvents(3);
		assertEquals("login_fail", events().get(2));
	}

	@Test
	public void payAsksForTenTimesTheCountAndReportsTheOrder() throws Exception {
		// A count of 5 reaches the API as an amount of 50, ten times the count, with the order ID
		// passed through unchanged.
		call("pay", "ORDER-1", 5);
		assertEquals(50, api().lastPayment.amount);
		assertEquals("ORDER-1", api().lastPayment.order);
		// Payments fail until setPaid(true) is called; each pay event carries its order ID after
		// {|}.
		api().setPaid(true);
		call("pay", "ORDER-2", 1);
		assertEquals(Arrays.asList("pay_fail{|}ORDER-1", "pay_success{|}ORDER-2"), events());
	}
}
