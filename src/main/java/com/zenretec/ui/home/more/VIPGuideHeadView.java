/*
 * Header view for the "more" screen that shows either a member state (remaining days, renew
 * button) or a non-member state (discount corner, open button). The subviews are inflated and
 * found once in initViews; refreshState reads login and membership from Account and picks one of
 * the two show methods, which toggle the same shared views. The buy button's click leads to login,
 * the pay screen, or the pay screen with refresh, depending on that same state, and every accepted
 * click reports a statistic event.
 */
package com.zenretec.ui.home.more;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenretec.R;
import com.zenretec.library.util.ScreenUtils;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.home.StatusBarUtils2;
import com.zenretec.ui.vip.VipPayActivity;
import com.zenretec.util.AppUtil;

public class VIPGuideHeadView extends FrameLayout implements View.OnClickListener {

    private View memberLayout;
    private TextView memberDaysView;
    private TextView discountCorner;
    private ImageView vipTipIcon;
    private TextView vipTipMsg;
    private TextView noMemberTip;
    private FrameLayout buyButton;
    private TextView buyMsg;
    /**
     * Set by refreshState; the click handler queries Account again rather than reading this field.
     */
    private boolean isMember;

    public VIPGuideHeadView(@NonNull Context context) {
        this(context, null);
    }

    public VIPGuideHeadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VIPGuideHeadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_vip_head, this, true);
        memberLayout = findViewById(R.id.cl_vip_member_layout);
        memberDaysView = (TextView) findViewById(R.id.tv_member_day);
        discountCorner = (TextView) findViewById(R.id.tv_vip_discount_corner);
        vipTipIcon = (ImageView) findViewById(R.id.iv_vip_tip);
        vipTipMsg = (TextView) findViewById(R.id.tv_vip_tip_msg);
        noMemberTip = (TextView) findViewById(R.id.tv_no_member_tip);
        buyButton = (FrameLayout) findViewById(R.id.fl_vip_buy_but);
        buyMsg = (TextView) findViewById(R.id.tv_buy_msg);
        buyButton.setOnClickListener(this);

        // The cast requires memberLayout's parent to be a ConstraintLayout; any other parent would
        // throw ClassCastException here.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) memberLayout.getLayoutParams();
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight();
        // Pushes the member card below the status bar plus 58 dp; for example a 72 px status bar
        // with 58 dp converting to 174 px gives a 246 px top margin.
        int margin = statusBarHeight + ScreenUtils.dp2px(58.0F);
        layoutParams.topMargin = margin;
        memberLayout.setLayoutParams(layoutParams);

        // Fills the day count with 1 so the view has formatted text before refreshState supplies
        // the real count.
        String remainDaysValue = getResources().getString(R.string.remain_days, 1);
        memberDaysView.setText(Html.fromHtml(remainDaysValue));
    }

    /**
     * Negative day counts are clamped, so -3 is shown as 0.
     */
    private void showMemberState(int remainDays) {
        vipTipIcon.setImageResource(R.drawable.mine_img_vip);
        vipTipMsg.setVisibility(VISIBLE);
        discountCorner.setVisibility(GONE);
        if (memberDaysView != null) {
            memberDaysView.setVisibility(VISIBLE);
            noMemberTip.setVisibility(GONE);
            int safeRemainDays = Math.max(0, remainDays);
            String remainDaysValue = getResources().getString(R.string.remain_days, safeRemainDays);
            memberDaysView.setText(Html.fromHtml(remainDaysValue));
        }

        buyButton.setBackgroundResource(R.drawable.selector_buy_vip_but);
        buyMsg.setText("立即续费");
    }

    private void showNonMemberState() {
        vipTipIcon.setImageResource(R.drawable.mine_img_vip_normal);
        vipTipMsg.setVisibility(GONE);
        discountCorner.setVisibility(VISIBLE);
        memberDaysView.setVisibility(GONE);
        noMemberTip.setVisibility(VISIBLE);

        buyButton.setBackgroundResource(R.drawable.selector_buy_vip_but_open);
        buyMsg.setText("立即开通");
    }

    public void refreshState() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        context = context.getApplicationContext();
        // A user who is not logged in is always shown the non-member state without asking about
        // membership.
        boolean loggedIn = Account.getExistedInstance().isLocalExisted();
        if (!loggedIn) {
            isMember = false;
            showNonMemberState();
        } else {
            int remainDays = 0;
            isMember = Account.getExistedInstance().isMemberUser(context);
            if (isMember) {
                // Remaining days are only fetched for members; non-members keep 0, which
                // showNonMemberState never displays.
                remainDays = Account.getExistedInstance().getMemberRemainDays(context);
            }

            if (isMember) {
                showMemberState(remainDays);
            } else {
                showNonMemberState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A suppressed rapid second tap also sends no statistic event, because the return comes
        // before it.
        if (AppUtil.isFastDoubleClick()) {
            return;
        }
        final int id = v.getId();
        switch (id) {
            case R.id.fl_vip_buy_but:
                // Login state is checked first, so a logged-out user goes to login even if
                // membership data remains; members go straight to the pay screen, non-members to
                // it with the refresh flag set.
                if (!Account.getExistedInstance().isLocalExisted()) {
                    UserCenterManager.getInstance().login();
                } else if (Account.getExistedInstance().isMemberUser(getContext().getApplicationContext())) {
                    VipPayActivity.start(getContext());
                } else {
                    VipPayActivity.startWithRefresh(getContext(), true);
                }
                break;
        }

        // 发送用户点击VIP按钮后的埋点。
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("click")
                .setType("moreTab")
                .setPosition("VIP")
                .setPageName("main")
                .build());
    }
}
