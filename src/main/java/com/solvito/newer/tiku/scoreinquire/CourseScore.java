package com.solvito.newer.tiku.scoreinquire;

import java.io.Serializable;

/**
 * 单科成绩: ExamName and Score from the server; type 1 a score row, 2 the table's header row.
 */
public class CourseScore implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ExamName;
    private String Score;
    private int type;

    public CourseScore(String examName, String score, int type) {
        ExamName = examName;
        Score = score;
        this.type = type;
    }

    public String getExamName() {
        return ExamName;
    }

    public String getScore() {
        return Score;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
