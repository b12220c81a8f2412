/*
 * Declares the operations of a media player: choosing a source by URI (optionally with a start
 * offset) or by string, preparing it synchronously or asynchronously, attaching a display through
 * a SurfaceHolder or Surface, controlling and querying playback, and releasing or resetting it.
 */
package base;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public interface IPlayer {
    public void prepareAsync() throws IllegalStateException;

    void prepare() throws IOException, IllegalStateException;

    void setDataSource(Context context, Uri uri, long startFrom) throws IOException,
            IllegalArgumentException, IllegalStateException;

    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException,
            IllegalStateException;

    void setDataSource(String s) throws IOException, IllegalArgumentException, IllegalStateException;

    void setDisplay(SurfaceHolder sh);

    int getVideoWidth();

    int getVideoHeight();

    void setSurface(Surface surface);

    void release();

    void safeRelease();

    void pause() throws IllegalStateException;

    void setRate(float rate);

    long getCurrentPosition();

    /**
     * The target is an int count of milliseconds, while getCurrentPosition and getDuration return
     * long values.
     */
    void seekTo(int msec) throws IllegalStateException;

    void setVolume(float left, float right);

    boolean isPlaying();

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    public long getNetSpeed();

    long getDuration();

    void reset();
}
