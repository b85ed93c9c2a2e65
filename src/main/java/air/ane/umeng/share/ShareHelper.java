/*
 * Shares through the Umeng social SDK to a platform chosen by snsID, sending text, title, target
 * URL and an image decoded from imageUrl. startShare picks the SHARE_MEDIA and calls doShare. The
 * exception is Tencent Weibo before authorization, where authorizeTencent runs OAuth and calls
 * doShare from its completion callback. Success and cancel reach the AIR side as share_success and
 * share_cancel through SDKExtension.callback.
 */
package air.ane.umeng.share;

import air.ane.sdkbase.R;
import air.ane.sdkbase.SDKData;
import air.ane.sdkbase.SDKExtension;
import air.ane.utils.AppUtil;
import air.ane.utils.RUtil;

import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.Map;

public class ShareHelper 
{
	public static String title=null;				//标题
	public static int snsID=0;						//第三方ID
	public static String imageUrl=null;				//分享图片地址
	public static String shareContent=null;				//分享内容
	
	public static FREContext context = null;
	/**
	 * Static, so one successful OAuth lasts for the life of the process; only onComplete sets it.
	 */
	private static boolean isAuthorize=false;		//授权腾讯
	/**
	 * Reset on every startShare and set only for QZone, and while it is set cancelShare stays
	 * silent.
	 */
	public static boolean isQZoneShare=false;		//是否为QQ空间分享

	
	public static String app_url;
	
	private SHARE_MEDIA currentShareMedia;

	/**
	 * Errors send nothing back; only success and cancel reach the AIR side.
	 */
	private UMShareListener shareCallback = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            SDKExtension.callback("share_success");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {}

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            cancelShare();

        }
    };
	
	
	public void startShare() {
		Config.isloadUrl = true;
		app_url=SDKData.APP_URL;
		isQZoneShare = false;
		switch(snsID){
			case 10: // QQ空间
				currentShareMedia = SHARE_MEDIA.QZONE;
				isQZoneShare = true;
				break;
			case 15: // 微信朋友圈
				currentShareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
				break;
			case 11: // 新浪微博
				currentShareMedia = SHARE_MEDIA.SINA;
				break;
			case 12: // 腾讯微博
				currentShareMedia = SHARE_MEDIA.TENCENT;
				// Without authorization the share is put off: doShare runs only if OAuth
				// completes, and an OAuth error or cancel ends the attempt with just a log line.
				if(!isAuthorize) {
					//判断是否已经授权
					authorizeTencent();
					return;
				}
				break;
		}

		doShare();
	}

	private void doShare() {
		// BitmapFactory.decodeFile gives null when the file cannot be decoded.
		UMImage imageLocal = new UMImage(context.getActivity(), BitmapFactory.decodeFile(imageUrl));

		// WeChat Moments gets only the target URL and the image; if WeChat is missing, the attempt
		// ends with a toast and no callback.
		if(currentShareMedia.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
			if(!AppUtil.isAppInstalled(context.getActivity(), "com.tencent.mm")) {
				Toast.makeText(context.getActivity(), RUtil.getRString(R.string.share_helper_wechat_app_not_installed), Toast.LENGTH_LONG).show();
			}else{
				new ShareAction(context.getActivity())
						.setPlatform(currentShareMedia).setCallback(shareCallback)
						.withTargetUrl(app_url)
						.withMedia(imageLocal)
						.share();
			}
		}else{
			new ShareAction(context.getActivity())
					.setPlatform(currentShareMedia).setCallback(shareCallback)
					.withText(shareContent)
					.withTargetUrl(app_url)
					.withTitle(title)
					.withMedia(imageLocal)
					.share();
		}
	}

	
	
	
	private boolean authorizeTencent()
	{
		UMShareAPI umShareAPI = UMShareAPI.get(context.getActivity());
		if(!isAuthorize) {
			umShareAPI.doOauthVerify(context.getActivity(), currentShareMedia, new UMAuthListener() {
				@Override
				public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
					Log.e("MOS","doOauthVerify onError" + throwable.getMessage());
				}

				@Override
				public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
					Log.e("MOS","doOauthVerify onComplete");
					isAuthorize = true;
					doShare();
				}

				@Override
				public void onCancel(SHARE_MEDIA share_media, int i) {
					Log.e("MOS","doOauthVerify cancel");
				}
			});
		}
		// Always returns false, and startShare ignores the result.
		return false;
	}



	/**
	 * 取消
	 */
	private void cancelShare() {
		if(!isQZoneShare) {
			SDKExtension.callback("share_cancel");
			Toast.makeText(context.getActivity(), "取消分享", Toast.LENGTH_SHORT).show();
		}
	}
	
}
