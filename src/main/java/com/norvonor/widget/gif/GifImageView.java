/*
 * Shows an animated GIF from raw bytes. On API 28 and up, setBytes turns the bytes into an
 * ImageDecoder drawable, and play() starts it as an Animatable. Below API 28 the bytes become a
 * Movie. onDraw paints one frame of it, picked from the time elapsed since play(), and then
 * schedules another draw. The drawable path needs setBytes before play(), because play() only
 * starts a drawable that is already set.
 */
package com.norvonor.widget.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.Movie;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.nio.ByteBuffer;

/**
 * 播放 GIF 动图：setBytes 解码（Android 9 起用 ImageDecoder 得到动画图片，之前用 Movie），play() 开始播放
 */
public class GifImageView extends ImageView {

    /** Android 9 以前：Movie 按播放时间逐帧绘制 */
    private Movie mMovie;
    /**
     * Uptime in milliseconds when play() was last called. onDraw measures the frame position from
     * it, and it stays 0 until play() runs.
     */
    private long mStartTime;

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** GIF 文件的字节，null（下载失败）时不显示 */
    public void setBytes(byte[] bytes) {
        if (bytes == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                // If decoding throws, the error is only printed and setImageDrawable is skipped,
                // so the view keeps whatever drawable it had.
                setImageDrawable(ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // decodeByteArray can leave mMovie null for bytes it cannot read; onDraw then falls
            // back to ordinary ImageView drawing.
            mMovie = Movie.decodeByteArray(bytes, 0, bytes.length);
        }
    }

    /** 开始播放 */
    public void play() {
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }
        // Restarting the clock makes the Movie path begin again from its first frame, and
        // invalidate triggers the onDraw that starts the frame loop.
        mStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a usable Movie (the API 28+ path, or a failed or empty decode) the view draws
        // like a plain ImageView.
        if (mMovie == null || mMovie.width() == 0 || mMovie.height() == 0) {
            super.onDraw(canvas);
            return;
        }
        int duration = mMovie.duration();
        // The elapsed time wraps at the movie length. For a 1000 ms GIF, 2350 ms after play() sets
        // time 350. A duration of 0 always shows time 0.
        mMovie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - mStartTime) % duration) : 0);
        // 居中，等比缩放到控件里
        float scale = Math.min(getWidth() / (float) mMovie.width(), getHeight() / (float) mMovie.height());
        canvas.save();
        // The scaled movie is centred. For a 300x600 view and a 100x100 movie, scale is min(3, 6)
        // = 3, giving a shift of (0, 150).
        canvas.translate((getWidth() - mMovie.width() * scale) / 2, (getHeight() - mMovie.height() * scale) / 2);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        // Asks for the next frame about 16 ms later, so the Movie keeps animating as long as the
        // view keeps drawing.
        postInvalidateDelayed(16);
    }
}
