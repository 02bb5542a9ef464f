/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IMediaPlayer (not available here). Only what
 * the app uses: the two listener types and the buffering info codes (the values of
 * android.media.MediaPlayer). No player behind it: nothing is decoded.
 */
package tv.danmaku.ijk.media.player;

/** 播放器接口（只含应用用到的监听与常量） */
public interface IMediaPlayer {
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
