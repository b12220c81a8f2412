/*
 * Callback base class whose methods all have empty bodies, so a subclass overrides just the events
 * it handles and callers may invoke any of them safely as no-ops.
 */
package com.solvito.tiku.inter;

import com.solvito.tiku.view.VadioView;

public abstract class MyTouch {
    public void down() {}

    public void down(VadioView mvadio, String bucketUrl) {}

    public void sendTime(VadioView mvadio, int dowPer) {}

    public void sendAudio(String audioPath) {}

    public void setImgUrl(String url) {}

    public void post(String content, String pubTime, String headImg) {}

    public void reply(String content, int position) {}

    public void livePrivate(String channelId, long currentTime) {}

}
