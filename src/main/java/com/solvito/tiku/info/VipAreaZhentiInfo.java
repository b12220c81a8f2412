/*
 * Serializable exam paper entry; PaperId is a long here, while TreeElementInfo and
 * VipAreaMoKaoInfo store it as int.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class VipAreaZhentiInfo implements Serializable {
	public  int ExamUserCount;
	public  String PaperName;
	public  double DifficultyFactor;
	public  int SubjectId;
	public  double Score;
	public long PaperId;
}
