package com.solvito.newer.tiku.test_activity;

/**
 * The member page's row types as its adapters use them (the page itself is MemberActivityNew):
 * a title tab of RecyclerViewAdapter and a privilege of TeQuanRecyclerViewAdapter.
 */
public class MemberActivity {

    public static class TitleInfo {
        public String name;
        public boolean isSelect;
    }

    public static class MemberInfo {
        public String IconUrl;
        public String PriName;
        public String PrivilegeDescription1;
    }
}
