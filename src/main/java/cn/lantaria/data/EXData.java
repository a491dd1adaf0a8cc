/*
 * Static fields shared process-wide by all screens, with no synchronisation; shebei_map keeps
 * vehicles in insertion order.
 */
package cn.lantaria.data;

import cn.lantaria.pojo.Vehicle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 登录后保存的会话数据
 */
public class EXData {
	/** GPS平台地址 */
	public static String sip;
	public static int uid;
	public static int vid;
	/** 服务器id，未知时为null */
	public static Integer sid;
	/** 1 车辆登录，0 用户登录，-1 游客 */
	public static int kind;
	/** 当前坐标 */
	public static String zblatlng;
	/** 广场页面 */
	public static String path = "http://203.0.113.10:89/apps/guangchang.html";
	/** 车辆列表 */
	public static Map<Integer, Vehicle> shebei_map = new LinkedHashMap<Integer, Vehicle>();
}
