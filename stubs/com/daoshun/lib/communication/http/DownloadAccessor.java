// Stand-in for com.daoshun.lib.communication.http.DownloadAccessor (daoshun library, served by no
// registry): a small working replacement written from the app's calls.
package com.daoshun.lib.communication.http;

import android.content.Context;
import android.os.SystemClock;

import com.daoshun.lib.communication.data.DownloadParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file with a GET into the temp path and moves it to the save path when complete.
 * Progress goes to the listener at most once per interval, and once more at the end.
 */
public class DownloadAccessor {

	public interface OnProgressListener {
		void onProgress(long current, long total);
	}

	private OnProgressListener mListener;
	private int mInterval;
	private volatile boolean mStopped;
	private volatile HttpURLConnection mConnection;

	public DownloadAccessor(Context context) {
	}

	public void setOnProgressListener(OnProgressListener listener, int intervalMs) {
		mListener = listener;
		mInterval = intervalMs;
	}

	/**
	 * Aborts the download in flight; execute then returns false.
	 */
	public void stop() {
		mStopped = true;
		HttpURLConnection connection = mConnection;
		if (connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * True when the whole file arrived and now stands at the save path, false otherwise.
	 */
	public Boolean execute(String url, DownloadParameter param) {
		if (mStopped) {
			return false;
		}
		File temp = new File(param.getTempFilePath());
		File save = new File(param.getSaveFilePath());
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			mConnection = connection;
			if (mStopped) {
				return false;
			}
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				return false;
			}
			long total = connection.getContentLength();
			long current = 0;
			long lastReport = SystemClock.uptimeMillis();
			if (temp.getParentFile() != null) {
				temp.getParentFile().mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = SystemClock.uptimeMillis();
					if (mListener != null && now - lastReport >= mInterval) {
						lastReport = now;
						mListener.onProgress(current, total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (mStopped) {
				temp.delete();
				return false;
			}
			if (mListener != null) {
				mListener.onProgress(current, total > 0 ? total : current);
			}
			if (save.getParentFile() != null) {
				save.getParentFile().mkdirs();
			}
			save.delete();
			if (!temp.renameTo(save)) {
				temp.delete();
				return false;
			}
			return true;
		} catch (Exception e) {
			temp.delete();
			return false;
		} finally {
			mConnection = null;
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
