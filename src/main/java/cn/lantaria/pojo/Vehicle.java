package cn.lantaria.pojo;

/**
 * 车辆
 */
public class Vehicle {
	/**
	 * There are no setters, so id and name never change after construction.
	 */
	private int id;
	private String name;

	public Vehicle(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
