/*
 * Lists every vehicle in the session map as a multiple-choice row. On OK it returns the checked
 * vehicles' ids, joined by commas, in the extra "vhcIds" with result code 1. Row positions match
 * the vehicles list, which is built from the map's values in iteration order, so each position
 * maps back to its vehicle.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle;
import cn.shandong287.monitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选车：多选车辆，确定后返回vhcIds
 */
public class XuancheActivity extends Activity implements View.OnClickListener {
	private ListView listView;
	private List<Vehicle> vehicles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuanche);
		vehicles = new ArrayList<Vehicle>(EXData.shebei_map.values());
		List<String> names = new ArrayList<String>();
		for (Vehicle vehicle : vehicles) {
			names.add(vehicle.getName());
		}
		listView = (ListView) findViewById(R.id.xuanche_list);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		findViewById(R.id.xuanche_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		StringBuilder ids = new StringBuilder();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < vehicles.size(); i++) {
			if (checked.get(i)) {
				// Commas go only between ids: checking rows 0 and 2 that hold ids 7 and 9 gives
				// "7,9", and checking nothing gives an empty string.
				ids.append(ids.length() > 0 ? "," : "").append(vehicles.get(i).getId());
			}
		}
		setResult(1, new Intent().putExtra("vhcIds", ids.toString()));
		finish();
	}
}
