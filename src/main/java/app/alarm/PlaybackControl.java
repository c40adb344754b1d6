package app.alarm;

/**
 * Playback contract for this package; onTick takes the seconds left as a long.
 */
interface PlaybackControl {
    void start();

    void finish();

    void onTick(long secondsLeft);

    void stop();

    void pause();

    void resume();
}
