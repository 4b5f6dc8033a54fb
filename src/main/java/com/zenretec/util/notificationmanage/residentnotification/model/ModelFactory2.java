/*
 * Hands out model implementations behind their interfaces. Each call builds a new accelerate model
 * and a new settings model, but the resident model is one shared singleton, so all resident
 * presenters see the same resident state.
 */
package com.zenretec.util.notificationmanage.residentnotification.model;

import com.zenretec.util.notificationmanage.residentnotification.settings.model.SettingsModel;
import com.zenretec.util.notificationmanage.residentnotification.settings.model.SharedPrefsSettingsModel;

public class ModelFactory2 {

    private ModelFactory2() {
    }

    public static AccelerateModel createAccelerateModel() {
        return new AccelerateModelImpl();
    }

    public static ResidentModel createResidentModel() {
        return ResidentModelImpl.getInstance();
    }

    public static SettingsModel createSettingsModel() {
        return new SharedPrefsSettingsModel();
    }
}
