/*
 * The only test method acts as a command-line driver: it runs each call in turn, then settle pumps
 * the main looper for about three seconds while background work finishes. During that time settle
 * plays through the intro video and prints whatever is new. The last dialog and toast seen, and
 * the count of log lines printed, carry over between calls, so each is printed only once.
 */
package air.ane;

import static org.robolectric.Shadows.shadowOf;

import air.ane.nativevideo.VideoActivity;
import air.ane.wdjsdk.WDJSDKExtension;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;
import android.widget.VideoView;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.limboworks.honorofcup.wdj.MarioPluginApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the AIR runtime's part. It makes the host activity, loads WDJSDKExtension,
 * creates its context and calls the functions given in -Dcalls ("name arg arg; name ..."; whole
 * numbers go as ints, the rest as strings, an argument starting with { takes the rest of the call),
 * printing each returned value, status event, dialog and toast. -Dplayer=nick:id names the player
 * who signs in at the SDK's login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

	/**
	 * The last dialog and toast printed, and how many ANE log lines have been printed, so
	 * printShown reports only new ones.
	 */
	private Dialog lastDialog;
	private Toast lastToast;
	private int logsSeen;

	@Test
	public void run() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with an SD card
		AppEntry host = Robolectric.buildActivity(AppEntry.class).setup().get();
		// Status events are printed as they are sent rather than collected.
		AndroidActivityWrapper.GetAndroidActivityWrapper().statusEventListener = new AndroidActivityWrapper.StatusEventListener() {
			@Override
			public void onStatusEvent(String code, String level) {
				System.out.println("status event: " + code);
			}
		};
		FREContext context = new WDJSDKExtension().createContext("");
		Map<String, FREFunction> functions = context.getFunctions();
		String player = System.getProperty("player");
		if (player != null)
			MarioPluginApplication.getWandouGamesApi().signInAs(player.split(":")[0], player.split(":")[1]);

		// Without -Dcalls only init runs. Empty pieces, such as after a trailing semicolon, are
		// skipped.
		for (String call : System.getProperty("calls", "init").split(";")) {
			call = call.trim();
			if (call.isEmpty())
				continue;
			String[] words = call.split("\\s+");
			List<FREObject> args = new ArrayList<FREObject>();
			for (int i = 1; i < words.length; i++) {
				// Takes the call from its first { to the end as one string. For example, update 3
				// {"a": 1} passes the int 3 and the text {"a": 1}.
				if (words[i].startsWith("{")) {
					args.add(FREObject.newObject(call.substring(call.indexOf('{'))));
					break;
				}
				// Whole numbers, with an optional minus sign, become ints; 12 is an int, while 1.5
				// and abc stay strings.
				args.add(words[i].matches("-?\\d+") ? FREObject.newObject(Integer.parseInt(words[i]))
						: FREObject.newObject(words[i]));
			}
			System.out.println("> " + call);
			// A name that is not in the map gives null here, and the call throws.
			FREObject result = functions.get(words[0]).call(context, args.toArray(new FREObject[0]));
			if (result != null)
				System.out.println("returned: " + result);
			// Each call is settled before the next one starts, so later calls see the effects of
			// earlier ones.
			settle(host);
		}
	}

	/** Lets the main looper and the workers run, and plays the activities started for a result. */
	private void settle(Activity host) throws InterruptedException {
		// Always 30 rounds of 100 ms, about three seconds, and at most one started activity is
		// taken each round.
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
			// Only the intro video is played through; any other activity started for a result is
			// printed and never answered.
			if (started != null && VideoActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
				VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started.intent).setup().get();
				System.out.println("intro video playing");
				// VideoActivity sets the VideoView itself as the content view, so it is the only
				// child of the content frame.
				VideoView view = (VideoView) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
				// Completion is simulated by calling the listener directly, so the activity sets
				// RESULT_OK and finishes.
				shadowOf(view).getOnCompletionListener().onCompletion(null);
				// The video's result code goes back to the host under the same intent, so the
				// context hears it as an activity result.
				shadowOf(host).receiveResult(started.intent, shadowOf(video).getResultCode(), null);
			} else if (started != null) {
				System.out.println("started for result " + started.requestCode + ": " + started.intent);
			}
			printShown();
		}
	}

	private void printShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog is printed once and only while it is showing, so one shown and dismissed within
		// a round is missed.
		if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
			lastDialog = dialog;
			StringBuilder text = new StringBuilder("dialog: ");
			if (dialog instanceof AlertDialog) {
				text.append(shadowOf((AlertDialog) dialog).getTitle()).append(" | ")
						.append(shadowOf((AlertDialog) dialog).getMessage());
				// Only visible positive and negative buttons are listed, each in brackets.
				for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
					Button button = ((AlertDialog) dialog).getButton(which);
					if (button != null && button.getVisibility() == Button.VISIBLE)
						text.append(" [").append(button.getText()).append("]");
				}
			}
			System.out.println(text);
		}
		Toast toast = ShadowToast.getLatestToast();
		// Toasts are compared by identity, so the same toast shown again is not printed twice.
		if (toast != null && toast != lastToast) {
			lastToast = toast;
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Log lines are tracked by index, so each ANE line is printed once across all calls.
		List<LogItem> logs = ShadowLog.getLogsForTag("ANE");
		for (; logsSeen < logs.size(); logsSeen++)
			System.out.println("log ANE: " + logs.get(logsSeen).msg);
	}
}
