/*
 * Singleton that holds one blocking progress dialog and the logout sequence. setupDialog must run
 * before showDialog or hideDialog, because those act on the dialog it last built. makeLogout wipes
 * stored preferences and the Facebook login, restarts the app at SplashActivity and then sends the
 * logout request.
 */
package com.ixlelio.di.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.ixlelio.di.R;
import com.ixlelio.di.SplashActivity;
import com.ixlelio.di.constans.Constants;
import com.ixlelio.di.services.ConnectionService;
import com.ixlelio.di.services.ResultService;
import com.facebook.FacebookSessionHelper;
import com.facebook.login.LoginManager;

import java.util.HashMap;

import org.json.JSONObject;

public class LoadingHelper {

    private static LoadingHelper instance;

    /**
     * Replaced on each setupDialog call, so only the dialog for the most recent context can be
     * shown or hidden.
     */
    Dialog progressDialog;
    ResultService mLogoutCallback = null;

    private LoadingHelper() {
    }

    public static LoadingHelper sharedInstance() {
        if (instance == null) {
            instance = new LoadingHelper();
        }
        return instance;
    }

    public void makeLogout(Activity activity) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        SharedPreferences.Editor editor = pref.edit();
        // Clears every key in the default shared preferences, including those written through
        // PrefencesHelper.
        editor.clear().apply();
        FacebookSessionHelper.clearSession(activity.getApplicationContext());
        LoginManager.getInstance().logOut();
        Intent intent = new Intent(activity, SplashActivity.class);
        // These flags remove every existing activity from the task, so SplashActivity starts alone
        // and Back cannot return to a logged-in screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);

        // Must run before the request below, which receives mLogoutCallback; that callback ignores
        // both success and error.
        logoutCallback();
        HashMap<String, Object> params = new HashMap<>();
        // Sent with an empty parameter map and the patchData code, after the new screen has
        // already been started.
        ConnectionService.sharedInstance().sendDataVolley(Constants.logout, Constants.patchData, mLogoutCallback,
                activity, params, true);
    }

    public void logoutCallback() {
        mLogoutCallback = new ResultService() {
            @Override
            public void notifySuccess(JSONObject result) {

            }

            @Override
            public void notifyError(String error) {

            }
        };
    }

    public Dialog createProgressDialog(Context mContext) {
        Dialog dialog = new Dialog(mContext, R.style.AppCompatAlertDialogStyle);
        dialog.setCancelable(false); // We don't want the progress dialog to be cancelable
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_view, null);
        // The transparent window background leaves only the inflated dialog_view visible.
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.setContentView(v);
        return dialog;
    }


    public void setupDialog(final Context context) {
        progressDialog = createProgressDialog(context);
        progressDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // The context must be an Activity, since Back finishes it and closes the dialog.
                // Returning true for every key keeps all keys away from the dialog's default
                // handling.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        ((Activity) context).finish();
                        progressDialog.dismiss();
                        break;

                }
                return true;
            }
        });
    }

    public void showDialog() {
        progressDialog.show();
    }

    public void hideDialog() {
        progressDialog.dismiss();
    }


}
