// Stand-in for FFmpegMediaMetadataRetriever (its native libraries cannot load under Robolectric): hands on to android.media.MediaMetadataRetriever.
package wseemann.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

public class FFmpegMediaMetadataRetriever {
    public static final int OPTION_CLOSEST_SYNC = 2;
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    /** FFmpeg reads URLs directly; the platform retriever needs the header form for them. */
    public void setDataSource(String path) {
        if (path.matches("(?i)(https?|rtsp)://.*")) retriever.setDataSource(path, new HashMap<>());
        else retriever.setDataSource(path);
    }

    public Bitmap getFrameAtTime() {
        return retriever.getFrameAtTime();
    }

    /**
     * Option values pass unchanged to the platform retriever, whose OPTION_CLOSEST_SYNC is also 2.
     */
    public Bitmap getFrameAtTime(long timeUs, int option) {
        return retriever.getFrameAtTime(timeUs, option);
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
