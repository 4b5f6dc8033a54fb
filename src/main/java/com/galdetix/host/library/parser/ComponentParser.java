package com.galdetix.host.library.parser;

import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads the receivers and their intent filters from a plugin's binary manifest.
 */
public class ComponentParser {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Returns null when the manifest cannot be read. Relative class names get the package.
     */
    public static List<ComponentBean> parseReceivers(String apkPath) {
        if (TextUtils.isEmpty(apkPath)) {
            return null;
        }
        XmlResourceParser parser = null;
        try {
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            int cookie = (Integer) addAssetPath.invoke(assets, apkPath);
            parser = assets.openXmlResourceParser(cookie, "AndroidManifest.xml");
            List<ComponentBean> receivers = new ArrayList<>();
            String packageName = null;
            ComponentBean receiver = null;
            IntentFilter filter = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("manifest".equals(tag)) {
                        packageName = parser.getAttributeValue(null, "package");
                    } else if ("receiver".equals(tag)) {
                        receiver = new ComponentBean();
                        receiver.name = fullName(packageName, parser.getAttributeValue(ANDROID_NS, "name"));
                    } else if (receiver != null && "intent-filter".equals(tag)) {
                        filter = new IntentFilter();
                        filter.setPriority(parser.getAttributeIntValue(ANDROID_NS, "priority", 0));
                    } else if (filter != null) {
                        String value = parser.getAttributeValue(ANDROID_NS, "name");
                        if ("action".equals(tag) && value != null) {
                            filter.addAction(value);
                        } else if ("category".equals(tag) && value != null) {
                            filter.addCategory(value);
                        } else if ("data".equals(tag)) {
                            String scheme = parser.getAttributeValue(ANDROID_NS, "scheme");
                            if (scheme != null) {
                                filter.addDataScheme(scheme);
                            }
                        }
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("intent-filter".equals(tag) && receiver != null && filter != null) {
                        receiver.intentFilters.add(filter);
                        filter = null;
                    } else if ("receiver".equals(tag) && receiver != null) {
                        receivers.add(receiver);
                        receiver = null;
                    }
                }
                event = parser.next();
            }
            return receivers;
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    private static String fullName(String packageName, String name) {
        if (name == null || packageName == null) {
            return name;
        }
        if (name.startsWith(".")) {
            return packageName + name;
        }
        return name.indexOf('.') < 0 ? packageName + "." + name : name;
    }

    /**
     * The actions of each filter, for the log: "[a, b] [c]".
     */
    public static String describeIntentFilters(List<IntentFilter> filters) {
        if (filters == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (IntentFilter filter : filters) {
            if (filter == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append('[');
            Iterator<String> actions = filter.actionsIterator();
            boolean first = true;
            while (actions != null && actions.hasNext()) {
                if (!first) {
                    builder.append(", ");
                }
                builder.append(actions.next());
                first = false;
            }
            builder.append(']');
        }
        return builder.toString();
    }
}
