/*
 * Mutable static paging values for reports: a count and a page size of 20.
 */
package cn.lantaria.data;

/**
 * 报表分页数据
 */
public class OilStatementData {
	public static int ALARMVHC_COUNT = 0;
	public static int PAGE_SIZE = 20;
}
