/*
 * Shares a local image to Twitter, Facebook or Instagram from settings held in static fields,
 * which the caller fills in before calling startShare. startShare first copies the image at
 * imageUrl to a fixed file on external storage and points imageUrl at that copy, then picks a
 * platform by snsID. Twitter and Instagram get ACTION_SEND intents started for a result under
 * their own request codes, while Facebook goes through a ShareDialog whose cancel callback reports
 * back through SDKExtension. All three branches first check that the app is installed; if it is
 * not, they show a toast and reset shareBoardCount to 0.
 */
package air.ane.share;

import air.ane.sdkbase.R;
import air.ane.sdkbase.SDKData;
import air.ane.sdkbase.SDKExtension;
import air.ane.utils.AppUtil;
import air.ane.utils.RUtil;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ShareHelperSEA 
{
	/**
	 * Set to 2 when a share starts and back to 0 when the chosen app is missing; nothing in this
	 * class reads it.
	 */
	public static int shareBoardCount=0; 			//分享面板
	public static String title=null;				//标题
	public static int snsID=0;						//第三方ID
	public static String imageUrl=null;				//分享图片地址
	public static String shareContent=null;			//分享内容
	
	
	/**
	 * Request codes passed to startActivityForResult, so the activity's result handler can tell
	 * which share intent returned.
	 */
	public static final int SHARE_TO_TWITTER_CODE = 8000;
	public static final int SHARE_TO_INSTAGRAM_CODE = 8001;
	
	/**
	 * Must be set before startShare; every branch uses its activity for toasts, package checks and
	 * launching.
	 */
	public static FREContext context = null;
	private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
	private static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
	private static final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";
	private static final String MIME_TYPE_JPEG = "image/jpeg";
	private static final String MIME_TYPE_PLAIN_TEXT = "text/plain";
	
	public static String app_url;
	/**
	 * Static, so every instance shares it; it is created only once, along with the Facebook SDK
	 * initialisation, on the first Facebook share.
	 */
	public static CallbackManager callbackManager = null;
	/**
	 * Built per instance on its first Facebook share, so its callback is registered only once per
	 * instance.
	 */
	private ShareDialog shareDialog;
	
	
	
	public void startShare() {

		app_url=SDKData.APP_URL;

		// If the file cannot be opened, the copy is skipped and imageUrl keeps the caller's path.
		File file_src = new File(imageUrl); // local file
		FileInputStream fis_src;
		try
		{
			fis_src = new FileInputStream(file_src); // source file
			
			// After this call imageUrl names the copy on external storage, even if the copy fails
			// part way.
			copyImageFile(fis_src);
			
		} catch (FileNotFoundException e) {
		}
		
		// Set before the switch, so a branch whose app is not installed leaves 0.
		shareBoardCount=2;
		 // Any other snsID shares nothing.
		 switch(snsID){
			case 22: // Twitter
					shareToTwitter();
				break;
			case 21: // Facebook
					shareToFacebook();
				break;
			case 27: // Instagram
				shareToInstagram();
				break;
			
		 }
	}
	/**
     * 分享到Instagram
     */
	private void shareToInstagram()
	{
		if(!AppUtil.isAppInstalled(context.getActivity(), INSTAGRAM_PACKAGE_NAME))
		{
			Toast.makeText(context.getActivity(), RUtil.getRString(R.string.share_helper_instagram_app_not_installed), Toast.LENGTH_LONG).show();
			shareBoardCount=0;
			return;
		}
		
		// Instagram gets the image as a file URI in EXTRA_STREAM, with the title as the text
		// extra.
		Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        File media = new File(imageUrl);
        Uri uri = Uri.fromFile(media);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, title);
        share.setPackage(INSTAGRAM_PACKAGE_NAME);
        context.getActivity().startActivityForResult(share,SHARE_TO_INSTAGRAM_CODE);
		
	}
	
	private void shareToFacebook()
	{
		if(!AppUtil.isAppInstalled(context.getActivity(), FACEBOOK_PACKAGE_NAME))
		{
			Toast.makeText(context.getActivity(), RUtil.getRString(R.string.share_helper_facebook_app_not_installed), Toast.LENGTH_LONG).show();
			shareBoardCount=0;
			return;
		}
		
		// The SDK is initialised only when the first CallbackManager is created, so later shares
		// reuse both.
		if(null == callbackManager){
			FacebookSdk.sdkInitialize(context.getActivity());
			callbackManager = CallbackManager.Factory.create();
		}
		
		if (null == shareDialog)
        {
            shareDialog = new ShareDialog(context.getActivity());
            
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>(){

                // Success and error only log; only a cancel reports back, through cancelShare.
                @Override
                public void onSuccess(Sharer.Result result) {

                    Log.e("MOS","FacebookSdk success");
                    
                }

                @Override
                public void onError(FacebookException error) {
                	Log.e("MOS","FacebookSdk error");
                }

                @Override
                public void onCancel() {
                	Log.e("MOS","FacebookSdk onCancel");
                	cancelShare();
                }

            });
        }
		
		
		File file = new File(imageUrl);
		Uri uri   = Uri.fromFile(file);
		// The photo comes from the file URI of imageUrl, with the title as its caption.
		SharePhoto photo = new SharePhoto.Builder().setCaption(title).setImageUrl(uri).build();
		SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
        shareDialog.show(content);
	}
	
	private void shareToTwitter()
	{
		if(!AppUtil.isAppInstalled(context.getActivity(), TWITTER_PACKAGE_NAME))
		{
			Toast.makeText(context.getActivity(), RUtil.getRString(R.string.share_helper_twitter_app_not_installed), Toast.LENGTH_LONG).show();
			shareBoardCount=0;
			return;
		}
		
		File media = new File(imageUrl);
        Uri uri = Uri.fromFile(media);
        
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT,shareContent);
        share.setType(MIME_TYPE_PLAIN_TEXT);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // This second setType replaces text/plain, so the intent resolves as image/jpeg while
        // carrying both the text and the image extras.
        share.setType(MIME_TYPE_JPEG);
        // Only activities that match the default category are listed; the first whose package
        // starts with the Twitter package name becomes the explicit target, and if none matches
        // the intent stays implicit.
        List<ResolveInfo> resInfo = context.getActivity().getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
        for(ResolveInfo app : resInfo)
        {
            if(app.activityInfo.packageName.startsWith(TWITTER_PACKAGE_NAME))
            {
                share.setClassName(app.activityInfo.packageName,app.activityInfo.name);
                break;
            }
        }
        context.getActivity().startActivityForResult(share, SHARE_TO_TWITTER_CODE);
	}
	
	private void cancelShare()
	{
		// Sends share_cancel to the AIR side, then shows a short toast.
		SDKExtension.callback("share_cancel");
		Toast.makeText(context.getActivity(), "cancel share", Toast.LENGTH_SHORT).show();
	}
	
	/**
     * Copies the stream into share.jpg on external storage and points imageUrl at the copy.
     * @param is
     */
    private void copyImageFile(InputStream is)
	{
		FileOutputStream fos = null;
		try {
				// imageUrl is repointed before any copying, so later steps use this path whatever
				// happens below.
				imageUrl = Environment.getExternalStorageDirectory().getPath() + "/MOSDATA/share.jpg";
	            File tempFile = new File(imageUrl);
	            tempFile.getParentFile().mkdirs();
	            tempFile.createNewFile();
				// open destination file
	            fos = new FileOutputStream(tempFile);
	            // Copies in 1024-byte blocks: a 2500-byte image reads 1024, 1024 and 452 bytes,
	            // then a read of -1 ends the loop.
	            byte[] buf = new byte[1024];
	            int i = 0;
	            while ((i = is.read(buf)) != -1) {
	              if (i != 0) {
				    fos.write(buf, 0, i);
				  } else {
				    // A read of 0 bytes makes no progress, so a single byte is read instead; a
				    // negative result means end of stream.
				    int data = is.read();
				    if (data < 0) {
				      break;
				    }
				    fos.write(data);
				  }
	            }
			} catch (Exception e) {
				// Any failure is only logged, and the caller gets no signal.
				Log.e("ANE","++--copyImageFile--++"+e.toString());
			} finally {
				try {
					// The input stream is closed here in every case, so the caller must not reuse
					// it.
					is.close();
					if (fos != null)
						fos.close();
				} catch (IOException e) {
				}
			}
	}
}
