// Stand-in for com.daoshun.lib.util.ImageLoader (daoshun library, served by no registry): a small
// working replacement written from the app's calls.
package com.daoshun.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by url on a background thread. The bytes are kept in the cache dir under the
 * MD5 of the url (each download through a temp file of its own in the temp dir) and reused on
 * later loads. The listener is called on the UI thread, with null when the picture could not be
 * had. When a view is given a new url before an older load finished, the older result is dropped.
 */
public class ImageLoader {

	public interface OnLoadListener {
		void onLoad(Bitmap bm, View view);
	}

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private String mCacheDir;
	private String mTempDir;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Map<View, String> mRequests = new WeakHashMap<View, String>();

	public ImageLoader(Context context, String cacheDir, String tempDir) {
		mCacheDir = cacheDir;
		mTempDir = tempDir;
	}

	/**
	 * Loads the picture at full size.
	 */
	public void loadImage(String url, View view, OnLoadListener listener) {
		loadImage(url, view, 0, 0, listener);
	}

	/**
	 * Loads the picture sampled down towards w x h pixels; 0 for both keeps the full size.
	 */
	public void loadImage(final String url, final View view, final int w, final int h,
			final OnLoadListener listener) {
		mRequests.put(view, url);
		EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bm = load(url, w, h);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						String latest = mRequests.get(view);
						if (url == null ? latest != null : !url.equals(latest)) {
							return;
						}
						listener.onLoad(bm, view);
					}
				});
			}
		});
	}

	private Bitmap load(String url, int w, int h) {
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8")))
					.toString(16);
			File cached = new File(mCacheDir, name);
			if (!cached.exists() && !download(url, cached)) {
				return null;
			}
			return decode(cached.getAbsolutePath(), w, h);
		} catch (Exception e) {
			return null;
		}
	}

	private boolean download(String url, File cached) throws Exception {
		URLConnection connection = new URL(url).openConnection();
		try {
			if (connection instanceof HttpURLConnection) {
				int status = ((HttpURLConnection) connection).getResponseCode();
				if (status < 200 || status >= 300) {
					return false;
				}
			}
			new File(mTempDir).mkdirs();
			// a temp file of its own, so that two loads of one url at once both end with the picture
			File temp = File.createTempFile(cached.getName(), ".tmp", new File(mTempDir));
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			new File(mCacheDir).mkdirs();
			if (!temp.renameTo(cached)) {
				temp.delete();
				return false;
			}
			return true;
		} finally {
			if (connection instanceof HttpURLConnection) {
				((HttpURLConnection) connection).disconnect();
			}
		}
	}

	/**
	 * One decode at a time: the host's native decoder fails when several threads start it at once.
	 */
	private static synchronized Bitmap decode(String path, int w, int h) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (w > 0 || h > 0) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while ((w <= 0 || options.outWidth / (sample * 2) >= w)
					&& (h <= 0 || options.outHeight / (sample * 2) >= h)) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
