/*
 * Keeps the host's login state in static fields and mirrors it into the plugin. login updates a
 * local LoginState, then forwards the same token and status to the plugin's ILoginBridge; logout
 * clears both. Plugin forwarding happens only after setPluginClient has supplied a client; before
 * that, only the local state changes. BizPluginBridge also reads the plugin client from here.
 */
package com.zalbevan.shell;

import com.zalbevan.protocol.ILoginBridge;
import com.galdetix.host.library.PluginClient;

/**
 * 插件化登录状态辅助类
 */
public class PluginLoginHelper {

    private static LoginState loginBridge;
    private static PluginClient pluginClient;

    public static LoginState getLoginBridge() {
        return loginBridge;
    }

    public static PluginClient getPluginClient() {
        return pluginClient;
    }

    /**
     * Creates LoginState on first use, so getLoginBridge returns null until the first login. Local
     * state is updated before the plugin call, so it holds even when no plugin client is set.
     */
    public static void login(String token, boolean status) {
        if (loginBridge == null) {
            loginBridge = new LoginState();
        }
        loginBridge.login(token, status);

        dispatchLoginToPlugin(token, status);
    }

    /**
     * Unlike login, this never creates LoginState, so a logout before any login changes nothing
     * locally.
     */
    public static void logout() {
        if (loginBridge != null) {
            loginBridge.logout();
        }
        // Looks up the plugin bridge again on every call instead of caching it, so a client set
        // later is still reached.
        PluginClient plugin = getPluginClient();
        if (plugin != null) {
            ILoginBridge bridge = plugin.obtainPluginBridge(ILoginBridge.KEY,
                    ILoginBridge.class);
            if (bridge != null) {
                bridge.logout();
            }
        }
    }

    /**
     * Returns false while no plugin client has been set.
     */
    public static boolean isFirstInstall() {
        return pluginClient != null ? pluginClient.isFirstInstall() : false;
    }

    /**
     * Later lookups here use the new client, but BizPluginBridge keeps whatever bridge it already
     * obtained.
     */
    public static void setPluginClient(PluginClient _pluginClient) {
        PluginLoginHelper.pluginClient = _pluginClient;
    }

    private static void dispatchLoginToPlugin(String token, boolean status) {
        PluginClient plugin = getPluginClient();
        if (plugin != null) {
            ILoginBridge bridge = plugin.obtainPluginBridge(ILoginBridge.KEY,
                    ILoginBridge.class);
            if (bridge != null) {
                bridge.login(token, status);
            }
        }
    }

    /**
     * Local ILoginBridge implementation holding the last account value and login flag, starting as
     * an empty string and false.
     */
    public static class LoginState implements ILoginBridge {

        private String accountName = "";
        private boolean isLoggedIn = false;

        public LoginState() {

        }

        /**
         * The first argument is whatever PluginLoginHelper.login passes as token.
         */
        @Override
        public void login(String accountName, boolean status) {
            this.accountName = accountName;
            isLoggedIn = status;
        }

        @Override
        public void logout() {
            // Resets to the same values the fields start with, so logged-out and never-logged-in
            // look alike.
            accountName = "";
            isLoggedIn = false;
        }
        public String getAccountName() {
            return accountName;
        }

        public boolean isLoggedIn() {
            return isLoggedIn;
        }
    }

}
