/*
 * Estimates a ground distance and then an object's height from the phone's pitch, with text views
 * over a MySurfaceView that refocuses on tap. The user first enters the height the phone is held
 * at; it is stored in shared preferences and loaded into groundHeight. Each orientation event
 * turns the pitch into a tangent and, depending on type, updates either the distance or the
 * height. The measure button steps type from 0 (live distance) to 1 (distance frozen, live height)
 * to 2 (both frozen), and reset returns it to 0. Sensor events are registered in onStart and
 * released in onStop.
 */
package com.cyravel.android.inpno.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.view.StrokeTextView;
import com.cyravel.workformcommon.Wiget.MySurfaceView;

public class DistMeterActivity extends BaseActivity implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor accSensor;
    private Sensor oriSensor;
    /**
     * Last accelerometer reading per axis, compared with each new one to detect movement; all
     * start at zero.
     */
    float mLastX = 0, mLastY = 0, mLastZ = 0;
    MySurfaceView mySurfaceView;
    private StrokeTextView tvDist;
    private StrokeTextView tvHeight;
    private ImageView setImage;
    /**
     * Ground distance, updated only while type is 0 and then kept for the height step.
     */
    double dist = 0;
    double groundHeight = 0;
    /**
     * Which dialog button was pressed last: 0 for confirm, 1 for cancel, -1 before either.
     */
    int state = -1;


    /**
     * Measuring step: 0 distance, 1 height, 2 done; it never stays above 2.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dist_meter);
        mySurfaceView = (MySurfaceView) this.findViewById(R.id.surfaceView);
        tvDist = (StrokeTextView) this.findViewById(R.id.tv_dist);
        tvHeight = (StrokeTextView) this.findViewById(R.id.tv_height);
        setImage = (ImageView) this.findViewById(R.id.set_image);
        mySurfaceView.setOnClickListener(v->{
            mySurfaceView.SetFocus();
        });

        // Places this surface above other surface views in the window and gives it a translucent
        // pixel format so alpha is kept.
        mySurfaceView.setZOrderMediaOverlay(true);
        mySurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        Button measure = (Button) findViewById(R.id.bt_measure);
        measure.setText("测距");

        setImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickSettings();
            }
        });

        findViewById(R.id.bt_measure).setOnClickListener(v -> {
            // Each tap advances one step; a third tap makes type 3, which the cap pulls back to 2.
            type++;
            if(type==1)measure.setText("测高");
            else if(type==2)measure.setText("测量完毕");
            if(type>2)type=2;
        });

        findViewById(R.id.bt_reset).setOnClickListener(v -> {
            measure.setText("测距");
            type=0;

        });
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        accSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        oriSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);


        // The height dialog opens on every creation, and the settings icon opens it again.
        onClickSettings();
    }

    private void onClickSettings() {
        View view = getLayoutInflater().inflate(R.layout.text_input_height, null);
        final EditText editText = (EditText) view.findViewById(R.id.lng_input);
        AlertDialog.Builder inputSourceDialog = new AlertDialog.Builder(this).setTitle("输入高度（米）").setView(
                view).setPositiveButton("确定",
                (dialog, which) -> {
                    state = 0;
                    String inputText = editText.getText().toString();
                    setHeight(inputText, state, editText);
                }).setNegativeButton("取消",
                (dialog, which) -> {
                    state = 1;
                    // Cancel passes empty text, so setHeight falls back to the stored height.
                    String inputText2 = "";
                    setHeight(inputText2, state, editText);
                });
        SharedPreferences sharedPreferences = getSharedPreferences("input_height", Context.MODE_PRIVATE);
        String iteightStr = sharedPreferences.getString("height", "1.6");
        editText.setText(iteightStr);
        editText.setSelection(editText.getText().length());
        inputSourceDialog.show();
    }

    /**
     * Empty input reloads the stored height (default "1.6") into groundHeight and returns without
     * saving. Any other input is saved only if it parses as a double, e.g. "1.75" sets
     * groundHeight to 1.75 and stores "1.75". The state parameter hides the field and only picks
     * the toast text.
     */
    public void setHeight(String inputText2, int state, EditText editText) {
        SharedPreferences sharedPreferences = getSharedPreferences("input_height", Context.MODE_PRIVATE);
        if (inputText2 == null || "".equals(inputText2)) {
            inputText2 = sharedPreferences.getString("height", "1.6");
            if (inputText2 != null && !"".equals(inputText2)) {
                groundHeight = Double.valueOf(inputText2);
            } else {
                groundHeight = 1.6;
            }
            Toast.makeText(this, "请输入高度", Toast.LENGTH_LONG).show();
            return;
        } else {
            // Input must parse as a double, or nothing is set or saved.
            try {
                groundHeight = Double.valueOf(inputText2);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请输入高度", Toast.LENGTH_LONG).show();
                return;
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("height", inputText2);
        editor.commit();
        if (state == 0) Toast.makeText(this, "设置高度为：" + groundHeight + "米", Toast.LENGTH_LONG).show();
        else Toast.makeText(this, "请输入高度", Toast.LENGTH_LONG).show();
    }


    public static void StartMe(Context context) {
        Intent intent = new Intent(context, DistMeterActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                float deltaX = Math.abs(mLastX - x);
                float deltaY = Math.abs(mLastY - y);
                float deltaZ = Math.abs(mLastZ - z);
                // An axis changing by more than 0.5 between readings refocuses the view, so one
                // event can call SetFocus up to three times.
                if (deltaX > 0.5) {
                    mySurfaceView.SetFocus();
                }
                if (deltaY > 0.5) {
                    mySurfaceView.SetFocus();
                }
                if (deltaZ > 0.5) {
                    mySurfaceView.SetFocus();
                }
                mLastX = x;
                mLastY = y;
                mLastZ = z;
            }

            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                // values[1] is the pitch in degrees; it is turned into radians and shifted by a
                // quarter turn before taking the tangent. Example: a pitch of -45 gives |-π/4 +
                // π/2| = π/4 and sc = 1, so with groundHeight 1.6 the distance is 1.6 m.
                double sc = Math.tan(Math.abs(event.values[1] / 180 * Math.PI + Math.PI / 2));
                if (type == 0) {
                    dist = groundHeight / sc;
                    tvDist.setText("距离:" + String.format("%.1f", dist) + "m");
                }
                if (type == 1) {
                    // Uses the frozen dist with the current angle: a dist of 1.6 and an angle
                    // giving sc = 2 yield 1.6 × 2 + 1.6 = 4.8 m.
                    double height = dist * sc + groundHeight;
                    tvHeight.setText("高度:" + String.format("%.1f", height) + "m");
                }
            }


        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onStart() {
        // Only the orientation sensor is registered here; SENSOR_DELAY_GAME delivers updates at a
        // fast rate.
        sensorManager.registerListener(this, oriSensor, SensorManager.SENSOR_DELAY_GAME);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Unregisters this listener from every sensor it was registered for.
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
