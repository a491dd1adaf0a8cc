/*
 * Shows each vehicle's daily distance over a 1, 3, 7 or 30 day range, fetched from a report server
 * and laid out as a table: two side-by-side lists under a header row of date columns. onCreate
 * wires the range buttons and loads one day. Each range click sets dayType and days, builds that
 * range's date labels with getPastDates, and calls loadReportDistance. The POST response becomes
 * one map per vehicle, padded with "0.0" days up to the range length, and reaches both adapters
 * through the shared lichengdata list. refreshTable then drives fillHeader through mHandler, and
 * MyScrollListener keeps the two lists scrolled together.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.adapter.LichengTongjiAdapter;
import cn.lantaria.adapter.LichengTongjileftAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OilStatementData;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.shandong287.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class ReportDistanceActivity extends Activity implements
		View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView tv4_1,tv4_2,tv4_3,tv4_4,tv4_5;
	private TextView tv4_6,tv4_7,tv4_8,tv4_9,tv4_10,tv4_11,tv4_12,tv4_13,tv4_14,tv4_15,tv4_16,tv4_17,tv4_18,tv4_19,tv4_20;
	private TextView tv4_21,tv4_22,tv4_23,tv4_24,tv4_25,tv4_26,tv4_27,tv4_28,tv4_29,tv4_30,tv4_31,tv4_32;
	/**
	 * Date labels for each range, rebuilt on every range click; index 0 is today and each later
	 * index is one day earlier, and they fill the days the server left out.
	 */
	private ArrayList<String> oneDayList;
	private ArrayList<String> threeDaysList;
	private ArrayList<String> aWeekList;
	private ArrayList<String> aMonthList;
	/**
	 * Vehicle ids sent as the pids parameter; first read from the starting intent, then replaced
	 * by the id string returned from the vehicle picker.
	 */
	private String vhcIds;
	private Button backBtn;
	private Dialog dialog;// 创建对话框
	private static final int REQUEST_VEHICLE_PICK = 1;
	private Button onedayBtn,threedaysBtn,oneweekBtn,onemonthBtn;
	/**
	 * One map per vehicle, shared by both adapters so their rows line up index for index; keys are
	 * totaldis, vname, vid, drCount, plus daydis and date, which are parallel lists of equal
	 * length.
	 */
	private List<Map<String,Object>> lichengdata;
	public ListView list_view1;
	public ListView list_view2;
	private LichengTongjileftAdapter lichengTongjileftAdapter;
	private LichengTongjiAdapter lichengAdapter;
	private TextView rightBtn;
	private TextView titleTextView;	
	private LinearLayout Line_content4;
	private View Line_item;
	private LinearLayout Line_content;
	/**
	 * How many days before today the request's btime falls; always dayType minus one, so 6 gives a
	 * span of seven calendar days ending today.
	 */
	private Integer days = 0;
	private int width,height;	
	/**
	 * 0 when a vehicle selection is in place; 1 after the picker returned no ids, which makes
	 * every range button show a toast instead of loading.
	 */
	private int XuanCheType = 0;
	private Handler mHandler;
	/**
	 * Application context set in onCreate; the static date helpers and the toasts read strings
	 * through it.
	 */
	private static Context context;	
	/**
	 * Built while the named fields are still unset, so every slot starts null; initView puts the
	 * looked-up views into the slots themselves.
	 */
	private TextView[] tv={tv4_1,tv4_2,tv4_3,tv4_4,tv4_5,tv4_6,tv4_7,tv4_8,tv4_9,tv4_10,tv4_11,tv4_12,tv4_13,
			tv4_14,tv4_15,tv4_16,tv4_17,tv4_18,tv4_19,tv4_20,tv4_21,tv4_22,tv4_23,tv4_24,tv4_25,tv4_26,tv4_27,
			tv4_28,tv4_29,tv4_30,tv4_31,tv4_32};
	/**
	 * Header column ids in display order: column 0 holds the plate heading, column 1 a total or
	 * single date, columns 2 to 31 up to thirty dates.
	 */
	private Integer[] rId = { R.id.tv4_1, R.id.tv4_2, R.id.tv4_3, R.id.tv4_4, R.id.tv4_5, 
			R.id.tv4_6, R.id.tv4_7, R.id.tv4_8, R.id.tv4_9, R.id.tv4_10,
			R.id.tv4_11, R.id.tv4_12, R.id.tv4_13, R.id.tv4_14, R.id.tv4_15, 
			R.id.tv4_16, R.id.tv4_17, R.id.tv4_18, R.id.tv4_19, R.id.tv4_20, 
			R.id.tv4_21, R.id.tv4_22, R.id.tv4_23, R.id.tv4_24, R.id.tv4_25,
			R.id.tv4_26, R.id.tv4_27, R.id.tv4_28, R.id.tv4_29, R.id.tv4_30, 
			R.id.tv4_31, R.id.tv4_32};	
	private List<TextView> textList = null;
	/**
	 * Number of days in the selected range (1, 3, 7 or 30); it picks which label list the response
	 * is padded from and how many header columns fillHeader fills.
	 */
	private int dayType = 1;	
	/**
	 * Header column count used by fillHeader; set from dayType for each parsed vehicle.
	 */
	private int drCounts = 0;
	/**
	 * Date labels and distances of the last vehicle parsed; fillHeader takes its column titles
	 * from drlistsdate.
	 */
	private List<String> drlistsdate;
	private List<String> drlistsdaydis;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_distance);
		context = getApplicationContext();
		Intent intent = getIntent();
		vhcIds = intent.getStringExtra("vhcIds");
		backBtn = (Button)findViewById(R.id.btn_back);
		rightBtn = (TextView)findViewById(R.id.rightBtn);
		Line_item = this.findViewById(R.id.Line_item);
		rightBtn.setOnClickListener(this);
		onedayBtn = (Button)findViewById(R.id.onedayBtn);
		onedayBtn.setSelected(true);
		Line_content4 = (LinearLayout) this.findViewById(R.id.Line_content4);//tv
		Line_content = (LinearLayout) this.findViewById(R.id.Line_content);//整个listView
		threedaysBtn = (Button)findViewById(R.id.threedaysBtn);
		oneweekBtn = (Button)findViewById(R.id.oneweekBtn);
		onemonthBtn = (Button)findViewById(R.id.onemonthBtn);
		onedayBtn.setOnClickListener(this);
		threedaysBtn.setOnClickListener(this);
		oneweekBtn.setOnClickListener(this);
		onemonthBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;// 获取屏幕分辨率宽度
		height = dm.heightPixels;
		titleTextView=(TextView)findViewById(R.id.titleTextView);
		initView();
		list_view1 = (ListView)findViewById(R.id.list_view1);
		list_view2 = (ListView)findViewById(R.id.list_v2);
		list_view1.setOnScrollListener(new MyScrollListener());
		list_view2.setOnScrollListener(new MyScrollListener());
		// Created here on the main thread, so messages posted from other threads are handled on
		// the UI thread; what 0 rebuilds the header.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					fillHeader();
					break;
				default:
					break;
				}
			}
		};
		lichengdata = new ArrayList<Map<String,Object>>();
		lichengTongjileftAdapter = new LichengTongjileftAdapter(this,lichengdata);
		list_view1.setAdapter(lichengTongjileftAdapter);
		lichengAdapter= new LichengTongjiAdapter(this, lichengdata);
		list_view2.setAdapter(lichengAdapter);
		// The static context must already be set, because getPastDates goes through getPastDate, which
		// reads strings from it.
		oneDayList = getPastDates(1);
		// The first load covers today only, from 00:00:00 to 23:59:59.
		days = 0;
		loadReportDistance();
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
        }else {
        	int orien=this.getResources().getConfiguration().orientation;
        }
	}


	
	/**
	 * Fills the header array from rId in the same order, so textList index i is header column i.
	 */
	public void initView(){
		textList = new ArrayList<TextView>();
		for (int i = 0; i < tv.length; i++) {
			tv[i] = (TextView)findViewById(rId[i]);
			textList.add(tv[i]);
		}
	}
    @Override
    public void onClick(View v) {
    	// Every range case repeats one pattern: set dayType, orientation and days, rebuild that
    	// range's labels, mark only the pressed button selected with white text, then reload.
    	Resources res = getResources();
		int whiteColor = res.getColor(R.color.white);           /*设置字体颜色*/
		int ex_blackColor = res.getColor(R.color.ex_login_ziti);           /*设置字体颜色*/
		double pageSize = OilStatementData.ALARMVHC_COUNT / OilStatementData.PAGE_SIZE;
		int maxPage = OilStatementData.ALARMVHC_COUNT / OilStatementData.PAGE_SIZE;
		if(pageSize > maxPage ){ maxPage += 1;  }     /*计算最大页数*/
		System.out.println("最大页数"+maxPage);
        switch(v.getId()){
        case R.id.rightBtn:
			Intent intent = new Intent();
			intent.setClass(this, XuancheActivity.class);
			startActivityForResult(intent,REQUEST_VEHICLE_PICK);
			break;
        case R.id.btn_back:           
            this.finish();
            break;
        case R.id.onedayBtn:/*一日*/
        	if(XuanCheType == 0){
        		dayType = 1;
        		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        		oneDayList = getPastDates(1);
        		onedayBtn.setSelected(true);
        		threedaysBtn.setSelected(false);
        		oneweekBtn.setSelected(false);
        		onemonthBtn.setSelected(false);
        		onedayBtn.setTextColor(whiteColor);
        		threedaysBtn.setTextColor(ex_blackColor);
        		oneweekBtn.setTextColor(ex_blackColor);
        		onemonthBtn.setTextColor(ex_blackColor);
				days = 0;
				loadReportDistance();
			}else if (XuanCheType == 1){
				ToastUtils.show(context,context.getString(R.string.xuanceshebei),2000);
			}
        	break;
        case R.id.threedaysBtn:/*三日*/
        	if(XuanCheType == 0){
        		dayType = 3;
        		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        		threeDaysList = getPastDates(3);
        		onedayBtn.setSelected(false);
        		threedaysBtn.setSelected(true);
        		oneweekBtn.setSelected(false);
        		onemonthBtn.setSelected(false);
        		onedayBtn.setTextColor(ex_blackColor);
        		threedaysBtn.setTextColor(whiteColor);
        		oneweekBtn.setTextColor(ex_blackColor);
        		onemonthBtn.setTextColor(ex_blackColor);
				days = 2;
				loadReportDistance();
        		
        	}else if (XuanCheType == 1){
				ToastUtils.show(context,context.getString(R.string.xuanceshebei),2000);
			}	
        	break;
        case R.id.oneweekBtn:/*一周*/
        	if(XuanCheType == 0){
        		dayType = 7;
        		// Week and month tables have many columns, so these ranges ask for landscape,
        		// while one and three days go back to portrait.
        		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        		aWeekList  = getPastDates(7);
        		onedayBtn.setSelected(false);
        		threedaysBtn.setSelected(false);
        		oneweekBtn.setSelected(true);
        		onemonthBtn.setSelected(false);
        		onedayBtn.setTextColor(ex_blackColor);
        		threedaysBtn.setTextColor(ex_blackColor);
        		oneweekBtn.setTextColor(whiteColor);
        		onemonthBtn.setTextColor(ex_blackColor);
				days = 6;
				loadReportDistance();
        	}else if (XuanCheType == 1){
				ToastUtils.show(context,context.getString(R.string.xuanceshebei),2000);
			}
        	break;	
        
        
        case R.id.onemonthBtn:/*一月*/
        	if(XuanCheType == 0){
        		dayType = 30;
        		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        		aMonthList  = getPastDates(30);
        		onedayBtn.setSelected(false);
        		threedaysBtn.setSelected(false);
        		oneweekBtn.setSelected(false);
        		onemonthBtn.setSelected(true);
        		onedayBtn.setTextColor(ex_blackColor);
        		threedaysBtn.setTextColor(ex_blackColor);
        		oneweekBtn.setTextColor(ex_blackColor);
        		onemonthBtn.setTextColor(whiteColor);
				days = 29;
				loadReportDistance();
        	}else if (XuanCheType == 1){
				ToastUtils.show(context,context.getString(R.string.xuanceshebei),2000);
			}
        	break;	
        }
    }
    
 	// 选车窗口返回参数vhcIds
 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
 		
 		// The picker answers with result code 1; any other code, or another request, is ignored.
 		if (requestCode == REQUEST_VEHICLE_PICK && resultCode == 1) {
 			System.out.println("回调了");
 			vhcIds = data.getStringExtra("vhcIds");
 			// A non-empty id string clears the blocked state and reloads with the current range;
 			// an empty or missing one blocks the range buttons until a new pick.
 			if (vhcIds != null && vhcIds.length()>0) {
 				XuanCheType = 0;
 				loadReportDistance();
 			} else {
 				ToastUtils.show(context,context.getString(R.string.xuanceshebei),2000);
				XuanCheType = 1;
			}
 		}
 	}
    // 获取连续几天日期
 	public static ArrayList<String> getPastDates(int i) {
 		ArrayList<String> arrayList = new ArrayList<String>();
 		for (int j = 0; j < i; j++) {
 			arrayList.add(getPastDate(j));
 		}
 		System.out.println(String.valueOf(arrayList));
 		return arrayList;
 	}
 	// 获取i天前的日期是几月几日
 	public static String getPastDate(int i) {
 		Calendar calendar = Calendar.getInstance();
 		// Moves the day of the year back by i; the default lenient Calendar rolls a result of zero
 		// or less into the previous year, so January 2 minus 5 days gives December 28.
 		calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - i);
 		Date today = calendar.getTime();
 		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
 		String result = format.format(today);
 		String[] array = result.split("-");
 		String month = array[1];
 		String day = array[2];
 		// Drops a leading zero so "07" becomes "7"; two-digit values like "12" are kept as they
 		// are.
 		if (array[1].substring(0, 1).equals("0")) {
 			month = array[1].substring(array[1].length() - 1,array[1].length());
 		}
 		if (array[2].substring(0, 1).equals("0")) {
 			day = array[2].substring(array[2].length() - 1,array[2].length());
 		}
 		
 		// Label is month, the yue string, day, then the ri string; loadReportDistance formats
 		// server dates the same way, so padded and real labels look alike.
 		String result1 = month+context.getString(R.string.yue) + day + context.getString(R.string.ri);
		System.out.println(result1);
 		return result1;
 	}
 	// 获取车辆日程距离
 	public void loadReportDistance() {
 		// The loading dialog is dismissed on failure and after any success, including when parsing
 		// throws, because dismiss comes after the try block.
 		dialog = UpdateUi.createLoadingDialog(this, this.getResources().getString(R.string.dataSumbit));
 		dialog.show();
 		String url = "http://" + EXData.sip + ":89/" 
 				+ GlobalApplication.getInstance(getApplicationContext()).report_method
 				+ "/phoneVehicleAction_dailyReportByIds.action";
 		HttpUtils httputils = new HttpUtils();
 		RequestParams params = new RequestParams();
 		params.addBodyParameter("pids", vhcIds);
 		// With days=29 this asks from 00:00:00 twenty-nine days ago to 23:59:59 today, thirty
 		// calendar days.
 		params.addBodyParameter("btime", todaysCalendar(0, days)+" 00:00:00");
 		params.addBodyParameter("etime", todaysCalendar(0, 0)+" 23:59:59");
 		httputils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				dialog.dismiss();
				ToastUtils.show(ReportDistanceActivity.this,ReportDistanceActivity.this.getResources().getString(R.string.requestback));
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String str = responseInfo.result;
				System.out.println(str);
				// A null body skips parsing, and the table is left as it was.
				if (str != null) {
					JSONObject obj = HelpUtil.getJSONObject(str);
					try {
						// A missing drListAll key throws and lands in the catch below, which shows
						// the same no-data toast as an empty array.
						JSONArray modelJA = obj.getJSONArray("drListAll");
						if (modelJA != null) {
							if (modelJA.length() == 0) {
								ToastUtils.show(context,context.getResources().getString(R.string.notmessage),2000);
							}
						}
						// Rows are rebuilt from scratch on each response, so the previous range or
						// vehicle set never mixes in.
						lichengdata.clear();
						for(int i=0;i<modelJA.length();i++){
							JSONObject modelObject = (JSONObject)modelJA.get(i);
							JSONArray drListJA = modelObject.getJSONArray("drList");
							Map<String,Object> map = new HashMap<String,Object>();
							map.put("totaldis",modelObject.getString("totaldis" ));
							map.put("vname",modelObject.getString("vname" ));
							map.put("vid", modelObject.getString("vid"));
							drlistsdaydis = new ArrayList<String>();
							drlistsdate = new ArrayList<String>();
							
							for(int j=0;j<drListJA.length();j++){	
								JSONObject drListJO = (JSONObject)drListJA.get(j);
								drlistsdaydis .add(drListJO.getString("daydis"));
								// The date string must split on "-" into at least three parts,
								// year, month, day; fewer parts throws and aborts the whole
								// response through the catch.
								String[] array = drListJO.getString("date").split("-");
								String month = array[1];
								String day = array[2];
								if (array[1].substring(0, 1).equals("0")) {
									month = array[1].substring(array[1].length() - 1,array[1].length());
								}
								if (array[2].substring(0, 1).equals("0")) {
									day = array[2].substring(array[2].length() - 1,array[2].length());
								}
								drlistsdate.add(month+context.getString(R.string.yue) + day + context.getString(R.string.ri));
							}
							
							// Padding appends "0.0" with the label at the same index of that
							// range's list, from the first missing position. With 3 days and one
							// returned entry, indexes 1 and 2 of threeDaysList are added. Labels
							// go by position, not by matching the dates the server sent.
							if(dayType==1){
								if(drlistsdate.size()==0){
									if(oneDayList.size() >0){
										drlistsdaydis.add("0.0");
										drlistsdate.add(oneDayList.get(0));
									}
								}
							}else if(dayType==3){
								if(drlistsdate.size() < 3){
									if(threeDaysList.size() > 0){
										for(int m=drlistsdate.size();m<threeDaysList.size();m++){
											drlistsdaydis.add("0.0");
											drlistsdate.add(threeDaysList.get(m));
										}
									}
								}
							}else if(dayType==7){
								if(drlistsdate.size() < 7){
									if(aWeekList.size() > 0){
										for(int x=drlistsdate.size();x<aWeekList.size();x++){
											drlistsdaydis.add("0.0");
											drlistsdate.add(aWeekList.get(x));
										}
									}
								}
							}else if(dayType==30){
								if(drlistsdate.size() < 30){
									if(aMonthList.size() > 0){
										for(int x=drlistsdate.size();x<aMonthList.size();x++){
											drlistsdaydis.add("0.0");
											drlistsdate.add(aMonthList.get(x));
										}
									}
								}
							}
							
							// The header column count comes from the selected range, not from how
							// many days the server sent; fillHeader reads drlistsdate up to this count.
							drCounts = dayType;
							map.put("drCount", String.valueOf(drCounts));
							map.put("daydis" , drlistsdaydis);
							map.put("date" , drlistsdate);
							lichengdata.add(map);
						}
						
						// Both adapters receive the same list so the left and right tables stay in
						// step.
						lichengTongjileftAdapter.setItems(lichengdata);
						lichengTongjileftAdapter.notifyDataSetChanged();
						lichengAdapter.setItems(lichengdata);
						lichengAdapter.notifyDataSetChanged();
						// Shows or hides the table by the last vehicle's date count; both
						// containers must be in the opposite state for the switch to happen.
						if(drlistsdate.size()>0){
							if(Line_content.getVisibility() == View.GONE && Line_item.getVisibility() == View.GONE){
								Line_content.setVisibility(View.VISIBLE);
								Line_item.setVisibility(View.VISIBLE);
							}
							// The header is rebuilt through refreshTable so that it runs after
							// these list updates, from a posted task rather than inline.
							refreshTable();
						}else{
							if(Line_content.getVisibility() == View.VISIBLE && Line_item.getVisibility() == View.VISIBLE){
								Line_content.setVisibility(View.GONE);
								Line_item.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						ToastUtils.show(context,context.getResources().getString(R.string.notmessage),2000);
					}
				}
				dialog.dismiss();
				
			}
		});
 	}
 	
 	// 日程距离实现表格
	public void fillHeader() {
		// All header columns are made visible first, so columns hidden by a longer range earlier
		// can reappear for this one.
		for (int i = 0; i < textList.size(); i++) {
			if(textList.get(i).getVisibility() == View.GONE)
			textList.get(i).setVisibility(View.VISIBLE);
		}
		textList.get(0).setText(context.getString(R.string.chepaihaoma));
		textList.get(0).setVisibility(View.GONE);
		// The layout depends on the count: with one day, column 1 shows the date and the rest are
		// hidden; with 3 or 7, column 1 holds the total heading and columns 2 onward show the
		// dates.
		if ( drCounts == 1) {
			textList.get(1).setText(drlistsdate.get(0));
			for (int i = 2; i < textList.size(); i++) {
				textList.get(i).setVisibility(View.GONE);
			}
			// Column 0 is hidden while texts change, then shown again before setWidth measures it.
			textList.get(0).setVisibility(View.VISIBLE);
			setWidth(width, textList.get(0), 0);
			
		} else if ( drCounts == 3) {
			textList.get(1).setText(context.getString(R.string.zongji));
			for (int i = 2; i < 5; i++) {
				textList.get(i).setText(drlistsdate.get(i - 2));
			}
			for (int i = 5; i < textList.size(); i++) {
				textList.get(i).setVisibility(View.GONE);
			}
			textList.get(0).setVisibility(View.VISIBLE);
			setWidth(width, textList.get(0), 0);
			
		} else if ( drCounts == 7) {
			textList.get(1).setText(context.getString(R.string.zongji));
			for (int i = 2; i < 9; i++) {
				textList.get(i).setText(drlistsdate.get(i - 2));
			}
			for (int i = 9; i < textList.size(); i++) {
				textList.get(i).setVisibility(View.GONE);
			}
			textList.get(0).setVisibility(View.VISIBLE);
			// The week layout passes the height measured in onCreate as the width budget, matching
			// the landscape orientation onClick requested for this range.
			setWidth(height, textList.get(0), 0);
			
		} else if( drCounts == 30){
			// Thirty dates fill columns 2 to 31 exactly, using all 32 header views; the header
			// container then wraps its content instead of being fitted.
			try {
				textList.get(1).setText(context.getString(R.string.zongji));
				for (int i = 2; i < textList.size(); i++) {
					textList.get(i).setText(drlistsdate.get(i - 2));
				}
				textList.get(0).setVisibility(View.VISIBLE);
				setWidth(LinearLayout.LayoutParams.WRAP_CONTENT,null, 1);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Index 0 fits the header container to the space left beside column 0; index 1 sets the given
	 * width directly and ignores the view.
	 */
	public void setWidth(int width1, View view, int index) {
		LinearLayout.LayoutParams parm1 = (LinearLayout.LayoutParams) Line_content4.getLayoutParams();
		if (index == 0) {/*按中间对齐*/
			// When the natural width of the columns plus column 0 exceeds the budget, the
			// container wraps content; otherwise it gets the remainder, so a 1080 budget with
			// column 0 at 200 gives 880.
			if(getViewSize(Line_content4,false)+textList.get(0).getWidth() > width1){
				parm1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			}else{
				parm1.width = width1 - textList.get(0).getWidth();		
			}
		}else if (index == 1){/*自适应宽*/
			parm1.width = width1 ;	
		}
		Line_content4.setLayoutParams(parm1);
	}

	/*
	 * 获取控件宽高
	 */
	public static int getViewSize(View v ,boolean isHeight) { 
		if (v == null) { 
		return 0; 
		} 
		// Unspecified specs measure the view at its natural size, ignoring any limit from its
		// parent; a null view reports 0.
		int w = View.MeasureSpec.makeMeasureSpec(0, 
		View.MeasureSpec.UNSPECIFIED); 
		int h = View.MeasureSpec.makeMeasureSpec(0, 
		View.MeasureSpec.UNSPECIFIED); 
		v.measure(w, h); 
		if(isHeight){
			return v.getMeasuredHeight(); 
		}else{
			return v.getMeasuredWidth(); 
		}
		
	} 
	
	/*
	 * type=0 返回日期，其他返回日期时间
	 * i 为往前推的天数
	 *  */
	public static String todaysCalendar(int type,int i) {
		Date date = new Date();
		SimpleDateFormat sp= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sys = sp.format(date);
		System.out.println("当前日期"+sys);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, -i);
		if(type==0){
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			return df.format(cal.getTime());
		}else{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return df.format(cal.getTime());
		}
		
	}
		
    
 	// 通过x.task发送消息刷新表格
 	private void refreshTable() {
 		// The handler was created on the main thread in onCreate, so fillHeader runs on the UI thread
 		// even though this runnable is posted through x.task.
 		x.task().post(new Runnable() {
 			@Override
 			public void run() {
 				// Both messages carry what = 0, so fillHeader is run twice for each call.
 				mHandler.sendEmptyMessage(0);
 				Message msg = new Message();
 				mHandler.sendMessage(msg);
 			}
 		});
 	}
    
    
	// 两个listview同步滚动
	private class MyScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) 
	    {
			// Only idle and touch-scroll states sync here; fling movement is followed through
			// onScroll.
			if(scrollState==SCROLL_STATE_IDLE||scrollState==SCROLL_STATE_TOUCH_SCROLL)
			{
				
				View firstVisibleItemView = view.getChildAt(0);
				if (firstVisibleItemView != null) 
				{
					int itemTop = firstVisibleItemView.getTop();
					int pos = view.getFirstVisiblePosition();
					list_view1.setSelectionFromTop(pos, itemTop);
					list_view2.setSelectionFromTop(pos, itemTop);
					
				}
				
			} 	
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) 
		{
			// An empty list has no child at index 0, so nothing is synced.
			View firstVisibleItemView = view.getChildAt(0);
			if (firstVisibleItemView != null) 
			{
				int itemTop = firstVisibleItemView.getTop();
				list_view1.setSelectionFromTop(firstVisibleItem, itemTop);
				list_view2.setSelectionFromTop(firstVisibleItem, itemTop);
			}
			
		} 
    }

   
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}	
    
}
