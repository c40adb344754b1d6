package app.alarm;

/**
 * Playback contract for this package; seekTo takes its position as a long.
 */
interface PlaybackControl {
    void start();

    void finish();

    void seekTo(long position);

    void stop();

    void pause();

    void release();
}
