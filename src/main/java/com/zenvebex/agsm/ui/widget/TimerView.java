/*
 * A TextView that counts seconds up from a start interval, or down from it to zero, ticking once a
 * second on a java.util.Timer. Each tick raises elapsed on the timer thread and posts updateText
 * to the handler, which derives the shown value from startInterval, elapsed and countDown. The
 * timer starts on attach when autoStart is set and stops on detach. A count-down stops itself once
 * elapsed reaches startInterval.
 */
package com.zenvebex.agsm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenvebex.agsm.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public final class TimerView extends AppCompatTextView {

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The attributes of R.styleable.TimerView (res/values/attrs.xml); startInterval is in seconds.
        TypedArray style = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TimerView, 0, 0);
        try {
            // default is 0
            setStartInterval((long) style.getInteger(R.styleable.TimerView_startInterval, 0));
            this.countDown = style.getBoolean(R.styleable.TimerView_countDown, false);
            this.format = style.getInteger(R.styleable.TimerView_format, 1);
            this.autoStart = style.getBoolean(R.styleable.TimerView_autoStart, false);
        } finally {
            style.recycle();
        }

        // Shows the starting value before any tick, e.g. 00:30 for a 30-second interval in format
        // 1.
        updateText();
    }

    private void updateText() {
        final long remaining;

        if (countDown) {
            remaining = startInterval - elapsed;
        } else {
            remaining = startInterval + elapsed;
        }

        final String text = Companion.formatTime(remaining, format);
        setText(text);
    }

    public TimerListener getListener() {
        return listener;
    }

    public long getStartInterval() {
        return startInterval;
    }

    /**
     * This only changes the fields; the shown text changes on the next tick.
     */
    public void useCountDownFormat() {
        this.format = 1;
        this.countDown = true;
    }

    public void start() {
        if (timer != null) {
            timer.cancel();
        }

        // A new Timer is needed because a cancelled one cannot schedule again. elapsed is not
        // reset, so a restart continues from the last count. A delay of 0 runs the first tick at
        // once.
        timer = new Timer();
        timer.schedule(new TickTask(), 0L, 1000L);
    }

    /**
     * Calls listener.onRefresh on every call, even if the timer never ran, as on detach.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
        }

        timer = null;

        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (autoStart) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public void setStartInterval(long startInterval) {
        this.startInterval = startInterval;
        // Resetting elapsed restarts the count from the new interval; the text refreshes on the
        // next tick.
        this.elapsed = 0L;
    }

    /**
     * Runs on the Timer thread, so the text update is posted to the handler. When a count-down
     * ends here, stop and listener.onRefresh run on this thread, not the main thread.
     */
    private final class TickTask extends TimerTask {
        @Override
        public void run() {
            elapsed++;

            handler.post(new UpdateRunnable());

            // With startInterval 3, ticks at 0, 1 and 2 seconds give elapsed 1, 2 and 3; the third
            // tick posts 00:00 and then stops the timer.
            if (countDown && elapsed >= getStartInterval()) {
                stop();
            }
        }
    }

    private final class UpdateRunnable implements Runnable {
        @Override
        public void run() {
            updateText();
        }
    }

    private Timer timer;
    /**
     * Written on the timer thread and read on the main thread.
     */
    private long elapsed;
    private long startInterval;
    private TimerListener listener;
    private boolean countDown;
    private int format;
    private boolean autoStart;

    /**
     * Bound to the looper of the thread that constructs the view, which is where updateText then
     * runs.
     */
    private final Handler handler = new Handler();

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {}

        public String formatTime(long seconds, int format) {
            // For 3725 seconds: h is 1, the remainder is 125, m is 2 and s is 5.
            final int h = (int) Math.floor(seconds / 3600);
            seconds %= 3600;
            final int m = (int) Math.floor(seconds / 60);
            final int s = (int) Math.floor(seconds % 60);

            final StringBuilder builder = new StringBuilder();

            // Format 1 gives mm:ss (02:05, with hours dropped), 2 or higher gives hh:mm:ss
            // (01:02:05), and 0 gives hh:mm (01:02).
            if (format != 1) {
                builder.append(
                        String.format(Locale.getDefault(),"%02d", h)
                );
                builder.append(":");
            }

            if (format >= 0) {
                builder.append(
                        String.format(Locale.getDefault(),"%02d", m)
                );
            }

            if (format >= 1) {
                builder.append(":");
                builder.append(
                        String.format(Locale.getDefault(),"%02d", s)
                );
            }

            return builder.toString();
        }

    }

}
