/*
 * Sends a fire-and-forget HTTP GET to a log URL on a new background thread, using the Apache
 * HttpClient. It is built with a null ad content, so getContent returns null. Other actions create
 * it with their logUrl2 value and call execute. The response body is read and written to the debug
 * log only when the status is not 200, and failures are swallowed or only printed.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.text.TextUtils;
import android.view.View;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import kr.co.lanleno.dmpcontrol.PhoneManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class toLog extends action {

	private static final String CHARSET = "UTF-8";
	/**
	 * With HttpClient, a timeout of 0 means it waits without limit for both connect and read.
	 */
	private static int CON_TIMEOUT = 0;
	private static int READ_TIMEOUT = 0;

	protected static final String TAG = "toLog";

	private String mLogUrl;

	public toLog(String url) {
		super(null);
		mLogUrl = url;
	}

	@Override
	public void doAction(View v) {
		if (!TextUtils.isEmpty(mLogUrl)) {
			PhoneManager.Debug(TAG, String.format("Log url: %s", mLogUrl));

			// A fresh thread per call keeps network work off the caller's thread. Nothing joins it
			// or reports a result back.
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					URL destinationURL = null;
					try {
						destinationURL = new URL(mLogUrl);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					// A malformed URL leaves destinationURL null, so the thread ends without
					// sending anything.
					if (destinationURL != null) {
						// 1. 객체 생성

						HttpParams httpParameters = new BasicHttpParams();
						HttpConnectionParams.setConnectionTimeout(httpParameters, CON_TIMEOUT);
						HttpConnectionParams.setSoTimeout(httpParameters, READ_TIMEOUT);
						HttpProtocolParams.setContentCharset(httpParameters, CHARSET);

						DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);

						HttpGet httpget = null;
						try {
							// toURI throws for URLs containing characters illegal in a URI. In
							// that case the thread returns here before any request is sent.
							httpget = new HttpGet(destinationURL.toURI());
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						// 2. 요청하기
						if (httpget != null) {
							try {
								HttpResponse httpResponse = httpclient.execute(httpget);
								int nStatus = httpResponse.getStatusLine().getStatusCode();
								if (nStatus != HttpStatus.SC_OK) {
									String response = generateString(httpResponse.getEntity().getContent(), CHARSET);

									PhoneManager.Debug(TAG, String.format("Log response[%d]: %s", nStatus, response));
								}
							} catch (ClientProtocolException e) {
							} catch (IllegalStateException | IOException | IllegalArgumentException e) {
							}
						}
						// 3. shutdown
						httpclient.getConnectionManager().shutdown();
					}
				}
			});
			thr.start();
		}
	}

	/**
	 * Reads the stream line by line and joins the lines without line breaks. It falls back to the
	 * platform charset if the named one is unsupported, closes the stream, and returns whatever
	 * was read before any IOException.
	 */
	private static String generateString(InputStream stream, String charset) {
		InputStreamReader reader;
		try {
			reader = new InputStreamReader(stream, charset);
		}catch(UnsupportedEncodingException e) {
			reader = new InputStreamReader(stream);
		}
		BufferedReader buffer = new BufferedReader(reader);
		StringBuilder sb = new StringBuilder();
		try {
			String cur;
			while ((cur = buffer.readLine()) != null) {
				sb.append(cur);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return sb.toString();
	}
}
