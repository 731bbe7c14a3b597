package com.lorlerix.noresponse.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.InputStream;
import java.util.Locale;

public class DeviceUtils {

	private static long lastClickTime;
	
	// 圖片
	public static Bitmap decodeBitmap(InputStream is){
		// inSampleSize 2 halves each side, so an 800x600 image decodes as 400x300. inScaled false
		// skips density scaling.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inScaled = false;
		options.inSampleSize = 2;
		return  BitmapFactory.decodeStream(is, null, options);	
	}
	
	
	// 是否為繁體中文
	public static boolean isTraditionalChinese(){
		String language = DeviceUtils.getLocaleLanguage();
		// Only the exact tag "zh-TW" counts. "zh-CN" and a plain "zh" return false.
		if (language == null || !language.trim().equals("zh-TW")){
			return false;
		} else {
			return true;
		}
	}
	
	

    // 是否有網路連線
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        
        boolean isAirplaneModeOn = isAirplaneModeOn(context);
        
        // The result is true only when the active network is connected.
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        } else if (isAirplaneModeOn) {
            return false;
        } else {
            return false;
        }
    }
	

	
	/**
	 * Only zh and pt get a country suffix, so zh_TW gives "zh-TW" and pt_BR gives "pt-BR". Other
	 * locales give the bare language, such as "en".
	 */
	private static String getLocaleLanguage() {
        String language;
        
        Locale l = Locale.getDefault();

        language = l.getLanguage();
        String country = l.getCountry().toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR";
            } else if ("pt".equals(country)) {
                language = "pt-PT";
            }
        }
        

        return language;
    }
	
	/**
	 * Only a click that is not fast updates lastClickTime, so the 800 ms window counts from the
	 * last accepted click. Taps at t, t+500 and t+1000 give false, true, false. A zero or negative
	 * gap counts as not fast.
	 */
	public static boolean isFastClick() {
        long time = System.currentTimeMillis();   
        long timeD = time - lastClickTime;   
        if ( 0 < timeD && timeD < 800) {   
            return true;   
        }   
        lastClickTime = time;   
        return false;   
    }
	
	
	public static boolean isJellyBeanMr2OrLater(Context context) {
		 return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
	
	
	private static boolean isAirplaneModeOn(Context context) {
		// From API 17 the airplane mode setting is read from Settings.Global.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        return (Settings.Global.getInt(context.getContentResolver(),
	                Settings.Global.AIRPLANE_MODE_ON, 0) != 0);
	      } else {
	        return (Settings.System.getInt(context.getContentResolver(),
	                Settings.System.AIRPLANE_MODE_ON, 0) != 0);
	      }
	}
	
}
