/*
 * Keeps a static reference to one activity, which is set only through setActivity; onCreate does
 * not set it, so each screen must register itself. NotificationExtender reads this reference to
 * decide where to show popups.
 */
package com.ixlelio.di.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    static Activity currentActivity;

    public static Activity getContext() {
        return currentActivity;
    }

    public static void setActivity(Activity parent) {
        currentActivity = parent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

}
