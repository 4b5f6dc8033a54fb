package com.zenretec.ui.navigation.view.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.core.SplashAdConfig;
import com.zenretec.targetsdk.PermissionManager;
import com.zenretec.ui.navigation.NavigationKeys;
import com.zenretec.ui.navigation.model.AdDataModel;
import com.zenretec.ui.navigation.view.SplashView;

/**
 * Shows nothing itself: once created it tells the splash activity to show the SDK splash ad, when
 * the privacy policy is accepted and the splash ad is enabled, or else the default splash.
 */
public class SplashFragment extends Fragment {

    public static SplashFragment newInstance(int navigationKey) {
        SplashFragment fragment = new SplashFragment();
        Bundle args = new Bundle();
        args.putInt(NavigationKeys.NAVIGATION_KEY, navigationKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(getActivity() instanceof SplashView)) {
            return;
        }
        SplashView splashView = (SplashView) getActivity();
        if (PermissionManager.isPolicyAccepted() && new SplashAdConfig().isAdEnabled()) {
            int navigationKey = getArguments() == null ? NavigationKeys.NAVIGATION_MAIN
                    : getArguments().getInt(NavigationKeys.NAVIGATION_KEY, NavigationKeys.NAVIGATION_MAIN);
            splashView.showMobileSplash(new AdDataModel(navigationKey));
        } else {
            splashView.showDefaultSplash();
        }
    }
}
