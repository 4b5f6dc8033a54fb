/*
 * Builds the parameter map for a download log report from a LogReportInfo and hands it to a
 * LogView for sending. prepare must run first: it fills the inherited params map, which getParams
 * returns unchanged and send forwards with the inherited url, header, externalRequest, method and
 * callback. prepare never clears the map, so an early return leaves whatever it already held, and
 * send still forwards that.
 */
package com.melrevik.os.xlog;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melrevik.os.download.log.LogReportInfo;
import com.app.core.PackedIntCodec;
import com.zenretec.library.util.DeviceInfo;
import com.zenretec.library.util.LocationCache;
import com.zenretec.library.util.FileUtils;
import com.zenretec.library.util.NetworkUtils2;

import java.util.Map;

public class DownloadLogReport extends LogModel
{
	public static final String ADD_LOG_PATH = "/index.php?c=apiLog&d=addDownLog";

	public LogReportInfo logData;

	@Override
	public Map<String, String> getParams()
	{
		return params;
	}

	@Override
	public void prepare(Handler handler)
	{
		try {
			// The report is built only when downloadUrl parses as a positive integer. A
			// non-numeric value throws NumberFormatException, which is caught and also ends
			// prepare, so "abc", "0" and "-5" all add nothing.
			if (logData == null || TextUtils.isEmpty(logData.downloadUrl) || Integer.parseInt(logData.downloadUrl) <= 0) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Key names differ from the fields they carry (softId takes downloadUrl, mac takes
		// packageName), so change a pairing only together with whatever reads this map.
		params.put("softId", logData.downloadUrl);
		params.put("mac", logData.packageName);
		params.put("imei", logData.appName);
		params.put("deviceId", logData.filePath);
		params.put("imsi", logData.iconUrl);
		params.put("type", "" + logData.downloadType);
		params.put("platform", logData.channel);
		params.put("softName", logData.reportExtra);
		// installStatus is split into bytes by PackedIntCodec. When bytes[0] is 64, the later
		// bytes give position and sourceFrom; otherwise position is empty and installStatus is
		// sent whole as sourceFrom.
		byte[] bytes = PackedIntCodec.toBytes(logData.installStatus);
		if (bytes[0] == 64) {
			String value;
			// bytes[3] is read as unsigned (0..255) and then raised by 1000, giving 1000..1255.
			// For example, -2 becomes 254 and then 1254, and with bytes[2] == 64 the position is
			// "1254_detail".
			int position = bytes[3] < 0 ? bytes[3] + 256 : bytes[3];
			position += 1000;
			if (bytes[2] == 64) {
				value = "" + position + "_detail";
			} else {
				value = "" + position;
			}
			params.put("position", value);
			// This is the signed value of bytes[1], so a byte above 127 is sent as a negative
			// number.
			params.put("sourceFrom", "" + bytes[1]);
		} else {
			params.put("position", "");
			params.put("sourceFrom", "" + logData.installStatus);
		}
		params.put("extraInfo", logData.fileMd5);
		params.put("version", logData.versionName);
		params.put("vercode", "" + logData.versionCode);
		params.put("android_vercode", "" + Build.VERSION.SDK_INT);
		params.put("channel", logData.appName);
		params.put("is_update", "" + logData.installStatus);
		params.put("bdi_loc", LocationCache.getLocation());
		params.put("bdi_bear", NetworkUtils2.getBearer());
		params.put("phone_resolution", DeviceInfo.getResolution());
		params.put("phone_brand", DeviceInfo.getBrand());
		params.put("phone_model", Build.MODEL);
		params.put("os_version", Build.VERSION.RELEASE);
		params.put("os_apilevel", "" + Build.VERSION.SDK_INT);


		// Types 1 and 3 add no extra keys; type 2 adds fileMd5 and softVercode; type 4 adds
		// compareMd5 taken from retryCount; any other type adds nothing.
		if(logData.downloadType ==1 || logData.downloadType ==3){
		}else if(logData.downloadType ==2){
			params.put("fileMd5", logData.fileMd5);
			params.put("softVercode", "" + logData.softVercode);

		}else if(logData.downloadType ==4){
			params.put("compareMd5", String.valueOf(logData.retryCount));
		}

		params.put("packageName", logData.deviceId);
		params.put("appVercode", "" + logData.sourceType);
		params.put("appVersion", logData.source);

		params.put("typeId", "" + logData.typeId);
		params.put("cateId", "" + logData.cateId);
		params.put("cateTitle", "" + logData.extra);
		params.put("userId", logData.model);
		params.put("passId", logData.osVersion);

		// The signature input is every map value joined in the map's iteration order, including
		// any entries left from an earlier prepare. A null value is appended as the text "null".
		StringBuilder builder = new StringBuilder();
		for (String string : params.values()) {
			builder.append(string);
		}
		// The last character of the Base64 of the MD5 result is dropped, and an empty result
		// yields an empty sign.
		String sign = FileUtils.base64Encode(FileUtils.md5(builder.toString()));
		if (!TextUtils.isEmpty(sign)) {
			sign = sign.substring(0, sign.length() - 1);
		}else{
			sign = "";
		}
		params.put("sign", sign);
		// downloadUuid is put after sign is computed, so it is not part of the signature.
		params.put("downloadUuid", logData.url);
	}

	@Override
	public void send(@NonNull LogView logView)
	{
		// send adds nothing to the map and relies on prepare having already run on this object, as
		// LogMessageHandler does.
		if (logView != null) {
			logView.sendReportData(url, getParams(),header, externalRequest,method,callback);
		}
	}

}
