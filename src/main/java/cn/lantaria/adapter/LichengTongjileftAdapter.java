/*
 * Adapts a list of row maps to one text cell per row, showing each map's "vname" value. The
 * subclass reuses the same list and context for its data cells. setItems only swaps the list; it
 * does not call notifyDataSetChanged.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.shandong287.monitor.R;

import java.util.List;
import java.util.Map;

/**
 * 里程统计左侧车牌列表
 */
public class LichengTongjileftAdapter extends BaseAdapter {
	/**
	 * Protected so that the subclass can inflate its own cells.
	 */
	protected Context context;
	private List<Map<String, Object>> items;

	public LichengTongjileftAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(List<Map<String, Object>> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_licheng, parent, false);
		view.setText((String) items.get(position).get("vname"));
		return view;
	}
}
