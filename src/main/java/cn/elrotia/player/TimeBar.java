package cn.elrotia.player;

/**
 * <p>Title: TimeBar</p>
 * <p>Description: 进度条接口</p>
 */
public interface TimeBar {


    /**
     * One scrub is one onScrubStart call, zero or more onScrubMove calls, then one onScrubStop
     * call. Every position is in milliseconds, the same unit setPosition and setBufferedPosition
     * take.
     */
    interface OnScrubListener {

        /**
         * Called when scrubbing starts.
         *
         * @param timeBar  The time bar.
         * @param position The position of the timebar in ms.
         */
        void onScrubStart(TimeBar timeBar, long position);

        /**
         * Called when scrubbing moves.
         *
         * @param timeBar  The time bar.
         * @param position The position of the timebar in ms.
         */
        void onScrubMove(TimeBar timeBar, long position);

        /**
         * Called when scrubbing stops.
         *
         * @param timeBar  The time bar.
         * @param position The position of the timebar in ms.
         * @param canceled Whether the scrub action was canceled.
         */
        void onScrubStop(TimeBar timeBar, long position, boolean canceled);
    }

    /**
     * Adds a listener for scrubbing events.
     *
     * @param listener The listener to add.
     */
    void addListener(OnScrubListener listener);

    /**
     * Removes a listener for scrubbing events.
     *
     * @param listener The listener to remove.
     */
    void removeListener(OnScrubListener listener);

    /**
     * Sets the position increment for key presses.
     *
     * @param time The time increment for steps initiated with a key press, in ms.
     */
    void setKeyTimeIncrement(long time);

    /**
     * Sets the position increment for key presses as a number of increments that will divide the
     * duration equally.
     *
     * @param count The number of increments that divide the duration equally.
     */
    void setKeyCountIncrement(int count);

    /**
     * Sets the position of the time bar.
     *
     * @param position The position of the timebar in ms.
     */
    void setPosition(long position);

    /**
     * Sets the position of the buffered position.
     *
     * @param bufferedPosition The buffered position of the timebar in ms.
     */
    void setBufferedPosition(long bufferedPosition);

    /**
     * Sets the duration of the time bar.
     *
     * @param duration The duration of the time bar.
     */
    void setDuration(long duration);

    /**
     * Whether the time bar is currently being scrubbed, or false otherwise.
     */
    boolean isScrubbing();

    /**
     * Sets whether scrubbing updates are enabled.
     *
     * @param enabled True if scrubbing updates are enabled, or false otherwise.
     */
    void setEnabled(boolean enabled);
}
