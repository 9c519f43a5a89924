/*
 * Shows a tilt angle and a compass heading from device sensors. A tap on the root view toggles one
 * listener on or off, and the first toggle during creation switches it on. Gravity events give the
 * tilt from the y axis against VALUE_G. Orientation events give the azimuth plus a direction name
 * from AngleUtil. The listener is removed again in onDestroy.
 */
package com.cyravel.android.inpno.ui;

import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyravel.android.inpno.R;
import com.cyravel.android.inpno.callback.OnClickEffectiveListener;
import com.cyravel.android.inpno.util.AngleUtil;
import com.cyravel.android.inpno.util.ToastUtil;

/**
 * 倾角仪
 */
public class IncMeterActivity extends BaseActivity {
    private TextView mTvAngleControl;
    private TextView mTvIncAngle;
    private TextView mTvCompassAngle;
    private SensorManager mSensorManager;
    /**
     * Fixed divisor for the gravity y value. A reading larger than this makes the ratio exceed 1,
     * which is why the sensor handler clamps it.
     */
    private static final float VALUE_G = 9.786f; //默认值
    private static final double VALUE_179 = -0.999857695; //cos(179°)
    /**
     * Starts false, so the switchControlStatus call in initViews turns sensing on.
     */
    private boolean mControlEnabled;
    private float[] accelerateValues = new float[3];
    private float[] magneticFieldValues = new float[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inc_meter);
        initViews();

        // Only shows a toast when the device reports no gyroscope; sensing is started anyway.
        boolean b = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE);
        if (!b) {
            ToastUtil.showToast(this, R.string.gyro_not_work);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener when the screen goes away. If sensing was already off, the null
        // check makes this a no-op.
        stopControl();
    }

    private void initViews() {
        View rootView = findViewById(R.id.root);
        mTvAngleControl = (TextView) findViewById(R.id.tv_angle_control);
        mTvIncAngle = (TextView) findViewById(R.id.tv_inc_angle);
        mTvCompassAngle = (TextView) findViewById(R.id.tv_compass_angle);

        rootView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                switchControlStatus();
            }
        });
        // Flips mControlEnabled from false to true, which starts sensing and sets the button text
        // to the stop label.
        switchControlStatus();
    }

    private void switchControlStatus() {
        mControlEnabled = !mControlEnabled;
        if (mControlEnabled) {
            startControl();
            mTvAngleControl.setText(R.string.angle_stop);
        } else {
            stopControl();
            mTvAngleControl.setText(R.string.angle_start);
        }
    }

    private void startControl() {
        // Fetched again after every stop, because stopControl clears the field.
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        }
        if (mSensorManager != null) {
            //gravity 重力
            Sensor mSensorGravity = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            //Sensor Accelerometer 加速
            Sensor mSensorA = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            //magnetometer 地磁
            Sensor mSensorM = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            //orientation 定位
            Sensor mSensorO = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

            // Only the gravity and orientation sensors get the listener: gravity at normal delay,
            // orientation at the faster game delay.
            mSensorManager.registerListener(mSensorListener, mSensorGravity, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(mSensorListener, mSensorO, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    private void stopControl() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorListener);
            // Clearing the field lets a repeated stopControl skip the unregister, and makes
            // startControl fetch the manager again.
            mSensorManager = null;
        }
    }

    /**
     * One listener serves both registered sensors and branches on the event's sensor type.
     */
    private SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            int type = event.sensor.getType();
            if (type == Sensor.TYPE_GRAVITY) {
                //重力加速计
                float y = event.values[1];
                float z = event.values[2];

                //y/G
                double vCos = y / VALUE_G;
                // Clamping keeps the acos argument within [cos 179°, 1], so the angle stays
                // between 0 and 179 degrees instead of becoming NaN. With y = 4.893 the ratio is
                // 0.5, which gives 60.
                if (vCos > 1) {
                    vCos = 1;
                } else if (vCos < VALUE_179) {
                    vCos = VALUE_179;
                }

                int rad = (int) Math.toDegrees(Math.acos(vCos));
                // A z that is zero or negative makes the angle negative, so 60 becomes −60.
                if (!(z > 0)) {
                    rad = -rad;
                }
                mTvIncAngle.setText(getResources().getString(R.string.degree, rad));
            } else if (type == Sensor.TYPE_ORIENTATION) {
                //方位传感器
                float azimuth = event.values[0];
                // Wraps a negative azimuth into 0–360, so −30 becomes 330.
                if (!(azimuth >= 0)) {
                    azimuth += 360;
                }
                int orientation = AngleUtil.getOrientation(azimuth);
                mTvCompassAngle.setText(getString(R.string.degree_orientation, (int) azimuth, getString(orientation)));
            }


        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    /**
     * Builds a rotation matrix from the stored accelerometer and magnetic readings, then takes the
     * azimuth in radians from getOrientation. It converts that to degrees and shows it in the same
     * format as the orientation branch.
     */
    private void fillCompassMeter(){
        float[] values = new float[3];
        float[] rotation = new float[9];
        SensorManager.getRotationMatrix(rotation, null, accelerateValues, magneticFieldValues);
        SensorManager.getOrientation(rotation, values);
        float azimuth = (float) Math.toDegrees(values[0]);
        if (!(azimuth >= 0)) {
            azimuth += 360;
        }
        int orientation = AngleUtil.getOrientation(azimuth);
        mTvCompassAngle.setText(getString(R.string.degree_orientation, (int) azimuth, getString(orientation)));
    }


}
