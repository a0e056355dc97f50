package com.baidu.processor.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Root of the app's activities: each one is registered with ActivityListManager while it lives. */
public abstract class SuperActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityListManager.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        ActivityListManager.getInstance().remove(this);
        super.onDestroy();
    }
}
