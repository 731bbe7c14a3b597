/*
 * Checks the location and stored udid in the banner's targeting query across reloads, with gps
 * fixes set by hand on Robolectric's LocationManager shadow. Also checks which WSLog calls reach
 * the log under each AdSettings level, and the setting that hides exception messages.
 */
package com.gartetec.ads.adutils;

import static com.gartetec.ads.SdkTestSupport.find;
import static com.gartetec.ads.SdkTestSupport.post;
import static com.gartetec.ads.SdkTestSupport.targeting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;

import com.gartetec.ads.AdSettings;
import com.gartetec.ads.SdkTestSupport;
import com.gartetec.ads.SdkTestSupport.RecordingWebView;
import com.gartetec.ads.WSAdBanner;
import com.gartetec.ads.model.AdRequestParams;
import com.gartetec.standin.LocalAdServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = RecordingWebView.class)
public class TargetInfoBuilderTest {

	/**
	 * Builds a gps fix whose longitude is always 121.5.
	 */
	private static Location fix(double lat, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(121.5);
		location.setAccuracy(accuracy);
		return location;
	}

	@Test
	public void targetingCarriesLocationAndTheUdidKeptOnTheSdCard() throws Exception {
		LocalAdServer server = SdkTestSupport.start();
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The external storage directory is created first so saveUdid has somewhere to write.
		Environment.getExternalStorageDirectory().mkdirs();
		AdRequestParams.getInstance().setLocation(null);
		new TargetInfoBuilder(host).saveUdid("U9");
		// With the preferences cleared after saving, the U9 found in the query is read back from
		// what saveUdid stored outside them.
		host.getSharedPreferences("WSAdSharePref", Context.MODE_PRIVATE).edit().clear().commit();
		LocationManager lm = (LocationManager) host.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(25.0, 20f));

		WSAdBanner banner = new WSAdBanner(host);
		banner.setApplicationId("app7");
		host.setContentView(banner);
		banner.loadAd();
		String query = targeting(post(1));
		assertTrue(query, query.contains("&udid=U9&"));
		assertTrue(query, query.contains("&lat=25.0&lon=121.5&acc=20.0&"));
		WebView webView = find(banner, WebView.class);
		WSJavaScriptInterface bridge = (WSJavaScriptInterface) shadowOf(webView).getJavascriptInterface("WSJavaScriptInterface");
		// The page's JavaScript bridge reports the same fix as "lat,lon:accuracy".
		assertEquals("25.0,121.5:20.0", bridge.getLocation());

		// a fix less accurate than 5000 m leaves the last good one in the query
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(1.0, 9000f));
		banner.triggerAutoReload();
		assertTrue(targeting(post(2)).contains("&lat=25.0&"));

		// a network provider with no fix leaves the gps one in place
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(24.0, 30f));
		banner.triggerAutoReload();
		assertTrue(targeting(post(3)).contains("&lat=24.0&lon=121.5&acc=30.0&"));
		server.stop();
	}

	@Test
	public void logLevelAndExceptionSettingGateTheLog() {
		List<String> seen = new ArrayList<String>();
		// At ERROR only e passes and at VERBOSE v passes too; with messages hidden the exception
		// text is dropped, and without, it is appended as " Exception:secret".
		AdSettings.setLogLevel(Log.ERROR);
		WSLog.d("quiet");
		WSLog.e("loud");
		AdSettings.setLogLevel(Log.VERBOSE);
		WSLog.v("chatty");
		AdSettings.setExceptionMessageHidden(true);
		WSLog.w("hidden", new Exception("secret"));
		AdSettings.setExceptionMessageHidden(false);
		WSLog.w("shown", new Exception("secret"));
		AdSettings.setLogLevel(Log.WARN);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WSAd")) {
			seen.add(item.msg);
		}
		// Every WSLog line is logged under the tag WSAd, so this list shows exactly which calls
		// passed their gates.
		assertEquals("[loud, chatty, hidden, shown Exception:secret]", seen.toString());
	}
}
