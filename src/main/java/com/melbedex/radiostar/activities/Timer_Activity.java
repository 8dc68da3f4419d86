/*
 * Lets the user enter hours and minutes on an on-screen number pad, then starts or cancels a
 * countdown run by Timer_Service. Timer state lives in the default SharedPreferences: finish is
 * true while a timer runs, data holds the start clock time, hours holds the total minutes and min
 * the typed minutes. init reads these keys to restore the running view when the screen reopens. A
 * receiver for Timer_Service.str_receiver broadcasts shows each time string and, at 00:00:01,
 * stops the service and resets keys and views the same way Cancel does. Back returns the shown
 * time to the caller.
 */
package com.melbedex.radiostar.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cat.xojan.numpad.NumPadButton;
import cat.xojan.numpad.NumPadView;
import cat.xojan.numpad.OnNumPadClickListener;

import com.melbedex.radiostar.AppController;
import com.melbedex.radiostar.R;
import com.melbedex.radiostar.customviews.ProgressArc;
import com.melbedex.radiostar.services.Timer_Service;
import com.melbedex.radiostar.utils.LocaleHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Timer_Activity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout lin_timer, layout_timer_on;
    private Button btn_start, btn_cancel;
    private TextView tv_timer, timer_status;
    private EditText edt_hr, edt_min;
    /**
     * One editor is reused for every write; each put is followed by commit, which writes
     * synchronously before the next step.
     */
    private SharedPreferences.Editor mEditor;
    private RelativeLayout timer_round;
    private View edit_text_seperator;
    private NumPadView customNumberPad;
    /**
     * Last digit read from a pad button's name, kept between calls of the pad listener.
     */
    private String digit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        TextView textView = findViewById(R.id.text_toolbar_back_label);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timer_Activity.this.onBackPressed();
            }
        });
        init();
        listener();
        //receiver for the service
        registerReceiver(broadcastReceiver, new IntentFilter(Timer_Service.str_receiver));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }

    @SuppressLint("CommitPrefEdits")
    private void init() {
        btn_start = findViewById(R.id.btn_timer);
        tv_timer = findViewById(R.id.tv_timer);
        timer_status = findViewById(R.id.timer_status_off);
        edt_hr = findViewById(R.id.edt_hr);
        edt_min = findViewById(R.id.edt_min);
        btn_cancel = findViewById(R.id.btn_cancel);
        lin_timer = findViewById(R.id.lin_timer);
        timer_round = findViewById(R.id.timer_round);
        layout_timer_on = findViewById(R.id.layout_timer_on);
        edit_text_seperator = findViewById(R.id.edit_text_seperator);
        ProgressArc progressArc = findViewById(R.id.progressArc);
        progressArc.setEnabled(false);
        //keep the system keyboard from showing on focus; input comes from the number pad
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            edt_min.setShowSoftInputOnFocus(false);
            edt_hr.setShowSoftInputOnFocus(false);
        }
        // Below Lollipop the soft keyboard is not suppressed on focus, so a tap on either field
        // hides it here instead.
        edt_hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_keyboard(edt_hr);
            }
        });
        edt_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_keyboard(edt_min);
            }
        });
        btn_cancel.setVisibility(View.GONE);
        tv_timer.setText("");
        customNumberPad = findViewById(R.id.custom_number_pad);
        customNumberPad.setNumberPadClickListener(new OnNumPadClickListener() {
            @Override
            public void onPadClicked(NumPadButton numPadButton) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                String buttonName = numPadButton.toString();
                // This pad button resets both fields to "00" rather than entering a digit.
                if (buttonName.equalsIgnoreCase("CUSTOM_BUTTON_1")) {
                    edt_hr.setText("00");
                    edt_min.setText("00");
                } else {
                    // Takes the character at index 4 of the button's name as the digit, so input
                    // depends on the pad's naming; a shorter name throws
                    // StringIndexOutOfBoundsException, which the NullPointerException handler
                    // below does not catch.
                    digit = buttonName.substring(4, 5);
                    try {
                        // Digits go to the hour field only while it has focus; any other focus,
                        // including the start button, sends them to minutes. getCurrentFocus can
                        // return null, which lands in the catch below and drops the digit.
                        if (getCurrentFocus().getId() == edt_hr.getId()) {
                            inputMethodManager.hideSoftInputFromWindow(edt_hr.getWindowToken(), 0);
                            inputMethodManager.hideSoftInputFromWindow(edt_min.getWindowToken(), 0);
                            // Each field holds at most two digits: empty takes the digit, one
                            // digit appends it, two digits start over, so typing 1, 2, 3 gives
                            // "1", "12", then "3".
                            if (edt_hr.getText().length() == 0) {
                                edt_hr.setText(digit);
                                edt_hr.setSelection(edt_hr.getText().length());
                                edt_hr.requestFocus();
                            } else if (edt_hr.getText().length() == 1) {
                                edt_hr.setSelection(edt_hr.getText().length());
                                edt_hr.setText(edt_hr.getText().toString().concat(digit));
                                // Clearing and then requesting focus leaves focus on the hour
                                // field after its second digit; the user taps the minute field to
                                // move on.
                                edt_hr.clearFocus();
                                edt_hr.requestFocus();
                            } else if (edt_hr.getText().length() == 2) {
                                edt_hr.setText(digit);
                                edt_hr.setSelection(edt_hr.getText().length());
                            }
                        } else {
                            inputMethodManager.hideSoftInputFromWindow(edt_hr.getWindowToken(), 0);
                            inputMethodManager.hideSoftInputFromWindow(edt_min.getWindowToken(), 0);
                            if (edt_min.getText().length() == 0) {
                                edt_min.setText(digit);
                                edt_min.setSelection(edt_min.getText().length());
                            } else if (edt_min.getText().length() == 1) {
                                edt_min.setSelection(edt_min.getText().length());
                                edt_min.setText(edt_min.getText().toString().concat(digit));
                                edt_min.clearFocus();
                                // After the second minute digit focus moves to the start button,
                                // so later digits still reach the minute field through the else
                                // branch.
                                btn_start.requestFocus();

                            } else if (edt_min.getText().length() == 2) {
                                edt_min.setText(digit);
                                edt_min.setSelection(edt_min.getText().length());
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mEditor = prf.edit();
        try {
            // matches("") is true only for an empty string; with no start time stored, no timer
            // has been set and the input view stays.
            if (prf.getString("data", "").matches("")) {
                btn_start.setEnabled(true);
                btn_cancel.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);
                tv_timer.setText("");
            } else {
                // A stored start time with finish true means a timer is running, so the running
                // view is restored; with finish false the input view is shown.
                if (prf.getBoolean("finish", false)) {
                    btn_start.setEnabled(false);
                    lin_timer.setVisibility(View.GONE);
                    customNumberPad.setVisibility(View.GONE);
                    edit_text_seperator.setVisibility(View.GONE);
                    timer_round.setVisibility(View.VISIBLE);
                    timer_status.setVisibility(View.GONE);
                    tv_timer.setVisibility(View.VISIBLE);
                    layout_timer_on.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.VISIBLE);
                    btn_start.setVisibility(View.GONE);
                } else {
                    btn_start.setEnabled(true);
                    tv_timer.setText("");
                    btn_cancel.setVisibility(View.GONE);
                    btn_start.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hide_keyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    private void listener() {
        btn_start.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so no broadcast reaches a destroyed activity.
        super.onDestroy();
        if (broadcastReceiver != null)
            unregisterReceiver(broadcastReceiver);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_timer:
                String hr = edt_hr.getText().toString();
                String min = edt_min.getText().toString();
                // Zero in both fields ("0" or "00") is rejected. If either field is empty, nothing starts.
                if (hr.matches("0+") && min.matches("0+")) {
                    Toast.makeText(getApplicationContext(), R.string.select_value_for_timer, Toast.LENGTH_SHORT).show();
                } else {
                    // Clears the previous timer's stored start time and duration before any new
                    // values are written.
                    mEditor.putBoolean("finish", true).commit();
                    mEditor.putString("data", "").commit();
                    mEditor.putString("hours", "").commit();
                    mEditor.putString("min", "").commit();
                    if (!hr.equals("") && !min.equals("")) {
                        // Fields filled from the pad hold at most two digits, so each parse stays
                        // in int range.
                        int hr_int = Integer.parseInt(hr);
                        int min_int = Integer.parseInt(min);
                        // Accepts hours 0 to 24 and minutes 0 to 59; e.g. 24:59 starts, while
                        // 25:00 or 10:60 only shows a toast.
                        if (hr_int <= 24 && min_int < 60) {
                            btn_cancel.setVisibility(View.VISIBLE);
                            btn_start.setVisibility(View.GONE);
                            btn_start.setEnabled(false);
                            tv_timer.setText("");
                            //getting the current system time.
                            Calendar c = Calendar.getInstance();
                            // Wall-clock start time in 24-hour HH:mm:ss with no date, stored under
                            // data.
                            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                            String formattedDate = df.format(c.getTime());
                            mEditor.putString("data", formattedDate).commit();
                            // Total duration in minutes, computed in long; e.g. "01" and "30" give
                            // 90, which is stored under the hours key.
                            long minutes = hr_int * 60L + min_int;

                            mEditor.putString("hours", String.valueOf(minutes)).commit();
                            // Stores the minute text exactly as typed, e.g. "5" or "30", not the
                            // parsed number.
                            mEditor.putString("min", min).commit();
                            lin_timer.setVisibility(View.GONE);
                            customNumberPad.setVisibility(View.GONE);
                            edit_text_seperator.setVisibility(View.GONE);
                            timer_round.setVisibility(View.VISIBLE);
                            timer_status.setVisibility(View.GONE);
                            tv_timer.setVisibility(View.VISIBLE);
                            layout_timer_on.setVisibility(View.VISIBLE);
                            // starting timer service
                            startService(new Intent(getApplicationContext(), Timer_Service.class));
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.select_valid_time_for_timer, Toast.LENGTH_SHORT).show();
                        }
                    }

                }
                break;
            case R.id.btn_cancel:
                // Stops the service, then returns the screen and all four keys to the no-timer
                // state that init recognises from empty data.
                stopService(new Intent(getApplicationContext(), Timer_Service.class));
                layout_timer_on.setVisibility(View.GONE);
                timer_status.setVisibility(View.VISIBLE);
                lin_timer.setVisibility(View.VISIBLE);
                customNumberPad.setVisibility(View.VISIBLE);
                mEditor.putBoolean("finish", false).commit();
                mEditor.putString("data", "").commit();
                mEditor.putString("hours", "").commit();
                mEditor.putString("min", "").commit();
                btn_start.setEnabled(true);
                tv_timer.setText("");
                btn_cancel.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);
                timer_round.setVisibility(View.GONE);
                break;
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The result extra MyData carries whatever tv_timer shows, an empty string when no
        // countdown is displayed.
        String time = tv_timer.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("MyData", time);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast carries the remaining time under the time extra and is shown at once.
            String time = intent.getStringExtra("time");
            tv_timer.setText(time);
            // 00:00:01 is treated as the end: the same reset as Cancel runs, clearing the text
            // just shown, then HomeActivity's shared instance gets pause_method with "0:0:0".
            if (time.equalsIgnoreCase("00:00:01")) {
                stopService(new Intent(getApplicationContext(), Timer_Service.class));
                layout_timer_on.setVisibility(View.GONE);
                timer_status.setVisibility(View.VISIBLE);
                lin_timer.setVisibility(View.VISIBLE);
                customNumberPad.setVisibility(View.VISIBLE);
                mEditor.putBoolean("finish", false).commit();
                mEditor.putString("data", "").commit();
                mEditor.putString("hours", "").commit();
                mEditor.putString("min", "").commit();
                btn_start.setEnabled(true);
                tv_timer.setText("");
                btn_cancel.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);
                timer_round.setVisibility(View.GONE);
                HomeActivity.getInstance().pause_method("0:0:0");

            }
        }
    };
}
