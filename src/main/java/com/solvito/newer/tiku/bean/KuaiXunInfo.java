/*
 * Serializable bean for one news item: text, links, tag and type info, like and share counts, and
 * a few client-side fields that have defaults.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class KuaiXunInfo implements Serializable {

    public int FastNewsId;
    public String Title;
    public String NewsContent;
    public String CreateTime;
    /**
     * Pics is kept as a single string, separate from PicList.
     */
    public String Pics;
    public String OriLink;
    public int LikeCount;
    public int DislikeCount;
    public int ShareCount;
    public int UserLikeStatus;
    public String TagUrl;
    public int TagId;
    public String TagName;
    public int TypeId;
    public String TypeName;
    public boolean Important;
    public int InitCount;
    /**
     * Starts at 0, as CollectionCount does, so unset counts read as zero.
     */
    public int ReplyCount = 0;
    /**
     * Defaults to -1, a value distinct from any non-negative id, until it is set.
     */
    public int FastNewsSaveId = -1;
    public int CollectionCount = 0;
    /**
     * Client-side click flag that starts false for every new item.
     */
    public boolean isClick = false;
    public ArrayList<String> PicList;
    public String date;
    public String time;
}
