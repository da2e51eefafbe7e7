/*
 * Adapts a platform SeekBar to the TimeBar interface. Progress, secondary progress and max hold
 * the playback position, the buffered position and the duration in milliseconds, each cast to int.
 * Touch tracking sets the scrubbing flag and forwards start, move and stop to the listeners. While
 * the flag is set, setPosition calls are ignored so the thumb stays under the finger. Key presses
 * step by a fixed time or by a fraction of the duration.
 */
package cn.elrotia.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.SeekBar;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The controller's progress bar: a SeekBar in milliseconds that reports scrubbing to its
 * {@link TimeBar.OnScrubListener}s.
 */
public class DefaultTimeBar extends SeekBar implements TimeBar {

    /**
     * A copy-on-write list lets a listener add or remove listeners during dispatch without a
     * ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<OnScrubListener> listeners = new CopyOnWriteArrayList<>();
    private boolean scrubbing;
    private long duration;
    /**
     * Default key step of 5000 ms.
     */
    private long keyTimeIncrement = 5000;
    /**
     * -1 means count mode is off and the fixed time step applies.
     */
    private int keyCountIncrement = -1;

    public DefaultTimeBar(Context context) {
        this(context, null);
    }

    public DefaultTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags report moves. Key presses also arrive with fromUser true, but
                // scrubbing is false then, and setProgress calls from setPosition arrive with
                // fromUser false.
                if (fromUser && scrubbing) {
                    for (OnScrubListener listener : listeners) {
                        listener.onScrubMove(DefaultTimeBar.this, progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                scrubbing = true;
                for (OnScrubListener listener : listeners) {
                    listener.onScrubStart(DefaultTimeBar.this, seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Listeners see isScrubbing() true while they handle the stop.
                for (OnScrubListener listener : listeners) {
                    // false is the canceled argument; a touch release always reports a completed
                    // scrub.
                    listener.onScrubStop(DefaultTimeBar.this, seekBar.getProgress(), false);
                }
                scrubbing = false;
            }
        });
    }

    @Override
    public void addListener(OnScrubListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(OnScrubListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setKeyTimeIncrement(long time) {
        keyTimeIncrement = time;
        // Setting a time step switches count mode off, so the most recent setter decides the step.
        keyCountIncrement = -1;
    }

    @Override
    public void setKeyCountIncrement(int count) {
        keyCountIncrement = count;
    }

    @Override
    public void setPosition(long position) {
        if (!scrubbing) {
            setProgress((int) position);
        }
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {
        setSecondaryProgress((int) bufferedPosition);
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        // The raw duration is kept for key steps, while the max is clamped. An unknown negative
        // duration gives a bar of length 0.
        setMax((int) Math.max(duration, 0));
    }

    @Override
    public boolean isScrubbing() {
        return scrubbing;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Count mode splits the duration into equal steps. For example, 600000 ms with a count of
        // 20 gives 30000 ms. A count that yields 0 or less, e.g. 10 ms over 20, is raised to 1 ms
        // by the max below.
        long step = keyCountIncrement > 0 ? duration / keyCountIncrement : keyTimeIncrement;
        // The increment is set before super handles the key, so this press already uses the
        // current duration.
        setKeyProgressIncrement((int) Math.max(step, 1));
        return super.onKeyDown(keyCode, event);
    }
}
