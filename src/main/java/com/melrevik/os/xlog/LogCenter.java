/*
 * Singleton that owns the log queue and the network senders. Queued models go to a
 * LogMessageHandler on its own HandlerThread, which calls each model's prepare and then send,
 * passing this object as the LogView. sendReportData chooses between an external post-or-get and
 * an internal post judged by HttpResponseUtil. sendReportDataTo360 fills URL macros and fires one
 * GET per URL on a five-thread pool. sendReportDataToTimewit fires one GET per URL and treats a
 * JSON result of 0 as success. Each path reports back through the given LogReportCallback.
 */
package com.melrevik.os.xlog;

import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.zenretec.data.exception.WebServiceConnectionException;
import com.melrevik.os.download.http.DownloadApiProvider;
import com.zenretec.library.http.Call;
import com.zenretec.library.http.Callback;
import com.zenretec.library.http.HttpResponseUtil;
import com.zenretec.library.http.bean.Response;
import com.zenretec.library.util.AppInfo2;
import com.zenretec.library.util.NetworkUtils2;
import com.zenretec.library.util.WebViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 日志中心
 */
public class LogCenter implements LogManage,LogView
{
	/**
	 * volatile is needed for the double-checked locking in getInstance, so another thread never
	 * sees a partly built instance.
	 */
	private static volatile LogCenter instance;

	private static final String LOG_CENTER_NAME = "logCenter";

	private LogMessageHandler handler;

	private LogCenter()
	{
		// The thread must be started before its Looper is read; the handler then processes queued
		// models one at a time on that thread.
		HandlerThread thread = new HandlerThread(LOG_CENTER_NAME);
		thread.start();
		handler = new LogMessageHandler(thread.getLooper());
		handler.setLogView(this);
	}

	public static LogCenter getInstance()
	{
		if (instance == null) {
			synchronized (LogCenter.class) {
				if (instance == null) {
					instance = new LogCenter();
				}
			}
		}
		return instance;
	}

	/**
	 * Used only by getAsync, so at most five of those GETs run at once and any extra ones wait in
	 * the pool's queue.
	 */
	private ExecutorService reportExecutor = Executors.newFixedThreadPool(5);

	private void postOrGetExternal(final String url, final Map<String, String> params,final Map<String, String> header, final int method, final LogReportCallback reportCallback) {
		// An empty url returns without calling the callback at all.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Observable observable = Observable.create(new Observable.OnSubscribe<String>()
		{
			@Override
			public void call(final Subscriber<? super String> subscriber)
			{
				Call<String> call ;
				// method 为 0 时用 post，其余用 get
				if(method == 0) {
					call = DownloadApiProvider.getDownloadApi().reportExternalPostLog(params,url,header);
				}else{
					call = DownloadApiProvider.getDownloadApi().reportExternalGetLog(params,url,header);
				}
				call.enqueue(new Callback<String>()
				{
					@Override
					public void onResponse(Call<String> call, String response)
					{
						// On success the callback gets onResponse with the body and then
						// onSuccess; a failure gives only onError. Callbacks run on rx io threads,
						// not on the log thread.
						subscriber.onNext(response);
						subscriber.onCompleted();
					}

					@Override
					public void onFailure(Call<String> call, Throwable t)
					{
						subscriber.onError(t);
					}
				});
			}
		});

		observable.observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<String>()
				{
			@Override
			public void onCompleted()
			{
				if (reportCallback != null) {
					reportCallback.onSuccess();
				}
			}

			@Override
			public void onError(Throwable e)
			{
				if (reportCallback != null) {
					reportCallback.onError();
				}
			}

			@Override
			public void onNext(String s)
			{
				if (reportCallback != null) {
					reportCallback.onResponse(s);
				}
			}
		});

	}

	/**
	 * 外链统计调用用get方法发送
	 * @param url
	 * @param reportCallback
	 */
	private void getAsync(final String url, final LogReportCallback reportCallback) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Observable observable = Observable.create(new Observable.OnSubscribe<String>()
		{
			@Override
			public void call(final Subscriber<? super String> subscriber)
			{
				// Unlike the other senders, this runs call.execute synchronously inside the
				// subscription, on a reportExecutor thread.
				Call<String> call = DownloadApiProvider.getDownloadApi().reportExternalGetLog(null,url,null);
				try {
					String response = call.execute();
					if (response != null) {
						subscriber.onNext(response);
					} else {
						subscriber.onError(null);
					}
				} catch (Throwable throwable) {
					subscriber.onError(throwable);
				}
				// onCompleted is called even after onError, but the subscriber stops at the first
				// terminal event. The callback therefore sees either onError or onResponse
				// followed by onSuccess.
				subscriber.onCompleted();
			}
		});

		observable.observeOn(Schedulers.from(reportExecutor)).subscribeOn(Schedulers.from(reportExecutor))
				.subscribe(new Subscriber<String>()
				{
					@Override
					public void onCompleted()
					{
						if (reportCallback != null) {
							reportCallback.onSuccess();
						}
					}

					@Override
					public void onError(Throwable e)
					{
						if (reportCallback != null) {
							reportCallback.onError();
						}
					}

					@Override
					public void onNext(String s)
					{
						if (reportCallback != null) {
							reportCallback.onResponse(s);
						}
					}
				});

	}

	/**
	 * 使用post 发送
	 * @param url
	 * @param params
	 * @param reportCallback
	 */
	private void postLog(final String url, final Map<String, String> params, final LogReportCallback reportCallback)
	{
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Observable observable = Observable.create(new Observable.OnSubscribe<String>()
		{
			@Override
			public void call(final Subscriber<? super String> subscriber)
			{
				// Success is judged by HttpResponseUtil.isSuccess on the parsed Response. No body
				// is passed on, so onNext never fires and the callback gets only onSuccess or
				// onError.
				DownloadApiProvider.getDownloadApi().reportPostLog(params, url).enqueue(new Callback<Response>()
				{
					@Override
					public void onResponse(Call<Response> call, Response response)
					{
						boolean success = HttpResponseUtil.isSuccess(response);
						if (success) {
							subscriber.onCompleted();
						} else {
							subscriber.onError(new WebServiceConnectionException());
						}
					}

					@Override
					public void onFailure(Call<Response> call, Throwable t)
					{
						subscriber.onError(t);
					}
				});
			}
		});

		observable.observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<String>()
				{
					@Override
					public void onCompleted()
					{
						if (reportCallback != null) {
							reportCallback.onSuccess();
						}
					}

					@Override
					public void onError(Throwable e)
					{
						if (reportCallback != null) {
							reportCallback.onError();
						}
					}

					@Override
					public void onNext(String s)
					{
					}
				});
	}

	@Override
	public void putLogToQueue(LogModel model)
	{
		if (model != null) {
			// Messages sent without delay are handled in the order they were put, so models are
			// prepared and sent in that order.
			Message mg = handler.obtainMessage();
			mg.obj = model;
			handler.sendMessage(mg);
		}
	}

	@Override
	public void sendReportData(String url, Map<String, String> params,Map<String, String> header, boolean externalRequest,int method, LogReportCallback callback)
	{
		// External requests honour header and method, while the internal post ignores both.
		if (externalRequest) {
			postOrGetExternal(url, params,header, method, callback);
		} else {
			postLog(url, params, callback);
		}

	}

	@Override
	public void sendReportDataTo360(ArrayList<String> urls , LogReportCallback reportCallback) {
		if(urls != null && urls.size() > 0){
			for (String url:urls){
				if (TextUtils.isEmpty(url)) {
					continue;
				}
				// Each macro is replaced only when present. __CLIENT_IP__ stays in the URL when no
				// IP is found, and the two time macros read the clock separately, so the end time
				// can be later than the start time.
				if(url.contains("__CLIENT_IP__")){
					String ip = NetworkUtils2.getIpAddress(AppInfo2.getContext());
					if(!TextUtils.isEmpty(ip)){
						url = url.replace("__CLIENT_IP__",ip);
					}
				}
				if(url.contains("__CLIENT_UA__")){
					url = url.replace("__CLIENT_UA__", WebViewUtils.getUserAgent());
				}
				if(url.contains("__EVENT_TIME_START__")){
					url = url.replace("__EVENT_TIME_START__", System.currentTimeMillis()+"");

				}
				if(url.contains("__EVENT_TIME_END__")){
					url = url.replace("__EVENT_TIME_END__", System.currentTimeMillis()+"");
				}
				// Each URL gets its own request with the same callback, so three URLs can fire the
				// callback up to three times.
				getAsync(url,reportCallback);
			}
		}else if(reportCallback != null){
			reportCallback.onError();
		}
	}


	/**
	 * Timewit 第三方监测地址通知
	 * @param trackUrls 监测地址
	 * @param reportCallback 上报回调
	 */
	@Override
	public void sendReportDataToTimewit(List<String> trackUrls, final LogReportCallback reportCallback){

		if(com.zenretec.library.util.EmptyUtils.isCollectionEmpty(trackUrls)){
			if(reportCallback != null)
				reportCallback.onError();
			return;
		}
		for (String url : trackUrls){

			if (TextUtils.isEmpty(url)) {
				continue;
			}
			// These requests are enqueued directly, with no rx wrapper and no thread pool.
			DownloadApiProvider.getDownloadApi().reportExternalGetLog(null,url,null)
					.enqueue(new Callback<String>(){
						@Override
						public void onResponse(Call<String> call, String response) {
							try {
								JSONObject obj = new JSONObject(response);
								// Only a JSON body with result equal to 0 counts as success. The
								// callback then gets onSuccess before onResponse, the reverse of
								// the rx-based senders.
								if(obj.has("result") && obj.optInt("result") == 0){
									if(reportCallback != null){
										reportCallback.onSuccess();
										reportCallback.onResponse(response);
									}
								} else if(reportCallback != null){
									reportCallback.onError();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if(reportCallback != null)
									reportCallback.onError();
							}
						}
						@Override
						public void onFailure(Call<String> call, Throwable t) {
							if(reportCallback != null)
								reportCallback.onError();
						}
					});

		}
	}
}
