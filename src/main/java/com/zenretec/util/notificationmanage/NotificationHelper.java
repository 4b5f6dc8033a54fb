/*
 * Builds and posts the app's status-bar notifications, each a custom RemoteViews layout whose taps
 * and dismissals are sent as Intents to NotificationHandleService. A lazily created singleton
 * holds the system NotificationManager and cached title and content text colors. updateColors
 * finds those colors by inflating or applying a sample notification's layout and reading its
 * TextViews, and the getters call it again whenever a color is still 0. The public entry points,
 * showCleanNotification and showNotification(int), choose texts, drawables and an action string
 * and pass them to a private layout method. That method fills a NotificationBuilder, which applies
 * only its non-null fields in build, and the private showNotification posts the result after a
 * config check.
 */
package com.zenretec.util.notificationmanage;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.cpucool.CpuCoolManager;
import com.zenretec.ui.notifyclean.NotificationCleanService;
import com.zenretec.util.AppUtil;
import com.zenretec.util.AppUtils;
import com.zenretec.util.CleanConfig;
import com.zenretec.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton with a private constructor; obtain it through getInstance.
 */
public class NotificationHelper {

    public static final int NOTIFY_ACTION_ID = 1;

    public static final int NOTIFY_DRAG = 256;
    /**
     * Ids 257 to 264 serve both as the type argument of showNotification(int) and as the posted
     * notification id, so each type replaces only its own earlier notification.
     */
    public static final int NOTIFY_CLEAN_FIRST = 257;

    public static final int NOTIFY_BOOST_FIRST = 259;
    public static final int NOTIFY_CLEAN_THREE_DAY = 258;
    public static final int NOTIFY_BOOST_THREE_DAY = 260;
    /**
     * 病毒扫描
     **/
    public static final int NOTIFY_VIRUS_FIRST = 261;

    public static final int NOTIFY_SPACE = 262;

    public static final int NOTIFY_UNUSED_263 = 263;

    /**
     * CPU降温
     **/
    public static final int NOTIFY_CPU_COOL = 264;

    public static final int NOTIFY_TEST_ID = 666;
    public static final int NOTIFY_UNUSED_265 = 265;
    /**
     * Assigned only by getInstance, on its first call, with ActivityTracker's context.
     */
    private static NotificationHelper instance = null;
    /**
     * Placeholder texts put on the sample notification so that findTitleContentColors can
     * recognize the title and content views by their exact text.
     */
    private final String titleKey = "title";
    private final String contentKey = "content";
    private Context context;
    private NotificationManager notificationManager;
    /**
     * 0 means no color was detected. The getters re-run updateColors while it stays 0, and
     * showDragNotification keeps the layout's own color in that case.
     */
    private int titleColor = 0;
    private int contentColor = 0;
    /**
     * Starts true and changes only when updateColors finds a nonzero title color, so a failed
     * detection keeps this default and showDragNotification applies no white background.
     */
    private boolean isDarkBackground = true;


    /**
     * The manager is looked up once here; cancel and the private showNotification return without
     * acting if it is null.
     */
    private NotificationHelper(Context context) {
        this.context = context;
        initNotificationManager();
    }

    /**
     * Returns the same singleton as the no-argument version, which is always built with
     * ActivityTracker's context.
     */
    public static NotificationHelper getInstance(Context context) {
        return getInstance();
    }

    private void cancelNotification(int notifyId, String title) {
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancel(notifyId);

    }

    private void initNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * 读取样式
     */
    private int[] getColorsFromLayout() {
        // Builds a bare notification only to learn which layout resource the system uses for its
        // content view; if there is none, both colors stay 0.
        Notification notification = com.zenretec.targetsdk.NotificationHelper.newNotificationBuilder("normal").build();
        int[] colors = new int[]{0, 0};
        if (notification.contentView == null) {
            return colors;
        }
        // Inflating that layout id directly creates real views styled by this context, whose
        // TextView colors can then be read.
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(notification.contentView.getLayoutId(), null);

        // A view with the platform title id decides the title color outright; after that, the size
        // search below only picks the content color.
        TextView tvTitle = root.findViewById(android.R.id.title);
        if (tvTitle != null) {
            colors[0] = tvTitle.getCurrentTextColor();
        }
        List<TextView> textViews = new ArrayList<TextView>();
        collectTextViews(root, textViews);
        if (textViews.isEmpty()) {
            return colors;
        }
        // the largest text is taken as the title, the smallest as the content
        int imax = 0, imin = 0;
        // Starting at the int extremes lets the first view set both bounds. Example: sizes 14, 12,
        // 12 give imax 0 and imin 1, because the strict comparisons keep the first view of equal
        // size.
        float max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
        int i = 0;
        for (TextView textView : textViews) {
            float textSize = textView.getTextSize();
            if (colors[0] == 0) {
                if (textSize > max) {
                    max = textSize;
                    imax = i;
                }
            }
            if (textSize < min) {
                min = textSize;
                imin = i;

            }
            i++;
        }
        if (colors[0] == 0) {
            colors[0] = textViews.get(imax).getCurrentTextColor();

        }
        // With a single TextView, imax and imin are both 0, so title and content get the same
        // color.
        colors[1] = textViews.get(imin).getCurrentTextColor();
        return colors;
    }

    /**
     * Depth-first walk in child order that appends every TextView, subclasses included, and does
     * not descend into them.
     */
    private void collectTextViews(View view, List<TextView> textViews) {
        if (view == null || textViews == null) {
            return;
        }
        if (view instanceof TextView) {
            textViews.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                collectTextViews(vg.getChildAt(i), textViews);
            }
        }
    }

    /**
     * Renders a sample notification and reads the title and content text colors from it.
     */
    private int[] getColorsFromNotification() {
        // The placeholder title and content texts let findTitleContentColors identify the views
        // that show them.
        NotificationCompat.Builder mBuilder = com.zenretec.targetsdk.NotificationHelper.newNotificationBuilder("normal");
        mBuilder.setContentTitle(titleKey);
        mBuilder.setContentText(contentKey);
        Notification notification = mBuilder.build();
        int[] colors = new int[]{0, 0};
        RemoteViews remoteViews = null;
        // Below API 24 the built notification's contentView is used; from API 24 on,
        // createContentView of a new framework Notification.Builder supplies the views instead.
        if (Build.VERSION.SDK_INT < 24) {
            remoteViews = notification.contentView;
        } else {
            Notification.Builder notificationBuilder = new Notification.Builder(ActivityTracker.getContext());
            remoteViews = notificationBuilder.createContentView();
        }

        if (remoteViews == null) {
            return colors;
        }

        // apply inflates the RemoteViews into real views under a throwaway FrameLayout parent so
        // their colors can be read. Any exception here is caught in updateColors.
        ViewGroup localView = (ViewGroup) remoteViews.apply(context, new FrameLayout(context));
        TextView tvTitle = ((TextView) localView.findViewById(android.R.id.title));
        if (tvTitle != null) {
            colors[0] = tvTitle.getCurrentTextColor();
        }
        findTitleContentColors(localView, colors);

        // When only one color was found, it is copied to the other, e.g. {0xff333333, 0} becomes
        // {0xff333333, 0xff333333}. If neither was found, both stay 0.
        if (colors[0] != 0 && colors[1] == 0) {
            colors[1] = colors[0];
        } else if (colors[0] == 0 && colors[1] != 0) {
            colors[0] = colors[1];
        }

        return colors;

    }

    public static NotificationHelper getInstance() {

        if (instance == null) {
            instance = new NotificationHelper(ActivityTracker.getContext());
        }
        return instance;
    }

    /**
     * Posts through a freshly looked-up manager rather than the cached one, and swallows any
     * Throwable from notify, so a failure never reaches the caller.
     */
    private void notifySafely(int notifyId, Notification notification) {
        if (notification == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) (ActivityTracker.getContext())
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            try {
                manager.notify(notifyId, notification);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Euclidean distance over RGB with a threshold of 180; alpha is forced opaque and plays no
     * part. Black against white gives sqrt(3·255²) ≈ 441.7, not similar; black against
     * (100,100,100) gives sqrt(30000) ≈ 173.2, similar.
     */
    private boolean isColorSimilar(int color1, int color2) {
        color1 = color1 | 0xff000000;
        color2 = color2 | 0xff000000;
        int r = Color.red(color1) - Color.red(color2);
        int g = Color.green(color1) - Color.green(color2);
        int b = Color.blue(color1) - Color.blue(color2);

        double distance = Math.sqrt(r * r + g * g + b * b);
        if (distance < 180.0) {
            return true;
        } else {
            return false;
        }
    }

    private void showNotification(NotificationBuilder builder, String keyEventType) {
        if (notificationManager == null || builder == null) {
            return;
        }
        // Posts nothing at all unless CleanConfig allows notifications of this kind.
        if (!CleanConfig.isNotifySupportNoClear()) {
            return;
        }
        // When the notification listener is off or NotificationCleanService is not running, the
        // launcher badge is also set to 1.
        if (!CommonUtils.isNotificationListenerEnabled() || !NotificationCleanService.serviceRunning) {
            AppUtils.setLauncherBadge(1);
        }
        // The builder's notifyId decides which notification already on screen this one replaces.
        notificationManager.notify(builder.notifyId, builder.build(context));
    }

    private void showDragNotification(CharSequence des, String action, String leftAction) {
        RemoteViews textContentView = new RemoteViews(context.getPackageName(), R.layout.notifition_clean);
        // Detected colors are applied only when nonzero, so after a failed detection the layout
        // keeps its own colors.
        if (titleColor != 0) {
            textContentView.setTextColor(R.id.tv_clean_size, titleColor);
        }
        if (contentColor != 0) {
            textContentView.setTextColor(R.id.text1, contentColor);
        }
        // Not dark means the title color is close to black, so the root gets a white background to
        // keep dark text readable.
        if (!isDarkBackground) {
            textContentView.setInt(R.id.notification_root, "setBackgroundColor", Color.WHITE);
        }
        textContentView.setTextViewText(R.id.tv_clean_size, des);
        // Tapping the notification body or the iv_clean view fires action through
        // NotificationHandleService; swiping the notification away fires leftAction.
        Intent leftIntent = new Intent(action).setClass(context, NotificationHandleService.class);
        leftIntent.putExtra("key_event_type", "cleanNotification");
        NotificationItem left = new NotificationItem(R.id.iv_clean, leftIntent);
        ArrayList<NotificationItem> list = new ArrayList<NotificationItem>();
        list.add(left);
        // Request code 0 with FLAG_UPDATE_CURRENT means the extras of a later, otherwise equal
        // delete intent replace those of the pending one.
        Intent deleteIntent = new Intent(leftAction).setClass(context, NotificationHandleService.class);
        deleteIntent.putExtra("key_event_type", "cleanNotification");
        // The fixed id NOTIFY_DRAG means each new drag notification replaces the previous one.
        NotificationBuilder builder = NotificationBuilder.createSimple(
                NOTIFY_DRAG,
                null,
                "正在拖慢手机速度",
                context);
        // build assigns flags after the compat builder has run, so FLAG_AUTO_CANCEL replaces any
        // flags the builder set.
        builder.setFlags(Notification.FLAG_AUTO_CANCEL)
                .setAutoCancel(true)
                .setIntent(leftIntent)
                .setContentViews(textContentView)
                .setButtons(list)
                .setDeleteIntent(PendingIntent.getService(context, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        showNotification(builder, null);
    }

    private void showNotificationWithBg(CharSequence title, CharSequence des, Intent intent, int notificationId,
            int bg, int iconWithBg, String buttonStr) {
        // Fills the background-styled layout: title, description and button label as text, and bg
        // and iconWithBg as background resources set through setInt.
        RemoteViews textContentView = new RemoteViews(context.getPackageName(), R.layout.notifition_layout_with_bg);
        textContentView.setTextViewText(R.id.tv_clean_size, title);
        textContentView.setTextViewText(R.id.text1, des);
        textContentView.setTextViewText(R.id.iv_clean, buttonStr);
        textContentView.setInt(R.id.ll_notify, "setBackgroundResource", bg);
        textContentView.setInt(R.id.iv_update_icon, "setBackgroundResource", iconWithBg);
        NotificationBuilder builder = NotificationBuilder.createSimple(notificationId, null, null,
                context);
        // build writes flags last, so FLAG_AUTO_CANCEL ends up set even though
        // setAutoCancel(false) is passed here.
        builder.setFlags(Notification.FLAG_AUTO_CANCEL)
                .setAutoCancel(false)
                .setIntent(intent)
                .setContentViews(textContentView);
        showNotification(builder, null);
    }

    /**
     * Depth-first search on exact texts. The first view showing titleKey fills colors[0] and the
     * first showing contentKey fills colors[1], and neither overwrites a color that is already
     * set. The walk stops scanning siblings once both colors are nonzero.
     */
    private void findTitleContentColors(View root, int[] colors) {
        if (root == null || colors == null || colors.length != 2) {
            return;
        }
        if (root instanceof TextView) {
            TextView textView = ((TextView) root);
            String value = textView.getText().toString();
            if (colors[0] == 0 && titleKey.equals(value)) {
                colors[0] = textView.getCurrentTextColor();
            } else if (colors[1] == 0 && contentKey.equals(value)) {
                colors[1] = textView.getCurrentTextColor();
            }
        } else if (root instanceof ViewGroup) {
            ViewGroup localView = (ViewGroup) root;
            int count = localView.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = localView.getChildAt(i);
                findTitleContentColors(v, colors);
                if (colors[0] != 0 && colors[1] != 0) {
                    return;
                }
            }
        }

    }

    /**
     * Removes the notification posted under that id, e.g. one of the type constants used by
     * showNotification(int).
     */
    public void cancel(int notificationId) {
        cancelNotification(notificationId, null);
    }

    /**
     * A context that is an AppCompatActivity takes the inflate-by-layout route, and any other
     * context takes the RemoteViews.apply route. Any Throwable resets both colors to 0.
     */
    public void updateColors() {
        int[] colors;
        try {
            if (context instanceof AppCompatActivity) {
                colors = getColorsFromLayout();
            } else {
                colors = getColorsFromNotification();
            }
        } catch (Throwable e) {
            colors = new int[]{0, 0};
        }
        this.titleColor = colors[0];
        this.contentColor = colors[1];
        // isDarkBackground becomes true when the title color is far from black, meaning light
        // text.
        if (titleColor != 0) {
            isDarkBackground = !isColorSimilar(Color.BLACK, titleColor);
        }
    }

    /**
     * Mutable holder whose boxed fields stay null until set; build applies only the non-null ones.
     * Instances come from create, createInternal or createSimple.
     */
    public static class NotificationBuilder {

        private Context context;
        private String title;
        private String content;
        private String ticker;
        private String contentInfo;
        private Integer notifyId;
        private Integer smallIconId;
        private Boolean autoCancel;
        private Bitmap largeIcon;
        private Uri sound;
        private Intent intent;
        private Integer flags;
        private NotificationCompat.Style style;
        private PendingIntent deleteIntent;
        private RemoteViews contentViews;
        private ArrayList<NotificationItem> buttons;
        private ArrayList<NotificationItem> extraButtons;

        private NotificationBuilder() {
        }

        /**
         * Turns the collected fields into a Notification from the shared target-SDK builder,
         * wiring button PendingIntents into contentViews before it is attached.
         */
        @SuppressLint("NewApi")
        private Notification build(Context context) {
            NotificationCompat.Builder builder = com.zenretec.targetsdk.NotificationHelper.newNotificationBuilder("normal");

            // A missing title becomes a single space on devices whose Build.MANUFACTURER matches
            // the checked name, so a title is still set there.
            if (isNotNull(title)) {
                builder.setContentTitle(title);
            } else if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
                builder.setContentTitle(" ");
            }

            if (isNotNull(content)) {
                builder.setContentText(content);
            }

            if (isNotNull(smallIconId)) {
                builder.setSmallIcon(smallIconId);
            }

            if (isNotNull(ticker)) {
                builder.setTicker(ticker);
            }

            if (isNotNull(contentInfo)) {
                builder.setContentInfo(contentInfo);
            }

            if (isNotNull(autoCancel)) {
                builder.setAutoCancel(autoCancel);
            }

            // Using request code notifyId keeps each notification's content PendingIntent
            // separate. With flags 0, an existing equal one is reused along with its original
            // extras. notifyId is unboxed here, so it must be set, which every factory method
            // does.
            if (isNotNull(intent))
                builder.setContentIntent(PendingIntent.getService(context, notifyId, intent, 0));

            if (isNotNull(largeIcon)) {
                builder.setLargeIcon(largeIcon);
            }

            if (isNotNull(sound)) {
                builder.setSound(sound);
            }

            // Buttons are wired only when contentViews exist. Each view id gets a service
            // PendingIntent with request code 0, so buttons whose intents differ only in extras
            // share one PendingIntent.
            if (isNotNull(buttons) && buttons.size() > 0) {
                int size = buttons.size();
                if (contentViews != null) {
                    for (int i = 0; i < size; i++) {
                        NotificationItem button = buttons.get(i);
                        // Create the PendingIntent first from the Intent.
                        PendingIntent pendingIntent = PendingIntent.getService(context, 0, button.intent, 0);
                        // Then add the PendingIntent to the RemoteView.
                        contentViews.setOnClickPendingIntent(button.viewId, pendingIntent);
                    }
                }
            }


            if (isNotNull(contentViews)) {
                builder.setContent(contentViews);
            }

            if (isNotNull(deleteIntent)) {
                builder.setDeleteIntent(deleteIntent);
            }

            if (isNotNull(style)) {
                builder.setStyle(style);
            }

            // flags are applied after build, replacing every flag the compat builder set.
            Notification n = builder.build();

            if (isNotNull(flags)) {
                n.flags = flags;
            }
            // The same RemoteViews also serves as the expanded view, so collapsed and expanded
            // states look the same.
            if (Build.VERSION.SDK_INT >= 16) {
                if (isNotNull(contentViews)) {
                    n.bigContentView = contentViews;//android 4.1 support expand large view
                }
            }
            return n;
        }

        /**
         * Delegates to createInternal, which always takes AppUtil's default small icon.
         */
        public static NotificationBuilder create(int notifyId, String title, String content,
                Integer smallIconId, Context context) {
            return createInternal(notifyId, title, content, context);
        }

        /**
         * Falls back to ActivityTracker's context when none is given, and decodes the launcher
         * icon as the large icon.
         */
        private static NotificationBuilder createInternal(int notifyId, String title, String content, Context context) {
            if (context == null) {
                context = ActivityTracker.getContext();
            }
            NotificationBuilder builder = new NotificationBuilder();
            builder.notifyId = notifyId;
            builder.title = title;
            builder.content = content;
            builder.smallIconId = AppUtil.getDefaultSmallIcon();
            builder.context = context;
            builder.largeIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher);
            return builder;
        }

        /**
         * Like createInternal, but sets no large icon and has no fallback for a null context.
         */
        public static NotificationBuilder createSimple(int notifyId, String title, String content, Context context) {
            NotificationBuilder builder = new NotificationBuilder();
            builder.notifyId = notifyId;
            builder.title = title;
            builder.content = content;
            builder.smallIconId = AppUtil.getDefaultSmallIcon();
            builder.context = context;
            return builder;
        }

        public NotificationBuilder setButtons(ArrayList<NotificationItem> buttons) {
            this.buttons = buttons;
            return this;
        }

        public NotificationBuilder setExtraButtons(ArrayList<NotificationItem> buttons) {
            this.extraButtons = buttons;
            return this;
        }

        public NotificationBuilder setContentInfo(String contentInfo) {
            this.contentInfo = contentInfo;
            return this;
        }

        public NotificationBuilder setDeleteIntent(PendingIntent deleteIntent) {
            this.deleteIntent = deleteIntent;
            return this;
        }

        public NotificationBuilder setAutoCancel(boolean autoCancel) {
            this.autoCancel = autoCancel;
            return this;
        }

        public NotificationBuilder setFlags(int flag) {
            this.flags = flag;
            return this;
        }

        public NotificationBuilder setLargeIcon(Bitmap largeIcon) {
            this.largeIcon = largeIcon;
            return this;
        }

        public NotificationBuilder setContentViews(RemoteViews contentViews) {
            this.contentViews = contentViews;
            return this;
        }

        public NotificationBuilder setSound(Uri sound) {
            this.sound = sound;
            return this;
        }

        public NotificationBuilder setTicker(String tickTicker) {
            this.ticker = tickTicker;
            return this;
        }

        public NotificationBuilder setStyle(NotificationCompat.Style style) {
            this.style = style;
            return this;
        }

        public NotificationBuilder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        private boolean isNotNull(final Object obj) {
            return obj != null;
        }
    }

    /**
     * Triggers detection lazily; as long as detection returns 0, each call repeats it.
     */
    public int getContentColor() {
        if (this.contentColor == 0) {
            updateColors();
        }
        return this.contentColor;
    }

    public int getTitleColor() {
        if (this.titleColor == 0) {
            updateColors();
        }
        return this.titleColor;
    }

    /**
     * Keyed on titleColor, so the flag reflects detection only once a title color has been found.
     */
    public boolean isDarkBackground() {
        if (this.titleColor == 0) {
            updateColors();
        }
        return this.isDarkBackground;
    }

    /**
     * clean_size is inserted into the clean_find_size string, parsed as HTML and shown as the drag
     * notification, after which a show statistic event is sent immediately.
     */
    public void showCleanNotification(String clean_size) {
        CharSequence des = Html.fromHtml(
                context.getString(R.string.clean_find_size, clean_size));
        showDragNotification(des, "action.2345.clean.fromnotifition",
                "action.2345.clean.canceled");
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("cleanNotification")
                .sendNow()
                .build());
    }

    /**
     * Each known type sets texts, drawables and a position label. Every type except the two boost
     * types also sets its own action; the boost types keep the default accelerate action set
     * above.
     */
    public void showNotification(int type) {

        String keyEventType = "notification";

        String keyEventPosition = "";
        Intent intent = new Intent(context, NotificationHandleService.class);
        String title = null;
        String content = null;
        String action = "action.2345.accelerate.fromnotifition";
        String btnStr = null;
        int iconWithBg = 0;
        int bg = 0;
        switch (type) {
            case NotificationHelper.NOTIFY_BOOST_THREE_DAY:
                keyEventPosition = "boost";
                title = ActivityTracker.getContext().getString(R.string.no_three_speed_on_title);
                content = ActivityTracker.getContext().getString(R.string.no_three_speed_on_content);
                btnStr = ActivityTracker.getContext().getString(R.string.notification_btn_speed_on);
                bg = R.drawable.notice_ncjs_bg_orange;
                iconWithBg = R.drawable.ic_sjjs_orange;
                break;
            case NotificationHelper.NOTIFY_CLEAN_FIRST:
                keyEventPosition = "unClean";
                title = ActivityTracker.getContext().getString(R.string.no_first_clean_title);
                content = ActivityTracker.getContext().getString(R.string.no_first_clean_content);
                btnStr = ActivityTracker.getContext().getString(R.string.notification_btn_clean);
                action = "action.2345.clean.fromnotifition";
                bg = R.drawable.notice_ljql_bg_blue;
                iconWithBg = R.drawable.ic_ljql3_new;
                break;
            case NotificationHelper.NOTIFY_CLEAN_THREE_DAY:
                keyEventPosition = "clean";
                title = ActivityTracker.getContext().getString(R.string.no_three_day_clean_title);
                content = ActivityTracker.getContext().getString(R.string.no_three_day_clean_content);
                btnStr = ActivityTracker.getContext().getString(R.string.notification_btn_clean);
                action = "action.2345.clean.fromnotifition";
                bg = R.drawable.notice_ljql_bg_orange;
                iconWithBg = R.drawable.ic_ljql3_orange;
                break;
            case NotificationHelper.NOTIFY_BOOST_FIRST:
                keyEventPosition = "unBoost";
                title = ActivityTracker.getContext().getString(R.string.no_first_speed_on_title);
                content = ActivityTracker.getContext().getString(R.string.no_first_speed_on_content);
                btnStr = ActivityTracker.getContext().getString(R.string.notification_btn_speed_on);
                bg = R.drawable.notice_ncjs_bg_blue;
                iconWithBg = R.drawable.ic_sjjs14;
                break;
            case NotificationHelper.NOTIFY_CPU_COOL:
                keyEventPosition = "cool";
                title = ActivityTracker.getContext().getString(R.string.notify_cpu_cool_title);
                // The temperature is printed with one decimal, e.g. 41.26 becomes 41.3.
                float temperature = CpuCoolManager.getInstance().generateTemperature();
                content = ActivityTracker.getContext().getString(R.string.notify_cpu_cool_content, String.format("%.1f", temperature));
                btnStr = ActivityTracker.getContext().getString(R.string.notify_cpu_cool_action);
                action = "action.2345.cpu_cool.fromnotifition";
                bg = R.drawable.notice_cpucool_bg_blue;
                iconWithBg = R.drawable.notificationbar_icon_clean_cpu_cool;
                break;
            case NotificationHelper.NOTIFY_VIRUS_FIRST:
                keyEventPosition = "unVirus";
                title = ActivityTracker.getContext().getString(R.string.no_first_virus_kill_title);
                content = ActivityTracker.getContext().getString(R.string.no_first_virus_kill_content);
                btnStr = ActivityTracker.getContext().getString(R.string.notification_btn_kill);
                action = "action.2345.virus.kill.fromnotifition";
                bg = R.drawable.notice_bdcs_bg_blue;
                iconWithBg = R.drawable.ic_bdcs;
                break;
            case NotificationHelper.NOTIFY_SPACE:
                keyEventPosition = "space";
                title = ActivityTracker.getContext().getString(R.string.no_space_title);
                content = ActivityTracker.getContext().getString(R.string.no_space_content);
                btnStr = ActivityTracker.getContext().getString(R.string.notification_btn_clean);
                action = "action.2345.space.fromnotifition";
                bg = R.drawable.notice_kjbz_bg_orange;
                iconWithBg = R.drawable.ic_kjbz;
                break;
            // Unknown types clear action, so the check below returns without posting.
            default:
                action = null;
                break;
        }

        // Posts only when the switch filled every field; a missing piece would leave the custom
        // layout incomplete.
        if (title == null || content == null || action == null || bg == 0 || iconWithBg == 0 || btnStr == null) {
            return;
        }
        // The extras and the action travel with the content PendingIntent that
        // NotificationBuilder.build creates.
        intent.putExtra("key_event_type", keyEventType);
        intent.putExtra("key_event_position", keyEventPosition);
        intent.setAction(action);
        CharSequence titleSpanned = Html.fromHtml(title);
        CharSequence contentSpanned = Html.fromHtml(content);
        // type is passed as the notification id, so a repeat of the same type replaces its earlier
        // notification.
        showNotificationWithBg(titleSpanned, contentSpanned, intent,
                type, bg, iconWithBg, btnStr);
        // Timestamps are recorded even when the config gate in the private showNotification posted
        // nothing.
        CleanConfig.setScreenOnNotificationTime(System.currentTimeMillis());
        if (type == NOTIFY_CPU_COOL) {
            CleanConfig.recordTimeNotifyLastCpuCool();
        }
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType(keyEventType)
                .setPosition(keyEventPosition)
                .sendNow()
                .build());
    }
}
