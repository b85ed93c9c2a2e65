/*
 * Drives the app update flow from the version JSON that ActionScript passes in, comparing it with
 * the installed versionCode. Builds at or above maxVersion go straight to updateComplete; builds
 * below minVersion get a forced-update dialog, and the rest get an optional one. Accepting either
 * opens the download URL in a browser (Google Play, forced case only) or binds UpdateApkService,
 * whose progress listener fills a ProgressDialog and enables its install button once the APK has
 * arrived. The static apkService and serviceConn outlive the instance, so the static onDestroy and
 * the unbind call can reach them.
 */
package air.ane.sdkbase.functions;

import air.ane.sdkbase.R;
import air.ane.sdkbase.SDKContext;
import air.ane.sdkbase.VersionData;
import air.ane.update.ExternalResource;
import air.ane.update.HotUpdate;
import air.ane.update.UpdateApkService;
import air.ane.utils.RUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;

import org.json.JSONObject;

/**
 * 檢查升級
 * 
 */
public class UpdateFunction implements FREFunction {

	public static final int REQUEST_CODE = 951623;

	private FREContext context;

	/**
	 * Filled by call; the dialog handlers, startService and updateComplete read it later, so they
	 * see the values from the most recent call.
	 */
	protected VersionData versionData;

	// 檢查升級
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.i("ANE", "--------------------UpdateFunction---------------");
		this.context = context;
		SDKContext.needCallUpdate = false;
		try {
			// args[0] must be a JSON string holding every key read below; a missing key throws
			// JSONException, which the catch only logs, so no dialog or callback follows.
			JSONObject data = new JSONObject(args[0].getAsString());
			versionData = new VersionData();
			versionData.minVersion = data.getInt("minVersion");
			versionData.maxVersion = data.getInt("maxVersion");
			versionData.fileUrl = data.getString("downloadUrl");
			versionData.fileUrl = versionData.fileUrl.trim();
			versionData.messageTxt = data.getString("messageTxt");
			versionData.channelID = data.getString("channelID");
			versionData.targetMD5 = data.getString("targetMD5");

			versionData.hotVersion = data.getInt("hotVersion");
			versionData.patchUrl = data.getString("patchUrl");
			versionData.isGooglePlay = data.getBoolean("isGooglePlay");

			// externalResource is optional; when absent, an empty string is passed instead.
			if (data.has("externalResource")) {
				versionData.setExternalResource(context.getActivity(),
						data.getString("externalResource"));
			} else {
				versionData.setExternalResource(context.getActivity(), "");
			}

			PackageInfo pi = context.getActivity().getPackageManager()
					.getPackageInfo(context.getActivity().getPackageName(), 0);
			// The installed build number, compared against the server's minVersion and maxVersion
			// below.
			versionData.versionCode = pi.versionCode;

			// Both versions are shown in dotted form, e.g. installed 1002003 and latest 1002010
			// give "1.2.3" and "1.2.10" separated by a tab.
			final String msg = RUtil.getRString(R.string.update_function_current_version) + getVersionName(versionData.versionCode) + "\t"
					+ RUtil.getRString(R.string.update_function_lastest_version) + getVersionName(versionData.maxVersion);

			// Branch order decides the case: with min=100 and max=200, code 250 calls
			// updateComplete(false), 200 calls updateComplete(true), 50 forces an update, and 150
			// offers an optional one; the shared progress dialog is hidden only in the first two.
			if (versionData.versionCode > versionData.maxVersion) {
				ProgressDialog progressDialog = SDKContext.progressDialog;
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.hide();
				updateComplete(false);
			} else if (versionData.versionCode == versionData.maxVersion) {
				ProgressDialog progressDialog = SDKContext.progressDialog;
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.hide();
				updateComplete(true);
			} else if (versionData.versionCode < versionData.minVersion) {
				Dialog alertDialog = new AlertDialog.Builder(context.getActivity())
						.setTitle(RUtil.getRString(R.string.update_function_need_update))
						.setMessage(msg)
						.setCancelable(false)
						.setIcon(android.R.drawable.stat_notify_error)
						.setPositiveButton(RUtil.getRString(R.string.update_function_update_now), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// On Google Play the store page opens and the process ends;
								// otherwise the APK is downloaded in-app through the service.
								if (versionData.isGooglePlay) {
									openInBrowser();
									android.os.Process.killProcess(android.os.Process.myPid());
								} else
									startService();

							}
						})
						.setNegativeButton(RUtil.getRString(R.string.exit_game), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								android.os.Process.killProcess(android.os.Process.myPid()); // 彻底杀掉进程
							}
						}).create();
				alertDialog.show();
			} else if (versionData.versionCode >= versionData.minVersion) {
				Dialog alertDialog = new AlertDialog.Builder(context.getActivity())
						.setTitle(RUtil.getRString(R.string.update_function_has_new_version))
						.setMessage(msg)
						.setCancelable(false)
						.setIcon(android.R.drawable.stat_notify_error)
						.setPositiveButton(RUtil.getRString(R.string.update_function_update_now), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								startService();
							}
						}).setNegativeButton(RUtil.getRString(R.string.update_function_cancel_update), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Declining the optional update continues exactly as if the
								// installed build were current.
								updateComplete(true);
							}
						}).create();
				alertDialog.show();
			}

		} catch (Exception e) {
			Log.e("ANE", "UpdateFunction->" + e.toString());
		}
		return null;
	}

	/**
	 * 升級完成後，进入入口界面
	 * 
	 * @param needHotupdate
	 */
	public void updateComplete(boolean needHotupdate) {
		// hasExternalResource is set by the setExternalResource call in call, so this must run
		// after parsing.
		if (versionData.hasExternalResource)
			new ExternalResource(context.getActivity(), versionData, needHotupdate);
		else
			new HotUpdate(context.getActivity(), versionData, needHotupdate);

	}

	/**
	 * Splits the code into major = vc / 1000000, minor = (vc % 1000000) / 1000 and patch = vc %
	 * 1000, e.g. 2013045 gives "2.13.45"; the parts are not zero-padded.
	 */
	private String getVersionName(int vc) {
		StringBuffer sb = new StringBuffer();
		sb.append(vc / 1000000);
		sb.append(".");
		sb.append(vc % 1000000 / 1000);
		sb.append(".");
		sb.append(vc % 1000);
		return sb.toString();
	}

	/**
	 * Static so the static onDestroy can reach the service bound by the most recent instance.
	 */
	private static UpdateApkService apkService;
	public static ServiceConnection serviceConn;

	private void startService() {
		// Without mounted external storage only a toast appears and no download starts, so the
		// update flow stops here.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) == false) {
			Toast.makeText(context.getActivity(), RUtil.getRString(R.string.update_function_sdcard_error),
					Toast.LENGTH_LONG).show();
		} else {
			// The progress dialog is created before binding, so mpDialog is non-null when the
			// listener callbacks arrive.
			setProgressBar();

			final Intent intent = new Intent(context.getActivity(), UpdateApkService.class);
			// The service receives the download URL, message, channel, target version and expected
			// MD5 from the parsed JSON.
			intent.putExtra("fileUrl", versionData.fileUrl);
			intent.putExtra("messageTxt", versionData.messageTxt);
			intent.putExtra("channelID", versionData.channelID);
			intent.putExtra("serverVersion", versionData.maxVersion);
			intent.putExtra("targetMD5", versionData.targetMD5);
			serviceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName cName) {
					Log.i("ANE", "+++++++++onServiceDisconnected" + cName);
				}

				@Override
				public void onServiceConnected(ComponentName cName, IBinder binder) {
					// The binder is cast to UpdateApkService.UpdateBinder, so the service must
					// hand out that type.
					apkService = ((UpdateApkService.UpdateBinder) binder).getService();
					apkService.setOnProgressListener(new OnProgressListener() {
						@Override
						public void onProgress(int progressValue) {
							// ProgressDialog's maximum defaults to 100, so a reported 100 is what
							// lets the install button's check pass.
							mpDialog.setProgress(progressValue);
							Log.e("MOS", progressValue + "%");
						}

						@Override
						public void onDownloadSuccess(File apkFile) {
							// Stores the file for installApk, enables the button disabled in
							// onShow, and unbinds because the service's work is done.
							UpdateFunction.this.apkFile = apkFile;
							Button btn = mpDialog.getButton(DialogInterface.BUTTON_POSITIVE);
							mpDialog.setMessage(RUtil.getRString(R.string.update_apk_service_dl_complte));
							btn.setEnabled(true);
							context.getActivity().unbindService(serviceConn);
						}

						@Override
						public void onDownloadError() {
							Dialog alertDialog = new AlertDialog.Builder(context.getActivity())
									.setTitle(RUtil.getRString(R.string.global_error))
									.setMessage(RUtil.getRString(R.string.update_function_network_error))
									.setCancelable(false)
									.setIcon(android.R.drawable.stat_notify_error)
									.setPositiveButton(RUtil.getRString(R.string.update_function_re_download), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Retries on the same bound service; the listener set
											// above stays attached.
											apkService.restartDownload();
										}
									}).setNegativeButton(RUtil.getRString(R.string.exit_game), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface arg0, int arg1) {
											android.os.Process.killProcess(android.os.Process.myPid()); // 彻底杀掉进程
										}
									}).create();
							alertDialog.show();
						}
					});
				}
			};
			context.getActivity().bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);
		}
	}

	private File apkFile;
	private ProgressDialog mpDialog;

	// 进度条
	private void setProgressBar() {
		mpDialog = new ProgressDialog(context.getActivity());
		mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mpDialog.setTitle(RUtil.getRString(R.string.global_tip));// 提示框标题
		mpDialog.setIcon(android.R.drawable.stat_sys_download);// 提示框图标
		mpDialog.setMessage(RUtil.getRString(R.string.update_function_downloading_wait));// 提示框信息
		mpDialog.setIndeterminate(false);// 设置进度条是否为不明确
		mpDialog.setCancelable(false);// 设置进度条是否可以按退回键取消
		mpDialog.setProgress(0);
		Log.e("MOS", "setProgressBar******0%");

		mpDialog.incrementProgressBy(1);// 进度加1

		// Clicking an AlertDialog button dismisses the dialog, which is why the missing-file
		// branch calls show() again.
		mpDialog.setButton(DialogInterface.BUTTON_POSITIVE, RUtil.getRString(R.string.update_function_install_mos),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Installs only when progress has reached the maximum and the downloaded
						// file exists.
						if (mpDialog.getProgress() >= mpDialog.getMax()) {
							if (apkFile != null && apkFile.exists()) {
								installApk();

								// 杀死该应用进程
								android.os.Process.killProcess(android.os.Process.myPid());

							} else
								mpDialog.show();
						} else {
							Toast.makeText(context.getActivity(),
									RUtil.getRString(R.string.update_function_file_downloading), Toast.LENGTH_SHORT).show();
						}
					}
				});
		mpDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				// getButton returns a button only once the dialog is shown, so the install button
				// is disabled here rather than at creation.
				Button btn = mpDialog.getButton(DialogInterface.BUTTON_POSITIVE);
				btn.setEnabled(false);
			}
		});
		mpDialog.show();
	}

	/**
	 * Forwards to the service bound by the last startService; does nothing if no download was ever
	 * started.
	 */
	public static void onDestroy() {
		if (apkService != null)
			apkService.onDestroy();
	}

	private void openInBrowser() {
		Uri uri = Uri.parse(versionData.fileUrl);
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		// The text/html type together with the browsable category routes the intent to a browser.
		browserIntent.setDataAndType(uri, "text/html");
		browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		context.getActivity().startActivity(browserIntent);
	}

	/**
	 * Hands apkFile, set by onDownloadSuccess, to the package installer through its APK MIME type.
	 */
	private void installApk() {
		Intent intent = new Intent();
		// 执行动作
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(apkFile), type);
		context.getActivity().startActivity(intent);
	}
}
