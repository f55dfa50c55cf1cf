/*
 * Runs a countdown on a button, disabling the button while counting and re-enabling it at the end,
 * and reports each tick and the finish to an optional listener. Each tick saves the remaining
 * milliseconds in the cache, stop saves the time it was called, and init uses both values to
 * resume a countdown that was still running. The cache keys are built from a fixed key, so every
 * TimerButton reads and writes the same entries.
 */
package prinotra.tv00gf.kz.core.app.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import cache.CacheUtil;

import prinotra.tv00gf.kz.core.R;

public class TimerButton extends AppCompatButton {
    private CountDownTimer timer;
    private String key = "timerbutton";
    private boolean runing;

    public TimerButton(Context context) {
        this(context, null);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isRuning() {
        return runing;
    }

    public interface TimerListener {
        void onTick(TimerButton button, long millisUntilFinished);

        void onFinish(TimerButton button);
    }

    public void setTimerListener(TimerListener timerListener) {
        mTimerListener = timerListener;
    }

    private TimerListener mTimerListener;

    public void init() {
        long residueTime = CacheUtil.getInstance().getLong(key + "_TimerButton_residueTime");
        long oldTime = CacheUtil.getInstance().getLong(key + "_TimerButton_oldTime");
        long time = System.currentTimeMillis();
        // Remaining time is the saved residue minus the time since stop. For example, 40000 saved
        // and a stop 15000 ms ago gives 25000, so the countdown resumes at 25 seconds; a result of
        // 0 or less starts nothing.
        long tt = time - oldTime;
        tt = residueTime - tt;
        if (tt > 0) {
            startTimer(tt, 1000);
        }
    }

    public void start() {
        startTimer(60000, 1000);
    }

    public void stop() {
        // The stop time is written only while a countdown is running, so init measures elapsed
        // time from the last stop of a live countdown.
        if (isRuning()) {
            CacheUtil.getInstance().putLong(key + "_TimerButton_oldTime", System.currentTimeMillis());
            runing = false;
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    private void startTimer(long millisInFuture, long countDownInterval) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                TimerButton.this.setEnabled(false);
                TimerButton.this.setBackgroundColor(getResources().getColor(R.color.enabled));
                // runing is set on ticks, not in startTimer, so isRuning stays false until the
                // first tick arrives.
                runing = true;
                //记录正在运行 保存剩余时间
                CacheUtil.getInstance().putLong(key + "_TimerButton_residueTime", millisUntilFinished);
                if (mTimerListener != null) {
                    mTimerListener.onTick(TimerButton.this, millisUntilFinished);
                }
            }

            public void onFinish() {
                TimerButton.this.setEnabled(true);
                TimerButton.this.setText("获取验证码");
                TimerButton.this.setBackgroundColor(getResources().getColor(R.color.white));
                runing = false;
                if (mTimerListener != null) {
                    mTimerListener.onFinish(TimerButton.this);
                }
            }
        };
        timer.start();
    }
}
