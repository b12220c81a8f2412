/*
 * Holds the string constants that serve as intent action names and extra keys, along with integer
 * codes for play state and play mode. Senders and receivers elsewhere share one set of values
 * through these constants. Every action string starts with the same com.solvito.chengrenGK.tiku
 * prefix. The extra keys are short plain words.
 */
package com.solvito.newer.tiku.tools;

public class GlobalConsts {
    // 播放时长
    public static final String EXTRA_PLAY_DURATION = "playduration";
    // 播放起始时间
    public static final String EXTRA_PLAY_STARTMILLS = "playstartmills";
    // 来源分析
    public static final String EXTRA_FROM_ANALY = "fromanaly";


    // 更新界面：当前进度，第二进度
    public static final String ACTION_UPDATE_PROGRESS = "com.solvito.chengrenGK.tiku.action.PLAY_UPDATE_PROGRESS";
    public static final String EXTRA_CURRENT_PROGRESS = "currentProgress";
    public static final String EXTRA_CURRENT_SECONDARYPROGRESS = "secondaryProgress";
    // 停止操作，停止服务
    public static final String ACTION_STOP_SERVICE = "com.solvito.chengrenGK.tiku.action.PLAY_STOP_SERVICE";

    // 活动状态
    public static final String ACTION_ACTIVITY_STARTED = "com.solvito.chengrenGK.tiku.action.ACTIVITY_STARTED";
    public static final String ACTION_ACTIVITY_STOP = "com.solvito.chengrenGK.tiku.action.ACTIVITY_STOP";


    // 默认状态，不播放
    public static final int STATE_OTHERS = 3;
    // 更新播放状态和播放模式
    public static final String ACTION_PLAY_STATE = "com.solvito.chengrenGK.tiku.action.PLAY_STATE";
    public static final String EXTRA_PLAY_STATE = "playState";
    public static final String EXTRA_PLAY_MODE = "playMode";
    // 收到拖动广播之后，执行拖动进度
    public static final String ACTION_SEEKTO = "com.solvito.chengrenGK.tiku.action.SEEKTO";

    // 默认播放顺序模式
    public static final int PLAY_MODE_LOOP = 0;
    // 随机播放模式
    public static final int PLAY_MODE_RAND = 1;
    // 单曲播放模式
    public static final int PLAY_MODE_single = 2;
    // 当前播放状态：播放中
    public static final int STATE_PLAYING = 1;
    // 当前播放状态：暂停中
    public static final int STATE_PAUSE = 2;
    // 当前播放状态：播放完成
    public static final int STATE_OVER = 4;

    // 播放
    public static final String ACTION_PLAY = "com.solvito.chengrenGK.tiku.action.PLAY";
    // 暂停
    public static final String ACTION_PAUSE = "com.solvito.chengrenGK.tiku.action.PAUSE";
    /**
     * This string is separate from ACTION_STOP_SERVICE. A receiver that filters on one will not
     * match the other.
     */
    public static final String ACTION_STOP = "com.solvito.chengrenGK.tiku.action.STOP";

    // 告诉界面现在播放的音频
    public static final String ACTION_CURRENT_MUSIC_CHANGED = "com.solvito.chengrenGK.tiku.action.CURRENT_MUSIC_CHANGED";
    // 播放新的音频
    public static final String EXTRA_NEW_MEDIA = "newmedia";
    public static final String EXTRA_NEW_MEDIAPATH = "newmediapath";

    // 更新录播列表
    public static final String ACTION_CHAPTER_NOTIFYLIST = "com.solvito.chengrenGK.tiku.chapter.folder.notifyKJlist";

    //直播
    public static final String ACTION_LIVE = "com.solvito.chengrenGK.tiku.live.live";
    //正式开播
    public static final String ACTION_LIVE_BEGIN = "com.solvito.chengrenGK.tiku.live.vod.begin";
    //正式结束
    public static final String ACTION_LIVE_STOP = "com.solvito.chengrenGK.tiku.live.vod.stop";
    //更新微课堂列表
    public static final String ACTION_LIVE_NOTIFYLIST = "com.solvito.chengrenGK.tiku.live.vod.notifyWTKlist";
    /**
     * The live-list, add and delete actions share the live.vod prefix but each has its own suffix,
     * so each needs its own filter entry.
     */
    public static final String ACTION_LIVE_NOTIFYLIST_SERVICE = "com.solvito.chengrenGK.tiku.live.vod.notifylist.service";
    public static final String ACTION_LIVE_ADD = "com.solvito.chengrenGK.tiku.live.vod.add";
    public static final String ACTION_LIVE_DELETE = "com.solvito.chengrenGK.tiku.live.vod.delete";

    //模考大赛
    public static final String ACTION_MoKao_Match = "com.solvito.chengrenGK.tiku.MoKao_Match";

}
