// Stand-in for the gifviewplayer library's GifMovieView (not served): plays a GIF resource with android.graphics.Movie.
package tr.com.harunkor.gifviewplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class GifMovieView extends View {

    private Movie movie;
    private boolean paused;
    private long startTime; // uptime at which frame time 0 was shown
    private int frameTime;  // current position in the movie, ms

    public GifMovieView(Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null); // Movie draws on a software canvas
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            movie = Movie.decodeStream(in); // null when the data can't be decoded
        } catch (RuntimeException | LinkageError noDecoder) { // no native decoder (e.g. under a JVM test runner)
            movie = null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        startTime = SystemClock.uptimeMillis();
        frameTime = 0;
        requestLayout();
        invalidate();
    }

    public void setPaused(boolean paused) {
        if (this.paused && !paused) {
            startTime = SystemClock.uptimeMillis() - frameTime; // resume where it stopped
        }
        this.paused = paused;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        if (!paused) {
            int duration = movie.duration();
            frameTime = duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0;
        }
        movie.setTime(frameTime);
        movie.draw(canvas, 0, 0);
        if (!paused) {
            invalidate();
        }
    }
}
