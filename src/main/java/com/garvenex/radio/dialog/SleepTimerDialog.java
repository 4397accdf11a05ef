/*
 * Lets the user pick a delay after which a broadcast to AlarmReceiver fires, and shows the delay
 * currently stored. On open it reads the stored delay and close-app flag from AlarmPrefs and shows
 * the delay in minutes on the seek bar and label. A preset or custom click stores the delay in
 * milliseconds with the check box state. It then schedules the alarm through AlarmManager, or
 * cancels it for a zero delay, before closing. The seek bar only updates the label until the
 * custom button reads its value.
 */
package com.garvenex.radio.dialog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garvenex.radio.data.alarm.AlarmPrefs;
import com.garvenex.radio.receiver.AlarmReceiver;
import com.garvenex.radio.res.LayoutRes;
import com.garvenex.radio.res.StringRes;
import com.garvenex.radio.res.ViewIds;

import java.util.Calendar;

import lib.util.log.Logger;

public class SleepTimerDialog extends BaseDialog implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    private static final String TAG = SleepTimerDialog.class.getSimpleName();

    private TextView timeLabel = null;
    private SeekBar seekBar = null;
    private CheckBox keepAwakeCheckBox = null;
    private AlarmManager alarmManager = null;
    /**
     * Holds the stored delay in milliseconds and the close-app flag; it is read on open and
     * written on each choice.
     */
    private AlarmPrefs sleepPrefs = null;

    public SleepTimerDialog(Context context) {
        super(context);

        initUiAndData();
    }

    private void initUiAndData() {
        long alarmTime = 0;
        boolean closeApp = false;

        try {
            setContentView(LayoutRes.sleepTimerDialog);

            alarmManager = (AlarmManager) getContext().getSystemService(
                    Context.ALARM_SERVICE);

            timeLabel = findViewById(ViewIds.sleepTimeLabel);
            seekBar = findViewById(ViewIds.sleepSeekBar);
            // The listener is registered before setProgress below, so that call also runs
            // onProgressChanged whenever it changes the value.
            seekBar.setOnSeekBarChangeListener(this);
            keepAwakeCheckBox = findViewById(ViewIds.sleepCloseAppCheck);

            findViewById(ViewIds.sleep15Min).setOnClickListener(this);
            findViewById(ViewIds.sleep30Min).setOnClickListener(this);
            findViewById(ViewIds.sleep1Hour).setOnClickListener(this);
            findViewById(ViewIds.sleep2Hours).setOnClickListener(this);
            findViewById(ViewIds.sleepLastPreset).setOnClickListener(this);
            findViewById(ViewIds.sleepCustom).setOnClickListener(this);

            sleepPrefs = AlarmPrefs.getInstance(getContext());
            alarmTime = sleepPrefs.getAlarm();
            closeApp = sleepPrefs.isCloseApp();

            // Zero means no timer is stored, so the seek bar and label show 0.
            if (alarmTime == 0) {
                this.timeLabel.setText(
                        getContext()
                                .getString(StringRes.sleepTimerLabel)
                                .replace("#time", String.valueOf(alarmTime))
                );
                seekBar.setProgress((int) alarmTime);
                keepAwakeCheckBox.setChecked(closeApp);
            } else {
                // Stored value is in milliseconds, the seek bar works in minutes
                alarmTime = alarmTime / 60 / 1000;
                // A stored value under one minute would truncate to 0, so it is shown as 1 to stay
                // distinct from the unset case.
                if (alarmTime == 0) alarmTime = 1;
                this.timeLabel.setText(
                        getContext()
                                .getString(StringRes.sleepTimerLabel)
                                .replace("#time", String.valueOf(alarmTime))
                );
                seekBar.setProgress((int) alarmTime);
                keepAwakeCheckBox.setChecked(closeApp);
            }

            resizeWindow();
        } catch (Exception e) {
            Logger.error(TAG, "initUiAndData", e);
        }
    }

    private void setSleepAfter(long millis) {
        try {
            // The choice is stored first, even when millis is 0, so the prefs match whatever is
            // then scheduled or cancelled.
            sleepPrefs.setAlarm(millis, keepAwakeCheckBox.isChecked());

            if (millis > 0) {
                Calendar calendar = Calendar.getInstance();
                // Calendar only carries the target wall-clock time, which is now plus the delay.
                calendar.setTimeInMillis(System.currentTimeMillis() + millis);

                Intent intent = new Intent(getContext(), AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(),
                        999, intent, 0);

                // RTC uses wall-clock time and does not wake a sleeping device; a later set with a
                // matching PendingIntent replaces the earlier alarm.
                alarmManager.set(AlarmManager.RTC,
                        calendar.getTimeInMillis(), pendingIntent);
            } else {
                // This is rebuilt with the same target class and request code 999 so it matches
                // the PendingIntent used when scheduling, letting cancel remove that alarm.
                Intent intent = new Intent(getContext(), AlarmReceiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(),
                        999, intent, 0);

                if (pendingIntent != null) {
                    alarmManager.cancel(pendingIntent);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "setSleepAfter", e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int resId = view.getId();

            if (resId == ViewIds.sleep15Min) {
                // 15 × 60 × 1000 = 900,000 ms.
                setSleepAfter(15 * 60 * 1000);
            } else if (resId == ViewIds.sleep30Min) {
                setSleepAfter(30 * 60 * 1000);
            } else if (resId == ViewIds.sleep1Hour) {
                setSleepAfter(1 * 60 * 60 * 1000);
            } else if (resId == ViewIds.sleep2Hours) {
                setSleepAfter(2 * 60 * 60 * 1000);
            } else if (resId == ViewIds.sleepLastPreset) {
                setSleepAfter(2 * 60 * 60 * 1000);
            } else if (resId == ViewIds.sleepCustom) {
                // Seek bar progress is in minutes, so 45 becomes 2,700,000 ms, and 0 cancels any
                // pending alarm.
                setSleepAfter(seekBar.getProgress() * 60 * 1000);
            } else {
                // Unrecognized views leave the dialog open.
                return;
            }

            dismiss();
        } catch (Exception e) {
            Logger.error(TAG, "onClick", e);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        try {
            // The label tracks the bar in minutes whatever moves it, whether a user drag or
            // setProgress.
            this.timeLabel.setText(
                    getContext()
                            .getString(StringRes.sleepTimerLabel)
                            .replace("#time", String.valueOf(i))
            );
        } catch (Exception e) {
            Logger.error(TAG, "onProgressChanged", e);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
