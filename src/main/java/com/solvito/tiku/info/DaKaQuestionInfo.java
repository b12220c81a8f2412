/*
 * Serializable question record with title, type, options, answers, images and statistics, plus
 * isDone and isFocus, which start false. Its lists are not created here, so they are null until
 * set.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;

public class DaKaQuestionInfo implements Serializable {

	public double StatisticRightRatio;
	public String StatisticErrorItem;
	public int QuestionType;
	public int StatisticTotalCount;
	public String AnalysisVideoId;
	public String QuestionTitle;
	public int QuestionId;
	public ArrayList<String> TitleFormatImages;
	public ArrayList<DaKaOptionInfo> QuestionOptions;
	public String AnalysisContentFormat;
	public ArrayList<String> QuestionAnswer;
	public ArrayList<String> AnalysisFormatImages;
	public boolean isDone = false;
	public boolean isFocus = false;
}
