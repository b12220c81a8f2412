package player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

public interface MediaPlayer2 {
    void setListener2(PlayerListener listener);
    /**
     * Sets the data source (file path or URL) to use.
     */
    public void setDataSource(String path);

    /**
     * Overload taking a content Uri and a start time, unlike the path-only form above.
     */
    public void setDataSource(Context context, Uri uri, long startVideoTime);


    public void prepare();


    public void start();


    public void stop();

    public void pause();


    /**
     * The position is in milliseconds and passed as a long, matching getCurrentPosition and
     * getDuration.
     */
    public void seekTo(long millisec);


    public void release();

    public void setRate(float rate);

    /**
     * Sets the video Surface.
     *
     * @param sh The SurfaceHolder to use as the display surface.
     */
    void setDisplay(SurfaceHolder sh);

    void setSurface(Surface surface);

    /**
     * Checks whether the player is playing.
     *
     * @return true if currently playing, false otherwise.
     */
    boolean isPlaying();

    /**
     * Gets the current playback position.
     */
    long getCurrentPosition();

    /**
     * Gets the duration of the media.
     */
    long getDuration();

    long getNetSpeed();

    public int getVideoWidth();
    public int getVideoHeight();

    /**
     * Left and right channels take separate volume values.
     */
    public void setVolume(float leftVolume, float rightVolume);

    /**
     * Callbacks delivered to the listener registered through setListener2.
     */
    public interface PlayerListener {
        /**
         * Called when the media is ready for playback.
         */
        void onPrepared();
        void onSeekComplete();
        void onCompletion();
        void onBufferStart();
        void onBufferEnd();
        void onFirstPlay();
		/**
         * 播放下一个
         */
        void onPlayNext();
        /**
         * 播放上一个
         */
        void onPlayPrevious();
        void onChangeToPlaying();
        /**
         * Passes the new width and height, which getVideoWidth and getVideoHeight also expose.
         */
        void onVideoSizeChanged(int width, int height);
        /**
         * Called to update the buffering progress.
         *
         * @param percent the buffering percentage
         */
        void onBufferingUpdate(int percent);
        /**
         * Called to indicate an error.
         *
         * @param what  the type of error that has occurred
         * @param extra an extra code, specific to the error
         */
        void onError(int what, int extra);
        void onOpenVideo();
        /**
         * Reports a network rate alongside a flag saying whether low audio is required.
         */
        void onWeakNetworkRateChanged(float networkRate, boolean isLowAudioRequired);
    }

    /**
     * Takes a URL string, separate from both setDataSource overloads.
     */
    void setUrl(String url);

}
