/*
 * Runs HTTP GET, POST and multipart upload requests on an executor and reports their outcome
 * through listener callbacks. Each do* method and upLoad queues a task that calls get(), post() or
 * uploadImage(). These check connectivity through AppUtil, add a fixed user agent and a gzip
 * Accept-Encoding header, and execute the request on one lazily built DefaultHttpClient with a
 * thread-safe connection pool and the retry rule below. A new RedirectionResponseHandler per
 * request turns the response into callbacks: on status 200 it unwraps gzip and, by listener type,
 * decodes a string, calls readResponseData for bytes or writeResponseData for a file; it follows a
 * 301/302 on GET by calling get() again, and reports other statuses as failures. Callbacks from
 * the queued tasks run on executor threads, not on the caller's thread.
 */
package com.zenletec.tcms.core.network.http;

import android.content.Context;

import com.zenletec.tcms.core.util.AppLog;
import com.zenletec.tcms.core.util.AppUtil;
import com.zenletec.tcms.core.util.FileHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/***
 * 后台Http处理类 加入了后台线程处理
 * */
public class HttpHelper {
	/**
	 * Only upLoad's queued tasks read this static flag, and they read it when they run, so setting
	 * it true drops uploads still waiting in the executor, for every instance, without any
	 * callback.
	 */
	public static boolean stop = false;
	/**
	 * Used only to ask AppUtil whether the network is connected before each request.
	 */
	private Context mContext = null;
	/**
	 * Built on first use by getHttpClient() and then reused for every request of this helper.
	 */
	private DefaultHttpClient mHttpClient = null;
	/**
	 * The do* methods and upLoad hand their work to this executor, so the caller returns at once
	 * and the listener hears back on an executor thread.
	 */
	private Executor mExceutor; // 用线程池代替传统线程
	private static HttpHelper instance; // Http帮助对象
	/**
	 * Form field name under which uploadImage() attaches the file part.
	 */
	private static final String IMAGEKEY = "imgFile";
	/** 请求成功消息 */
	protected static final int SUCCESS_MESSAGE = 0;
	/** 请求异常消息 */
	protected static final int FAILURE_MESSAGE = 1;
	/** 请求链接异常 */
	protected static final int FAILURE_MESSAGE_CONNECT = 2;
	/** 远程服务异常 */
	protected static final int FAILURE_MESSAGE_SERVICE = 3;
	/** 开始消息 */
	protected static final int START_MESSAGE = 4;
	/** 结束消息 */
	protected static final int FINISH_MESSAGE = 5;
	/** 下载进度条消息 */
	protected static final int PROGRESS_MESSAGE = 6;
	/**
	 * 网络判断
	 */
	protected static final boolean NETWORK_DISCONNECTED = false;
	// 网络连接超时
	protected static final int HTTP_CONNECT_TIMEOUT = 15000;
	/** 重试消息 */
	protected final static int RETRY_MESSAGE = 7;
	/** socket缓冲区大小 */
	private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
	/**
	 * Chunk size for reading response bodies; each read of up to 4096 bytes is one step of the
	 * progress loops.
	 */
	private static final int BUFFER_SIZE = 4096;

	/**
	 * Retry rule: at most two retries (a third execution is refused), always retry on a dropped
	 * response, never on a failed TLS handshake, and a request with a body only while it was not
	 * sent, so the server never receives it twice.
	 */
	private HttpRequestRetryHandler mRequestRetryHandler = new HttpRequestRetryHandler() {
		@Override
		public boolean retryRequest(IOException exception, int executionCount,
				HttpContext context) {
			// executionCount counts attempts made so far, the first included, so 3 means two
			// retries have already run.
			if (executionCount >= 3) {
				return false;
			} else if (exception instanceof NoHttpResponseException) {
				return true;
			} else if (exception instanceof SSLHandshakeException) {
				return false;
			}
			// The context is the per-request one passed to execute(), so this is the request that
			// just failed.
			HttpRequest request = (HttpRequest) context
					.getAttribute(ExecutionContext.HTTP_REQUEST);
			// Requests that carry a body such as POST are not idempotent: they are retried only
			// when they were not sent, as on a failed connect.
			boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
			if (idempotent) {
				// 重试，如果请求是考虑幂等
				return true;
			} else if (!Boolean.TRUE.equals(context.getAttribute(ExecutionContext.HTTP_REQ_SENT))) {
				return true;
			}
			return false;
		}
	};

	/***
	 * Http请求构造函数
	 * 
	 * @param context
	 *            Activity上下文
	 */
	public HttpHelper(Context context) {
		this.mContext = context;
		// Obtained once per helper; every task queued below runs on this executor.
		this.mExceutor = AppThreadFactory.getExceutorService(); // 申请后台线程,添加线程池优化
	}

	/**
	 * Get请求方法
	 * 
	 * @param url
	 *            请求地址
	 * @param responseListener
	 *            回调接口对象
	 */
	public void doGet(final int action, final String url,
			final HttpResponseListener responseListener) {
		// Null params means the url is requested exactly as given.
		doGet(action, url, null, responseListener);
	}

	/***
	 * get方式 根据用户设置参数 Get请求方法
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param responseListener
	 *            回调接口对象
	 */
	public void doGet(final int action, final String url,
			final AppRequestParams params,
			final HttpResponseListener responseListener) {
		// onStart and every later callback fire on the executor thread, after this method has
		// returned.
		mExceutor.execute(new Runnable() {
			@Override
			public void run() {
				get(action, url, params, responseListener);
			}
		});
	}

	public void doPost(final int action, final String url,
			final HttpResponseListener responseListener) {
		// The empty body is posted as such.
		doPost(action, url, "", responseListener);
	}

	/***
	 * post方式提交 Post请求方法
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param responseListener
	 *            回调接口对象
	 */
	public void doPost(final int action, final String url,
			final AppRequestParams params,
			final HttpResponseListener responseListener) {
		// A null params object queues nothing, so the listener gets no callback at all.
		if (params != null) {
			mExceutor.execute(new Runnable() {
				public void run() {
					HttpEntity httpentity = null;
					try {
						// If building the entity fails, the listener hears it and no POST is sent.
						httpentity = params.getEntity(responseListener); // 获得http请求实体
					} catch (IOException e) {
						e.printStackTrace();
						// Here post() is never reached, so the listener gets onFailure with
						// IO_EXCEPTION but neither onStart nor onFinish.
						responseListener.onFailure(action, HttpResponseListener.IO_EXCEPTION, e.getMessage(), e);
						return;
					}
					post(action, url, httpentity, responseListener);
				}
			});
		}
	}

	/***
	 * post方式提交 Post请求方法
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param responseListener
	 *            回调接口对象
	 */
	public void doPost(final String url, final List<Map<String, String>> params,
			final HttpResponseListener responseListener) {
		if (params != null) {
			mExceutor.execute(new Runnable() {
				public void run() {
				}
			});
		}
	}

	/***
	 * post方式提交
	 */
	public void doPost(final int action, final String url, final String body,
			final HttpResponseListener responseListener) {
		// A null body means no task is queued and no callback fires; an empty one is posted.
		if (body != null) {
			mExceutor.execute(new Runnable() {
				@Override
				public void run() {
					HttpEntity httpentity = null;
					try {
						// The body is sent as text/plain, encoded with HttpActions.encode (UTF-8).
						httpentity = new StringEntity(body, "text/plain", HttpActions.encode);
					} catch (IOException e) {
						e.printStackTrace();
					}
					post(action, url, httpentity, responseListener);
				}
			});
		}
	}

	/***
	 * get请求
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param responseListener
	 *            回调接口对象
	 */
	private void get(int action, String url, final AppRequestParams params,
			HttpResponseListener responseListener) {
		// onStart always fires; onFinish fires only on the connected branch, so an offline request
		// gets onStart and onNetworkChange but no onFinish. As in post(), every exception is
		// reported.
		responseListener.onStart(action, url); // 开始请求
		// Logs under a fixed tag; the next line checks connectivity again.
		AppLog.printD("PersonalLogic",
				"get:Connection = " + AppUtil.isNetworkConnection(mContext));
		if (!AppUtil.isNetworkConnection(this.mContext)) {
			// NETWORK_DISCONNECTED is false, so the listener receives false as the network state.
			responseListener.onNetworkChange(action, NETWORK_DISCONNECTED); // 判断网络状态回调
		} else {
			HttpClient client = getHttpClient();
			if (params != null) {
				// The parameter string is appended unchanged, so any "?" or "&" separator must
				// come from it or from url.
				url = url + params.getParamString();
			}
			HttpGet request = new HttpGet(url);
			request.addHeader(HttpActions.USER_AGENT, HttpActions.userAgent);
			// Asking for gzip is safe for every listener type, since handleResponse unwraps a gzip
			// body before passing it on.
			request.addHeader(HttpActions.ACCEPT_ENCODING, "gzip");
			try {
				// A new handler per call carries its own HttpContext; execute() fills it with the
				// request that handleResponse and the retry rule read back.
				RedirectionResponseHandler redirectionResponseHandler = new RedirectionResponseHandler(
						action, url, responseListener);
				// 构造可重定向的回调函数
				client.execute(request, redirectionResponseHandler, redirectionResponseHandler.mHttpContext);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// On a protocol error the order is onStart, onFailure with
				// CLIENT_PROTOCOL_EXCEPTION, then onFinish from the finally block.
				responseListener.onFailure(action, HttpResponseListener.CLIENT_PROTOCOL_EXCEPTION, e.getMessage(), e);
			} catch (IOException e) {
				e.printStackTrace();
				responseListener.onFailure(action, HttpResponseListener.IO_EXCEPTION, e.getMessage(), e);
			} catch (Exception e) {
				e.printStackTrace();
				// The catch-all also takes runtime exceptions thrown from the response handler or
				// the listeners, such as writeResponseData's missing-file error, and reports them
				// as IO_EXCEPTION.
				responseListener.onFailure(action, HttpResponseListener.IO_EXCEPTION, e.getMessage(), e);
			}finally{
				// Runs after handleResponse has returned, so success callbacks always come before
				// onFinish.
				responseListener.onFinish(action);
			}
		}
	}

	/***
	 * post请求
	 * 
	 * @param url
	 *            请求地址
	 * @param httpentity
	 *            请求实体
	 * @param responseListener
	 *            回调接口对象
	 */
	private void post(int action, String url, final HttpEntity httpentity,
			HttpResponseListener responseListener) {
		// Unlike get(), onStart and the network check sit inside the try, so onFinish fires even
		// when offline.
		try {
			responseListener.onStart(action, url);
			if (!AppUtil.isNetworkConnection(this.mContext)) {
				responseListener.onNetworkChange(action, NETWORK_DISCONNECTED); // 判断网络状态回调
			} else {
				HttpPost request = new HttpPost(url);
				request.addHeader(HttpActions.USER_AGENT, HttpActions.userAgent);
				request.addHeader(HttpActions.ACCEPT_ENCODING, "gzip");
				request.setEntity(httpentity);
				HttpClient httpClient = getHttpClient();
				// Same handler as in get(); a 301 or 302 answering a POST becomes a failure there
				// instead of being followed.
				RedirectionResponseHandler redirectionResponseHandler = new RedirectionResponseHandler(
						action, url, responseListener);
				// 构造可重定向的回调函数
				httpClient.execute(request,
						redirectionResponseHandler, redirectionResponseHandler.mHttpContext);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			responseListener.onFailure(action, HttpResponseListener.CLIENT_PROTOCOL_EXCEPTION, e.getMessage(), e);
		} catch (IOException e) {
			e.printStackTrace();
			responseListener.onFailure(action, HttpResponseListener.IO_EXCEPTION, e.getMessage(), e);
		} catch (Exception e) {
			e.printStackTrace();
			responseListener.onFailure(action, HttpResponseListener.IO_EXCEPTION, e.getMessage(), e);
		}finally{
			// Runs on every path, the offline branch included, so each post() call ends with
			// onFinish.
			responseListener.onFinish(action);
		}
	}

	/**
	 * 工程内的上传图片，单文件上传
	 * @param action
	 * @param url
	 * @param body
	 * @param filename
	 * @param responseListener
	 */
	public void upLoad(final int action, final String url, final String body,
			final String filename, final HttpResponseListener responseListener) {
		// Only the empty string is filtered out; a null body is not equal to "" and still queues
		// an upload.
		if (!"".equals(body)) {
			mExceutor.execute(new Runnable() {
				public void run() {
					// Checked when the task runs, so stop set after queuing still skips the
					// upload, with no callback to the listener.
					if (stop) {
						return;
					} else {
						uploadImage(action, url, body, filename,
								responseListener);
					}
				}
			});
		}
	}
	
	/**
	 * 上传图片
	 * @param action
	 * @param url
	 * @param body
	 * @param filename
	 * @param responseListener
	 */
	private void uploadImage(int action, final String url, final String body ,String filename,
			HttpResponseListener responseListener) {
		// This path never calls onFinish. Request exceptions reach the listener's onFailure, as in
		// the other requests.
		responseListener.onStart(action, url);
		if (!AppUtil.isNetworkConnection(this.mContext)) {
			responseListener.onNetworkChange(action, NETWORK_DISCONNECTED); // 判断网络状态回调
			// An offline upload ends here after onStart and onNetworkChange.
			return;
		} else {
			HttpPost request = new HttpPost(url);
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			if (builder != null) {	
				builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
				// The text part "param" carries body in UTF-8, and the file part follows under
				// IMAGEKEY, which gives a two-part form.
				builder.addTextBody("param", body,
						ContentType.TEXT_PLAIN.withCharset(HttpActions.encode));
				// FileBody streams the file from disk while the entity is written during
				// execute(), not here.
				builder.addPart(IMAGEKEY, new FileBody(FileHelper.createFile(filename)));// 处理文件
				HttpEntity entity = builder.build();
				request.setEntity(entity);

				HttpClient httpClient = getHttpClient();
				RedirectionResponseHandler redirectionResponseHandler = new RedirectionResponseHandler(
						action, url, responseListener);
				try {
					// Only these two exception types reach the listener; any other exception
					// propagates out of the executor task.
					httpClient.execute(request,
							redirectionResponseHandler, redirectionResponseHandler.mHttpContext);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					responseListener.onFailure(action, HttpResponseListener.CLIENT_PROTOCOL_EXCEPTION, e.getMessage(), e);
				} catch (IOException e) {
					e.printStackTrace();
					responseListener.onFailure(action, HttpResponseListener.IO_EXCEPTION, e.getMessage(), e);
				}
			}
		}
	}

	/***
	 * 获取Http请求对象
	 * 
	 * @return 返回Http客户端对象
	 * */
	private synchronized HttpClient getHttpClient() {
		// One client serves all requests of this helper, so its cookies and connections are kept.
		return this.mHttpClient != null ? this.mHttpClient
				: (this.mHttpClient = this.createHttpClient());
	}

	/***
	 * 构造Http请求客户端对象
	 * 
	 * @return 返回Http请求对象
	 */
	private DefaultHttpClient createHttpClient() {
		BasicHttpParams httpParams = getHttpParams();
		// The pool's threads share the client, so its connections come from a thread-safe pool.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		// Plain sockets serve http on port 80, and the default SSL socket factory serves https on
		// 443.
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		DefaultHttpClient httpClient = new DefaultHttpClient(
				new ThreadSafeClientConnManager(httpParams, schemeRegistry), httpParams);
		// The retry rule is set on the single shared client, so it applies to every request of
		// this helper.
		httpClient.setHttpRequestRetryHandler(mRequestRetryHandler);
		return httpClient;
	}

	/***
	 * Http参数设置
	 * 
	 * @return 返回Http请求客户端参数
	 * */
	private BasicHttpParams getHttpParams() {
		BasicHttpParams httpParams = new BasicHttpParams();
		// This per-route limit of 30 is replaced by the later setMaxConnectionsPerRoute call,
		// which sets 10.
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(30);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
		// With stale checking off, a pooled connection is not tested before reuse; one closed by
		// the server fails on use instead, and the retry rule may then retry.
		HttpConnectionParams.setStaleCheckingEnabled(httpParams, false);
		// Waits up to 30 seconds for a free pooled connection before the request fails.
		ConnManagerParams.setTimeout(httpParams, 30 * 1000);
		ConnManagerParams.setMaxConnectionsPerRoute(httpParams,
				new ConnPerRouteBean(HttpActions.DEFAULT_HTTP_MAX_CONNECTIONS));
		// The total and per-route limits are both 10, so a single host can take the whole pool.
		ConnManagerParams.setMaxTotalConnections(httpParams,
				HttpActions.DEFAULT_HTTP_MAX_CONNECTIONS);
		// 30-second read timeout per socket read; connecting is limited separately to
		// HTTP_CONNECT_TIMEOUT, 15 seconds.
		HttpConnectionParams.setSoTimeout(httpParams,
				HttpActions.DEFAULT_HTTP_TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(httpParams,
				HTTP_CONNECT_TIMEOUT);
		HttpConnectionParams.setTcpNoDelay(httpParams, true);
		HttpConnectionParams.setSocketBufferSize(httpParams,
				HttpActions.DEFAULT_HTTP_BUFFER_SIZE);
		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		// Same string as the User-Agent header added to each request.
		HttpProtocolParams.setUserAgent(httpParams, HttpActions.userAgent);
		// The client follows the redirects it accepts on its own; only a 301 or 302 it declines
		// reaches RedirectionResponseHandler.
		HttpClientParams.setRedirecting(httpParams, true);
		// "compatibility" is the name HttpClient uses for its browser-compatible cookie policy.
		HttpClientParams.setCookiePolicy(httpParams,
				HttpActions.HTTP_COOKIEPOLICY_COMPATIBILITY);
		// No default proxy is set, so routes go straight to the target host.
		httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
		return httpParams;
	}

	/***
	 * 获取二进制流数据
	 * 
	 * @param action
	 *            请求的命令
	 * @param entity
	 *            接收到IO流
	 * @param responseListener
	 *            回调处理对象
	 */
	public void readResponseData(int action, HttpEntity entity,
			BinaryHttpResponseListener responseListener) {
		if (entity != null) {
			InputStream inputStream = null;
			ByteArrayOutputStream byteArrayOutputStream = null;
			try {
				inputStream = entity.getContent();
				byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] responseBody = null;
				int tempFlag = 0;
				// getContentLength() is negative when the length is unknown, and that value is
				// passed on to onProgress as the total.
				long total = entity.getContentLength();
				if (inputStream != null) {
					byte[] tmp = new byte[BUFFER_SIZE];
					int len;
					// The whole body is kept in memory; onProgress gets the running count after
					// each chunk, so a 10000-byte body read in full chunks reports 4096, 8192,
					// then 10000.
					while ((len = inputStream.read(tmp)) != -1) {
						tempFlag += len;
						byteArrayOutputStream.write(tmp, 0, len);
						responseListener.onProgress(tempFlag, (int) total);
					}
				}
				responseBody = byteArrayOutputStream.toByteArray();
				// Success always carries 200, because handleResponse reaches this method only on
				// status 200.
				responseListener.onSuccess(action, HttpStatus.SC_OK,
						responseBody);
			} catch (Exception e) {
				// The failure's code argument is also 200, the status already received; the error
				// itself is in the message and the exception.
				responseListener.onFailure(action, HttpStatus.SC_OK,
						e.getMessage(), e);
				e.printStackTrace();
			} finally {
				// Closes the content stream; handleResponse calls consumeContent on the same
				// entity afterwards.
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (byteArrayOutputStream != null) {
						byteArrayOutputStream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 下载文件数据，写到指定的文件
	 * 
	 * @param entity
	 * @param filename
	 * @param responseListener
	 */
	public void writeResponseData(HttpEntity entity, String filename,
			FileHttpResponseListener responseListener) {
		if (entity != null) {
			// Thrown before any stream is opened; as a runtime exception it leaves handleResponse
			// and the request.
			if (responseListener.getFile() == null) {
				throw new RuntimeException("保存文件路径为空！");
			}
			InputStream inputStream = null;
			FileOutputStream targetFileOutputStream = null;
			long total;
			try {
				inputStream = entity.getContent();
				total = entity.getContentLength();
				// Writes to the listener's own file and overwrites what is there.
				targetFileOutputStream = new FileOutputStream(responseListener.getFile());
				if (inputStream != null) {
					byte[] tmp = new byte[BUFFER_SIZE];
					int count = 0;
					int size = 0;
					int len;
					// An interrupted thread stops the loop early, and the partial file is reported as
					// a failure.
					while ((len = inputStream.read(tmp)) != -1
							&& !Thread.currentThread().isInterrupted()) {
						targetFileOutputStream.write(tmp, 0, len);
						count += len;
						// Reports progress once at least 1% of total has piled up since the last
						// report: with total 1,000,000 and 4096-byte reads, 409600/1,000,000 is 0,
						// 819200/1,000,000 is 0, 1228800/1,000,000 is 1, so size becomes 12288.
						// With total -1 (unknown length) the quotient is never positive, so no
						// progress is reported.
						if (count * 100 / total >= 1) {
							size += count;
							count = 0;
							responseListener.onProgress(size, (int) total);
						}
					}
					if (Thread.currentThread().isInterrupted()) {
						// Thrown inside the try, so an interrupted download reaches onFailure like
						// any read error.
						throw new IOException("下载中断");
					}
				}
				// Both success overloads are called: first with the status alone, then with the
				// status and the written file.
				responseListener.onSuccess(HttpStatus.SC_OK);
				responseListener.onSuccess(HttpStatus.SC_OK,
						responseListener.getFile());
			} catch (Exception e) {
				responseListener.onFailure(HttpStatus.SC_OK, e.getMessage(), e);
				e.printStackTrace();
			} finally {
				try {
					if (inputStream != null) {
						inputStream.close();
					}
					if (targetFileOutputStream != null) {
						// Flushes and closes the file whether the copy succeeded or not.
						targetFileOutputStream.flush();
						targetFileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/***
	 * Http请求常量
	 * 
	 * */
	public class HttpActions {
		private static final String HTTP_GET = "GET";
		private static final String HTTP_POST = "POST";
		private static final String USER_AGENT = "User-Agent";
		private static final String ACCEPT_ENCODING = "Accept-Encoding";
		/**
		 * Charset for outgoing text bodies, and the fallback for string responses that declare
		 * none.
		 */
		private static final String encode = "UTF-8";
		/**
		 * Sent both as an explicit header on each request and as the client's default user agent.
		 */
		private static final String userAgent = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.31 "
				+ "(KHTML, like Gecko) Chrome/26.0.1410.43 BIDUBrowser/6.x Safari/537.31";
		/**
		 * Used for both the per-route and the total pool size.
		 */
		private static final int DEFAULT_HTTP_MAX_CONNECTIONS = 10;
		private static final int DEFAULT_HTTP_BUFFER_SIZE = 8192;
		/**
		 * Socket read timeout, in milliseconds.
		 */
		private static final int DEFAULT_HTTP_TIMEOUT = 30 * 1000;
		private static final String HTTP_COOKIEPOLICY_COMPATIBILITY = "compatibility";
	}

	/***
	 * 重定向对象
	 * 
	 * */
	private class RedirectionResponseHandler implements
			ResponseHandler<String> {
		private int action;
		private HttpResponseListener mResponseListener = null;
		private String mUrl = null;
		/** This request's own context, so concurrent requests on one helper do not mix. */
		private final HttpContext mHttpContext = new BasicHttpContext();

		public RedirectionResponseHandler(int action, String url,
				HttpResponseListener responseListener) {
			this.action = action;
			this.mUrl = url;
			this.mResponseListener = responseListener;
		}

		@Override
		public String handleResponse(HttpResponse response)
				throws ClientProtocolException, IOException {
			// Reads back the request that execute() stored in this handler's context; its method
			// decides how a redirect is handled.
			HttpUriRequest request = (HttpUriRequest) mHttpContext
					.getAttribute(ExecutionContext.HTTP_REQUEST);
			int code = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			String contentCharset;
			byte[] responseBody;
			String result = null;
			// Only 200 counts as success; any other 2xx, such as 204, falls to the last failure
			// branch.
			if (code == HttpStatus.SC_OK) {
				if (entity != null) {
					Header contentEncodingHeader;
					if ((contentEncodingHeader = entity
							.getContentEncoding()) != null) {
						String enc = contentEncodingHeader.getValue();
						if (enc != null) {
							// contains() also matches values such as "x-gzip".
							if (enc.contains("gzip")) {
								// Every request asks for gzip, so a gzip body is unwrapped for every
								// kind of listener.
								entity = new GzipDecompressingEntity(entity);
							}
						}
					}
					// The body is decoded with the response's declared charset, or with UTF-8 when
					// none is declared.
					if (mResponseListener instanceof StringHttpResponseListener) {
						contentCharset = (null == EntityUtils
								.getContentCharSet(entity)) ? HttpActions.encode
								: EntityUtils.getContentCharSet(entity);
						responseBody = EntityUtils.toByteArray(entity);
						result = new String(responseBody, contentCharset);
						((StringHttpResponseListener) mResponseListener)
								.onSuccess(action, code, result);
					} else if (mResponseListener instanceof BinaryHttpResponseListener) {
						// For binary listeners the return value is only the marker "Binary"; the
						// bytes go to the listener.
						result = "Binary";
						readResponseData(
								action,
								entity,
								(BinaryHttpResponseListener) mResponseListener);
					} else if (mResponseListener instanceof FileHttpResponseListener) {
						String filename = System.currentTimeMillis() + "";
						writeResponseData(entity, filename,
								(FileHttpResponseListener) mResponseListener);
					} else {
						// A listener of none of the three subtypes receives no body, only this
						// onFinish, before the one from get() or post().
						mResponseListener.onFinish(action);
					}
					try {
						// Reads whatever the listener left of the body, so the pooled connection
						// can be reused.
						entity.consumeContent(); // 消耗实体
					} catch (Exception e) {
						e.printStackTrace(); // 错误放弃即可，实体释放错误
					}
					// Returns decoded text for string listeners, "Binary" for binary ones, and
					// null for file or other listeners; get() and post() ignore it.
					return result;
				} else {
					// A 200 with no entity is reported as a failure carrying code 200.
					mResponseListener.onFailure(action, code, "网络连接出错，请重试",
							new AppException("网络连接出错，请重试"));
				}
			} else if (code == HttpStatus.SC_MOVED_TEMPORARILY
					|| code == HttpStatus.SC_MOVED_PERMANENTLY) {
				// For GET the location is fetched by a new get() call on this same thread, with no
				// params, which fires its own onStart and onFinish.
				Header locationHeader = response.getLastHeader("location");
				String location = locationHeader.getValue();
				// For POST the redirect becomes a failure carrying 301 or 302 as the code.
				if (request.getMethod().equalsIgnoreCase(HttpActions.HTTP_POST)) { // 如果重定向，POST值不保留
					mResponseListener.onFailure(action, code, "抱歉，远程服务出错了",
							new AppException("抱歉，远程服务出错了"));
				} else if (request.getMethod().equalsIgnoreCase(HttpActions.HTTP_GET)) {
					get(action, location, null, mResponseListener);
				}
			} else {
				// Any other status, such as 404 or 500, is passed to onFailure as the code
				// argument.
				mResponseListener.onFailure(action, code, "抱歉，远程服务出错了",
						new AppException("抱歉，远程服务出错了"));
			}
			// Every status other than 200 returns null.
			return null;
		}
	}
}
