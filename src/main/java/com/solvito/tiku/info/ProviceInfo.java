/*
 * Serializable holder of a province id, name and city list; serializing also requires cityList and
 * each CityInfo in it to be serializable.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.List;

public class ProviceInfo implements Serializable {
	public int ProvinceID;
	public String Province;
	public List<CityInfo> cityList;
	private static final long serialVersionUID = 1L;
}
