/*
 * Adds ROM identification to an outgoing header. fillHeader writes a "rom" string and, when one
 * can be derived, a "rom_version" string, both built from android.os.Build fields and system
 * properties read through DeviceUtils. Vendor checks run in a fixed order, MIUI first, then Flyme,
 * then the rest, so the first match decides the format.
 */
package com.bytedance.bdtracker;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.common.utility.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ROM信息
 */
public class RomInfo extends HeaderProvider {

    public RomInfo() {
        super(true, false);
    }

    @Override
    public boolean fillHeader(JSONObject header) throws JSONException {
        // The rom value is an optional vendor prefix, then the EMUI property value if present,
        // then Build.VERSION.INCREMENTAL. For example, EMUI property "EmotionUI_10" with
        // incremental "123" gives "EMUI-EmotionUI_10-123", while a device with no property and no
        // match gives just "123".
        StringBuilder sb = new StringBuilder(16);
        if (DeviceUtils.isMiui()) { // MI
            sb.append("MIUI-");
        } else if (DeviceUtils.isFlyme()) { // mEIZU
            sb.append("FLYME-");
        } else {
            String manufacture = DeviceUtils.getSystemProperty("ro.build.version.emui");
            String emuiVersion = manufacture;
            if (TextUtils.isEmpty(emuiVersion)) {
                emuiVersion = DeviceUtils.getSystemProperty("ro.build.version.emui");
            }
            boolean isHuaweiEmotionUi = false;
            boolean isHuawei = false;
            // The EMUI property counts when it contains emotionui or magicui, in any letter case.
            if (!TextUtils.isEmpty(emuiVersion)) {
                String lowerVersion = emuiVersion.toLowerCase();
                if (lowerVersion.contains("emotionui") || lowerVersion.contains("magicui")) {
                    isHuaweiEmotionUi = true;
                }
            }

            // A brand or manufacturer starting with huawei also selects the EMUI- prefix, even
            // when the property is absent.
            if (!TextUtils.isEmpty(Build.BRAND)
                    && Build.BRAND.toLowerCase().startsWith("huawei")) {
                isHuawei = true;
            }
            if (!TextUtils.isEmpty(Build.MANUFACTURER)
                    && Build.MANUFACTURER.toLowerCase().startsWith("huawei")) {
                isHuawei = true;
            }

            if (isHuaweiEmotionUi || isHuawei || DeviceUtils.isEmui()) {
                sb.append("EMUI-");
            }
            // The raw property value is appended whenever it is non-empty, whether or not the
            // EMUI- prefix was added.
            if (!TextUtils.isEmpty(manufacture)) {
                sb.append(manufacture).append("-");
            }
        }
        sb.append(Build.VERSION.INCREMENTAL);
        header.put("rom", sb.toString());

        // romVersion stays empty unless a branch below fills it, and an empty result leaves the
        // key out of the header.
        String romVersion = "";
        if (DeviceUtils.isMiui()) { // miui
            if (DeviceUtils.isMiui()) {
                romVersion = Strings.newBuilder("miui_")
                    .append(DeviceUtils.getSystemProperty("ro.miui.ui.version.name"))
                    .append("_")
                    .append(Build.VERSION.INCREMENTAL)
                    .toString();
            }
        } else if (DeviceUtils.isFlyme()) { // meizu
            // On Flyme, Build.DISPLAY is used only if it mentions flyme; otherwise no rom_version
            // is written.
            if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
                romVersion = Build.DISPLAY;
            }
        } else if (DeviceUtils.isColorOs()) { // oppo
            if (DeviceUtils.isColorOs()) {
                romVersion = Strings.newBuilder("coloros_")
                    .append(DeviceUtils.getSystemProperty("ro.build.version.opporom"))
                    .append("_")
                    .append(Build.DISPLAY)
                    .toString();
            }
        } else { // other
            // For the remaining devices, candidates are tried in turn, each only when the earlier
            // ones did not match. The order is the EMUI property plus display, the vivo display id
            // plus product version, and the Gionee display plus its version property. Then come
            // the 360 or qiku UI version plus display, the Letv release version, and finally plain
            // Build.DISPLAY.
            String manufacture = DeviceUtils.getSystemProperty("ro.build.version.emui");
            boolean isEmotionUi = manufacture != null
                    && (manufacture.toLowerCase().contains("emotionui")
                    || manufacture.toLowerCase().contains("magicui"));
            if (isEmotionUi) {
                romVersion = manufacture + "_" + Build.DISPLAY;
            }
            if (TextUtils.isEmpty(romVersion)) { // vivo
                String display = DeviceUtils.getSystemProperty("ro.vivo.os.build.display.id");
                boolean isFuntouchos = !TextUtils.isEmpty(display)
                        && display.toLowerCase().contains(DeviceUtils.vivoRomKeyword);
                if (isFuntouchos) {
                    romVersion = DeviceUtils.getSystemProperty("ro.vivo.os.build.display.id")
                            + "_" + DeviceUtils.getSystemProperty("ro.vivo.product.version");
                } else { // gionee
                    display = Build.DISPLAY;
                    boolean isGionee = !TextUtils.isEmpty(display)
                            && display.toLowerCase().contains(DeviceUtils.gioneeRomKeyword);
                    if (isGionee) {
                        romVersion = display + "_" + DeviceUtils.getSystemProperty("ro.gn.sv.version");
                    } else {
                        // Manufacturer and brand are concatenated, so a 360 or qiku marker in
                        // either one matches.
                        manufacture = Build.MANUFACTURER + Build.BRAND;
                        if (!TextUtils.isEmpty(manufacture)) {
                            manufacture = manufacture.toLowerCase();
                        }
                        boolean is360 = !TextUtils.isEmpty(manufacture)
                                && (manufacture.contains("360") || manufacture.contains("qiku"));
                        if (is360) {
                            romVersion = DeviceUtils.getSystemProperty("ro.build.uiversion") + "_" + display;
                        } else {
                            // letv
                            if (!TextUtils.isEmpty(DeviceUtils.getSystemProperty("ro.letv.release.version"))) {
                                romVersion = Strings.newBuilder("eui_")
                                        .append(DeviceUtils.getSystemProperty("ro.letv.release.version"))
                                        .append("_").append(display).toString();
                            }

                            if (TextUtils.isEmpty(romVersion)) {
                                romVersion = display;
                            }
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(romVersion)) {
            header.put("rom_version", romVersion);
        }
        // Returns true whenever no JSONException was thrown while filling the header.
        return true;
    }
}
