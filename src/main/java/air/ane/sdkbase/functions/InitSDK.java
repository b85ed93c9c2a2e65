/*
 * Starts the extension's analytics and push libraries when ActionScript calls this function. It
 * stores the FREContext, loads SDKData, starts TalkingData conversion tracking, then registers for
 * DataEye push; each library starts only if its class is found at runtime. Every helper reaches
 * the activity through the stored context, so call must run before any of them. startVideo reads
 * the same mos_config.xml asset to choose between an immediate init_complete callback and
 * launching VideoActivity.
 */
package air.ane.sdkbase.functions;

import air.ane.nativevideo.VideoActivity;
import air.ane.sdkbase.SDKData;
import air.ane.sdkbase.SDKExtension;
import air.ane.utils.LogcatHelper;

import android.content.Intent;
import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dataeye.push.DCPushOperateCallback;
import com.dataeye.push.DCPushPlugin;
import com.tencent.android.tpush.XGPushConfig;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InitSDK implements FREFunction {

	/**
	 * Set by call and read by every helper to reach the activity; a helper run before call would
	 * meet a null context.
	 */
	protected FREContext context;

	@Override
	public FREObject call(FREContext context, FREObject[] arg1) {
		// Must come first, because initTalkingData and initXinGe both dereference this field.
		this.context = context;
		SDKData.initData();
		initTalkingData();
		initXinGe();
		// Always returns null and ignores its arguments, so the ActionScript side gets no result;
		// registration outcomes only reach the log.
		return null;
	}

	private void searchFiles() {
		File f = new File(context.getActivity().getFilesDir()
				.getAbsoluteFile() + "/AdjustAttribution");
		if (f.exists()) {
			try {
				FileInputStream fin = new FileInputStream(f);
				ObjectInputStream oin = new ObjectInputStream(fin);
				String fc = ((AdjustAttribution) oin.readObject()).toString();
				Log.e("MOS", fc);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void copyFolder(File src, File dest) throws IOException {
		if (src.isDirectory()) {
			// 文件夹不存在就创建
			if (!dest.exists()) {
				dest.mkdir();
			}
			String files[] = src.list();
			for (String file : files) {
				File srcFile = new File(src, file);
				File destFile = new File(dest, file);
				// 递归复制每个文件夹
				copyFolder(srcFile, destFile);
			}
		} else {// 文件 直接拷贝
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);

			byte[] buffer = new byte[1024];

			int length;
			// 读取，直到读取结束
			while ((length = in.read(buffer)) > 0) {
				// 写入输出流
				out.write(buffer, 0, length);
			}
			// 关闭流
			in.close();
			out.close();
		}
	}

	private void getFiles(String filePath, String logTag) {
		File root = new File(filePath);
		File[] files = root.listFiles();
		for (File file : files) {
			if (file.isDirectory()) {
				getFiles(file.getAbsolutePath(), logTag);
			}
			Log.w(logTag, "++++++ " + file.getAbsolutePath());
		}

	}

	/**
	 * Registers for push through DCPushPlugin, taking the app id from the first dataeyeID element
	 * of the mos_config.xml asset, or the built-in default when that cannot be read.
	 */
	private void initXinGe() {

		try {
			// Class.forName throws ClassNotFoundException when the push library is not packaged,
			// so the catch branch is what lets the extension run without it.
			Class CLS = Class.forName("com.dataeye.push.DCPushPlugin");
			if (CLS == null) {
				Log.w("ANE", "no DCPushPlugin");
				return;
			}
		} catch (ClassNotFoundException e) {
			Log.w("ANE", "no DCPushPlugin");
			return;
		}

		DCPushPlugin.setDebugMode(false);
		// Kept whenever the asset is missing, unparsable or has no dataeyeID element, because
		// every parsing exception is caught and only logged.
		String dataEyeAppId = "YOUR_DATAEYE_APP_ID";
		try {
			InputStream stream = context.getActivity().getAssets()
					.open("mos_config.xml");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dt = db.parse(stream);
			Element el = dt.getDocumentElement();
			NodeList items = el.getElementsByTagName("dataeyeID");
			// Only the first match's first child text is used, e.g. <dataeyeID>abc</dataeyeID>
			// yields "abc"; an empty element has no child, and the resulting NullPointerException
			// falls to the catch, keeping the default.
			if (items.getLength() > 0)
				dataEyeAppId = items.item(0).getFirstChild().getNodeValue();
			stream.close();
		} catch (Exception ig) {
			Log.w("MOS", "dataeyeID error");
		}

		XGPushConfig.enableDebug = true;
		// Registration completes asynchronously; success and failure only write to the log.
		DCPushPlugin.registerPushByDataEye(context.getActivity()
				.getApplicationContext(), dataEyeAppId, 1,
				new DCPushOperateCallback() {

					@Override
					public void onSuccess(String arg0) {
						Log.d("MOS", "DCPushPlugin.registerPushByDataEye Success:"
								+ arg0);
					}

					@Override
					public void onFail(int arg0, String arg1) {
						Log.d("MOS", "DCPushPlugin.registerPushByDataEye Fail:"
								+ arg0 + " " + arg1);
					}
				});
	}

	private void initTalkingData() {
		try {
			// Same presence probe as initXinGe; when the class is absent the catch returns before
			// TalkingDataAppCpa is touched.
			Class CLS = Class.forName("com.tendcloud.appcpa.TalkingDataAppCpa");
			if (CLS == null) {
				Log.w("ANE", "no TalkingData1");
				return;
			}
		} catch (ClassNotFoundException e) {
			Log.w("ANE", "no TalkingData2");
			return;
		}
		// Uses the application context rather than the activity, with a fixed "GooglePlay" channel
		// string.
		TalkingDataAppCpa.init(context.getActivity().getApplicationContext(),
				"YOUR_TALKINGDATA_APP_ID", "GooglePlay");
	}

	private void startLog() {
		LogcatHelper logcatHelper = LogcatHelper.getInstance();
		LogcatHelper.init();
		logcatHelper.start();
		logcatHelper.setLogFileLock(true);
	}

	/**
	 * 启动VideoActivity
	 */
	protected void startVideo() {

		// Stays false if the asset cannot be read or has no noVideo element, so the video plays by
		// default; only the exact text "true" skips it.
		boolean noVideo = false;

		try {
			InputStream stream = context.getActivity().getAssets()
					.open("mos_config.xml");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document dt = db.parse(stream);
			stream.close();
			Element el = dt.getDocumentElement();
			noVideo = el.getElementsByTagName("noVideo").item(0)
					.getFirstChild().getNodeValue().equals("true");
		} catch (Exception ig) {
		}

		// With noVideo the init_complete callback fires at once; otherwise the video is shown
		// first.
		if (noVideo)
			SDKExtension.callback("init_complete");
		else {
			Intent intent = new Intent(context.getActivity(),
					VideoActivity.class);
			// The hosting activity's onActivityResult receives this same request code when
			// VideoActivity finishes.
			context.getActivity().startActivityForResult(intent,
					2147474646);
			// Android applies overridePendingTransition only right after starting an activity, so
			// it must follow startActivityForResult to fade this transition.
			context.getActivity().overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}

	}
}
