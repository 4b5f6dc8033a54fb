package com.app.core;

import freemarker.template.TemplateModel;

import java.util.Collection;

/**
 * Reads keys and values through model.wrapped, which must be a freemarker.template.OooO0O0 or the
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
        return ((freemarker.template.OooO0O0) model.wrapped).o0000Oo();
    }

    @Override
    public TemplateModel get(String key) {
        return ((freemarker.template.OooO0O0) model.wrapped).o0000Oo0(key);
    }
}
