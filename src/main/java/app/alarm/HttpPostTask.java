/*
 * Sends one HTTP request with OkHttp on a background thread and reports the result to a Callback
 * on the main thread. execute takes two strings, the URL and the parameters. In form mode the
 * parameters are POSTed as a urlencoded body; otherwise they are appended to the URL for a GET. A
 * successful status with a non-empty body goes to onSuccess, and every other outcome, exceptions
 * included, goes to onFailure.
 */
package app.alarm;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.TimeUnit;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import util.StringUtils;

/**
 * http请求的工具类
 */

public class HttpPostTask extends AsyncTask<Object, Void, String> {

	/**
	 * Timeouts in seconds, applied to a new client built for each request.
	 */
	int connectTimeout = 10;
	int writeTimeout = 10;
	int readTimeout = 15;
	boolean formEncoded = true;

	private static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
	
	 private Callback callback;
	 private Context context;

	public interface Callback {
		void onSuccess(String response);
		void onFailure();
	}
	
	public HttpPostTask(Context context, Callback callback) {
		this.context = context;
		this.callback = callback;
		this.formEncoded = true;
	}
	
	public HttpPostTask(Context context, Callback callback, boolean formEncoded) {
		this.context = context;
		this.callback = callback;
		this.formEncoded = formEncoded;
	}

	public HttpPostTask(Context context, Callback callback, boolean formEncoded, int connectTimeout, int writeTimeout, int readTimeout) {
		this.context = context;
		this.callback = callback;
		this.formEncoded = formEncoded;
		this.connectTimeout = connectTimeout;
		this.writeTimeout = writeTimeout;
		this.readTimeout = readTimeout;
	}
	
    @Override
    protected final String doInBackground(Object... params) {
		try {
			// A wrong count or type of params throws here; the catch below turns that into a null
			// result and onFailure.
			String url = (String) params[0];
			String parameters = (String) params[1];

			OkHttpClient client = new OkHttpClient.Builder()
					.connectTimeout(connectTimeout, TimeUnit.SECONDS)
					.writeTimeout(writeTimeout, TimeUnit.SECONDS)
					.readTimeout(readTimeout, TimeUnit.SECONDS).build();

			Request request;
			if (formEncoded) {
				RequestBody requestBody = RequestBody.create(FORM_MEDIA_TYPE, parameters);
				request = new Request.Builder()
						.url(url)
						.post(requestBody)
						.build();
			} else {
				request = new Request.Builder()
						.url(url+parameters)
						.build();
			}

			Response response = client.newCall(request).execute();
			if (response.isSuccessful()) {
				// A 2xx response with an empty body falls through to the null return and is
				// reported as onFailure.
				String responseStr = response.body().string();
				if (!StringUtils.isEmpty(responseStr)) {
					return responseStr;
				}
			} else {
				System.out.println("@@@@ response.code() is  " + response.code());
				response.body().close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

    @Override
    protected final void onPostExecute(String result) {
		if (result != null) {
			if (callback != null) {
				callback.onSuccess(result);
			}
		} else {
			if (callback != null) {
				callback.onFailure();
			}
		}
		super.onPostExecute(result);
	}
}
