package base;

import android.content.Context;
import android.net.Uri;

import com.yy.yycwpack.WarePara;

import java.io.IOException;
import java.util.List;

/**
 * Base for concrete players: it stores one listener of each kind and leaves all playback calls to
 * subclasses.
 */
public abstract class IVideoPlayer implements IPlayer {
    /**
     * These info codes reach OnInfoListener as the "what" argument; 701 and 702 should arrive as a
     * start/end pair around a buffering stall.
     */
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    /**
     * Error codes passed to OnErrorListener as "what"; "extra" carries an implementation-specific
     * detail.
     */
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

    /**
     * Each listener slot holds at most one callback; registering again replaces the previous one,
     * and passing null clears it. Subclasses must null-check before invoking.
     */
    protected OnPreparedListener mOnPreparedListener;
    protected OnCompletionListener mOnCompletionListener;
    protected OnBufferingUpdateListener mOnBufferingUpdateListener;
    protected OnSeekCompleteListener mOnSeekCompleteListener;
    protected OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    protected OnErrorListener mOnErrorListener;
    protected OnInfoListener mOnInfoListener;
    protected OnPlayStateChangeListener mOnPlayStateChangeListener;

    /**
     * The interface Inner play state change listener.
     */
    public interface OnInnerPlayStateChangeListener {
        /**
         * On play state changed.
         *
         * @param playState the play state
         */
        void onPlayStateChanged(int playState);
    }

    /**
     * Interface definition for a callback to be invoked when the media source is ready for playback.
     */
    public interface OnPreparedListener {
        void onPrepared(IVideoPlayer mp);
    }

    /**
     * Register a callback to be invoked when the media file
     * is loaded and ready to go.
     *
     * @param l The callback that will be run
     */
    public void setOnPreparedListener(OnPreparedListener l) {
        // Replaces any earlier prepared listener rather than adding to it.
        this.mOnPreparedListener = l;
    }

    /**
     * Interface definition for a callback to be invoked when playback of
     * a media source has completed.
     */
    public interface OnCompletionListener {
        /**
         * Called when the end of a media source has been reached
         * during playback.
         *
         * @param mp the IVideoPlayer that is done playing
         */
        void onCompletion(IVideoPlayer mp);
    }

    /**
     * Register a callback to be invoked when playback of a media source
     * has completed.
     *
     * @param l The callback that will be run
     */
    public void setOnCompletionListener(OnCompletionListener l) {
        // Replaces any earlier completion listener; null disables completion callbacks.
        this.mOnCompletionListener = l;
    }

    /**
     * Interface definition of a callback to be invoked indicating buffering
     * status of a media resource being streamed over the network.
     */
    public interface OnBufferingUpdateListener {
        /**
         * Called to update status in buffering a media stream.
         * The received buffering percentage indicates how much of the
         * content has been buffered or played.
         *
         * @param mp      the IVideoPlayer the update pertains to
         * @param percent the percentage (0-100) of the content
         *                that has been buffered or played thus far
         */
        void onBufferingUpdate(IVideoPlayer mp, final int percent);

        /**
         * On buffer start.
         */
        void onBufferStart();

        /**
         * On buffer end.
         */
        void onBufferEnd();
    }

    /**
     * Register a callback to be invoked when the status of a network
     * stream's buffer has changed.
     *
     * @param listener the callback that will be run.
     */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        // The same listener receives both percentage updates and buffer start/end signals.
        this.mOnBufferingUpdateListener = listener;
    }

    /**
     * Interface definition of a callback to be invoked indicating
     * the completion of a seek operation.
     */
    public interface OnSeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mp the IVideoPlayer that issued the seek operation
         */
        public void onSeekComplete(IVideoPlayer mp);
    }

    /**
     * Register a callback to be invoked when a seek operation has been
     * completed.
     *
     * @param listener the callback that will be run
     */
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        // Replaces any earlier seek-complete listener; null disables the callback.
        this.mOnSeekCompleteListener = listener;
    }

    /**
     * Interface definition of a callback to be invoked when video size
     * changes on the fly.
     */
    public interface OnVideoSizeChangedListener {
        /**
         * Called when video size is changed on the fly.
         *
         * @param mp     the IVideoPlayer that is playing the video
         * @param width  the width of video
         * @param height the height of video
         */
        void onVideoSizeChanged(IVideoPlayer mp, int width, int height);
    }

    /**
     * Register a callback to be invoked when video size
     * changes on the fly.
     *
     * @param listener the callback that will be run
     */
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        // Replaces any earlier size listener; width and height are reported as the player gives
        // them.
        this.mOnVideoSizeChangedListener = listener;
    }

    /**
     * Interface definition of a callback to be invoked when there
     * has been an error during an asynchronous operation.
     */
    public interface OnErrorListener {
        /**
         * Called to indicate an error.
         *
         * @param mp    the IVideoPlayer the error pertains to
         * @param what  the type of error that has occurred
         * @param extra an extra code, specific to the error.
         * @return True if the method handled the error, false if it didn't.
         */
        boolean onError(IVideoPlayer mp, int what, int extra);
    }

    /**
     * Register a callback to be invoked when an error has happened
     * during an asynchronous operation.
     *
     * @param l the callback that will be run
     */
    public void setOnErrorListener(OnErrorListener l) {
        // Replaces any earlier error listener; its boolean result tells the subclass whether the
        // error was handled.
        this.mOnErrorListener = l;
    }

    /**
     * Interface definition of a callback to be invoked to communicate some
     * info and/or warning about the media or its playback.
     */
    public interface OnInfoListener {
        /**
         * Called to indicate an info or a warning.
         *
         * @param mp    the IVideoPlayer the info pertains to.
         * @param what  the type of info or warning.
         * @param extra an extra code, specific to the info. Typically
         *              implementation dependant.
         * @return True if the method handled the info, false if it didn't.
         */
        boolean onInfo(IVideoPlayer mp, int what, int extra);
    }

    /**
     * Register a callback to be invoked when an info/warning is available.
     *
     * @param listener the callback that will be run
     */
    public void setOnInfoListener(OnInfoListener listener) {
        // Replaces any earlier info listener; codes are the MEDIA_INFO_ constants above or
        // implementation-specific values.
        this.mOnInfoListener = listener;
    }

    /**
     * Interface definition of a callback to be invoked when player state
     * changes related to pause, resume, and stop play callback
     */
    public interface OnPlayStateChangeListener {
        /**
         * Called to indicate media stream pause by user
         */
        public void onMediaPause();

        /**
         * Called to indicate media stream play by user
         */
        public void onMediaPlay();

        /**
         * Called to indicate a video started by user
         */
        public void onFirstPlay();

        /**
         * Called to indicate user stop video
         */
        public void onStop();

        /**
         * Called on a pause event
         */
        public void onPauseEvent();

        /**
         * Called when a video is opened
         */
        public void onOpenVideo();

        /**
         * Called on a start event
         */
        public void onStartEvent();
    }

    /**
     * Register a callback to be invoked when player state changes.
     *
     * @param listener the callback that will be run
     */
    public void setOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
        // Replaces any earlier state listener; all seven state callbacks go to this one object.
        this.mOnPlayStateChangeListener = listener;
    }

    /**
     * Returns the List of lecture paras, null by default
     *
     * @return List of lecture paras
     */
    public List<WarePara> getLectureParas() {
        // Players without lecture data keep this null result, so callers must handle null as well
        // as an empty list.
        return null;
    }

    /**
     * Empty default: a subclass that does not override this silently ignores the uri and startFrom
     * and throws nothing, so callers cannot tell the source was not set.
     */
    @Override
    public void setDataSource(Context context, Uri uri, long startFrom) throws IOException, IllegalArgumentException, IllegalStateException {

    }

    /**
     * Get video aspect ratio for UI renderer to set video view size
     *
     * @return aspect ratio of the underlying player
     */
    public abstract float getVideoAspectRatio();
}
