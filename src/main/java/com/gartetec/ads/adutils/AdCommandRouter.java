/*
 * Turns encrypted ad commands into on-screen actions. dispatchCommand finds the "wsinfo" pair,
 * decrypts it into a query string and parses the pairs, then reads the "cmd" pair as JSON.
 * processCommand saves device ids from "save", shows each "wsad" entry by its "display" kind, and
 * then handles "error" codes. The singleton keeps the last parsed pairs and query string as shared
 * state that showInterstitial, openLink and followRedirects read later, so they always see the
 * most recent dispatch. When a full-screen ad is already showing for a banner, the command is
 * parked on a stack and replayed later by processPendingCommand.
 */
package com.gartetec.ads.adutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.gartetec.ads.WSAdBanner;
import com.gartetec.ads.AdSettings;
import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.ads.model.AdRequestParams;
import com.gartetec.ads.views.ExpandoView;
import com.gartetec.utils.AppUtils;
import com.gartetec.utils.StringCodec;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCommandRouter {
	/**
	 * Pairs decoded from the last dispatchCommand call; each dispatch overwrites them, and the
	 * redirect worker thread reads them too.
	 */
	private List params;
	/**
	 * Decrypted wsinfo query of the last dispatch, which showExpando passes on to the activity
	 * under "json".
	 */
	private String commandQuery;
	private AdRequestParams session;
	/**
	 * Volatile so the double-checked locking in getInstance never hands out a partly constructed
	 * router.
	 */
	private static volatile AdCommandRouter instance = null;
	/**
	 * Key shared by decryptParam and encryptParam; the static block below replaces it when test
	 * mode is on.
	 */
	private static String encryptionKey = StringDecoder.decodeString("DG4ef0F6dH0JAU0LSABj");

	/**
	 * Deferred commands, last in first out; updateCommandView and processPendingCommand both work
	 * only on the top entry.
	 */
	private Stack pendingCommands = new Stack();

	static {
		if (AdSettings.isTestMode())
			encryptionKey = StringDecoder.decodeString("XwFBa3RLbAdacnRVQ2Zl");
	}

	private AdCommandRouter() {
	}

	public static AdCommandRouter getInstance() {
		if (instance == null)
			synchronized (AdCommandRouter.class) {
				if (instance == null) {
					instance = new AdCommandRouter();
				}
			}
		return instance;
	}

	/**
	 * Linear search that returns the index of the first pair with this name, or -1 when none
	 * matches; for [appid=7, impression_id=9] and "impression_id" the result is 1.
	 */
	private int indexOfParam(List ps, String paramName) {
		int idx = -1;
		for (int i = 0; i < ps.size(); i++) {
			NameValuePair nvp = (NameValuePair) ps.get(i);
			if (nvp.getName().equals(paramName)) {
				idx = i;
				break;
			}
		}
		return idx;
	}

	/**
	 * Every ad bundle starts with the view hash code under "hash_code" and the display kind under
	 * "display".
	 */
	private Bundle createBundle(Context context, int code, String dispValue) {
		Bundle data = new Bundle();
		data.putInt("hash_code", code);
		data.putString("display", dispValue);
		return data;
	}

	/**
	 * Copies a field only when it is present and readable; otherwise the bundle is left unchanged
	 * and null is returned. The int and boolean forms return 0 and false in that case, so callers
	 * cannot tell a missing field from a default value.
	 */
	private String copyStringField(JSONObject js, Bundle data,
			String fieldName) {
		String retVal = null;
		try {
			if (js.has(fieldName)) {
				retVal = js.getString(fieldName);
				data.putString(fieldName, retVal);
			}
		} catch (JSONException e) {
			WSLog.w(e);
		}
		return retVal;
	}

	private int copyIntField(JSONObject js, Bundle data, String fieldName) {
		int retVal = 0;
		try {
			if (js.has(fieldName)) {
				retVal = js.getInt(fieldName);
				data.putInt(fieldName, retVal);
			}
		} catch (JSONException e) {
			WSLog.w(e);
		}
		return retVal;
	}

	private boolean copyBooleanField(JSONObject js, Bundle data,
			String fieldName) {
		boolean retVal = false;
		try {
			if (js.has(fieldName)) {
				retVal = js.getBoolean(fieldName);
				data.putBoolean(fieldName, retVal);
			}
		} catch (JSONException e) {
			WSLog.w(e);
		}
		return retVal;
	}

	/**
	 * Decodes the Base64 text, then runs the bytes through StringCodec.encrypt with the shared
	 * key. encryptParam goes the other way: it XORs with the same key and then Base64-encodes.
	 */
	public String decryptParam(String encryptedData) {
		return StringCodec.encrypt(StringCodec.decodeBase64(encryptedData), encryptionKey);
	}

	public String encryptParam(String plainData) {
		return StringCodec.encodeBase64(StringCodec.xorCipher(plainData, encryptionKey));
	}

	/**
	 * The decrypted value is a bare query string, so a dummy host is put in front to let
	 * URLEncodedUtils split it; "a=1&cmd=%7B%7D" becomes [a=1, cmd={}]. Returns null when there is
	 * no wsinfo pair or parsing fails.
	 */
	private List parseCommandParams(NameValuePair cmdParam) {
		List ps = null;
		if (cmdParam != null) {
			String val = decryptParam(cmdParam.getValue());
			try {
				URI paramsUri = new URI("http://parseParams?" + val);
				ps = URLEncodedUtils.parse(paramsUri, "UTF-8");
			} catch (Exception e) {
				WSLog.e("Command Parser parse URI error", e);
			}
		}
		return ps;
	}

	/**
	 * Only the first "cmd" pair is tried; the result is null when there is none or its value is
	 * not a JSON object.
	 */
	private JSONObject extractCommandJson(List ps) {
		JSONObject js = null;
		Iterator iter = ps.iterator();
		while (iter.hasNext()) {
			NameValuePair nvp = (NameValuePair) iter.next();
			if (nvp.getName().equals("cmd")) {
				try {
					js = new JSONObject(nvp.getValue());
				} catch (Exception e) {
					WSLog.e("Convert to JSON type error", e);
				}
				break;
			}
		}
		return js;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity. The method is
	 * package-private so the posted launch Runnables can call it.
	 */
	void startAdActivity(Context context, Bundle data) {
		Intent adIntent = new Intent();
		adIntent.setClass(context, WSAdActivity.class);
		adIntent.putExtras(data);
		adIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(adIntent);
	}

	private void pauseBannerRotation(WSAdBanner banner) {
		banner.triggerPauseAdRotateOnBannerReceived();
	}

	/**
	 * Each id is written through its own TargetInfoBuilder. A JSONException stops the remaining
	 * saves.
	 */
	private void saveDeviceData(CommandParams params){
		JSONObject js = params.getCommand();
		Context context = params.getContext();
		if (js.has("save")) {
			try {
				JSONObject wsSave = js.getJSONObject("save");
				if (wsSave.has("did")) {
					new TargetInfoBuilder(context).saveDid(wsSave.getString("did"));
					WSLog.v("Save did: " + wsSave.getString("did"));
				}
				if (wsSave.has("wsudid")) {
					new TargetInfoBuilder(context).saveUdid(wsSave.getString("wsudid"));
					WSLog.v("Save wsudid: " + wsSave.getString("wsudid"));
				}
			}catch (JSONException e) {
				WSLog.e("Error occured while starting save data", e);
			}
		}
	}
	
	/**
	 * Returns true only if a link, cpilink or landing_page entry was launched; interstitial,
	 * expando and crazy entries never set the flag. For the full-screen kinds, closeAll broadcasts
	 * a close and shows anyway; otherwise the entry is skipped while another ad is showing. Each
	 * shown entry marks the activity as showing, so with closeAll off only the first full-screen
	 * entry in the array is displayed.
	 */
	private boolean showWsadItems(CommandParams params) {
		Context context = params.getContext();
		View view = params.getView();
		int code = params.getCode();
		JSONObject js = params.getCommand();
		boolean showBanner = params.isCloseAll();
		boolean impStatus = false;
		if (js.has("wsad")) {
			try {
				JSONArray wsAdAry = js.optJSONArray("wsad");
				if (wsAdAry == null) {
					WSLog.e("Getting null JSONArray while starting to show wsad");
					return false;
				}
				// A banner that asks while an ad is up has its whole command deferred and gets
				// false back, instead of having individual entries dropped.
				if (WSAdActivity.isAdShowing() && WSAdBanner.class.isInstance(params.getView())) {
					this.pushCommand(params);
					WSAdActivity.setAdReady();
					return false;
				} else {
					for (int i = 0; i < wsAdAry.length(); i++) {
						JSONObject jsAd = wsAdAry.getJSONObject(i);
						String dispValue = jsAd.getString("display");
						Bundle data = createBundle(context, code, dispValue);
						// Unknown display kinds fall through to default and are ignored; a break
						// inside a case leaves only the switch, so the loop goes on to the next
						// entry.
						switch (dispValue) {
						case "interstitial":
							this.showInterstitial(context, code, jsAd, data);
							break;
						case "link":
							this.openLink(context, view, jsAd);
							impStatus = true;
							break;
						case "cpilink":
							this.openCpiLink(context, view, jsAd);
							impStatus = true;
							break;
						case "expando":
							if(showBanner){
								BroadcastManager.sendBroadcast(context,"closeAllWSAdActivity");
							} else if (WSAdActivity.isAdShowing()) {
								break;
							}
							this.showExpando(context, view, code, jsAd, data);
							WSAdActivity.setAdShowing();
							WSAdActivity.setAdReady();
							break;
						case "crazy":
							if(showBanner){
								BroadcastManager.sendBroadcast(context,"closeAllWSAdActivity");
							} else if (WSAdActivity.isAdShowing()) {
								break;
							}
							this.showCrazy(context, view, code, jsAd, data);
							WSAdActivity.setAdShowing();
							WSAdActivity.setAdReady();
							break;
						case "crazy_video":
							if(showBanner){
								BroadcastManager.sendBroadcast(context,"closeAllWSAdActivity");
							} else if (WSAdActivity.isAdShowing()) {
								break;
							}
							// crazy_video goes through the same expando path, so it gets a
							// position and the expando bundle fields.
							this.showExpando(context, view, code, jsAd, data);
							WSAdActivity.setAdShowing();
							WSAdActivity.setAdReady();
							break;
						case "landing_page":
							if(showBanner){
								BroadcastManager.sendBroadcast(context,"closeAllWSAdActivity");
							} else if (WSAdActivity.isAdShowing()) {
								break;
							}
							this.showLandingPage(context, view, code, jsAd, data);
							impStatus = true;
							WSAdActivity.setAdShowing();
							WSAdActivity.setAdReady();
							break;
						default:
							break;
						}
					}
					return impStatus;
				}
			} catch (JSONException e) {
				WSLog.e("Error occured while starting show wsad", e);
			}
		}
		return impStatus;
	}

	/**
	 * video_url and image_url are copied up front only for modes 1 and 4. The ad is loaded only
	 * when both appid and impression_id appear in the pairs of the last dispatch; if either is
	 * missing, an error is logged and nothing is loaded. video_url is copied again just before
	 * loading, whatever the mode.
	 */
	private void showInterstitial(Context context, int code, JSONObject jsAd, Bundle data) {
		int mode = copyIntField(jsAd, data, "mode");
		copyStringField(jsAd, data, "url");
		copyStringField(jsAd, data, "video_position");
		if (mode == 1 || mode == 4) {
			copyStringField(jsAd, data, "video_url");
			copyStringField(jsAd, data, "image_url");
		}
		copyIntField(jsAd, data, "minimum_view_seconds");

		int idx = indexOfParam(params, "appid");
		if (idx == -1) {
			WSLog.e("Get interstitial ad appid error");
		} else {
			NameValuePair appIdObj = (NameValuePair) params.get(idx);
			data.putString(appIdObj.getName(), appIdObj.getValue());
			data.putInt("hash_code", code);

			idx = indexOfParam(params, "impression_id");
			if (idx == -1) {
				WSLog.e("Get interstitial ad impression parameter error");
			} else {
				NameValuePair impIdObj = (NameValuePair) params.get(idx);
				data.putString(impIdObj.getName(), impIdObj.getValue());
				copyStringField(jsAd, data, "video_url");
				AdInterstitialManager.getInstance().loadAd(context, code, data);
			}
		}
	}

	/**
	 * Opens the ad URL in a browser and asks a banner to reload. A missing or empty url does
	 * nothing, and a missing impression_id is only logged.
	 */
	private void openLink(Context context, View view, JSONObject jsAd) {
		String urlStr = null;
		Uri uri;
		try {
			if (jsAd.has("url")) {
				urlStr = jsAd.getString("url");
			}
		} catch (JSONException e) {
			WSLog.w(e);
		}
		int idx;
		idx = indexOfParam(params, "impression_id");
		if (idx == -1) {
			WSLog.e("Get interstitial ad impression parameter error");
		}
		session = AdRequestParams.getInstance();
		
		if (urlStr != null && urlStr.length() != 0) {
			uri = Uri.parse(urlStr);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.addCategory(Intent.CATEGORY_BROWSABLE);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(WSAdBanner.class.isInstance(view)){
				WSAdBanner adView = (WSAdBanner) view;
				adView.triggerAutoReload();
			}			
			context.startActivity(it);
		}
	}

	/**
	 * The redirect chain is resolved on a new thread because followRedirects makes blocking
	 * network calls. The banner reload is triggered before that thread starts.
	 */
	private void openCpiLink(Context context, View view, JSONObject jsAd) {
		String urlStr = null;
		try {
			if (jsAd.has("url")) {
				urlStr = jsAd.getString("url");
			}
		} catch (JSONException e) {
			WSLog.w(e);
		}
		if (urlStr != null && urlStr.length() != 0) {
			if(WSAdBanner.class.isInstance(view)){
				WSAdBanner adView = (WSAdBanner) view;
				adView.triggerAutoReload();
			}
			Runnable followRedirect = new RedirectTask(this, urlStr, context);
			Thread thread = new Thread(followRedirect);
			thread.start();			

		}
	}
	
	/**
	 * Each level creates its own client and POSTs with automatic redirects off, so every hop comes
	 * back here. The finally block shuts down that level's connection manager even when an
	 * IOException is thrown.
	 */
	void followRedirects(String url, Context context) {
		Uri uri;
		session = AdRequestParams.getInstance();

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		try {
			HttpClientParams.setRedirecting(httpClient.getParams(), false);
			HttpResponse response = httpClient.execute(httpPost);
			// Any non-200 status counts as a redirect: recursion follows the last Location header.
			// With no such header the chain ends and nothing opens.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Header[] headers = response.getHeaders("Location");
				if ((headers != null) && (headers.length != 0)) {
					followRedirects(headers[headers.length - 1].getValue(), context);
				}
			} else {
				if (!url.isEmpty()) {
					int idx = indexOfParam(params, "impression_id");
					if (idx == -1) {
						WSLog.e("Get interstitial ad impression parameter error");
					} else {
						NameValuePair impIdObj = (NameValuePair) params.get(idx);
						session = AdRequestParams.getInstance();
						// For example, slot 12 and impression 34 give "appid=12&impression_id=34".
						// That string is passed through decodeWithDefaultKey and added after
						// "%26Wspa%3D", which is the percent-encoded form of "&Wspa=".
						String plainParams = "appid=" + session.getSlotId() + "&impression_id=" + impIdObj.getValue();
						String encryptedParams = StringDecoder.decodeWithDefaultKey(plainParams);
						String urlStr = url + "%26Wspa%3D" + encryptedParams;
						uri = Uri.parse(urlStr);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						it.addCategory(Intent.CATEGORY_BROWSABLE);
						context.startActivity(it);
					}
				}
			}

		} catch (IOException e) {

			WSLog.w(e);
			e.printStackTrace();		
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
	


	/**
	 * Copies the expando fields and sends a bannerFadeout broadcast for this view code. A Handler
	 * then launches a positioned activity, and a banner's rotation is paused. Because new
	 * Handler() binds to the calling thread's looper, this must run on a looper thread.
	 */
	private void showExpando(Context context, View view, int code,JSONObject jsAd, Bundle data) {
		commandQuery = commandQuery + "&api_key=YOUR_API_KEY";
		data.putString("json", commandQuery);
		int mode = copyIntField(jsAd, data, "mode");
		copyIntField(jsAd, data, "duration");
		copyStringField(jsAd, data, "image_url");

		if (mode == ExpandoView.VIDEO_MODE) {
			copyStringField(jsAd, data, "video_url");
		}
		BroadcastManager.sendBroadcastWithId(context, code, "bannerFadeout");
		Handler handler = new Handler();
		// A zero delay still defers the launch until the current message finishes, so the rest of
		// showWsadItems runs first.
		handler.postDelayed(new PositionedLaunchTask(this, view, data, context), 0);
		if (WSAdBanner.class.isInstance(view)) {
			this.pauseBannerRotation((WSAdBanner) view);
		}
	}
	

	/**
	 * Same fade-and-post sequence as showExpando, but the bundle carries the web page options and
	 * no position.
	 */
	private void showLandingPage(Context context, View view, int code, JSONObject jsAd, Bundle data) {
		copyStringField(jsAd, data, "url");
		copyBooleanField(jsAd, data, "toolbar");
		copyBooleanField(jsAd, data, "transparent");
		copyBooleanField(jsAd, data, "close_button");
		copyIntField(jsAd, data, "duration");

		BroadcastManager.sendBroadcastWithId(context, code,
				"bannerFadeout");

		Handler handler = new Handler();
		handler.postDelayed(new LaunchActivityTask(this, context, data), 0);
		if(WSAdBanner.class.isInstance(view)) {
			this.pauseBannerRotation((WSAdBanner) view);
		}
	}
	

	/**
	 * Like showLandingPage without the toolbar flag, and launched through
	 * LaunchActivityDelayedTask.
	 */
	private void showCrazy(Context context, View view, int code,JSONObject jsonObject, Bundle data) {
		copyStringField(jsonObject, data, "url");
		copyBooleanField(jsonObject, data, "transparent");
		copyBooleanField(jsonObject, data, "close_button");
		copyIntField(jsonObject, data, "duration");
		BroadcastManager.sendBroadcastWithId(context, code,"bannerFadeout");
		Handler handler = new Handler();
		handler.postDelayed(new LaunchActivityDelayedTask(this, context, data), 0);
		if(WSAdBanner.class.isInstance(view)) {
			this.pauseBannerRotation((WSAdBanner) view);
		}
	}

	
	
	/**
	 * Codes are checked in the order 404, 500, 1010, and the first one present wins. For 404 and
	 * 500 the banner is given false and nothing else happens. For 1010 the stored ids are cleared,
	 * the banner is given true and the callback is told. An error object holding only other codes
	 * returns false.
	 */
	private boolean handleErrorCode(CommandParams params, CommandCallback mCallback) {
		JSONObject js = params.getCommand();
		View view = params.getView();
		Context context = params.getContext();
		if (js.has("error")) {
			JSONObject errJs = null;
			try {
				errJs = js.getJSONObject("error");
				if (errJs.has("404")) {
					if(WSAdBanner.class.isInstance(view))
						((WSAdBanner) view).setAdLoadFailed(false);
					WSLog.d("Receive 404 error command:"+ errJs.getString("404"));
					return true;
				}
				if (errJs.has("500")) {
					if(WSAdBanner.class.isInstance(view))
						((WSAdBanner) view).setAdLoadFailed(false);
					WSLog.d("Receive 500 error command:"+ errJs.getString("500"));
					return true;
				}
				if (errJs.has("1010")) {
					new TargetInfoBuilder(context).clearIds();
					WSLog.v("Clear DID");
					if(WSAdBanner.class.isInstance(view))
						((WSAdBanner) view).setAdLoadFailed(true);
					if (null !=mCallback) 
						mCallback.onDeviceReset();
					WSLog.d("Receive 1010 error command:"+ errJs.getString("1010"));
					return true;
				}
			} catch (JSONException e) {
				WSLog.e("Error occured while catching wsad error code", e);
				// An error code counts as handled only once the error object was read
				return errJs != null;
			}
		}
		return false;
	}
	
	/**
	 * Ids are saved before display, so a command can both store ids and show ads. A handled error
	 * code also counts as an impression.
	 */
	private boolean processCommand(CommandParams params, CommandCallback mCallback) {

		// Save the Did to local storage. 
		this.saveDeviceData(params);
		// display advertisement
		boolean impStatus = this.showWsadItems(params);
		// error code process.
		if (this.handleErrorCode(params, mCallback)) 
			impStatus = true;
		return impStatus;
	}

	/**
	 * Points the most recent deferred command at a new view and its hash code, so the replayed ad
	 * targets that view.
	 */
	public void updateCommandView(View view) {
		if (pendingCommands.size() != 0) {
			CommandParams params = (CommandParams) pendingCommands.pop();			
			params.setView(view);
			params.setCode(view.hashCode());
			pendingCommands.push(params);
		}
	}

	/**
	 * Rotation is paused so the banner stays put while its command waits.
	 */
	private void pushCommand(CommandParams params) {
		if(WSAdBanner.class.isInstance(params.getView())) {
			this.pauseBannerRotation((WSAdBanner) params.getView());
		}
		pendingCommands.push(params);
	}
	
	/**
	 * Returns false when there is no wsinfo pair, it fails to parse, or it has no usable "cmd"
	 * JSON. Otherwise the result comes from processCommand.
	 */
	public boolean dispatchCommand(Context context, View view, int code,
			List cmd, boolean isCloseAll ,CommandCallback callback) {
		boolean impStatus = false;
		params = this.parseCommandParams(this.findWsinfoParam(cmd));
		if (params != null) {
			JSONObject js = this.extractCommandJson(params);
			if (js != null) {
				if (cmd != null)
					commandQuery = decryptParam(this.findWsinfoParam(cmd)
							.getValue());
				CommandParams pms = new CommandParams(this);
				pms.setContext(context);
				pms.setView(view);
				pms.setCode(code);
				pms.setCommand(js);
				pms.setCloseAll(isCloseAll);
				impStatus = this.processCommand(pms,callback);
			}
		}
		return impStatus;
	}


	/**
	 * Replays only the most recent deferred command and only once no ad is showing; its return
	 * value is discarded.
	 */
	public void processPendingCommand(){
		if (pendingCommands.size() > 0 && !WSAdActivity.isAdShowing()) {
			this.showWsadItems((CommandParams) pendingCommands.pop());
		}
	}
	
	/**
	 * Works on a copy, so the caller's list is never changed. The appended sentinel is named
	 * "error" and never matches, so the first "wsinfo" pair is returned, or null when there is
	 * none.
	 */
	public NameValuePair findWsinfoParam(List ps) {
		List cps = new ArrayList(ps);
		cps.add(new NoWsInfoPair(this));
		NameValuePair nvp = null;
		Iterator cmdIter = cps.iterator();
		while (cmdIter.hasNext()) {
			nvp = (NameValuePair) cmdIter.next();
			if (nvp.getName().equals("wsinfo")) {
				return nvp;
			}
		}
		return null;
	}
	
	/**
	 * cmd must support set(); the first wsinfo pair is swapped in place for one whose value has
	 * Base64 padding added.
	 */
	public void replaceWsinfo(List cmd){
		NameValuePair cmdParam = AdCommandRouter.getInstance().findWsinfoParam(cmd);
		if(cmdParam != null){
			String cmdStr = cmdParam.getValue();
			cmdStr = StringCodec.addBase64Padding(cmdStr);
			cmd.set(cmd.indexOf(cmdParam), new WsInfoValuePair(this, cmdStr));
		}
	}

	/**
	 * Rewrites the width and height inside the encrypted wsinfo value and returns it as the only
	 * query on the URI that AppUtils.formatUri produces. Returns null when the URL cannot be
	 * parsed and "" when it has no wsinfo. For 728x90, "slot=1&width=320&height=50" becomes
	 * "slot=1&width=728&height=90".
	 */
	public String buildWsinfoUrl(String url, int width, int height) {
		URI uri = null;
		List ps = null;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			WSLog.w("WebView parse URL error", e);
		}

		try {
			ps = URLEncodedUtils.parse(uri, "UTF-8");
		} catch (Exception e) {
			WSLog.e("WebViewClient parse URI error", e);
		}

		if (ps == null)
			return null;

		for (Iterator iterator = ps.iterator(); iterator.hasNext();) {
			NameValuePair param = (NameValuePair) iterator.next();
			if (param.getName().equals("wsinfo")) {
				String cmdStr = decryptParam(param.getValue());
				// [^&]+ replaces each value up to the next '&' or the end of the string.
				cmdStr = cmdStr.replaceAll("width=[^&]+", "width=" + width);
				cmdStr = cmdStr.replaceAll("height=[^&]+", "height=" + height);
				cmdStr = encryptParam(cmdStr);
				String cropUrl = AppUtils.formatUri(uri);
				return String.format("%s?%s=%s", cropUrl, "wsinfo", cmdStr);

			}
		}

		return "";
	}
	
	public boolean hasPendingCommands(){
		return pendingCommands.size() > 0;
	}
	
}
