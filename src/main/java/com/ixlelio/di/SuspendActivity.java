/*
 * Shows a suspension screen whose only way forward is logging out. The logout button clears all
 * default shared preferences, logs out of Facebook login and restarts at SplashActivity in a new
 * task. With the preferences cleared, the splash finds no token and opens LoginActivity. Back
 * closes the whole task instead of returning to an earlier screen.
 */
package com.ixlelio.di;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.ixlelio.di.base.BaseActivity;
import com.facebook.login.LoginManager;

public class SuspendActivity extends AppCompatActivity {

    RelativeLayout logoutButton;

    @Override
    public void onBackPressed() {
        // finishAffinity ends this activity and those below it in the task that share its
        // affinity, so Back leaves the app rather than showing a previous screen.
        finishAffinity();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suspend);

        logoutButton = findViewById(R.id.logoutButton);

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //delete share and log out
                PreferenceManager.getDefaultSharedPreferences(SuspendActivity.this.getBaseContext()).edit().clear().apply();
                LoginManager.getInstance().logOut();
                Intent i = new Intent(SuspendActivity.this, SplashActivity.class);
                // The flags wipe the current task, including this screen, before the splash
                // starts.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the foreground and hands this activity to
        // BaseActivity.setActivity.
        BaseActivity.setActivity(this);

    }
}
