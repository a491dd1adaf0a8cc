/*
 * Builds the right-hand rows of the mileage report from the base adapter's item list. Each row is
 * a horizontal strip of cells: the total, then the first drCount daily distances. When there is
 * only one day, the total is left out.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.shandong287.monitor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 里程统计右侧数据列表：总计和每日里程，一日时只显示当日里程
 */
public class LichengTongjiAdapter extends LichengTongjileftAdapter {
	public LichengTongjiAdapter(Context context, List<Map<String, Object>> items) {
		super(context, items);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = (Map<String, Object>) getItem(position);
		List<String> daydis = (List<String>) map.get("daydis");
		int drCount = Integer.parseInt((String) map.get("drCount"));
		List<String> cells = new ArrayList<String>();
		// With drCount "3", totaldis "42.5" and daydis [12.5, 30.0, 0.0], the cells are 42.5,
		// 12.5, 30.0, 0.0; with drCount "1" the only cell is the first day.
		if (drCount > 1) {
			cells.add((String) map.get("totaldis"));
		}
		// daydis must hold at least drCount entries, or subList throws.
		cells.addAll(daydis.subList(0, drCount));
		LinearLayout row = new LinearLayout(context);
		for (String cell : cells) {
			TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_licheng, row, false);
			view.setText(cell);
			row.addView(view);
		}
		return row;
	}
}
