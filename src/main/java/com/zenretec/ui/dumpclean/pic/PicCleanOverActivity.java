/*
 * Hosts the screen shown once a picture clean has nothing left to list. It sets the toolbar title,
 * hides the right-hand toolbar action, wires the back button and adds PicCleanOverFragment2
 * created with a size of zero.
 */
package com.zenretec.ui.dumpclean.pic;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

/**
 * 对应的Fragment 是PicCleanOverFragment2
 *
 */
public class PicCleanOverActivity extends ImmersiveActivity {

    private final static String FRAGMENT_TAG = "PicCleanOverFragment";

    /**
     * 添加清理之后的总体呈现的fragment
     */
    private void addOverFragment() {
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        // A fragment restored under the same tag, for example after recreation, is removed first
        // so only one copy sits in the content area.
        Fragment garbageCleanOverFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG);//PicCleanOverFragment
        if (garbageCleanOverFragment != null) {
            transaction.remove(garbageCleanOverFragment);
        }
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        transaction.add(R.id.ll_content, PicCleanOverFragment2.createWithSize(0L), FRAGMENT_TAG).commitAllowingStateLoss();
    }

    private void initToolbar() {
        ((TextView) findView(R.id.tv_title)).setText(R.string.pic_clean);
        findView(R.id.prl_right).setVisibility(View.GONE);
        findViewAndClick(R.id.ib_top_back, this::onBackClick);
    }

    /**
     * The toolbar back button behaves the same as the system back key.
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected int getDefaultStatusBarColorRes() {
        return R.color.main_blue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_clean_over);
        initToolbar();
        addOverFragment();
    }

}
