/*
 * Holds one note entry as public fields: its question's title, option texts, images and note text.
 * It is Serializable with a fixed version id, so it can be passed whole.
 */
package com.solvito.tiku.info;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @brief 备注列表
*/
public class NewPaperNoteInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    public int ContextId;
    public String QuestionId;
    public int RemarkId; //备注ID
    public String QuestionTitle; // 题干
    /**
     * The option, image and image-id lists all start empty, so a reader can loop over them without
     * a null check unless a caller assigns null.
     */
    public ArrayList<String> QuestionOptions = new ArrayList<String>();  //选项列表
    public ArrayList<String> Images = new ArrayList<String>();
    public ArrayList<Integer> ImagesID = new ArrayList<Integer>();
    public String Remark;  //备注内容
    public String DataTime; //更新时间
    public String Origin; //题目来源，考频
    public boolean IsContext;

}
