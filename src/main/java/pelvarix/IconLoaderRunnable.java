/*
 * Downloads an icon from a URL string and stores both the parsed URL and the decoded drawable on
 * the manager.
 */
package pelvarix;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

class IconLoaderRunnable implements Runnable {
	final VideoManager manager;
	final String url;
	IconLoaderRunnable(VideoManager manager, String iconUrl) {
		this.manager = manager;
		this.url = iconUrl;
	}

	@Override
	public void run() {
		try {
			manager.iconUrl = new URL(url);
			// Blocking network read, which Android rejects on the main thread; on any failure the
			// drawable keeps its earlier value.
			try (InputStream content = (InputStream)manager.iconUrl.getContent()) {
				manager.iconDrawable = Drawable.createFromStream(content, null);
			}
		} catch (Exception e) {
			Logger.log("VideoManager", "getIconFromUrl new URL Failed", e);
		}
	}
}
