/*
 * A settings screen with one toggle icon whose selected state follows
 * LockExemptApps.isExemptionActive(). Tapping the icon or its row clears the camouflage switch
 * when exemption is active, and otherwise opens CamouflageGuideActivity. onResume reads the state
 * again, so the icon reflects whatever changed while the guide screen was open.
 */
package com.zenretec.ui.settings.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;
import com.zenretec.ui.lock.CamouflageGuideActivity;
import com.zenretec.ui.lock.LockExemptApps;
import com.zenretec.util.CleanConfig;

/**
 * 应用伪装页
 */
public class ApplicationDeceiveFragment extends BaseFragment implements
        View.OnClickListener {

    private ImageView checkIcon;

    public static ApplicationDeceiveFragment newInstance(){
        return new ApplicationDeceiveFragment();
    }

    @Override
    public void onClick(View v) {
        int vid=v.getId();
        // The icon and the whole content row share this handler, so either one toggles.
        if(vid==R.id.iv_check||vid==R.id.layout_content){
            // When exemption is active, the switch is turned off and the host activity gets result
            // code 103. When it is not, the user is sent to the guide, and the icon is only
            // updated later in onResume.
            if(LockExemptApps.isExemptionActive()){
                checkIcon.setSelected(false);
                CleanConfig.setSwitchApplicationCamouflage(false);
                Activity activity =getActivity();
                if(activity!=null)
                    activity.setResult(103);
            }else{
                Intent intent=new Intent(getContext(), CamouflageGuideActivity.class);
                startActivity(intent);
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's layout params are not taken
        // from the container.
        View rootView=inflater.inflate(R.layout.fragment_application_deceive,null);
        checkIcon=rootView.findViewById(R.id.iv_check);
        checkIcon.setOnClickListener(this);
        rootView.findViewById(R.id.layout_content).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The icon only exists once onCreateView has run, so the null check keeps onResume from
        // failing before that.
        if(checkIcon!=null){
            checkIcon.setSelected(LockExemptApps.isExemptionActive());
        }
    }
}
