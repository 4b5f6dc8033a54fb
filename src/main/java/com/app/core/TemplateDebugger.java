/*
 * Picks one debugger when the class loads: a no-op one when the system property
 * freemarker.debug.password is unset, otherwise RemoteTemplateDebugger. The public static methods
 * all forward to that single instance, so setting the property after loading changes nothing.
 */
package com.app.core;

import freemarker.core.Environment;
import freemarker.template.Template;
import freemarker.template.utility.SecurityUtilities;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.List;

public abstract class TemplateDebugger {

    private static final TemplateDebugger INSTANCE = createInstance();

    private static TemplateDebugger createInstance() {
        return SecurityUtilities.getSystemProperty("freemarker.debug.password", null) == null
                ? new NoOpTemplateDebugger()
                : new RemoteTemplateDebugger();
    }

    private static class NoOpTemplateDebugger extends TemplateDebugger {
        /**
         * Throws instead of answering, so isBreakpoint fails whenever the property was unset at
         * load time.
         */
        @Override
        boolean checkBreakpoint(Environment env, String dataModel, int lineNum) {
            throw new UnsupportedOperationException();
        }

        @Override
        void onRegisterTemplate(Template template) {
        }

        @Override
        void resetState() {
        }

        /**
         * Returns the shared immutable empty list whatever the password, so callers cannot add to
         * it.
         */
        @Override
        List listSessions(String password) {
            return Collections.EMPTY_LIST;
        }

    }

    public static List getSessions(String password) {
        return INSTANCE.listSessions(password);
    }

    public static void registerTemplate(Template template) {
        INSTANCE.onRegisterTemplate(template);
    }

    public static void reset() {
        INSTANCE.resetState();
    }

    public static boolean isBreakpoint(Environment env, String dataModel, int lineNum)
            throws RemoteException {
        return INSTANCE.checkBreakpoint(env, dataModel, lineNum);
    }

    abstract boolean checkBreakpoint(Environment env, String dataModel, int lineNum) throws RemoteException;

    abstract void onRegisterTemplate(Template t);

    abstract void resetState();

    abstract List listSessions(String password);

}
