/*
 * Initialises the xUtils library when the process starts, and lets any context reach this
 * Application through getInstance.
 */
package cn.lantaria.application;

import android.app.Application;
import android.content.Context;

import org.xutils.x;

/**
 * 全局Application
 */
public class GlobalApplication extends Application {

	/** GPS平台的web应用名 */
	public String report_method = "gpsonline";

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
	}

	public static GlobalApplication getInstance(Context context) {
		return (GlobalApplication) context.getApplicationContext();
	}
}
