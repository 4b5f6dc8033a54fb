package com.jaltetor.upgradecore.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltetor.commonlib.interfacz.IAleartToastMaker;
import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;

/**
 * Lazily created single toast whose layout comes from the config's IAleartToastMaker. The
 * constructor runs once; if there is no config or no maker at that time, toast stays null and
 * every show call does nothing. Because of this, calling getInstance before UpgradeManager.init
 * leaves a permanently silent instance.
 */
public class Upgrade2345Toast {
    private static Upgrade2345Toast instance;
    private Toast toast=null;

    private TextView titleView;

    private Upgrade2345Toast(){
        UpgradeConfig upgradeConfig =UpgradeManager.getUpgradeConfig();
        if(upgradeConfig!=null){
            IAleartToastMaker aleartToastMaker=upgradeConfig.getAlertToastMaker();
            if(aleartToastMaker!=null){
                Context context=CommonUtil.getContext();
                // The maker binds the inflated view before its title view is read, and the title
                // view receives each message text.
                View view=LayoutInflater.from(context).inflate(aleartToastMaker.getContentViewId(),null);
                aleartToastMaker.bindContentView(view);

                titleView=aleartToastMaker.getTitleView();
                toast = new Toast(context);
                // Centred on screen, shifted 70 px down on the y axis.
                toast.setGravity(Gravity.CENTER,0,70);
                toast.setView(view);
            }
        }
    }

    private void showToast(String message,int duration){
        // Does nothing unless both the toast and its title view were built.
        if(toast!=null && titleView!=null){
            titleView.setText(message);
            toast.setDuration(duration);
            toast.show();
        }
    }

    public static Upgrade2345Toast getInstance(){
        if(instance==null){
            // Double-checked locking, so concurrent first calls build only one instance.
            synchronized (Upgrade2345Toast.class){
                if(instance==null){
                    instance=new Upgrade2345Toast();
                }
            }
        }
        return instance;
    }

    public void showLong(String text){
        showToast(text,Toast.LENGTH_LONG);
    }

    public void showShort(String text){
        showToast(text,Toast.LENGTH_SHORT);
    }
}
