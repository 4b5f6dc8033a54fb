/*
 * Keeps three lazily created LiveData channels and a back-press listener in one ViewModel scoped
 * to a FragmentActivity. The static lookups go through ViewModelProvider with the activity as
 * owner, so every lookup for the same activity reaches the same instance. Each lookup returns null
 * when the tracked context is not the Application or the activity is destroyed, so callers must
 * check. onCleared drops the event and dispatch channels, so a getter called afterwards builds a
 * fresh one.
 */
package com.zenretec.ui.home.clean.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zenretec.os.ActivityTracker;
import com.zenretec.ui.base.activity.BackEventListener;
import com.zenretec.ui.home.clean.DispatchCleanView;
import com.zenretec.util.ActivityUtils;

public class CleanFragmentViewModel extends ViewModel {
    private BackEventListener backEventListener;
    private MutableLiveData<DispatchCleanView> dispatchLiveData;
    private MutableLiveData<CleanEvent> eventLiveData;
    private MutableLiveData<String> messageLiveData;

    /**
     * Also null when no listener has been set on the activity's instance.
     */
    public static BackEventListener getBackEventListener(FragmentActivity fragmentActivity) {
        Context context = ActivityTracker.getContext();
        if ((context instanceof Application) && !ActivityUtils.isFragmentActivityDestroyed(fragmentActivity)) {
            // A new provider is built on each call, but the activity's ViewModelStore returns the
            // existing instance after the first.
            return new ViewModelProvider(fragmentActivity, new ViewModelProvider.AndroidViewModelFactory((Application) context)).get(CleanFragmentViewModel.class).backEventListener;
        }
        return null;
    }

    public static CleanFragmentViewModel getViewModel(FragmentActivity fragmentActivity) {
        Context context = ActivityTracker.getContext();
        if ((context instanceof Application) && !ActivityUtils.isFragmentActivityDestroyed(fragmentActivity)) {
            return new ViewModelProvider(fragmentActivity, new ViewModelProvider.AndroidViewModelFactory((Application) context)).get(CleanFragmentViewModel.class);
        }
        return null;
    }

    /**
     * Returns the same object as getDispatchLiveData on the activity's instance, or null under the
     * same checks.
     */
    public static MutableLiveData<DispatchCleanView> getDispatchLiveDataFor(FragmentActivity fragmentActivity) {
        Context context = ActivityTracker.getContext();
        if ((context instanceof Application) && !ActivityUtils.isFragmentActivityDestroyed(fragmentActivity)) {
            return new ViewModelProvider(fragmentActivity, new ViewModelProvider.AndroidViewModelFactory((Application) context)).get(CleanFragmentViewModel.class).getDispatchLiveData();
        }
        return null;
    }

    public static MutableLiveData<CleanEvent> getEventLiveDataFor(FragmentActivity fragmentActivity) {
        Context context = ActivityTracker.getContext();
        if ((context instanceof Application) && !ActivityUtils.isFragmentActivityDestroyed(fragmentActivity)) {
            return new ViewModelProvider(fragmentActivity, new ViewModelProvider.AndroidViewModelFactory((Application) context)).get(CleanFragmentViewModel.class).getEventLiveData();
        }
        return null;
    }

    /**
     * Created on first request, so the field stays null until some caller asks for it.
     */
    public MutableLiveData<CleanEvent> getEventLiveData() {
        if (this.eventLiveData == null) {
            this.eventLiveData = new MutableLiveData<>();
        }
        return this.eventLiveData;
    }

    public MutableLiveData<String> getMessageLiveData() {
        if (this.messageLiveData == null) {
            this.messageLiveData = new MutableLiveData<>();
        }
        return this.messageLiveData;
    }

    public MutableLiveData<DispatchCleanView> getDispatchLiveData() {
        if (this.dispatchLiveData == null) {
            this.dispatchLiveData = new MutableLiveData<>();
        }
        return this.dispatchLiveData;
    }

    /**
     * Passing null clears it, and getBackEventListener then returns null.
     */
    public void setBackEventListener(BackEventListener listener) {
        this.backEventListener = listener;
    }

    @Override // androidx.lifecycle.ViewModel
    protected void onCleared() {
        super.onCleared();
        this.eventLiveData = null;
        this.dispatchLiveData = null;
    }
}
