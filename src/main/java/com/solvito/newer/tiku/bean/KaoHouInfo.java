/*
 * One navigation group: an id, a name and a list of KaoHouChildInfo entries.
 */
package com.solvito.newer.tiku.bean;

import java.util.ArrayList;

public class KaoHouInfo {
    public int Id;
    public String NavigateName;
    public ArrayList<KaoHouChildInfo> NavigateContent;

}
