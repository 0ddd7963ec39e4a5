// Stand-in for com.daoshun.lib.communication.http.JSONAccessor (daoshun library, served by no
// registry): a small working replacement written from the app's calls.
package com.daoshun.lib.communication.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts a request to the server and maps the JSON answer onto a result class. Type 1 sends a
 * form-encoded body, type 3 a multipart body in which File values are uploaded as files. Any
 * failure (connection, status, parse, stop()) gives null.
 */
public class JSONAccessor {
	private static final String TAG = "JSONAccessor";
	private static final String CHARSET = "UTF-8";
	private static final Gson GSON = new Gson();

	private int mType;
	private boolean mJsonLog;
	private volatile boolean mStopped;
	private volatile HttpURLConnection mConnection;

	public JSONAccessor(Context context, int type) {
		mType = type;
	}

	/**
	 * Logs every request and response with android.util.Log when on.
	 */
	public void enableJsonLog(boolean enable) {
		mJsonLog = enable;
	}

	/**
	 * Aborts the request in flight; execute then returns null, now and on later calls.
	 */
	public void stop() {
		mStopped = true;
		HttpURLConnection connection = mConnection;
		if (connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * Sends the map's entries as request keys, each value as String.valueOf(value).
	 */
	public <T> T execute(String url, Map<String, ?> params, Class<T> cls) {
		return request(url, new LinkedHashMap<String, Object>(params), cls);
	}

	/**
	 * Sends the param object's fields (its class and all superclasses) as request keys, named as
	 * declared. Static fields and null values are left out.
	 */
	public <T> T execute(String url, Object param, Class<T> cls) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Class<?> c = param.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			classes.add(0, c);
		}
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		try {
			for (Class<?> c : classes) {
				for (Field field : c.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
						continue;
					}
					field.setAccessible(true);
					Object value = field.get(param);
					if (value != null) {
						params.put(field.getName(), value);
					}
				}
			}
		} catch (IllegalAccessException e) {
			log("param " + e);
			return null;
		}
		return request(url, params, cls);
	}

	private <T> T request(String url, Map<String, Object> params, Class<T> cls) {
		if (mStopped) {
			return null;
		}
		log("request " + url + " " + params);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			mConnection = connection;
			if (mStopped) {
				return null;
			}
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			if (mType == 3) {
				writeMultipart(connection, params);
			} else {
				writeForm(connection, params);
			}
			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				log("status " + status + " " + url);
				return null;
			}
			String body = readAll(connection.getInputStream());
			log("response " + url + " " + body);
			T result = GSON.fromJson(body, cls);
			return mStopped ? null : result;
		} catch (Exception e) {
			log("failed " + url + " " + e);
			return null;
		} finally {
			mConnection = null;
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void writeForm(HttpURLConnection connection, Map<String, Object> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
		}
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
		OutputStream out = connection.getOutputStream();
		out.write(body.toString().getBytes(CHARSET));
		out.close();
	}

	private void writeMultipart(HttpURLConnection connection, Map<String, Object> params) throws Exception {
		String boundary = "----JSONAccessor" + System.currentTimeMillis();
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			Object value = entry.getValue();
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			if (value instanceof File) {
				File file = (File) value;
				head.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
						.append("\"; filename=\"").append(file.getName()).append("\"\r\n");
				head.append("Content-Type: application/octet-stream\r\n\r\n");
				out.write(head.toString().getBytes(CHARSET));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			} else {
				head.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"\r\n");
				head.append("Content-Type: text/plain; charset=").append(CHARSET).append("\r\n\r\n");
				head.append(String.valueOf(value));
				out.write(head.toString().getBytes(CHARSET));
			}
			out.write("\r\n".getBytes(CHARSET));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
		out.close();
	}

	private static String readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString(CHARSET);
		} finally {
			in.close();
		}
	}

	private void log(String msg) {
		if (mJsonLog) {
			Log.d(TAG, msg);
		}
	}
}
