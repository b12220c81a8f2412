/*
 * Closes this VOD player's audio path by feeding an empty buffer, clearing the queue, stopping,
 * then releasing.
 */
package com.solvito.newer.tiku.util;

import com.gensee.media.VODPlayer;

public class AudioMedPlayer extends VODPlayer {
    public void audioClose() {
		super.audioDataPlay(null, 0);
		super.audioQueueClear();
		super.audioStop();
		super.audioRelease();
    }
}
