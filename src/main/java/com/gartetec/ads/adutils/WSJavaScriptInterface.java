/*
 * Exposes device actions to JavaScript running in one WebView: opening links, dialing, email and
 * SMS, audio and video playback, calendar entries, dialogs, vibration, downloads and closing the
 * ad screen. Each @JavascriptInterface method is called from the page on a thread other than the
 * UI thread. Most methods hand off to an Intent or a system service and log failures through WSLog
 * instead of throwing. Dialog buttons answer the page by loading a javascript: URL into the same
 * web view on the UI thread. The audio player is shared state guarded by the object's lock, and
 * destroy releases it.
 */
package com.gartetec.ads.adutils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.gartetec.ads.activities.WSAdActivity;
import com.gartetec.utils.AppUtils;
import com.gartetec.utils.FileDownloader;

import org.json.JSONException;
import org.json.JSONObject;

public class WSJavaScriptInterface {
	Context context;
	WebView webView;
	/**
	 * One player reused across playAudio calls. It is created lazily, reset between tracks and
	 * released by destroy.
	 */
	private MediaPlayer mp;

    /**
     * Debounce flag: it stays true for 500 ms after a playVideo call, so repeated calls in that
     * window start no second viewer.
     */
    boolean videoPlaying = false;
    /**
     * Fallback sizes returned by getWidth and getHeight while the view still measures zero. They
     * are set by the host and returned without unit conversion.
     */
    private int defaultWidth = 0;
    private int defaultHeight = 0;

	public WSJavaScriptInterface(Context c, WebView webView) {
		context = c;
		this.webView = webView;
	}

	/**
	 * Any URL scheme is handed to ACTION_VIEW. A failure, such as no app being able to handle it,
	 * is only logged, and the page gets no signal.
	 */
	@JavascriptInterface
	public void link(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			WSLog.w("Exception occured during link URL", e);
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
	 */
	@JavascriptInterface
	public void phoneCall(String phoneNo) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phoneNo));
			context.startActivity(callIntent);
		} catch (Exception e) {
			WSLog.w("Exception occured during dial a phone call", e);
		}
	}

	@JavascriptInterface
	public void sendEmail(String emailAddress, String subject, String body) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// EXTRA_EMAIL takes a list of addresses, hence the one-element array. The
			// message/rfc822 type below narrows the chooser to apps that handle email.
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, body);
			intent.setType("message/rfc822");
			context.startActivity(Intent.createChooser(intent, "請選擇:"));
		} catch (Exception e) {
			WSLog.w("Exception occured during send email", e);
		}
	}

	@JavascriptInterface
	public void sendSMS(String phoneNumber, String messageBody) {
		try {
			// The smsto: URI carries the recipient, and the sms_body extra pre-fills the text in
			// the messaging app.
			Uri smsTo = Uri.parse("smsto:" + phoneNumber);
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsTo);
			intent.putExtra("sms_body", messageBody);
			context.startActivity(intent);
		} catch (Exception e) {
			WSLog.w("Exception occured during send SMS", e);
		}
	}

	@JavascriptInterface
	public synchronized void playAudio(String audioUrl) {
		try {
			// An existing player is stopped and reset first because setDataSource is only valid on
			// an idle player. prepare() is synchronous, so this call holds the object's lock until
			// the stream is ready, and that delays stopAudio too.
			if (mp == null) {
				mp = new MediaPlayer();
			} else {
				mp.stop();
				mp.reset();
			}
			mp.setDataSource(audioUrl);
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			WSLog.w("Exception occured during play audio", e);
		}
	}

	@JavascriptInterface
	public synchronized void playVideo(String videoUrl) {
        // Example: two calls 100 ms apart start one viewer. The flag clears 500 ms after the first
        // call, so a call at 600 ms goes through.
        if (!videoPlaying) {
            videoPlaying = true;
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
                context.startActivity(intent);
            } catch (Exception e) {
                WSLog.w("Exception occured during play video", e);
            }
            // The reset is posted even when startActivity failed, so the flag always clears.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoPlaying = false;
                }
            }, 500);
        }
	}

	@JavascriptInterface
	public synchronized void stopAudio() {
		try {
			// Leaves the player reset but not released, so a later playAudio can reuse it.
			if (mp != null) {
				mp.stop();
				mp.reset();
			}
		} catch (Exception e) {
			WSLog.w("Exception occured during stop audio", e);
		}
	}

	@TargetApi(14)
	@JavascriptInterface
	public void addCalendarEvent(String eventJson) {
		// Expects a JSON object with optional beginTime and endTime in epoch milliseconds, plus
		// title, isAllDay, notes and location. Malformed JSON ends the call with only a log line.
		JSONObject jObj = null;
		try {
			jObj = new JSONObject(eventJson);
		} catch (JSONException e) {
			WSLog.w("Create calendar event error");
			return;
		}
		long beginTime = 0, endTime = 0;
		String title = "", notes = "", location = "";
		boolean isAllDay = false;
		// Fields are read in order, and each missing key falls back to 0, empty or false. A type
		// error stops reading at that key: earlier fields keep their values and later ones stay at
		// their defaults. Example: beginTime 1000 with endTime "x" yields beginTime 1000 and an
		// empty title.
		try {
			beginTime = jObj.has("beginTime") ? jObj.getLong("beginTime") : 0;
			endTime = jObj.has("endTime") ? jObj.getLong("endTime") : 0;
			title = jObj.has("title") ? jObj.getString("title") : "";
			isAllDay = jObj.has("isAllDay") ? jObj.getBoolean("isAllDay")
					: false;
			notes = jObj.has("notes") ? jObj.getString("notes") : "";
			location = jObj.has("location") ? jObj.getString("location") : "";
		} catch (JSONException e) {
			WSLog.w("Get calendar event parameters error occured");
		}
		// The insert intent is tried first on API 14 and later. Control falls through to the edit
		// intent below only if starting it throws.
		if (Build.VERSION.SDK_INT >= 14) {
			try {
				Intent intent = new Intent(Intent.ACTION_INSERT)
						.setData(Events.CONTENT_URI)
						.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
						.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
						.putExtra(Events.TITLE, title)
						.putExtra(Events.ALL_DAY, isAllDay)
						.putExtra(Events.DESCRIPTION, notes)
						.putExtra(Events.EVENT_LOCATION, location)
						.putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
				context.startActivity(intent);
				return;
			} catch (Exception e) {
				WSLog.d("Cannot using new calendar api, using old api instead");
			}
		}
		// This path sends no notes or location, and it adds a daily repeat rule.
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime);
		intent.putExtra(Events.ALL_DAY, isAllDay);
		intent.putExtra(Events.RRULE, "FREQ=DAILY");
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
		intent.putExtra(Events.TITLE, title);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			WSLog.w("Exception occured during add calendar event", e);
		}
	}

	@JavascriptInterface
	public void setFitContent(final boolean fitContent) {
		// Bridge calls come on their own thread; the web view's settings are only for its UI thread.
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.getSettings().setLoadWithOverviewMode(fitContent);
				webView.getSettings().setUseWideViewPort(fitContent);
			}
		});
	}

	@JavascriptInterface
	public void setScroll(boolean isEnabled) {
		webView.setScrollbarFadingEnabled(true);
		webView.setHorizontalScrollBarEnabled(isEnabled);
		webView.setVerticalScrollBarEnabled(isEnabled);
		// Returning false leaves touches to the web view's own handling, which restores scrolling
		// after it was disabled.
		if (isEnabled) {
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		} else {
			// Swallow move events so the page cannot be scrolled
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return event.getAction() == MotionEvent.ACTION_MOVE;
				}
			});
		}
	}

	@JavascriptInterface
	public void reloadBanner() {
		// The web view's hash code tags the broadcast, so a receiver can tell which banner asked
		// to reload.
		BroadcastManager.sendBroadcastWithId(context, this.webView.hashCode(),
				"reloadBanner");
	}
	
	/**
	 * Host-side setter, not exposed to JavaScript.
	 */
	public void setDefaultWebViewSize(int width, int height) {
        this.defaultWidth = width;
        this.defaultHeight = height;
	}

    @JavascriptInterface
    public int getWidth() {
        // A zero width means the view has not been laid out yet. Otherwise the pixel width goes
        // through AppUtils.pxToDp and is truncated to an int.
        if (webView.getWidth() == 0) {
            WSLog.v("get webview width " + defaultWidth);
            return defaultWidth;
        } else {
            WSLog.v("get webview width " + webView.getWidth());
            return (int)AppUtils.pxToDp(webView.getWidth(), context);
        }
	}

	@JavascriptInterface
	public int getHeight() {
        // Same rule as getWidth, applied to the height.
        if (webView.getHeight() == 0) {
            WSLog.v("get webview height " + defaultHeight);
            return defaultHeight;
        } else {
            WSLog.v("get webview height " + webView.getHeight());
            return (int)AppUtils.pxToDp(webView.getHeight(), context);
        }
	}

	@JavascriptInterface
	public double getDensity(){
		// Pixels per dp: for example, 2.0 means one dp spans two pixels.
		return context.getResources().getDisplayMetrics().density;
	}
	
	@JavascriptInterface
	public String getLocation() {
		// Returns null when DeviceInfoProvider has no location. Otherwise it returns
		// "latitude,longitude:accuracy", for example "1.5,2.5:10.0".
		Location location = new DeviceInfoProvider().getLocation(context);
		return location == null ? null : String.valueOf(location.getLatitude())
				+ "," + String.valueOf(location.getLongitude()) + ":"
				+ String.valueOf(location.getAccuracy());
	}

	@JavascriptInterface
	public void alert(String title, String message, String buttonLabel) {
		try {
			// Touches outside are ignored, so the button must be pressed. Its empty handler only
			// lets the click dismiss the dialog.
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setButton(Dialog.BUTTON_POSITIVE, buttonLabel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog.show();
		} catch (Exception e) {
			WSLog.w("Exception occured during trigger alert", e);
		}
	}

	@JavascriptInterface
	public void alert(String title, String message, String buttonLabel,
			final String callbackName) {
		try {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setButton(Dialog.BUTTON_POSITIVE, buttonLabel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The typeof guard makes the callback optional: if the page has no
							// function by that name, loading the script does nothing. callbackName
							// is inserted into the script text as given.
							final String script = "javascript:if(typeof "
									+ callbackName + " == 'function') {"
									+ callbackName + "(0);}";
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl(script);
								}
							});
						}
					});
			dialog.show();
		} catch (Exception e) {
			WSLog.w("Exception occured during trigger alert", e);
		}
	}

	@JavascriptInterface
	public void confirmAlert(String title, String message,
			String positiveButtonLabel, String negativeButtonLabel,
			final String callbackName) {
		try {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setButton(Dialog.BUTTON_POSITIVE, positiveButtonLabel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The positive button calls back with 0, the same code the
							// single-button alert sends.
							final String script = "javascript:if(typeof "
									+ callbackName + " == 'function') {"
									+ callbackName + "(0);}";
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl(script);
								}
							});
						}
					});
			dialog.setButton(Dialog.BUTTON_NEGATIVE, negativeButtonLabel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The negative button calls back with 1, so the page can tell the two
							// answers apart.
							final String script = "javascript:if(typeof "
									+ callbackName + " == 'function') {"
									+ callbackName + "(1);}";
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									webView.loadUrl(script);
								}
							});
						}
					});
			dialog.show();
		} catch (Exception e) {
			WSLog.w("Exception occured during trigger confirm alert", e);
		}
	}

	@JavascriptInterface
	public void vibrate() {
		try {
			// Fixed 300 ms pulse. A missing service or any exception from the vibrator is caught
			// and logged.
			Vibrator v = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(300);
		} catch (Exception e) {
			WSLog.w("Exception occured during trigger vibrator", e);
		}
	}

	@JavascriptInterface
	public void test() {
		// Plays a fixed sample video through the same debounce as playVideo.
		playVideo("http://203.0.113.36/~demo.user/WsAD_1/sample_cover_dance_converted.mp4");
	}

	@JavascriptInterface
	public void download(String url) {
		// Files are saved to the Download folder of external storage under the URL's last path
		// segment. For example, .../media/clip.mp4 is saved as clip.mp4, and a URL without a slash
		// keeps its whole text as the name.
		String root = Environment.getExternalStorageDirectory().getPath()
				+ "/Download";
		final String fileName = url
				.substring(url.lastIndexOf("/") + 1);
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Downloading...");
		progressDialog.setIndeterminate(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		final FileDownloader task = new FileDownloader(context, fileName, root,
				progressDialog);
		task.execute(url);
		// Cancelling the progress dialog calls cancel(true) on the download task.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(true);
			}
		});
	}

	@JavascriptInterface
	public void close() {
		// Only a WSAdActivity host is finished; in any other context the call does nothing.
		if (context instanceof WSAdActivity) {
			((Activity) context).finish();
		}
	}

	/**
	 * Stops and releases the audio player. It is not exposed to JavaScript, so only the host can
	 * call it.
	 */
	public void destroy() {
		if (mp != null) {
			mp.stop();
			mp.release();
		}
	}
}
