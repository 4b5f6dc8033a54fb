package com.app.core;

import freemarker.template.TemplateModel;

import java.util.Collection;

/**
 * Reads keys and values through model.wrapped, which must be a freemarker.template.Configuration or the
 * casts throw ClassCastException.
 */
class ModelAdapter extends RemoteDebugEnvironment.BaseHashModel {
    private final RemoteDebugEnvironment.SharedVariablesModel model;

    ModelAdapter(RemoteDebugEnvironment.SharedVariablesModel model) {
        super();
        this.model = model;
    }

    @Override
    Collection keySet() {
        return ((freemarker.template.Configuration) model.wrapped).getSharedVariableNames();
    }

    @Override
    public TemplateModel get(String key) {
        return ((freemarker.template.Configuration) model.wrapped).getSharedVariable(key);
    }
}
