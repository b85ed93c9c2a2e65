package air.ane.uid;

import air.ane.utils.MD5;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Tries each source in order and returns the MD5 of the first one found, with a suffix naming the
 * source: _8 build serial, _0 IMEI, _1 IMSI, _2 system property, _3 Android ID. Returns null if
 * none gives a value.
 */
public class SerialID {
	//SerialID
	public static String getAndroidUniqueDeviceId(Context context) {
		
		String serialStr = null;

		String buildSerial = Build.SERIAL;
		//Level 1 SerialID = android.os.Build.SERIAL
		if(buildSerial!=null&&!Build.UNKNOWN.equals(buildSerial)){
			serialStr = MD5.getString(buildSerial)+"_8";
		}else{
			// The telephony sources are tried only when Build.SERIAL is null or unknown.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imeistring = tm.getDeviceId();
			
			//level 2 IMEI 需要权限
			if(imeistring!=null){
				serialStr = MD5.getString(imeistring)+"_0";
			}else{

			String imsistring = tm.getSubscriberId();
			
			//level 3 IMSI 需要权限
			if(imsistring!=null){
				serialStr = MD5.getString(imsistring)+"_1";
			}
			else{
				
				// serial number from system properties via reflection
				 try {
			            Class<?> c = Class.forName("android.os.SystemProperties");
			            Method get = c.getMethod("get", String.class, String.class );
			            // A device without the property gets the default, "unknown", which is no id;
			            // then the second attempt and the Android ID are tried.
			            String serialnum  = (String)(get.invoke(c, "ro.serialno", "unknown" ));
			           
			            if (serialnum!=null&&!"unknown".equals(serialnum)) {
			            	return MD5.getString(serialnum)+"_2";
						}
			        } catch (Exception ignored) {
			        	
			        }
				 
				 try {
			            Class<?> c =Class.forName("android.os.SystemProperties");
			            Method get =c.getMethods()[2];
			            String serialnum  = (String)get.invoke(c, "ro.serialno", "Unknown" );
			            
			            
			            if(serialnum!=null&&!"Unknown".equals(serialnum)){
			            return MD5.getString(serialnum)+"_2";
			            }
			        } catch (Exception ignored) {
			        	
			        }
				 
				 //level 4 AndroidId 9774d56d682e549c; 
				//以及一些定制rom无法获取android_id的问题;会重复出现：9774d56d682e549c
				String androidId = Settings.Secure.getString(context.getContentResolver(), 
			             Settings.Secure.ANDROID_ID);
				 
				// The listed value is rejected, which leaves the result null.
				if(androidId!=null&&!"9774d56d682e549c".equals(androidId)){
					serialStr = MD5.getString(androidId)+"_3";
				}
			}
		}
		}
		
		return serialStr;
		
	}
}
