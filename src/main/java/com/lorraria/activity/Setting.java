/*
 * Builds a settings screen that turns a daily reminder on or off and picks its time. At startup it
 * reads the saved flag and time from the shared preference manager. These set the checkbox, the
 * time label and whether the time card shows. The checkbox and the card around it both toggle the
 * reminder: turning it on schedules a daily repeating wakeup alarm aimed at
 * AlarmManagerBroadcastReceiver at the stored hour and minute, and turning it off clears the saved
 * time and cancels the alarm. The inner time dialog saves a new time and reschedules the alarm,
 * and each back path launches MainActivity and finishes this screen.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorraria.R;
import com.lorraria.app.AppController;
import com.lorraria.helper.AlarmManagerBroadcastReceiver;

import java.util.Calendar;

public class Setting extends AppCompatActivity {

    private Toolbar toolbar;
    CardView timeCard;
    CardView vocabCard;
    TextView timeText;
    TextView receiveText;
    TextView notificationTimeText;
    CheckBox reminderCheckBox;
    Timepicker timePicker;
    Typeface ralewayFont;
    Typeface isansFont;
    AlarmManager alarmManager;
    /**
     * The toggles and the inner dialog share these two fields; alarmIntent is reassigned every
     * time an alarm is scheduled, and cancel relies on it matching the pending alarm.
     */
    PendingIntent alarmIntent;

    /**
     * Replaces the default back behaviour: a new MainActivity is started and this screen finished,
     * instead of returning to whatever lies below in the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent back = new Intent(this, MainActivity.class);
        startActivity(back);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);


        ImageView toolBack=(ImageView)toolbar.findViewById(R.id.toolbar_back);

        //toolbar back arrow returns to the main screen
        toolBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main=new Intent(Setting.this,MainActivity.class);
                startActivity(main);
                finish();

            }
        });
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        //hooks
        timeCard = (CardView) findViewById(R.id.time);
        vocabCard = (CardView) findViewById(R.id.vocab);
        timeText = (TextView) findViewById(R.id.saat);
        receiveText = (TextView) findViewById(R.id.daryaft);
        notificationTimeText = (TextView) findViewById(R.id.notitime);
        reminderCheckBox = (CheckBox) findViewById(R.id.checkBox);
        // The label shows whatever text was last stored, either a formatted time from the dialog
        // or the placeholder written when the reminder is switched off.
        notificationTimeText.setText(AppController.getInstance().getPrefManger().getTime());

        // When the reminder was left on, alarmIntent is rebuilt with the same receiver, request
        // code 0 and flag used when scheduling, so it matches the pending alarm and a later cancel
        // can stop it; no new alarm is set here.
        if (AppController.getInstance().getPrefManger().getCheckbox()) {
            reminderCheckBox.setChecked(true);
            timeCard.setVisibility(View.VISIBLE);
            Intent myIntent = new Intent(Setting.this, AlarmManagerBroadcastReceiver.class);
            alarmIntent = PendingIntent.getBroadcast(Setting.this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            reminderCheckBox.setChecked(false);
            timeCard.setVisibility(View.GONE);
        }

        reminderCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // By the time this listener runs, the CheckBox has already toggled itself, so
                // isChecked gives the new state.
                if (reminderCheckBox.isChecked()) {
                    timeCard.setVisibility(View.VISIBLE);
                    AppController.getInstance().getPrefManger().setCheckbox("yes");
                    Toast.makeText(getApplicationContext(), "Determine when to receive notification", Toast.LENGTH_SHORT).show();
                    // The alarm starts at today's stored hour and minute with seconds zeroed, and
                    // moves one day ahead if that moment has passed. For example, at 18:30 with
                    // 08:00 stored, it first fires tomorrow at 08:00, then every INTERVAL_DAY
                    // after.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, AppController.getInstance().getPrefManger().getHour());
                    calendar.set(Calendar.MINUTE, AppController.getInstance().getPrefManger().getMinute());
                    calendar.set(Calendar.SECOND, 0);
                    if (calendar.getTimeInMillis() < System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1);
                    Intent myIntent = new Intent(Setting.this, AlarmManagerBroadcastReceiver.class);
                    // Request code 0 with the same target yields a matching PendingIntent each
                    // time, so setRepeating replaces any earlier alarm rather than adding a second
                    // one.
                    alarmIntent = PendingIntent.getBroadcast(Setting.this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

                } else {
                    // Switching off stores the placeholder text as the time, while the stored hour
                    // and minute are left as they were for the next time it is switched on.
                    AppController.getInstance().getPrefManger().setCheckbox("no");
                    AppController.getInstance().getPrefManger().setTime("Click to set");
                    notificationTimeText.setText(AppController.getInstance().getPrefManger().getTime());
                    alarmManager.cancel(alarmIntent);
                    timeCard.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the surrounding card flips the checkbox itself, then runs the same enable or
        // disable steps as the checkbox listener; the two branches must be kept in step.
        vocabCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reminderCheckBox.setChecked(!reminderCheckBox.isChecked());

                if (reminderCheckBox.isChecked()) {
                    timeCard.setVisibility(View.VISIBLE);
                    AppController.getInstance().getPrefManger().setCheckbox("yes");
                    Toast.makeText(getApplicationContext(), "Determine when to receive notification", Toast.LENGTH_SHORT).show();
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, AppController.getInstance().getPrefManger().getHour());
                    calendar.set(Calendar.MINUTE, AppController.getInstance().getPrefManger().getMinute());
                    calendar.set(Calendar.SECOND, 0);
                    if (calendar.getTimeInMillis() < System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1);
                    Intent myIntent = new Intent(Setting.this, AlarmManagerBroadcastReceiver.class);
                    alarmIntent = PendingIntent.getBroadcast(Setting.this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

                } else {
                    AppController.getInstance().getPrefManger().setCheckbox("no");
                    AppController.getInstance().getPrefManger().setTime("Click to set");
                    notificationTimeText.setText(AppController.getInstance().getPrefManger().getTime());
                    alarmManager.cancel(alarmIntent);
                    timeCard.setVisibility(View.GONE);
                }
            }
        });

        //loading the fonts from assets

        ralewayFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        isansFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");


        //toolbar title
        toolbar.setTitle("");
        toolTitle.setText("Setting");
        toolTitle.setTypeface(ralewayFont);

        // The dialog is an inner class that reads ralewayFont, notificationTimeText, alarmManager
        // and alarmIntent of this activity; its onCreate runs on its first show, after the fonts
        // above are loaded.
        timePicker = new Timepicker(this);

        // Only reachable while the reminder is on, since the card is hidden otherwise.
        timeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker.show();
            }
        });
    }


    /**
     * For the home item it starts MainActivity and finishes, then still passes the item to the
     * superclass; other items go straight to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Changing ActionBar appicon clicks to normal back presses
        if (item.getItemId() == android.R.id.home) {
            Intent back = new Intent(this, MainActivity.class);
            startActivity(back);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Dialog for picking the reminder time; as a non-static inner class it writes directly into
     * the activity's label and alarm fields.
     */
    public class Timepicker extends Dialog {

        public Activity ownerActivity;
        public Dialog dialog;
        TimePicker timePicker;
        Button okButton;
        Button cancelButton;
        String hourText;
        String minuteText;

        public Timepicker(Activity activity) {
            super(activity);
            this.ownerActivity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.timepicker);

            timePicker = (TimePicker) findViewById(R.id.time);
            // getCurrentHour returns 0 to 23, the range that HOUR_OF_DAY takes when the alarm is
            // built below.
            timePicker.setIs24HourView(true);
            try {
                // Walks the picker's child views by position to reach three EditText fields and
                // restyle them. A missing child or a wrong cast throws, is caught below, and
                // leaves the remaining fields unstyled.
                LinearLayout hour = (LinearLayout) ((LinearLayout) timePicker.getChildAt(0)).getChildAt(0);
                EditText hEditText = (EditText) ((LinearLayout) hour.getChildAt(0)).getChildAt(1);
                hEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                hEditText.setTypeface(ralewayFont);
                EditText mEditText = (EditText) ((LinearLayout) hour.getChildAt(1)).getChildAt(1);
                mEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                mEditText.setTypeface(ralewayFont);
                EditText sEditText = (EditText) ((LinearLayout) hour.getChildAt(2)).getChildAt(1);
                sEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                sEditText.setTypeface(ralewayFont);

            } catch (Exception e) {
                // picker layout differs on some devices; keep the default styling
            }

            okButton = (Button) findViewById(R.id.ok);
            cancelButton = (Button) findViewById(R.id.cancel);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Values below ten get a leading zero, so 7 and 5 become "07" and "05", shown
                    // and saved as "07 : 05"; parseInt then turns "07" back into 7 for the stored
                    // hour.
                    int currentHour = timePicker.getCurrentHour();
                    int currentMinute = timePicker.getCurrentMinute();

                    if (currentHour < 10) {
                        hourText = "0" + currentHour;
                    } else {
                        hourText = currentHour + "";
                    }
                    if (currentMinute < 10) {
                        minuteText = 0 + "" + currentMinute;
                    } else {
                        minuteText = currentMinute + "";
                    }
                    notificationTimeText.setText(hourText + " : " + minuteText);
                    AppController.getInstance().getPrefManger().setTime(hourText + " : " + minuteText);
                    AppController.getInstance().getPrefManger().setHour(Integer.parseInt(hourText));
                    AppController.getInstance().getPrefManger().setMinute(Integer.parseInt(minuteText));

                    // The alarm is set for the next occurrence of the chosen time with seconds
                    // zeroed, then repeats every day. The stored hour and minute above are what the reminder
                    // toggles reuse.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.HOUR_OF_DAY, currentHour);
                    calendar.set(Calendar.MINUTE, currentMinute);
                    calendar.set(Calendar.SECOND, 0);
                    if (calendar.getTimeInMillis() < System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1);

                    // Uses the same receiver and request code 0 as the toggles, so this replaces
                    // the alarm they set and leaves alarmIntent matching it for a later cancel.
                    Intent myIntent = new Intent(Setting.this, AlarmManagerBroadcastReceiver.class);
                    alarmIntent = PendingIntent.getBroadcast(Setting.this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager = (AlarmManager) Setting.this.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

                    // Dismissing keeps this dialog object, so the next tap on the time card shows
                    // it again with its views already set up.
                    dismiss();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }
}
