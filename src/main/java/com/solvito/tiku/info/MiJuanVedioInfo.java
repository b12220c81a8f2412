/*
 * Serializable video entry: name, open time, video id and course size.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class MiJuanVedioInfo implements Serializable {
	public String VideoName;
	public String OpenTime;
	public String VideoId;
	public double CourseSize;
 
}
