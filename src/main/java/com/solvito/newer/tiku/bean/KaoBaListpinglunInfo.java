/*
 * Serializable public fields for one review: id, stars, text, date and the reviewer's id, name and
 * picture.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class KaoBaListpinglunInfo implements Serializable {

    public int EvaluationId;
    public int Stars;
    public String Content;
    public String CreateDate;
    public int UserId;
    public String UserName;
    public String PicUrl;

}
