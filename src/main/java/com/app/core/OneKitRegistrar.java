/*
 * Registers one component with the component framework: a provider of the Analytics service that
 * requires a Context, AppInfo and InitOptions from the container and is marked with enablePrivacy.
 * Its factory ignores the container and returns a new AnalyticsServiceImpl each time it is
 * invoked.
 */
package com.app.core;

import android.content.Context;

import com.bytedance.bdtracker.AnalyticsServiceImpl;
import com.volcengine.onekit.component.Component;
import com.volcengine.onekit.component.ComponentContainer;
import com.volcengine.onekit.component.ComponentFactory;
import com.volcengine.onekit.component.ComponentRegistrar;
import com.volcengine.onekit.component.Dependency;
import com.volcengine.onekit.model.InitOptions;
import com.volcengine.onekit.service.Analytics;
import com.volcengine.onekit.service.AppInfo;

import java.util.Arrays;
import java.util.List;

public class OneKitRegistrar implements ComponentRegistrar {
    @Override
    public List<Component> getComponents() {
        Component serviceComponent = Component.builder(Analytics.class, new Class[0]).addDependency(Dependency.required(Context.class)).addDependency(Dependency.required(AppInfo.class)).addDependency(Dependency.required(InitOptions.class)).enablePrivacy().factory(new ComponentFactory<Analytics>() {
            @Override
            public Object create(ComponentContainer componentContainer) {
                return new AnalyticsServiceImpl();
            }
        }).build();
        // Arrays.asList gives a fixed-size list, so callers cannot add to it.
        return Arrays.asList(serviceComponent);
    }
}
