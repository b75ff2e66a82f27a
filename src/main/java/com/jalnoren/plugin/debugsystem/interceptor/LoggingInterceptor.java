/*
 * Records each HTTP exchange that passes through an OkHttp chain as one HttpGroup and reports it
 * to a Logger. intercept fills the group with the request's URL, protocol, method, headers and
 * plaintext body, then calls startHttp, proceeds the chain and passes the response through
 * InterfaceCacheManger.get().disposeResponse. It then adds the elapsed time and the plaintext
 * response body and size, and finishes through endHttp, which stamps the end time. If proceed
 * throws, the error is added to the group and the exception is rethrown without calling endHttp,
 * so the logger only ever sees startHttp for that exchange.
 */
package com.jalnoren.plugin.debugsystem.interceptor;

import com.jalnoren.plugin.debugsystem.bean.HttpGroup;
import com.jalnoren.utils.downloadutils.interfacecache.InterfaceCacheManger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Holds no per-call state besides the final logger; each intercept call builds its own HttpGroup,
 * so one instance can serve concurrent calls.
 */
public class LoggingInterceptor implements Interceptor {
	/**
	 * Passed to every PatchProxy.proxy call below; when the returned result reports isSupported,
	 * the method returns that result and skips its own body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * The Logger used for outputting the log.
	 */
	private final Logger logger;

	/**
	 * Constructs an Interceptor with a custom Logger.
	 *
	 * @param logger the Logger implementation used to relay log events.
	 */
	public LoggingInterceptor(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Fallback charset used when a body has no content type or its content type names no charset.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	@Override
	public Response intercept(Chain chain) throws IOException {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, "intercept(Interceptor$Chain)", new Class[]{Interceptor.Chain.class}, Response.class);
		if (result.isSupported) {
			return (Response) result.result;
		}
		Request request = chain.request();


		HttpGroup httpGroup = new HttpGroup();
		httpGroup.setStartTime(System.currentTimeMillis());
		httpGroup.setUrl(request.url().toString());
		RequestBody requestBody = request.body();
		boolean hasRequestBody = requestBody != null;
		Connection connection = chain.connection();
		// chain.connection() is null when no connection is attached at this point in the chain,
		// and HTTP/1.1 is then recorded.
		Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
		httpGroup.setProtocol(protocol.toString());
		httpGroup.setMethod(request.method());

		// Content type and length are taken from the body, not from the request headers.
		if (hasRequestBody) {
			if (requestBody.contentType() != null) {
				httpGroup.setContentType(requestBody.contentType().toString());
			}
			// A length of -1 means unknown, so no length is recorded in that case.
			if (requestBody.contentLength() != -1) {
				httpGroup.setContentLength(requestBody.contentLength());
			}
		}

		Headers headers = request.headers();
		// Keyed by header name, so a repeated header keeps only its last value: two Cookie headers
		// leave just the second in the map.
		Map<String, String> hMap = new HashMap<>();
		for (int i = 0, count = headers.size(); i < count; i++) {
			String name = headers.name(i);
			String value = headers.value(i);
			hMap.put(name, value);
		}
		httpGroup.setHeaders(hMap);

		// Only one outcome is recorded: a missing body or a non-identity Content-Encoding adds an
		// error marker instead of parameters.
		if (!hasRequestBody) {
			httpGroup.addError("requestBody:null");
		} else if (bodyEncoded(request.headers())) {
			httpGroup.addError("requestBody:bodyEncoded");
		} else {
			Buffer buffer = new Buffer();
			// Copies the body into a local buffer so its text can be read here while the request
			// still sends its own body.
			requestBody.writeTo(buffer);

			Charset charset = UTF8;
			MediaType contentType = requestBody.contentType();
			if (contentType != null) {
				charset = contentType.charset(UTF8);
			}

			// Binary request bodies leave the request parameters unset.
			if (isPlaintext(buffer)) {
				String requestParameters = buffer.readString(charset);
				httpGroup.setRequestParameters(requestParameters);
			}
		}

		// The logger gets the same group object that is filled in later, so it sees the response
		// fields only after endHttp.
		logger.startHttp(httpGroup);

		// nanoTime measures the elapsed time; the start and end stamps use wall-clock
		// milliseconds.
		long startNs = System.nanoTime();
		Response response;
		try {
			response = chain.proceed(request);
		} catch (Exception e) {
			httpGroup.addError("chain.proceed:" + e.toString());
			throw e;
		}
		// tookMs covers only chain.proceed and not the disposeResponse step that follows.
		long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
		// From here on every read uses the response returned by disposeResponse, and that is the
		// response handed back to the caller.
		response = InterfaceCacheManger.get().disposeResponse(response);
		httpGroup.setTimeConsuming(tookMs);
		ResponseBody responseBody = response.body();
		// Read before buffering; -1 means unknown, and only an exact 0 skips the text read further
		// down.
		long contentLength = responseBody.contentLength();
		if (HttpHeaders.hasBody(response) && !bodyEncoded(response.headers())) {
			BufferedSource source = responseBody.source();
			// Loads the whole body into the source's own buffer without consuming it, so the
			// caller can still read the body afterwards.
			source.request(Long.MAX_VALUE); // Buffer the entire body.
			Buffer buffer = source.buffer();

			Charset charset = UTF8;
			MediaType contentType = responseBody.contentType();
			if (contentType != null) {
				try {
					charset = contentType.charset(UTF8);
				} catch (UnsupportedCharsetException e) {
					httpGroup.addError("contentType.charset:" + e.toString());
					endHttp(httpGroup);
					return response;
				}
			}
			// Binary response bodies get a size but no content.
			if (!isPlaintext(buffer)) {
				httpGroup.setResponseSize(buffer.size());
				endHttp(httpGroup);
				return response;
			}

			if (contentLength != 0) {
				// Reading a clone leaves the shared buffer intact for the caller; a length of -1
				// still reaches this read.
				Buffer clone = buffer.clone();
				String responseContent = clone.readString(charset);
				httpGroup.setResponseContent(responseContent);
			}
			httpGroup.setResponseSize(buffer.size());
		}
		endHttp(httpGroup);

		return response;
	}

	/**
	 * Every path of intercept that returns a response goes through here exactly once.
	 */
	public void endHttp(HttpGroup httpGroup) {
		if (PatchProxy.proxy(new Object[]{httpGroup}, this, changeQuickRedirect, false, "endHttp(HttpGroup)", new Class[]{HttpGroup.class}, void.class).isSupported) {
			return;
		}
		httpGroup.setEndTime(System.currentTimeMillis());
		logger.endHttp(httpGroup);
	}

	/**
	 * Samples at most the first 64 bytes and decodes up to 16 code points from them; any ISO
	 * control character that is not whitespace makes the body binary. For example, "{\"a\":1}"
	 * passes, a leading NUL byte fails, and an empty buffer passes. A multi-byte character cut off
	 * at the 64-byte limit throws EOFException and also counts as binary.
	 */
	static boolean isPlaintext(Buffer buffer) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{buffer}, null, changeQuickRedirect, true, "isPlaintext(Buffer)", new Class[]{Buffer.class}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		try {
			Buffer prefix = new Buffer();
			// The smaller of the buffer size and 64, so a 10-byte body copies 10 bytes.
			long byteCount = buffer.size() < 64 ? buffer.size() : 64;
			buffer.copyTo(prefix, 0, byteCount);
			for (int i = 0; i < 16; i++) {
				if (prefix.exhausted()) {
					break;
				}
				int codePoint = prefix.readUtf8CodePoint();
				if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
					return false;
				}
			}
			return true;
		} catch (EOFException e) {
			return false; // Truncated UTF-8 sequence.
		}
	}

	/**
	 * True only when Content-Encoding is present and is not "identity" in any letter case: "gzip"
	 * gives true, while "IDENTITY" or a missing header gives false.
	 */
	private boolean bodyEncoded(Headers headers) {
		PatchProxyResult result = PatchProxy.proxy(new Object[]{headers}, this, changeQuickRedirect, false, "bodyEncoded(Headers)", new Class[]{Headers.class}, Boolean.TYPE);
		if (result.isSupported) {
			return (Boolean) result.result;
		}
		String contentEncoding = headers.get("Content-Encoding");
		return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
	}

	/**
	 * A simple callback which can be used to log the request/response
	 * information.
	 */
	public interface Logger {
		/**
		 * Called before the request is sent, with only the request fields and the start time
		 * filled in.
		 */
		void startHttp(HttpGroup httpGroup);

		/**
		 * Called after the response has been processed, with the end time and the timing already
		 * set.
		 */
		void endHttp(HttpGroup httpGroup);
	}
}
