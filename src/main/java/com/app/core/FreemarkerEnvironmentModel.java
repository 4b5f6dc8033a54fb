/*
 * Exposes the variables of a FreeMarker Environment, held in the holder's environment field, as a
 * hash model. keySet lists the known variable names and get looks one up.
 */
package com.app.core;

import freemarker.core.Environment;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.UndeclaredThrowableException;

import java.util.Collection;

class FreemarkerEnvironmentModel extends EnvironmentModels.BaseHashModel {
    private final EnvironmentModels.EnvironmentModel holder;

    FreemarkerEnvironmentModel(EnvironmentModels.EnvironmentModel holder) {
        this.holder = holder;
    }

    @Override
    Collection keySet() {

        try {
            return ((Environment) holder.environment).getKnownVariableNames();
        } catch (TemplateModelException e) {
            // keySet declares no checked exception, so the TemplateModelException is rethrown
            // unchecked.
            throw new UndeclaredThrowableException(e);
        }
    }

    @Override
    public TemplateModel get(String key) throws TemplateModelException {
        return ((Environment) holder.environment).getVariable(key);
    }
}
