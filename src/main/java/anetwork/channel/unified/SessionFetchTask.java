/*
 * Fetches a session for url on the running thread, waiting up to 3000 ms. It records the wait and
 * whether a session came back. It then passes that session, which may be null, with backupUrl
 * through task.getSession, and sends the task's request over the result.
 */
package anetwork.channel.unified;

import anet.channel.Session;
import anet.channel.SessionCenter;
import anet.channel.entity.c;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.HttpUrl;

class SessionFetchTask implements Runnable {

    final ChannelRequestTask task;
    final SessionCenter sessionCenter;
    final HttpUrl url;
    final RequestStatistic statistic;
    final HttpUrl backupUrl;
    final boolean retry;

    SessionFetchTask(ChannelRequestTask task, SessionCenter sessionCenter, HttpUrl url, RequestStatistic statistic, HttpUrl backupUrl, boolean retry){
        this.task = task;
        this.sessionCenter = sessionCenter;
        this.url = url;
        this.statistic = statistic;
        this.backupUrl = backupUrl;
        this.retry = retry;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        // Blocks this thread for at most 3000 ms; a null result means no session was obtained in
        // time.
        final Session session = sessionCenter.get(url, c.a, 3000L);
        statistic.connWaitTime = System.currentTimeMillis() - startTime;
        statistic.spdyRequestSend = session != null ? true : false;
        final Session bkSession=task.getSession(session, sessionCenter, backupUrl, retry);
        // The request is read from the task when run executes, not stored at construction.
        task.sendRequest(bkSession,task.unifiedTask.cancelled.getRequest());
    }
}
