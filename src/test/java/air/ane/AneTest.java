/*
 * Base class for the Robolectric tests. Before each test it sets up a host activity and a new
 * context. Its helpers call a function by name, read the status events the wrapper records, and
 * wait for events that arrive asynchronously.
 */
package air.ane;

import static org.robolectric.Shadows.shadowOf;

import air.ane.wdjsdk.WDJSDKExtension;

import android.os.Looper;

import com.adobe.air.AndroidActivityWrapper;
import com.adobe.air.AppEntry;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Plays the AIR runtime: a host activity and the context that WDJSDKExtension creates. */
@RunWith(RobolectricTestRunner.class)
public abstract class AneTest {
	protected ActivityController<AppEntry> hostController;
	protected AppEntry host;
	protected FREContext context;

	@Before
	public void startRuntime() {
		// setup takes the host through create, start and resume before the context is created.
		hostController = Robolectric.buildActivity(AppEntry.class).setup();
		host = hostController.get();
		context = new WDJSDKExtension().createContext("");
	}

	protected FREObject call(String name, Object... args) throws Exception {
		FREObject[] objects = new FREObject[args.length];
		// Integers become int objects and everything else is cast to String, so any other argument
		// type throws ClassCastException.
		for (int i = 0; i < args.length; i++)
			objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i])
					: FREObject.newObject((String) args[i]);
		return context.getFunctions().get(name).call(context, objects);
	}

	protected List<String> events() {
		return AndroidActivityWrapper.GetAndroidActivityWrapper().statusEvents;
	}

	/** Runs the main looper until the status event count reaches count, for up to 10 seconds. */
	protected void awaitEvents(int count) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about 10 seconds. It returns early once enough events have
		// arrived and never fails by itself, so the test's own assertion reports any shortfall.
		for (int i = 0; i < 200 && events().size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One last idle runs work posted during the final sleep, even after an early exit or a
		// timeout.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
