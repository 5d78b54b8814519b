/*
 * Shows the splash logo for a fixed delay, then opens MainActivity if a token is stored in default
 * shared preferences and LoginActivity otherwise. The routing is posted on the handler, and
 * onDestroy drops any pending post so a closed splash starts nothing.
 */
package com.ixlelio.di;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.ixlelio.di.base.BaseActivity;
import com.squareup.picasso.Picasso;

public class SplashActivity extends AppCompatActivity {

    /**
     * The delay in milliseconds before routing runs, here 1000 ms, so one second.
     */
    private static int SPLASH_TIME_OUT = 1000;
    /**
     * Created along with the activity on the main thread, so the delayed routing also runs on the
     * main thread.
     */
    private final Handler handler = new Handler();

    public void makeLogin () {

        //If there is a token returns main else login
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i;

                // The default is the text "null", so a missing key and a stored "null" string both
                // send the user to login.
                String token = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this)
                        .getString("token", "null");
                if (token.equals("null"))
                {
                    i = new Intent(SplashActivity.this, LoginActivity.class);
                }
                else
                {
                    i = new Intent(SplashActivity.this, MainActivity.class);
                }

                // The splash finishes right after starting the next screen, so Back never returns
                // to it.
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        makeLogin();

        ImageView splashImage = findViewById(R.id.imageSplash);

        Picasso.get().load(R.drawable.logo_splash)
                .into(splashImage);

    }

    @Override
    public void onResume() {
        super.onResume();

        BaseActivity.setActivity(this);

    }

    @Override
    protected void onDestroy() {
        // A splash left before the delay ends opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
