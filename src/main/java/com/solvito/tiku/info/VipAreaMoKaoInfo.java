/*
 * Serializable mock exam entry with start date, name, score, and paper and course ids.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaMoKaoInfo implements Serializable {
	public int WebcastCourseId;
	public String BeginDate;
	public String MockName;
	public int Score;
	public int PaperId;
	public int Id;
}
