/*
 * Static helpers that build dialogs: a one-button error dialog that is shown at once, and a
 * progress dialog that is returned unshown.
 */
package cn.lantaria.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

/**
 * 对话框
 */
public class UpdateUi {

	/**
	 * 显示加载失败对话框，点击刷新调用listener；上一个对话框仍在显示时直接返回它
	 */
	public static Dialog createErrorLoadingDialog(Context context, View.OnClickListener listener, Dialog previous) {
		// Returning the dialog already on screen keeps repeated failures from stacking dialogs; a
		// dismissed or null previous dialog gets a fresh one.
		if (previous != null && previous.isShowing()) {
			return previous;
		}
		Button refresh = new Button(context);
		refresh.setText("加载失败，点击刷新");
		refresh.setOnClickListener(listener);
		Dialog dialog = new Dialog(context);
		dialog.setContentView(refresh);
		dialog.show();
		return dialog;
	}

	public static Dialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		return dialog;
	}
}
