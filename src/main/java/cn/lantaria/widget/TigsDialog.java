/*
 * A dialog that lists strings and shows itself from the constructor. Tapping a row dismisses it
 * and passes the row's position to the listener, so the listener has to be set before a row is
 * tapped.
 */
package cn.lantaria.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 列表选择对话框，创建即显示
 */
public class TigsDialog extends Dialog implements AdapterView.OnItemClickListener {

	public interface OnMySimpleDialogListener {
		void onItemClick(int index);
	}

	private OnMySimpleDialogListener listener;

	public TigsDialog(Context context, Activity activity, List<String> items) {
		super(context);
		// The owner activity is recorded separately from the context used to build the views.
		setOwnerActivity(activity);
		ListView listView = new ListView(context);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
		listView.setOnItemClickListener(this);
		setContentView(listView);
		show();
	}

	public void setOnMySimpleDialogListener(OnMySimpleDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		listener.onItemClick(position);
	}
}
