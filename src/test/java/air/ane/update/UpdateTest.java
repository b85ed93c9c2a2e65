/*
 * Drives the extension's update function against a local HTTP server that answers every path with
 * the same 100000 zero bytes and records each requested path in order. update() builds the JSON
 * the function takes: min and max versions set around this app's version code, a hotVersion whose
 * patch comes from /patch plus that number, the expected MD5, and either an external resource path
 * or the Google Play flag. Hot updates report update_complete or update_fail as status events. New
 * versions show dialogs, which the tests drive by clicking the positive button and then running
 * the main looper. External storage is reported as mounted so that the APK can be saved under
 * MOSDATA.
 */
package air.ane.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.ane.AneTest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class UpdateTest extends AneTest {

	/**
	 * Must equal the versionCode in the test manifest; the expected APK name ch_1003003 is this
	 * value plus 1000.
	 */
	private static final int VERSION_CODE = 1002003; // the manifest's
	/**
	 * Zero bytes served for every path; their MD5 is the valid targetMD5, and their length is
	 * checked against the saved APK.
	 */
	private static final byte[] FILE = new byte[100000];
	/**
	 * A 32-digit hex value that differs from md5(), used to make the check fail.
	 */
	private static final String WRONG_MD5 = "0123456789abcdef0123456789abcdef";
	private HttpServer server;
	/**
	 * Paths in arrival order, added by the server's handler and read by the tests.
	 */
	private final List<String> requests = new ArrayList<String>();

	@Before
	public void serveFiles() throws Exception {
		// Port 0 lets the system choose a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				requests.add(exchange.getRequestURI().getPath());
				exchange.sendResponseHeaders(200, FILE.length);
				exchange.getResponseBody().write(FILE);
				exchange.close();
			}
		});
		server.start();
		// Reporting the storage as mounted lets the download be written under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/**
	 * extra is a path starting with a slash, which becomes externalResource; or "googlePlay",
	 * which sets isGooglePlay; or empty for neither.
	 */
	private void update(int min, int max, int hotVersion, String targetMD5, String extra) throws Exception {
		JSONObject json = new JSONObject().put("minVersion", min).put("maxVersion", max)
				.put("downloadUrl", url("/game.apk")).put("messageTxt", "new").put("channelID", "ch")
				.put("targetMD5", targetMD5).put("hotVersion", hotVersion).put("patchUrl", url("/patch" + hotVersion))
				.put("isGooglePlay", extra.equals("googlePlay"));
		if (extra.startsWith("/"))
			json.put("externalResource", url(extra));
		call("update", json.toString());
	}

	private void click(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the click posted, such as the next dialog or a started
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private String md5() throws Exception {
		// %032x pads with leading zeros, so the hex string always has 32 digits, as targetMD5
		// values do.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(FILE)));
	}

	private void awaitErrorDialogAfter(AlertDialog shown) throws InterruptedException {
		// Polls every 50 ms for up to 200 rounds, about 10 s, until the latest dialog is not shown
		// and its title is Error. With shown null, this also waits for any dialog to appear.
		for (int i = 0; i < 200 && (dialog() == shown || !"Error".equals(shadowOf(dialog()).getTitle())); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Network error: the download failed", shadowOf(dialog()).getMessage());
	}

	@Test
	public void externalResourceThenHotUpdateCheckedAgainstItsMD5() throws Exception {
		String md5 = md5();
		// max equals VERSION_CODE, so no new version is offered. The external resource is fetched
		// first, then patch1; both are saved in the files directory, and one update_complete
		// follows.
		update(1000000, VERSION_CODE, 1, md5, "/res.pack");
		awaitEvents(1);
		assertEquals(Arrays.asList("/res.pack", "/patch1"), requests);
		assertTrue(new File(host.getFilesDir(), "res.pack").exists());
		assertTrue(new File(host.getFilesDir(), "patch1").exists());
		assertEquals(Arrays.asList("update_complete"), events());

		// The patch for hotVersion 2 fails its MD5 check, so update_fail is sent and no patch2
		// file is kept.
		update(1000000, VERSION_CODE, 2, WRONG_MD5, "");
		awaitEvents(2);
		assertEquals("update_fail", events().get(1));
		assertFalse(new File(host.getFilesDir(), "patch2").exists());

		// hotVersion 1 is already applied, so update_complete comes at once with no wait and no
		// request: the count stays at 3.
		update(1000000, VERSION_CODE, 1, md5, ""); // already applied
		assertEquals("update_complete", events().get(2));
		assertEquals(3, requests.size());
	}

	@Test
	public void newVersionDownloadsTheApkAndInstallsIt() throws Exception {
		// max is above VERSION_CODE and min is below it, so an optional new version is offered in
		// a dialog.
		update(1000000, VERSION_CODE + 1000, 0, md5(), "");
		assertEquals("A new version is available", shadowOf(dialog()).getTitle());
		click(dialog());

		ProgressDialog progress = (ProgressDialog) dialog();
		// The test treats the enabling of the positive button as the end of the download, polling
		// for up to about 10 s.
		for (int i = 0; i < 200 && !progress.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(100, progress.getProgress());
		assertEquals(Arrays.asList("/game.apk"), requests);
		click(progress);
		Intent install = shadowOf(host).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The APK is saved in MOSDATA as channelID_maxVersion.apk: ch_ plus 1002003 + 1000 =
		// 1003003.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "MOSDATA/ch_1003003.apk"), apk);
		assertEquals(FILE.length, apk.length());
	}

	@Test
	public void apkWithAnotherMD5OrUnreachableBringsTheErrorDialog() throws Exception {
		// The served bytes do not match WRONG_MD5, so the download ends in the error dialog and no
		// APK is left behind.
		update(1000000, VERSION_CODE + 1000, 0, WRONG_MD5, "");
		click(dialog());
		awaitErrorDialogAfter(null);
		assertEquals(Arrays.asList("/game.apk"), requests);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "MOSDATA/ch_1003003.apk").exists());

		// With the server stopped, clicking the error dialog's positive button retries the
		// download, and the failed connection brings a new error dialog with the same message.
		server.stop(0);
		AlertDialog error = dialog();
		click(error); // download again
		awaitErrorDialogAfter(error);
	}

	@Test
	public void requiredUpdateOnGooglePlayOpensTheBrowser() throws Exception {
		// min is above VERSION_CODE, which makes the update required. With isGooglePlay set, the
		// click opens downloadUrl in a browser instead of downloading it.
		update(VERSION_CODE + 1, VERSION_CODE + 1000, 0, "", "googlePlay");
		assertEquals("This version must be updated", shadowOf(dialog()).getTitle());
		click(dialog());
		Intent browser = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(url("/game.apk")), browser.getData());
	}
}
