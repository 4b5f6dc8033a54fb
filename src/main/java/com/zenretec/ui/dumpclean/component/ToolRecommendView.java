/*
 * Shows one recommended tool as a row with title, description, icon, action text and optional
 * score, and opens that tool when tapped. All constructors chain into initViews, which inflates
 * the row and wires the clicks. showItem binds a CommonFunctionItem and keeps it for onClick,
 * which jumps to the item's type and finishes the host Activity. Show and click events are
 * reported under the page name cleanFinish only when a statistic type has been set.
 */
package com.zenretec.ui.dumpclean.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.core.CommonFunctionItem;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.dumpclean.EntryJumper;

public class ToolRecommendView extends FrameLayout implements View.OnClickListener {

    public ToolRecommendView(@NonNull Context context) {
        this(context, null);
    }

    public ToolRecommendView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private TextView actionView;
    private TextView descView;
    private TextView titleView;
    private ImageView iconView;
    private TextView scoreView;
    private RelativeLayout actionLayout;

    public ToolRecommendView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Clearing first keeps the inflated row as the only child.
        removeAllViews();

        // Inflated without a parent, so the root's XML layout attributes are not applied and
        // addView gives it this FrameLayout's default params.
        View lineView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tool_recommend_line, null);
        addView(lineView);

        actionView = (TextView) lineView.findViewById(R.id.tv_action);
        titleView = (TextView) lineView.findViewById(R.id.tv_title);
        descView = (TextView) lineView.findViewById(R.id.tv_desc);
        iconView = (ImageView) lineView.findViewById(R.id.img_icon);
        actionLayout = (RelativeLayout) lineView.findViewById(R.id.rl_action);
        scoreView = (TextView) lineView.findViewById(R.id.tv_score);

        actionLayout.setOnClickListener(this);
        lineView.setOnClickListener(this::onLineClicked);
    }

    private void onLineClicked(View v) {
        // Routes row taps through the same path as the action area, so onClick's id check passes
        // and the jump and statistics happen once.
        actionLayout.performClick();
    }

    @SuppressLint("SetTextI18n")
    private boolean bindFunctionItem(CommonFunctionItem item) {
        if (item == null) {
            return false;
        }
        if (titleView != null) {
            // A null or empty title or description is shown as empty text.
            titleView.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
        }

        if (descView != null) {
            descView.setText(TextUtils.isEmpty(item.description) ? "" : item.description);
        }

        if (actionView != null) {
            actionView.setText(item.actionText);
        }

        if (iconView != null) {
            iconView.setImageResource(item.iconRes);
        }

        if (scoreView != null) {
            // A positive score is shown as a plus sign, the number and a fixed suffix, so 5
            // appears as +5 followed by the suffix; zero or a negative score hides the badge.
            if (item.score > 0) {
                scoreView.setVisibility(View.VISIBLE);
                scoreView.setText("+" + item.score + "\u5206");
            } else {
                scoreView.setVisibility(View.GONE);
            }
        }

        return true;
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private CommonFunctionItem currentItem;

    public void showItem(CommonFunctionItem item) {
        // A null item is ignored and leaves the current visibility and bound item unchanged.
        if (item == null) {
            return;
        }

        this.currentItem = item;
        boolean status = bindFunctionItem(item);
        if (status) {
            setVisibility(View.VISIBLE);
            // setStatisticType must be called before showItem for the show event to be sent.
            if (!TextUtils.isEmpty(statisticType)) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show")
                        .setType(statisticType).setPageName("cleanFinish").setPosition("recommend").build());
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_action) {
            if (currentItem == null) {
                return;
            }

            // The jump uses this view's context before that context is finished, if it is an
            // Activity.
            EntryJumper.getInstance().jump(getContext(), currentItem.type);

            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }

            if (!TextUtils.isEmpty(statisticType)) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("click")
                        .setType(statisticType).setPageName("cleanFinish").setPosition("recommend").build());
            }
        }
    }

    /**
     * Statistic type for the show and click events; null or empty disables both.
     */
    private String statisticType;

    public void setStatisticType(String type) {
        this.statisticType = type;
    }
}
