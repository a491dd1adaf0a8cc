/*
 * Page scripts call the @JavascriptInterface methods of this bridge to look up a vehicle id by
 * name, save and read WeiZhangBean records through WeiZhangDB, get a small identity string, read
 * stored coordinates and start a dial. Every method reads shared EXData state, and kind selects
 * whether vid or uid identifies the user. Dialing posts to a host built from EXData.sip, reads
 * data.phone from the JSON reply, checks it against REGEX_MOBILE and opens the dialer with a tel:
 * URI.
 */
package cn.lantaria.interfaces;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.db.WeiZhangDB;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.WeiZhangBean;
import cn.lantaria.util.HelpUtil;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场第三方接口
 */
public class GuangChangInterface {
	
	public Context context;
	/**
	 * Matches exactly 11 digits: a 1, a digit from 3 to 9, then eight digits; "13000000000"
	 * passes, "12000000000" fails.
	 */
	public static final String REGEX_MOBILE = "^((17[0-9])|(14[0-9])|(13[0-9])|(15[0-9])|(16[0-9])|(18[0-9])|(19[0-9]))\\d{8}$";
	public WeiZhangDB wzdb;
	
	public GuangChangInterface(Context context) {
		this.context = context;
		// With a null context wzdb stays null, and the save and list methods skip database work.
		if (context != null)
			wzdb = WeiZhangDB.getInstance(context);
	}
	
	/**
	 * 获取车辆Id
	 * @param paramname
	 * @return
	 */
	@JavascriptInterface
	public int getVhcInfo(final String paramname) {
		Toast.makeText(context, "1", Toast.LENGTH_LONG).show();
		// Case-insensitive name match; the first hit in the map's iteration order wins, and 0 is
		// returned when the map is null, empty or has no match.
		if (EXData.shebei_map != null && EXData.shebei_map.size() > 0) {
			for (Vehicle vehicle : EXData.shebei_map.values()) {
				if (paramname.equalsIgnoreCase(vehicle.getName())) {
					return vehicle.getId();
				}
			}
		}
		return 0;
	}
	
	/**
	 * 保存违章信息
	 * @param weizhang
	 */
	@JavascriptInterface
	public void updateWeiZhangInfo(String weizhang) {
		try {
			Toast.makeText(context, "2", Toast.LENGTH_LONG).show();
			Gson gson = new Gson();
			// Malformed JSON throws and is only logged; a parsed record is stamped with the
			// current time before saving.
			WeiZhangBean beanwzinfo = gson.fromJson(weizhang,WeiZhangBean.class);
			if (beanwzinfo != null && wzdb != null) {
				beanwzinfo.setCreatedate(HelpUtil.ConverDate(new Date(),"yyyy-MM-dd HH:mm:ss"));
				wzdb.save(beanwzinfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回违章信息到广场
	 * @return
	 */
	@JavascriptInterface
	public String getWeiZhangListInfo() {
		Toast.makeText(context, "3", Toast.LENGTH_LONG).show();
		String result = "";
		try {
			List<WeiZhangBean> listwzinfo = null;
			if (wzdb != null) {
				// Kind 1 looks up by vid, kinds 0 and -1 by uid; any other kind, an empty list or
				// an exception yields "".
				if (EXData.kind == 1) {
					listwzinfo = wzdb.findWeiZhangById(EXData.vid);
				} else if (EXData.kind == 0) {
					listwzinfo = wzdb.findWeiZhangById(EXData.uid);
				} else if (EXData.kind == -1) {
					listwzinfo = wzdb.findWeiZhangById(EXData.uid);
				}
				if (listwzinfo != null && listwzinfo.size() > 0) {
					result = new Gson().toJson(listwzinfo);
					if (result == null) {
						result = "";
					}
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 获取用户信息
	 * @return
	 */
	@JavascriptInterface
	public String getUserInfo() {
		Toast.makeText(context, "4", Toast.LENGTH_LONG).show();
		String result = "";
		// Values are joined in without quoting: kind 0 with uid 7 and sid 3 gives
		// {"uid":7,"serverid":3}; kind -1 always sends serverid -1; other kinds return "".
		if (EXData.kind == 1) {
			result = "{\"uid\":"+EXData.vid+",\"serverid\":"+EXData.sid+"}";
		} else if (EXData.kind == 0) {
			result = "{\"uid\":"+EXData.uid+",\"serverid\":"+EXData.sid+"}";
		} else if (EXData.kind == -1) {
			result = "{\"uid\":"+EXData.uid+",\"serverid\":-1}";
		}
		return result;
	}
	
	/**
	 * 获取坐标信息
	 * @return
	 */
	@JavascriptInterface
	public String updateLocation() {
		// Returns EXData.zblatlng as stored, with no formatting.
		return EXData.zblatlng;
	}
	
	/**
	 * 获取车辆所属分组的电话号码并拨号
	 */
	@JavascriptInterface
	public void sosPhoneNumber() {
		setphone();
	}
		
	/**
	 * 获取车辆所属分组的电话号码并拨号
	 */
	public void setphone() {
		String sip = EXData.sip;
		String road = "NBAPI";
		String url = "http://" + sip + ":89/gpsonline/"+road+"?";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("method", "getGroupPhonebyVhcId");
		params.addBodyParameter("vhcid",""+EXData.vid);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String state = info.result;
						System.out.println("获取手机号："+state);
						if (state != null) {
							try {
								JSONObject json_detail = HelpUtil.getJSONObject(state);
								JSONObject json1 = json_detail.getJSONObject("data");
								String phone = json1.getString("phone");
								// An empty or malformed number shows a toast and stops before the
								// dialer opens.
								if("".equals(phone)){
									Toast.makeText(context, "所输号码不能为空", Toast.LENGTH_LONG).show();
									return;
								}
								if (!isMobile(phone)) {
									Toast.makeText(context, "请输入正确的手机号码格式",Toast.LENGTH_LONG).show();
									return;
								}
								// ACTION_DIAL only opens the dialer with the number filled in, so
								// it needs no call permission.
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone.trim()));
								context.startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
	
	/**
	 * Pattern.matches compiles the pattern on each call and must match the whole string.
	 */
	public static boolean isMobile(final String str) {
		return Pattern.matches(REGEX_MOBILE, str);
	}

}
