package com.zenretec.os.daemon.accountauthenticator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.BatteryManager;

import com.app.core.AccountSyncSwitch;
import com.zenretec.os.ActivityTracker;
import com.zenretec.os.daemon.KeepAliveManager;
import com.zenretec.os.daemon.accountauthenticator.core.AccountConstants;
import com.zenretec.os.daemon.accountauthenticator.core.AuthenticationService;
import com.zenretec.os.daemon.accountauthenticator.core.MyAccountProvider;
import com.zenretec.os.daemon.accountauthenticator.core.SyncAdapterService;
import com.zenretec.os.daemon.wallpaper.AliveWallpaperService;
import com.zenretec.util.CleanConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/**
 * Keep-alive's account sync: with the server's switch on, the start adds the app's account and syncs its authority
 * periodically; the manifest registers the authenticator, the sync adapter and the provider of that account type and
 * authority, and gives the live wallpaper its meta-data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the job alone, without the app's start-up (StartAppTest runs that)
public class AccountSyncTest {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSwitchAddsTheSyncedAccountThatTheManifestRegisters() throws Exception {
        ActivityTracker.setApplication(app); // as CleanApplication.attachBaseContext
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        CleanConfig.setDaemonRemoteSwitch(1); // the server's switch list turns keep-alive on (AdConfigLoader)
        CleanConfig.setActivateSwitch("ActivateAccountSync", 1); // and its account sync (AdConfigLoader)
        KeepAliveManager.applyActivateConfig(); // as SdkInitializer.initSdks, once the privacy agreement is accepted

        Account[] accounts = AccountManager.get(app).getAccountsByType(AccountSyncSwitch.ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        assertEquals(1, ContentResolver.getIsSyncable(accounts[0], AccountSyncSwitch.AUTHORITY));
        assertEquals(AccountConstants.SYNC_INTERVAL_SECONDS,
                ContentResolver.getPeriodicSyncs(accounts[0], AccountSyncSwitch.AUTHORITY).get(0).period);

        XmlResourceParser xml = metaData(AuthenticationService.class, "android.accounts.AccountAuthenticator");
        assertEquals(AccountSyncSwitch.ACCOUNT_TYPE, xml.getAttributeValue(ANDROID, "accountType"));
        xml = metaData(SyncAdapterService.class, "android.content.SyncAdapter");
        assertEquals(AccountSyncSwitch.ACCOUNT_TYPE, xml.getAttributeValue(ANDROID, "accountType"));
        assertEquals(AccountSyncSwitch.AUTHORITY, xml.getAttributeValue(ANDROID, "contentAuthority"));
        assertEquals(MyAccountProvider.class.getName(),
                app.getPackageManager().resolveContentProvider(AccountSyncSwitch.AUTHORITY, 0).name);
        assertEquals("wallpaper", metaData(AliveWallpaperService.class, "android.service.wallpaper.WallpaperService",
                "android.service.wallpaper").getName());
        // what the system gets as it binds each service
        assertEquals("android.accounts.IAccountAuthenticator",
                Robolectric.setupService(AuthenticationService.class).onBind(null).getInterfaceDescriptor());
        assertEquals("android.content.ISyncAdapter",
                Robolectric.setupService(SyncAdapterService.class).onBind(null).getInterfaceDescriptor());
    }

    private XmlResourceParser metaData(Class<?> service, String action) throws Exception {
        return metaData(service, action, action);
    }

    /** The service that answers the action in the app's manifest, and the XML its meta-data names, at its first tag. */
    private XmlResourceParser metaData(Class<?> service, String action, String name) throws Exception {
        PackageManager pm = app.getPackageManager();
        ServiceInfo info = pm.queryIntentServices(new Intent(action).setPackage(app.getPackageName()),
                PackageManager.GET_META_DATA).get(0).serviceInfo;
        assertEquals(service.getName(), info.name);
        XmlResourceParser xml = info.loadXmlMetaData(pm, name);
        while (xml.next() != XmlPullParser.START_TAG) {
        }
        return xml;
    }
}
