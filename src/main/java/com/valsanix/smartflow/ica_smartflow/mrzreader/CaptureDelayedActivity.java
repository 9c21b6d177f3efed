/*
 * Makes the user wait until a time given as an ISO 8601 string in the "delayedUntil" extra,
 * showing the time left about once a second, then closes itself. The countdown is built in
 * onResume from the extra and cancelled in onPause, so returning to the screen recomputes the time
 * left from the clock. The result is 1234 if the user leaves after a countdown has started. It is
 * RESULT_OK once the countdown ends, or when the time is already past or cannot be parsed.
 */
package com.valsanix.smartflow.ica_smartflow.mrzreader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.idemia.eac.R;
import com.jalravik.mph_bio_sdk.android.sdk.utils.ISO8601;
import com.jalravik.mph_bio_sdk.android.sdk.utils.StringUtils;

import java.util.Date;

public class CaptureDelayedActivity extends Activity {

    TextView title, description;
    TextView labelWait = null;
    private CountDownTimer timerCaptureDelay = null;
    /**
     * Set when a countdown starts and cleared only in onFinish; onBackPressed reads it to choose
     * the result code.
     */
    private boolean delayedEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mrz_error);
        Typeface robotoLight = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        labelWait = (TextView) findViewById(R.id.labelWait);
        labelWait.setTypeface(robotoLight);
        title = (TextView) findViewById(R.id.label_title);
        description = (TextView) findViewById(R.id.label_description);
        ImageView imageViewIcon = (ImageView) findViewById(R.id.icon);
        title.setTypeface(robotoLight);
        description.setTypeface(robotoLight);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent i = getIntent();
        if (i.hasExtra("delayedUntil")) {
            try {
                String delayedUntil = getIntent().getStringExtra("delayedUntil");
                Date delayDate = ISO8601.toCalendar(delayedUntil).getTime();
                // Milliseconds left: a time 90 s ahead gives about 90000, while 0 or less means
                // the wait is over and the screen closes at once.
                long diff = delayDate.getTime() - System.currentTimeMillis();
                if (diff < 1) {
                    onBackPressed();
                    return;
                }
                startCountDownTimer(delayDate);
            } catch (Exception e) {
                onBackPressed();
                return;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here stops ticks while the screen is hidden; onResume later builds a new
        // timer from the remaining time.
        stopCountDownTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void startCountDownTimer(Date passiveAuthTimeout) {
        delayedEnable = true;
        // Runs until the given date and ticks about once a second. The seconds shown are truncated, so 2500 ms
        // left displays as 2.
        timerCaptureDelay = new CountDownTimer(passiveAuthTimeout.getTime() - System.currentTimeMillis(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String remainingMessage = StringUtils.ttlFromSecondsDetailed(CaptureDelayedActivity.this, millisUntilFinished / 1000);
                labelWait.setText(getString(R.string.label_wait, remainingMessage));
                labelWait.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                labelWait.setText("");
                labelWait.setVisibility(View.GONE);
                delayedEnable = false;
                onBackPressed();
            }
        };
        timerCaptureDelay.start();
    }

    private void stopCountDownTimer() {
        if (timerCaptureDelay != null) {
            timerCaptureDelay.cancel();
            timerCaptureDelay = null;
        }
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();
        if (delayedEnable) {
            // 1234 tells the caller the user left before the wait ended.
            setResult(1234, i);
        } else {
            setResult(RESULT_OK, i);
        }
        finish();
    }
}
