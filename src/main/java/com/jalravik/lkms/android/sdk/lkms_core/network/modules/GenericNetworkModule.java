/*
 * Provides the shared plumbing for modules that call the license server over OkHttp: building the
 * versioned URL, sending JSON POST or PUT requests or GET requests, and turning failures into LKMS
 * exceptions. Each execute helper stores the HTTP status in networkResponseCode and the parsed
 * body in networkResponse. On an I/O failure it keeps the exception in throwable and swaps in an
 * empty JSON response. A subclass calls one helper, then reads the code, body and throwable, and
 * on a non-2xx code passes them to onNetworkFailure, which always throws.
 */
package com.jalravik.lkms.android.sdk.lkms_core.network.modules;

import android.content.Context;

import com.jalravik.lkms.android.sdk.lkms_core.exceptions.ExceptionFactory;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsNetworkException;
import com.jalravik.lkms.android.sdk.lkms_core.exceptions.LkmsRequestValidationFailureException;
import com.jalravik.lkms.android.sdk.lkms_core.network.ErrorCode;
import com.jalravik.lkms.android.sdk.lkms_core.network.INetworkSettings;
import com.jalravik.lkms.android.sdk.lkms_core.network.NameValuePair;
import com.jalravik.lkms.android.sdk.lkms_core.network.NetworkSettings;
import com.jalravik.lkms.android.sdk.lkms_core.utils.URLUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GenericNetworkModule implements
		IGenericNetworkModule
{

	/**
	 * Used by getPath, so "1" yields "v1/licenses".
	 */
	public static final String DEFAULT_LKMS_ENDPOINT_VERSION = "1";

	protected static final String HEADER_AUTHORIZATION = "Authorization";
	protected static final String HEADER_ACCEPT = "Accept";

	private static final String TAG = "GenericNetworkModule";

	/**
	 * Holds a JSONObject after the JSON helpers, or a ByteArrayInputStream after a binary GET, so
	 * readers must check the type before casting.
	 */
	protected NetworkResponse networkResponse;
	/**
	 * Stays 0 when a call throws before any response arrives, so a 2xx check (0 / 100 == 0) fails
	 * and the caller takes the error path.
	 */
	protected int networkResponseCode = 0;
	protected NetworkRequest networkRequest;
	protected INetworkSettings networkSettings;
	/**
	 * Set only in the IOException branches of the execute helpers and never cleared, so it
	 * reflects the last failure on this instance.
	 */
	protected Throwable throwable;

	protected static final String KEY_JSON_ARRAY_RESPONSE = "response";
	/**
	 * Shared by all instances and swapped in on failure; its value is an empty JSONObject, so
	 * callers that cast the body to JSONObject still work.
	 */
	protected static final NetworkResponse<JSONObject> blankJSONResponse;

	static
	{
		blankJSONResponse = new NetworkResponse<>();
		blankJSONResponse.setNetworkResponse(new JSONObject());
	}

	/**
	 * Starts with default NetworkSettings, which setNetworkSettings can replace before
	 * getHttpClient is called.
	 */
	public GenericNetworkModule(NetworkRequest networkRequest)
	{
		this.networkResponse = new NetworkResponse<Object>();
		this.networkRequest = networkRequest;
		this.networkSettings = new NetworkSettings();
		this.networkResponse = new NetworkResponse<>();
	}

	@Override
	public NetworkRequest getNetworkRequest()
	{
		return networkRequest;
	}

	@Override
	public void canExecuteNetworkRequest(NetworkRequest networkRequest) throws IllegalArgumentException
	{
		// Compares by reference, so only the exact request value this module was built with is
		// accepted.
		if (this.networkRequest != networkRequest)
		{
			throw new IllegalArgumentException("Can't handle this network request");
		}
	}

	/**
	 * Example: endpointVersion "2" gives "v2/licenses".
	 */
	protected String getPath(final String endpointVersion)
	{
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("v")
				.append(endpointVersion)
				.append("/licenses");
		return stringBuilder.toString();
	}

	/**
	 * Base URL and path each pass through URLUtils.appendSlash before being concatenated; a null
	 * suffix leaves the result as base plus path.
	 */
	protected String getBaseURL(final String baseKmsUrl, final String path, final String suffix) throws UnsupportedEncodingException
	{
		String newBaseUrl = (URLUtils.appendSlash(baseKmsUrl) + URLUtils.appendSlash(path));

		if (suffix != null)
		{
			newBaseUrl += suffix;
		}
		return newBaseUrl;
	}

	protected Object getNetworkResponse()
	{
		return networkResponse.getNetworkResponse();
	}

	protected void setNetworkResponse(NetworkResponse<?> networkResponse)
	{
		this.networkResponse = networkResponse;
	}

	protected int getNetworkResponseCode()
	{
		return networkResponseCode;
	}

	protected void setNetworkResponseCode(int networkResponseCode)
	{
		this.networkResponseCode = networkResponseCode;
	}

	public Throwable getThrowable()
	{
		return throwable;
	}

	public void setThrowable(Throwable throwable)
	{
		this.throwable = throwable;
	}

	/**
	 * Always ends in an exception: a JSON reply with at least one key is turned into a server
	 * error, otherwise known connection exceptions get a specific message.
	 */
	protected void onNetworkFailure(int networkCode, Throwable exception, JSONObject response) throws LkmsException
	{
		boolean replyFound = false;
		// names() returns null for an empty JSONObject, so the shared blank response counts as "no
		// reply" and falls through to the exception checks.
		if (response != null && response.names() != null && response.names().length() > 0)
		{
			replyFound = true;

			// if there is a server error reply then propagate that
			parseServerErrorResponse(response);

		}

		if (!replyFound)
		{
			if (exception instanceof UnknownHostException)
				throw new LkmsNetworkException("UnknownHostException", exception);
			if (exception instanceof SocketTimeoutException)
				throw new LkmsNetworkException("SocketTimeoutException", exception);
			if (exception instanceof ConnectTimeoutException)
				throw new LkmsNetworkException("ConnectTimeoutException", exception);
		}
		// Reached when the exception matched none of the three types, including when it is null.
		throw new LkmsNetworkException("Unable to get data from remote server", exception);
	}

	/**
	 * Malformed JSON, or a NullPointerException raised while parsing, becomes
	 * LkmsRequestValidationFailureException instead of the server's error.
	 */
	protected void parseServerErrorResponse(String responseString) throws LkmsException
	{
		try
		{
			JSONObject response = new JSONObject(responseString);
			parseServerErrorResponse(response);
		}
		catch (JSONException | NullPointerException ex)
		{
			throw new LkmsRequestValidationFailureException("Unable to parse server response", ex);
		}
	}

	/**
	 * Always throws; if the factory's result were null, `throw e` would raise a
	 * NullPointerException, which is caught and wrapped as a validation failure.
	 */
	protected void parseServerErrorResponse(JSONObject response) throws LkmsException
	{
		try
		{
			LkmsException e = parseErrorJsonErrorResponse(response);
			throw e;
		}
		catch (NullPointerException ex)
		{
			throw new LkmsRequestValidationFailureException("Unable to parse server response", ex);
		}
	}

	/**
	 * A missing "code", a non-string value, or a name that ErrorCode.valueOf rejects all leave
	 * UNKNOWN_ERROR; for example {"code":"NOT_A_CODE"} maps to UNKNOWN_ERROR.
	 */
	protected LkmsException parseErrorJsonErrorResponse(final JSONObject response)
	{
		ErrorCode errorType = ErrorCode.UNKNOWN_ERROR;

		try
		{
			if (response != null && response.has("code"))
			{
				final String errorTypeString = response.getString("code");
				errorType = ErrorCode.valueOf(errorTypeString);
			}
		}
		catch (Exception ignore)
		{
		}

		return ExceptionFactory.createExceptionFromErrorCode(errorType);
	}

	/**
	 * Sends the object as a UTF-8 JSON body, recording the status code first so it survives a body
	 * that fails to parse.
	 */
	protected void executePostJson(Context context, OkHttpClient httpClient, String tag, String baseKmsUrl, JSONObject jsonObject)
	{

		try
		{

			MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
			RequestBody body = RequestBody.create(mediaType, jsonObject.toString());

			Request request = new Request.Builder()
					.url(baseKmsUrl)
					.post(body)
					.build();

			Response response = httpClient.newCall(request)
					.execute();

			// Store the response code, then the response body converted to a JSONObject
			setNetworkResponseCode(response.code());
			// The body can be read only once; a non-JSON body such as an empty string throws
			// JSONException, which replaces the body with the blank response while keeping the
			// stored code.
			networkResponse.setNetworkResponse(new JSONObject(response.body().string()));
			setNetworkResponse(networkResponse);

		}
		catch (JSONException e)
		{
			// Unparseable body: fall back to an empty JSON response
			setNetworkResponse(blankJSONResponse);
		}
		catch (IOException e)
		{
			// Keep the exception for the error handling and fall back to an empty JSON response
			setThrowable(e);
			setNetworkResponse(blankJSONResponse);
		}
	}

	/**
	 * Same flow as executePostJson but with PUT; the parsed body is written into the current
	 * networkResponse object.
	 */
	protected void executePutJson(Context context, OkHttpClient httpClient, String tag, String baseKmsUrl, JSONObject jsonObject)
	{
		try
		{

			MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
			RequestBody body = RequestBody.create(mediaType, jsonObject.toString());

			Request request = new Request.Builder()
					.url(baseKmsUrl)
					.put(body)
					.build();

			Response response = httpClient.newCall(request)
					.execute();

			// Store the response code, then the response body converted to a JSONObject
			setNetworkResponseCode(response.code());
			networkResponse.setNetworkResponse(new JSONObject(response.body().string()));

		}
		catch (JSONException e)
		{
			// Unparseable body: fall back to an empty JSON response
			setNetworkResponse(blankJSONResponse);
		}
		catch (IOException e)
		{
			// Keep the exception for the error handling and fall back to an empty JSON response
			setThrowable(e);
			setNetworkResponse(blankJSONResponse);
		}
	}

	protected void executeGetBytes(Context context, OkHttpClient httpClient, String tag, String baseKmsUrl, List<NameValuePair> params, Headers headers) throws IOException
	{
		try
		{
			// TRUE inserts "?" between baseKmsUrl and the encoded parameters.
			Response response = getResponse(httpClient, baseKmsUrl, params, headers, Boolean.TRUE);

			ResponseBody body = response.body();
			// Lowercasing lets "Application/JSON; charset=UTF-8" match the prefix checks below.
			MediaType mediaType = response.body().contentType();
			String mediaTypeString = "";
			if (mediaType != null)
			{
				mediaTypeString = mediaType.toString().toLowerCase();
			}

			if (mediaTypeString.startsWith("application/json"))
			{
				JSONObject jsonObject = new JSONObject(body.string());
				networkResponse.setNetworkResponse(jsonObject);
			}
			else if (mediaTypeString.startsWith("application/octet-stream"))
			{
				// Reads the whole body into memory, and the stream is stored in place of a
				// JSONObject.
				ByteArrayInputStream responseStream = new ByteArrayInputStream(body.bytes());
				networkResponse.setNetworkResponse(responseStream);
			}
			else
			{
				// Thrown inside the try, so it is caught below and recorded as the throwable with
				// a blank JSON body.
				throw new IOException("executeGetBytes response not recognised");
			}
		}
		catch (JSONException e)
		{
			// Unparseable body: fall back to an empty JSON response
			setNetworkResponse(blankJSONResponse);
		}
		catch (IOException e)
		{
			// Keep the exception for the error handling and fall back to an empty JSON response
			setThrowable(e);
			setNetworkResponse(blankJSONResponse);

		}
	}

	protected void executeGetJson(Context context, OkHttpClient httpClient, String tag, String baseKmsUrl, List<NameValuePair> params, Headers headers) throws IOException
	{
		try
		{
			// FALSE adds no "?", so baseKmsUrl must already end where the parameters can begin, or
			// params must be empty.
			Response response = getResponse(httpClient, baseKmsUrl, params, headers, Boolean.FALSE);

			// The response body is read as a String and then converted to a JSONObject
			JSONObject jsonObject = new JSONObject(response.body().string());

			networkResponse.setNetworkResponse(jsonObject);
		}
		catch (JSONException e)
		{
			// Unparseable body: fall back to an empty JSON response
			setNetworkResponse(blankJSONResponse);

		}
		catch (IOException e)
		{
			// Keep the exception for the error handling and fall back to an empty JSON response
			setThrowable(e);
			setNetworkResponse(blankJSONResponse);

		}
	}

	/**
	 * Builds the URL as base, optional "?", then the encoded parameters, and records the status
	 * code before any caller reads the body.
	 */
	private Response getResponse(OkHttpClient httpClient, String baseKmsUrl, List<NameValuePair> params, Headers headers, Boolean attachQuestionMark)
			throws IOException
	{
		String finalUrl = baseKmsUrl;
		if (attachQuestionMark)
		{
			finalUrl = finalUrl + "?";
		}
		finalUrl = finalUrl + getEncodedParams(params);

		Request request = new Request.Builder()
				.url(finalUrl)
				.get()
				.headers(headers)
				.build();

		Response response = httpClient.newCall(request)
				.execute();

		setNetworkResponseCode(response.code());
		return response;
	}

	/**
	 * Only values are URL-encoded; names are appended unchanged. Example: [(a,"x y"),(b,"1")]
	 * gives "a=x+y&b=1", and an empty list gives "".
	 */
	private String getEncodedParams(List<NameValuePair> params)
	{
		StringBuilder urlParameters = new StringBuilder();
		for (NameValuePair nameValuePair : params)
		{
			String name = nameValuePair.getName();
			String value = nameValuePair.getValue();
			String encodedValue = null;
			try
			{
				encodedValue = URLEncoder.encode(value, "UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

			// Adds "&" only between pairs, never before the first one.
			if (urlParameters.length() > 0)
			{
				urlParameters.append("&");
			}
			urlParameters.append(name).append("=").append(encodedValue);
		}
		return urlParameters.toString();
	}

	/**
	 * Null resets to default settings, so getHttpClient always has settings to read.
	 */
	@Override
	public void setNetworkSettings(INetworkSettings networkSettings)
	{
		this.networkSettings = networkSettings;
		if (networkSettings == null)
			this.networkSettings = new NetworkSettings();
	}

	/**
	 * Builds a new client on each call, applying the single configured timeout to connect, write
	 * and read; for example, 30 gives 30 seconds for each.
	 */
	protected OkHttpClient getHttpClient()
	{
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.connectTimeout(this.networkSettings.getTimeoutInSeconds(), TimeUnit.SECONDS);
		builder.writeTimeout(this.networkSettings.getTimeoutInSeconds(), TimeUnit.SECONDS);
		builder.readTimeout(this.networkSettings.getTimeoutInSeconds(), TimeUnit.SECONDS);

		// Apply SSL and trusted certificates
		if (networkSettings.getSSLSocketFactory() != null && networkSettings.getX509TrustManager() != null)
			builder.sslSocketFactory(networkSettings.getSSLSocketFactory(), networkSettings.getX509TrustManager());

		if (networkSettings.getHostNameVerifier() != null)
			builder.hostnameVerifier(networkSettings.getHostNameVerifier());

		return builder.build();
	}
}
