/*
 * Uses Robolectric to check how the extension's getDeviceID picks its source. It tries the build
 * serial first, then the telephony device ID, then the Android ID, and each source gives a
 * different digit after the underscore. It also checks that Installation.id writes a 36-character
 * ID to the INSTALLATION file in the files directory and returns the same value on the next call.
 * Last, it checks that DualSimIds keeps only the valid device and subscriber IDs. phone() reaches
 * the shadow of the host's TelephonyManager, and setSerial rewrites Build.SERIAL by reflection.
 */
package air.ane.uid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.ane.AneTest;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dataeye.simcard.DualSimIds;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

public class DeviceIDTest extends AneTest {

	private ShadowTelephonyManager phone() {
		return shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE));
	}

	private void setSerial(String serial) {
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", serial);
	}

	@Test
	public void idComesFromTheFirstSourceThatAnswers() throws Exception {
		setSerial("SER123");
		assertEquals("78e035de3a979e7efd3de8bdbb70e455_8", call("getDeviceID").getAsString());
		// Build.UNKNOWN makes the serial count as absent, so the telephony device ID is the next
		// source used.
		setSerial(Build.UNKNOWN);
		phone().setDeviceId("490154203237518");
		assertEquals("0eaed834a1e6f4b2bf0c024e0013dea1_0", call("getDeviceID").getAsString());
		phone().setDeviceId(null);
		// No ro.serialno on Robolectric, so the Android ID answers.
		Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		assertEquals("6d7e9146fdc6416658b5e148489e7172_3", call("getDeviceID").getAsString());
	}

	@Test
	public void installationIdIsKeptInItsFile() throws Exception {
		String id = Installation.id(host);
		assertEquals(36, id.length());
		assertTrue(new File(host.getFilesDir(), "INSTALLATION").exists());
		assertEquals(id, Installation.id(host));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void dualSimIdsKeepTheValidOnesOnce() {
		// The all-ones ID set without a slot is left out of the result, while both per-slot IDs,
		// 15 and 14 digits long, are kept.
		phone().setDeviceId("111111111111111");
		phone().setDeviceId(0, "490154203237518");
		phone().setDeviceId(1, "35209900176148");
		List<?> ids = DualSimIds.getDeviceIds(host);
		// Sorted so that the check does not depend on the order in which DualSimIds returns the
		// IDs.
		Collections.sort((List<String>) ids);
		assertEquals(Arrays.asList("35209900176148", "490154203237518"), ids);

		// A seven-digit subscriber ID gives an empty list, while the fifteen-digit one below is
		// kept.
		phone().setSubscriberId("4600012");
		assertEquals(Collections.emptyList(), DualSimIds.getSubscriberIds(host));
		phone().setSubscriberId("460001234567890");
		assertEquals(Arrays.asList("460001234567890"), DualSimIds.getSubscriberIds(host));
	}
}
