/*
 * Sends a request once an asynchronous session lookup finishes, on either outcome. Both callbacks
 * store in the statistic how long the wait took since startTime, then hand a session and the
 * stored request to task.sendRequest. A successful lookup sends over the returned session. A
 * failed one sends over whatever task.getSession returns for url.
 */
package anetwork.channel.unified;

import anet.channel.Session;
import anet.channel.SessionCenter;
import anet.channel.SessionGetCallback;
import anet.channel.request.Request;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.ALog;
import anet.channel.util.HttpUrl;

class SessionFetchCallback implements SessionGetCallback {

    final ChannelRequestTask task;
    final Request request;
    final SessionCenter sessionCenter;
    final HttpUrl url;
    final RequestStatistic statistic;
    final boolean retry;
    final long startTime;


    SessionFetchCallback(ChannelRequestTask task, RequestStatistic statistic, long startTime, Request request, SessionCenter sessionCenter, HttpUrl url, boolean retry){
        this.task = task;
        this.statistic = statistic;
        this.startTime = startTime;
        this.request = request;
        this.sessionCenter = sessionCenter;
        this.url = url;
        this.retry = retry;
    }


    @Override
    public void onSessionGetFail() {
        ALog.e("anet.NetworkTask", "onSessionGetFail", task.unifiedTask.context, "url", statistic.url);
        // The wait is measured from the startTime given at construction, e.g. a start of 1000 and
        // a failure at 1250 store 250 ms.
        statistic.connWaitTime = System.currentTimeMillis() - startTime;
        // A null session is passed to getSession, with url and retry, so whatever it returns is
        // what gets sent.
        task.sendRequest(task.getSession(null, sessionCenter, url, retry), request);
    }


    @Override
    public void onSessionGetSuccess(Session session) {
        ALog.i("anet.NetworkTask", "onSessionGetSuccess", task.unifiedTask.context, "Session", session);
        statistic.connWaitTime = System.currentTimeMillis() - startTime;
        // Set only here, so the failure path leaves the flag unchanged.
        statistic.spdyRequestSend = true;
        task.sendRequest(session, request);
    }

}
