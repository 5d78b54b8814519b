/*
 * Handles each incoming OneSignal push by picking a title and message from the payload. When an
 * activity is registered in BaseActivity, it shows an in-app popup on that activity, and it
 * displays the system notification itself. Confirming the popup for a transaction push either
 * refreshes MainActivity through getData or closes the current screen with RESULT_OK.
 */
package com.ixlelio.di.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

import com.ixlelio.di.MainActivity;
import com.ixlelio.di.R;
import com.ixlelio.di.base.BaseActivity;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationReceivedResult;

import org.json.JSONException;
import org.json.JSONObject;

import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

public class NotificationExtender extends NotificationExtenderService {

    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {

        // Left unchanged, so the notification shown by displayNotification below uses the
        // payload's own settings.
        OverrideSettings extenderResult = new OverrideSettings();

        // Whatever activity was last passed to BaseActivity.setActivity. The popup is shown on it;
        // without one (e.g. the process was started for this push) only the notification shows.
        Activity currentActivity = BaseActivity.getContext();
        // True only when the payload carried a transaction type; it decides whether confirming the
        // popup refreshes or closes the screen.
        Boolean inqr = false;
        String title = null, message = null;

        try {
            JSONObject jsonobj = new JSONObject(receivedResult.payload.rawPayload);
            // The custom field holds a JSON string, so it is parsed a second time, and the
            // transaction type is read from its nested a object.
            JSONObject jsonCustom = new JSONObject(jsonobj.getString("custom"));
            JSONObject jsonA = jsonCustom.getJSONObject("a");
            String transactionType = jsonA.getString("transaction_type");

            // Both branches use the same title and set inqr; only the message differs, with the
            // points text for the two payment types and the campaign text for every other type.
            if (transactionType.equals("normal_payment") || transactionType.equals("pay_with_balance")) {
                title = getResources().getString(R.string.successfull_tit_title);
                message = getResources().getString(R.string.successfull_points_title);
                inqr = true;
            } else {
                title = getResources().getString(R.string.successfull_tit_title);
                message = getResources().getString(R.string.successfull_campaign_title);
                inqr = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            inqr = false;
            title = receivedResult.payload.title;
            message = receivedResult.payload.body;
        }
        if (currentActivity != null) {
            openPopup(currentActivity, title, message, inqr);
        }

        Log.d("OneSignalExample", "Notification displayed with id: " + receivedResult.toString());

        // displayNotification runs inside this log call, so this line is what puts the
        // notification on screen.
        Log.d("OneSignalExample", "Notification displayed with id: " + displayNotification(extenderResult).androidNotificationId);

        // Returning true tells OneSignal the push was handled, so it does not display its own
        // copy.
        return true;
    }


    private void openPopup(final Activity activity, final String title, final String msg, final boolean inqr) {
        // The dialog is posted to the activity's main looper because it must be built on the UI
        // thread.
        new Handler(activity.getMainLooper())
                .post(new Runnable() {

                    public void run() {

                        new FancyAlertDialog.Builder(activity)
                                .setTitle(title)
                                .setBackgroundColor(getResources().getColor(R.color.colorPrimary))
                                .setMessage(msg)
                                .setPositiveBtnBackground(getResources().getColor(R.color.colorPrimary))
                                .setPositiveBtnText(activity.getResources().getString(R.string.OK))
                                .setAnimation(Animation.POP)
                                .isCancellable(false)
                                .setNegativeBtnBackground(Color.parseColor("#FFFFFF"))
                                .setIcon(R.drawable.notif_add_circle_outline_black_36, Icon.Visible)
                                .OnPositiveClicked(new FancyAlertDialogListener() {

                                    @Override
                                    public void OnClick() {
                                        if (inqr) {
                                            // The class is matched by its simple name before the
                                            // cast; any other screen is finished with RESULT_OK
                                            // and an empty intent.
                                            if (activity.getClass().getSimpleName().equals("MainActivity")) {
                                                ((MainActivity) activity).getData();
                                            } else {
                                                Intent intent = new Intent();
                                                activity.setResult(Activity.RESULT_OK, intent);
                                                activity.finish();
                                            }
                                        }

                                    }
                                })
                                .build();

                    }
                });
    }

}
