/*
 * Changes the signed-in user's password. Tapping save checks that the two new entries match and
 * that the old and new passwords are long enough, then sends a PATCH to "users/me" with a nested
 * "user" map. The button handler also sets up the loading dialog and rebuilds the result callback
 * before each request. Both callbacks hide the dialog and close the screen.
 */
package com.ixlelio.di;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ixlelio.di.base.BaseActivity;
import com.ixlelio.di.constans.Constants;
import com.ixlelio.di.helper.LoadingHelper;
import com.ixlelio.di.services.ConnectionService;
import com.ixlelio.di.services.ResultService;

import java.util.HashMap;

import org.json.JSONObject;

public class EditProfileActivity extends BaseActivity {
    RelativeLayout savePasswordButton;
    EditText oldPass, newPass, newPassAgain;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume hands this activity to BaseActivity.
        BaseActivity.setActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = mToolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getString(R.string.editProfileActivity));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        oldPass = this.findViewById(R.id.oldPass);
        newPass = this.findViewById(R.id.newPass);
        newPassAgain = this.findViewById(R.id.newPassAgain);

        savePasswordButton = this.findViewById(R.id.savePasswordButton);
        savePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The match check runs first, so a mismatch is reported even when the entries are
                // too short. Once the two match, checking the length of newPass also covers
                // newPassAgain.
                if (newPass.getText().toString().equals(newPassAgain.getText().toString())) {
                    // Each password needs at least 6 characters: "secret" passes and "abc12" does
                    // not.
                    if (newPass.getText().toString().length() > 5 && oldPass.getText().toString().length() > 5) {
                        HashMap<String, Object> paramsMap = new HashMap<>();
                        HashMap<String, Object> userMap = new HashMap<>();
                        userMap.put("current_password", oldPass.getText().toString());
                        userMap.put("password", newPass.getText().toString());
                        userMap.put("password_confirmation", newPassAgain.getText().toString());
                        // Sent as {"user": {"current_password", "password",
                        // "password_confirmation"}}, so the server receives both new entries.
                        paramsMap.put("user", userMap);
                        // The dialog is set up and the callback rebuilt on every valid tap, before
                        // the request that uses mResultCallback is sent.
                        LoadingHelper.sharedInstance().setupDialog(EditProfileActivity.this);
                        LoadingHelper.sharedInstance().showDialog();
                        initCallback();
                        ConnectionService.sharedInstance().sendDataVolley("users/me", Constants.patchData, mResultCallback, EditProfileActivity.this, paramsMap, true);
                    } else {
                        Toast.makeText(EditProfileActivity.this, getString(R.string.mustBiggerSix), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(EditProfileActivity.this, getString(R.string.passwords_mismatch), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Stays null until the first valid save tap calls initCallback.
     */
    ResultService mResultCallback = null;

    public void initCallback() {
        mResultCallback = new ResultService() {
            @Override
            public void notifySuccess(JSONObject response) {
                Toast.makeText(EditProfileActivity.this, EditProfileActivity.this.getString(R.string.success_edit_password), Toast.LENGTH_SHORT).show();
                LoadingHelper.sharedInstance().hideDialog();
                // A successful change closes the screen right after the toast.
                EditProfileActivity.this.finish();
            }

            @Override
            public void notifyError(String error) {
                Toast.makeText(EditProfileActivity.this, error, Toast.LENGTH_SHORT).show();
                // An error also closes the screen, so the entered passwords are lost and the user
                // has to reopen the screen to try again. The dialog is hidden after finish is
                // called.
                EditProfileActivity.this.finish();
                LoadingHelper.sharedInstance().hideDialog();
            }
        };

    }
}
