/*
 * Downloads one URL in the background into a given folder, picks a free file name when the target
 * already exists, and reports the outcome with a toast. AsyncTask fixes the order of steps:
 * onPreExecute resets succeeded and shows the optional progress dialog, doInBackground runs
 * download, onProgressUpdate feeds percentages to the dialog, and onPostExecute passes the result
 * to showResult. download returns null on success and an error text otherwise, and that one value
 * decides both the toast and the succeeded flag. outputPath is set on the worker thread and read
 * on the UI thread by the dismiss listener and the media scan.
 */
package com.gartetec.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gartetec.ads.adutils.WSLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 
 * Class description: file downloader
 * 
 */
public class FileDownloader extends AsyncTask<String, Integer, String> {

	private Context context;
	/**
	 * download may replace fileName with a free variant, so after a run it holds the name actually
	 * written.
	 */
	String fileName = null;
	String folderPath = null;
	/**
	 * succeeded is written by onPreExecute and showResult and read by the dismiss listener to
	 * decide whether to remove the file.
	 */
	boolean succeeded = false;
	// the file this task writes, set once it is opened
	volatile String outputPath = null;
	private ProgressDialog progressDialog = null;

	/**
	 * Constractor for FileDownloader
	 * 
	 * @param context
	 *            context object
	 * @param fileName
	 *            file name
	 * @param folderPath
	 *            folder path
	 */
	public FileDownloader(Context context, String fileName, String folderPath) {
		this.context = context;
		this.fileName = fileName;
		this.folderPath = folderPath;
	}

	/**
	 * Constractor for FileDownloader, and use progress dialog
	 * 
	 * @param context
	 *            context object
	 * @param fileName
	 *            file name
	 * @param folderPath
	 *            folder path
	 * @param dialog
	 *            progress dialog
	 */
	public FileDownloader(Context context, String fileName, String folderPath,
			ProgressDialog dialog) {
		this(context, fileName, folderPath);
		progressDialog = dialog;
		// The dialog must not be null here; touches outside it do not close it.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// delete the partial file when the download did not succeed
						String filePath = FileDownloader.this.outputPath;
						// Only the file of an unsuccessful run is removed; dismissing the dialog
						// after a successful download keeps the file.
						if (!succeeded && filePath != null && fileExists(filePath)) {
							WSLog.d("File deleted: " + filePath
									+ ", succeed: "
									+ AppUtils.deleteFile(filePath));
						}
					}
				});
	}

	/**
	 * Inserts "_" and i before the last dot, or appends them when there is no dot. ("photo.jpg",
	 * 1) gives photo_1.jpg, ("archive.tar.gz", 2) gives archive.tar_2.gz, and ("readme", 1) gives
	 * readme_1.
	 */
	private String rebuildName(String originalName, int i) {
		if (originalName.lastIndexOf(".") < 0) {
			return originalName + "_" + i;
		}
		return originalName.substring(0, originalName.lastIndexOf(".")) + "_"
				+ i
				+ originalName.substring(originalName.lastIndexOf("."),
						originalName.length());
	}

	/**
	 * Tries increasing suffixes until one names no existing file; with photo.jpg and photo_1.jpg
	 * taken, it returns photo_2.jpg. Each taken name adds one level of recursion.
	 */
	private String renameFile(String name, String path, int i) {
		String newName = rebuildName(name, i);
		if (fileExists(path + "/" + newName)) {
			i = i + 1;
			return renameFile(name, path, i);
		} else {
			return newName;
		}
	}

	private String renameFileIfNeeded(String name, String path) {

		// A free name is kept as it is; otherwise the suffix search starts at 1.
		if (fileExists(path + "/" + name)) {

			return renameFile(name, path, 1);
		} else {
			return name;
		}
	}

	final boolean fileExists(String filename) {
		File file = new File(filename);
		return file.exists();
	}

	/**
	 * Returns null when the file was written completely or the task was cancelled. Otherwise it
	 * returns a message: the HTTP status for a non-200 reply, or the exception's text. Only the
	 * first URL is used.
	 */
	protected String download(String... urls) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {

			// An empty urls array throws here and, like any other failure, comes back as the
			// exception's text.
			URL url = new URL(urls[0]);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			// expect HTTP 200 OK, so we don't mistakenly save error report
			// instead of the file
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "Server returned HTTP "
						+ connection.getResponseCode() + " "
						+ connection.getResponseMessage();
			}

			// this will be useful to display download percentage
			// might be -1: server did not report the length
			int fileLength = connection.getContentLength();

			// download the file
			input = connection.getInputStream();

			// check file name
			fileName = renameFileIfNeeded(fileName, folderPath);
			// outputPath is set only after the stream has opened, so the cleanup code never sees a
			// path that was not created.
			output = new FileOutputStream(folderPath + "/" + fileName);
			outputPath = folderPath + "/" + fileName;

			byte data[] = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {
				// stop if the task was cancelled
				if (isCancelled()) {
					// Returning from inside the try still runs the finally block, which closes the
					// streams and deletes the partial file.
					return null;
				}
				// Progress is the downloaded share in percent: 2,048 of 8,192 bytes gives 25.
				// total is a long, so total * 100 does not overflow for large files.
				total += count;
				// publishing the progress....
				if (fileLength > 0) {
					// only if total length is known
					publishProgress((int) (total * 100 / fileLength));
				}
				output.write(data, 0, count);
			}
		} catch (Exception e) {
			// A bad URL, an unreachable host or a write error all become the returned message. The
			// partial file is kept unless the task was cancelled.
			return e.toString();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (IOException ioe) {
				// do nothing
			}

			if (connection != null) {
				connection.disconnect();
			}
			// a cancelled task drops its file, also when the dialog went before it was opened
			if (isCancelled() && outputPath != null) {
				AppUtils.deleteFile(outputPath);
			}
		}
		return null;

	}

	/**
	 * show download result
	 * 
	 * @param result
	 *            callback of download method
	 */
	protected void showResult(String result) {
		// AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so this runs,
		// and a toast appears, only for runs that finish.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// A non-null result is an error text from download and is appended to the fixed message in
		// a long toast.
		if (result != null) {
			succeeded = false;
			Toast.makeText(context, "下載發生錯誤" + result, Toast.LENGTH_LONG).show();

		} else {
			// The media scan below receives outputPath, which is the renamed file that was
			// actually written.
			succeeded = true;
			Toast.makeText(context, "下載完成至Download資料夾", Toast.LENGTH_SHORT)
					.show();
			// have the media scanner add the new file
			MediaScannerConnection.scanFile(context,
					new String[] { outputPath }, null, null);
		}
	}

	/**
	 * Update progress
	 * 
	 * @param values
	 *            params of onProgressUpdate method
	 */
	protected void updateProgress(Integer... values) {
		super.onProgressUpdate(values);
		// Progress is published only when the content length is known, so the first value switches
		// the dialog from indeterminate to a 0 to 100 bar.
		if (progressDialog != null) {
			// if we get here, length is known, now set indeterminate to false
			progressDialog.setIndeterminate(false);
			progressDialog.setMax(100);
			progressDialog.setProgress(values[0]);
		}
	}

	@Override
	protected String doInBackground(String... urls) {
		return download(urls);
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Resetting the flag here means a dismissal before this run succeeds treats the file as
		// failed.
		succeeded = false;
		if (progressDialog != null) {
			progressDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

}
