package app.alarm;

/**
 * Playback contract for this package; onTick takes its position as a long.
 */
interface PlaybackControl {
    void start();

    void finish();

    void onTick(long position);

    void stop();

    void pause();

    void release();
}
