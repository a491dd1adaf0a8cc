/*
 * Small helpers for date formatting, lenient JSON parsing and common web view settings.
 */
package cn.lantaria.util;

import android.webkit.WebSettings;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class HelpUtil {

	public static String ConverDate(Date date, String pattern) {
		// Builds a fresh formatter on each call, using the default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 解析JSON，解析失败时返回空对象
	 */
	public static JSONObject getJSONObject(String str) {
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/**
	 * 开启JavaScript和DOM存储，先不加载网络图片
	 */
	public static WebSettings InitWebSetting(WebSettings ws) {
		ws.setJavaScriptEnabled(true);
		ws.setDomStorageEnabled(true);
		// Images stay blocked until a caller calls setBlockNetworkImage(false), which
		// GuangChangTest observes within two seconds.
		ws.setBlockNetworkImage(true);
		return ws;
	}
}
