/*
 * Runs a seconds countdown on a Handler by reposting one message a second that carries the
 * remaining count. start clears any pending message and posts the initial count. Each message
 * calls onTick and decrements unless paused, then reposts; a count of 0 calls finish instead.
 * While paused the loop keeps running without counting, so it continues where it stopped; stop
 * removes the pending message.
 */
package app.alarm;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * Counts down by 1 every second, passing the remaining count to onTick and calling finish at 0.
 * Example: 5 gives onTick 5 … 1, then finish after about 5 s.
 */
public abstract class CountdownTimer implements PlaybackControl {

    private long countdownSeconds;
    private boolean paused;

    public CountdownTimer(long countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void start() {
        paused = false;
        countdownHandler.removeCallbacksAndMessages(null);
        Message msg = countdownHandler.obtainMessage();
        msg.obj = countdownSeconds;
        countdownHandler.sendMessage(msg);
    }

    @Override
    public void stop() {
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the timer, so that
     * thread needs a Looper.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            long secondsLeft = (long) msg.obj;
            // A start of 0 calls finish on the first message with no onTick; a negative start
            // never reaches 0 and keeps ticking.
            if (secondsLeft == 0L) {
                finish();
            } else {
                if (!paused) {
                    onTick(secondsLeft);
                    secondsLeft--;
                }
                Message countdownMessage = obtainMessage();
                countdownMessage.obj = secondsLeft;
                sendMessageDelayed(countdownMessage, 1000L);
            }
        }
    };
}
