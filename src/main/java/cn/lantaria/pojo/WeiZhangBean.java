/*
 * Gson reads and writes these fields by name; from code, only the id and the creation date are
 * reachable through accessors.
 */
package cn.lantaria.pojo;

/**
 * 违章信息，字段与广场页面的JSON一致
 */
public class WeiZhangBean {
	/** 车辆或用户id */
	private int id;
	/** 车牌号 */
	private String hphm;
	private String date;
	private String area;
	private String act;
	private String fen;
	private String money;
	private String createdate;

	public int getId() {
		return id;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
}
