package com.example.xxp.info;

/**
 * The user shown by the observer screens.
 */
public class UserInfo {

	private String name;
	private int age;
	private String sex;

	public UserInfo(String name, int age, String sex) {
		this.name = name;
		this.age = age;
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public int getAge() {
		return age;
	}

	public String getSex() {
		return sex;
	}
}
