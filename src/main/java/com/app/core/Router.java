/*
 * Navigation helper that checks a target activity class before launching it. Every start method
 * funnels into startActivityForResult, which drops null inputs and rapid repeat clicks. It then
 * reads the class's RequiresSession annotation and may show a network toast, open login or open
 * the VIP page instead of the target; a class without that annotation passes all three checks.
 * When the launch is allowed, it builds the Intent with the bundle as extras and the tag as its
 * action, and adds NEW_TASK for non-Activity contexts.
 */
package com.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenretec.R;
import com.zenretec.library.util.NetworkUtils2;
import com.zenretec.library.util.ToastUtil;
import com.zenretec.ui.account.UserCenterManager;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.vip.VipPayActivity;

/**
 * 路由导航
 */
public class Router extends NavigationHelper {

    /**
     * 需要登录
     */
    @Override
    protected boolean isValid(Object param) {
        // Returns true, meaning login is still needed, only for a Class whose annotation sets
        // needLogin while no local account exists. A non-Class param or an unannotated class
        // returns false.
        if (param instanceof Class<?>) {
            RequiresSession annotation = ((Class<?>) param).getAnnotation(RequiresSession.class);
            if (annotation == null) {
                return false;
            }
            if (annotation.needLogin()) {
                return !Account.getExistedInstance().isLocalExisted();
            }
        }
        return false;
    }

    /**
     * 需要开通会员
     */
    private boolean requiresMember(Context ctx, Class<?> cls) {
        RequiresSession annotation = cls.getAnnotation(RequiresSession.class);
        if (annotation == null) {
            return false;
        }
        if (annotation.needMember()) {
            return !Account.getExistedInstance().isMemberUser(ctx);
        }
        return false;
    }

    /**
     * 需要网络
     */
    private boolean requiresNetwork(Context ctx, Class<?> cls) {
        RequiresSession annotation = cls.getAnnotation(RequiresSession.class);
        if (annotation == null) {
            return false;
        }
        if (annotation.needNetwork()) {
            return !NetworkUtils2.isNetworkAvailable(ctx);
        }
        return false;
    }

    @Override
    public void startActivity(Context ctx, @NonNull Class<?> cls) {
        startActivityWithBundle(ctx, cls, null);
    }

    @Override
    public void startActivityWithTag(@Nullable Context ctx, @NonNull Class<?> cls, @Nullable Bundle bundle, @NonNull String tag) {
        startActivityForResult(ctx, cls, bundle, tag, false, 0);
    }

    @Override
    public void startActivityWithBundle(Context ctx, @NonNull Class<?> cls, @Nullable Bundle bundle) {
        startActivityForResult(ctx, cls, bundle, "", false, 0);
    }

    @Override
    public void startActivityForResult(Context ctx, @NonNull Class<?> cls, @Nullable Bundle bundle, @Nullable String tagName, boolean hasResult, int requestCode) {
        if (null == ctx || null == cls) {
            AppLog.debug("路由跳转参数为空");
            return;
        }

        // canNavigate returns true for a fast double click, and true means this launch is dropped.
        if (canNavigate()) {
            AppLog.debug("路由中断拦截");
            return;
        }

        // 网络验证
        if (requiresNetwork(ctx, cls)) {
            ToastUtil.show(ctx.getString(R.string.network_exception));
            return;
        }
        // 登录验证
        if (isValid(cls)) {
            UserCenterManager.getInstance().login();
            return;
        }
        // 会员验证
        if (requiresMember(ctx, cls)) {
            VipPayActivity.start(ctx);
            return;
        }
        final Intent intent = new Intent(ctx, cls);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        if (!TextUtils.isEmpty(tagName)) {
            intent.setAction(tagName);
        }
        // This flag also decides how results are delivered below. If hasResult is set but the
        // context is not an Activity, the request code is ignored and a plain start is used.
        boolean isActivityContext = ctx instanceof Activity;
        //如果启动Activity时使用的Context不是Activity的实例，那么这个Intent需要设置成会为这个Activity创建一个新的任务
        if (!isActivityContext) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        //如果允许获取返回值的话
        if (hasResult) {
            //并且Context的实例是Activity的，那么使用这个Activity去启动目标Activity
            if (isActivityContext) {
                ((Activity) ctx).startActivityForResult(intent, requestCode);
            } else {
                //Context实例不是Activity的，则使用Context去启动
                ctx.startActivity(intent);
            }
        } else {
            //不需要返回值直接启动
            ctx.startActivity(intent);
        }
    }

    @Override
    protected boolean canNavigate() {
        return isFastDoubleClick();
    }

    @Override
    public NavigationHelper withParam(Object param) {
        return this;
    }
}
