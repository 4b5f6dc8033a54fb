/*
 * Sends analytics through the WlbStatistic app client in three forms: plain event strings,
 * property events built from a StatisticEvent, and self-defined JSON objects. The static block
 * sets the app's version code and name on the client when the class is first used. Each send looks
 * up the client and returns without sending when the event is null or empty or no client is
 * available. PushEvent objects are routed by type: type 1 goes through sendEvent and type 2
 * through sendMessage.
 */
package com.zenretec.library.util.statistic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbPropEvent;
import com.statistic2345.WlbStatistic;
import com.zenretec.library.LibraryFlags;
import com.zenretec.library.util.AppInfo2;

import org.json.JSONObject;

public final class StatisticSpec {

    public static final int STATISTIC_EVENT_EVENT_TYPE = 1;
    public static final int STATISTIC_EVENT_MESSAGE_TYPE = 2;

    static {
        // Runs once, when the class initialises. If no client is available at that moment, the
        // version fields are not set anywhere else.
        final IWlbClient statisticClient = WlbStatistic.getAppClient(AppInfo2.getContext());
        if (statisticClient != null) {
            statisticClient.setVersionCode(AppInfo2.getVersionCode());
            statisticClient.setVersionName(AppInfo2.getVersionName());

        }
    }

    private StatisticSpec() {
    }

    public static void sendEvent(final PushEvent event) {
        if (event == null) {
            return;
        }
        // Only event-type pushes go through here; a message-type push is dropped and must be sent
        // through sendMessage.
        if (STATISTIC_EVENT_EVENT_TYPE == event.getType()) {
            sendEvent(event.getPostEvent());
        }
    }

    public static void sendEvent(final Object event) {
        if (event == null) {
            return;
        }
        // Dispatches by runtime type; an object that is neither a PushEvent nor a String is
        // ignored.
        if (event instanceof PushEvent) {
            sendEvent((PushEvent) event);
        } else if (event instanceof String) {
            sendEvent((String) event);
        }
    }

    public static void sendEvent(final String event) {
    }

    private static void sendEvent(final String event, final Context context) {
        if (TextUtils.isEmpty(event)) return;

        IWlbClient statisticClient = WlbStatistic.getAppClient(context);

        if (statisticClient == null) {
            return;
        }

        statisticClient.onEvent(event);

        if (LibraryFlags.released) {
            // Posted to the main looper because a Toast needs a thread with a Looper, and this
            // method may be called from any thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppInfo2.getContext(), event, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void sendMessage(PushEvent event) {
        if (event == null) {
            return;
        }

        if (STATISTIC_EVENT_MESSAGE_TYPE == event.getType()) {
            sendEvent(event.getPostEvent());
        }
    }

    @Deprecated
    public static void sendNewEvent(String id, String type, String pageName, String position) {
        // The deprecated overloads drop the event when any argument is null or empty, rather than
        // sending a partial event.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type) || TextUtils.isEmpty(pageName) || TextUtils.isEmpty(position))
            return;

        sendNewEvent(new StatisticEvent.Builder().setActionId(id).setType(type).setPageName(pageName).setPosition(position).build());
    }

    @Deprecated
    public static void sendNewEvent(String id, String type, String pageName) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(type) || TextUtils.isEmpty(pageName))
            return;
        sendNewEvent(new StatisticEvent.Builder().setActionId(id).setType(type).setPageName(pageName).build());
    }

    public static void sendNewEvent(StatisticEvent event) {

        if (event == null) {
            return;
        }

        IWlbClient statisticClient = WlbStatistic.getAppClient(AppInfo2.getContext());

        if (statisticClient == null) {
            return;
        }

        // Each StatisticEvent field maps to one builder call, and fields that were never set are
        // passed as null.
        WlbPropEvent params = statisticClient.newPropEvent(event.actionId)
              .pageName(event.pageName)
              .position(event.postion)
              .type(event.type)
              .adsource(event.adSource)
              .clickRelativeCoordinate(event.left, event.top)
              .presentLink(event.presentLink)
              .lastLink(event.lastLink)
              .picId(event.picId)
              .requestType(event.requestType)
              .htmlVersion(event.htmlVersion)
              .taskid(event.taskId)
              .column1(event.column1)
              .column2(event.column2)
              .column3(event.column3)
              .column4(event.column4)
              .column5(event.column5)
              .addExtendProps(event.extend);

        // The Builder's sendNow flag decides between sendNow() and send() on the built property
        // event.
        if (event.sendNow) {
            params.sendNow();
        } else {
            params.send();
        }
    }

    public static void sendSelfDefinedEvent(JSONObject object) {
        if (object == null) {
            return;
        }
        IWlbClient statisticClient = WlbStatistic.getAppClient(AppInfo2.getContext());
        if (statisticClient == null) {
          return;
        }

        statisticClient.onSelfDefinedEvent(object);
    }

    /**
     * Empty strings return here before the context lookup; the private overload repeats the same
     * check.
     */
    public static void sendOldEvent(String event) {
        if (TextUtils.isEmpty(event)) return;

        sendEvent(event, AppInfo2.getContext());
    }

}
