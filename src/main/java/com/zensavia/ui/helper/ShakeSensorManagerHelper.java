/*
 * Watches the accelerometer and reports one shake. start() registers this object with the system
 * sensor service, and onSensorChanged takes samples at least 50 ms apart and turns the change
 * between two samples into a scaled speed. Once that speed reaches the threshold, the listener's
 * onShake() is called and stop() unregisters the object and clears the listener.
 */
package com.zensavia.ui.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zensavia.sdk.utils.SdkLogUtils;

public class ShakeSensorManagerHelper implements SensorEventListener {
    private static final String TAG = "ShakeSensorManagerHelper";
    /**
     * Compared with the scaled speed worked out in onSensorChanged, not with a raw sensor reading.
     */
    private final int SPEED_SHRESHOLD = 100;// 震动幅度
    private final int UPTATE_INTERVAL_TIME = 50;// 获取传感器两数据间隔时间

    /**
     * The last sample for each axis starts at 0, so the first sample taken uses the full readings
     * as its deltas.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    /**
     * Starts at 0, so the first event's interval is the whole current epoch time in milliseconds,
     * and its speed comes out near zero.
     */
    private long lastUpdateTime;// 上次数据更新时间
    private Sensor sensor;
    private SensorManager sensorManager;
    private Context context;
    private OnShakeListener onShakeListener;

    public ShakeSensorManagerHelper(Context context) {
        this.context = context;
    }

    /**
     * Registers nothing when there is no sensor service or no accelerometer.
     */
    public void start() {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);// 获得系统服务
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);// 获得重力感应器
        }

        if (sensor != null) {
            sensorManager.registerListener(ShakeSensorManagerHelper.this, sensor, SensorManager.SENSOR_DELAY_GAME);// 注册系统加速度传感器监听器
        }
    }

    /**
     * Also clears the listener, so setOnShakeListener must be called again before a later start()
     * can report a shake.
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(ShakeSensorManagerHelper.this);
        }
        sensor = null;
        sensorManager = null;
        onShakeListener = null;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();// 当前系统时间
        long timeInterval = currentUpdateTime - lastUpdateTime;// 两次更新的时间差
        // Events that arrive less than 50 ms after the last sample taken are dropped, and they do
        // not move the stored values.
        if (timeInterval >= UPTATE_INTERVAL_TIME) {// 判断是否达到一次更新时间
            lastUpdateTime = currentUpdateTime;// 更新上次时间
            float x = event.values[0];// 获得x轴坐标
            float y = event.values[1];// 获得y轴坐标
            float z = event.values[2];// 获得z轴坐标

            float deltaX = x - lastX;// 获得x轴变化值
            float deltaY = y - lastY;// 获得y轴变化值
            float deltaZ = z - lastZ;// 获得z轴变化值
            lastX = x;// 将现在的坐标设为上次坐标
            lastY = y;
            lastZ = z;

            // 计算幅度
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;

            // Example: deltas (3, 4, 0) over 50 ms give 5 / 50 * 10000 = 1000, which reaches 100
            // and fires. Without a listener nothing fires, and sampling goes on.
            if (speed >= SPEED_SHRESHOLD && onShakeListener != null) {// 当达到速度阈值时，暂停传感器，并触发回调
                onShakeListener.onShake();
                stop();
                SdkLogUtils.i(TAG, "deltaX：" + deltaX + "---deltaY：" + deltaY + "---deltaZ：" + deltaZ);
                SdkLogUtils.i(TAG, "speed：" + speed);
                SdkLogUtils.i(TAG, "isDeviceShake");
            }
        }
    }

    public interface OnShakeListener {
        void onShake();
    }
}
