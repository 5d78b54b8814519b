/*
 * Sets a new password using a reset token typed into the form. Saving requires the two password
 * fields to match, and both the trimmed password and the trimmed token must be longer than five
 * characters. The trimmed password is then sent as {"user":{"password":...}}, together with the
 * token, through resetPasswordVerification. A successful response shows emailPass and closes the
 * screen. An error status or a failure shows unknown_error and keeps the form open.
 */
package com.ixlelio.di;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ixlelio.di.base.App;
import com.ixlelio.di.base.BaseActivity;
import com.ixlelio.di.helper.LoadingHelper;
import com.ixlelio.di.services.ResultService;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResetPasswordActivity extends BaseActivity {

    EditText resetToken, newPass, newPassAgain;
    RelativeLayout savePasswordButton;


    ResultService mResultCallback = null;

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getString(R.string.editProfileActivity));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        resetToken = findViewById(R.id.resetToken);
        newPass = findViewById(R.id.newPass);
        newPassAgain = findViewById(R.id.newPassAgain);
        savePasswordButton = findViewById(R.id.savePasswordButton);

        savePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching entries are checked first, then lengths. The comparison uses the
                // untrimmed text, while the lengths are those of the trimmed values that are sent.
                if (newPass.getText().toString().equals(newPassAgain.getText().toString())) {
                    // "> 5" means at least six characters: "abcdef" passes, while "abcde" shows
                    // mustBiggerSix. The token gets the same check.
                    if (newPass.getText().toString().trim().length() > 5 && resetToken.getText().toString().trim().length() > 5) {
                        JsonObject jsonObject = new JsonObject();
                        JsonObject jsonUser = new JsonObject();
                        jsonUser.addProperty("password", newPass.getText().toString().trim());
                        jsonObject.add("user", jsonUser);
                        // The helper is bound to this activity on each save, just before
                        // showDialog.
                        LoadingHelper.sharedInstance().setupDialog(ResetPasswordActivity.this);
                        LoadingHelper.sharedInstance().showDialog();
                        // The token is trimmed exactly as it was when checked, and the request
                        // runs asynchronously.
                        Call<Object> callEndPoint = App.getInstance().getNetworkManager().getUserService().resetPasswordVerification(jsonObject, resetToken.getText().toString().trim());
                        callEndPoint.enqueue(new Callback<Object>() {
                            @Override
                            public void onResponse(Call<Object> call, Response<Object> response) {
                                if (response.isSuccessful()) {
                                    // Both outcomes hide the loading dialog before their toast.
                                    LoadingHelper.sharedInstance().hideDialog();
                                    Toast.makeText(ResetPasswordActivity.this, getString(R.string.emailPass), Toast.LENGTH_SHORT).show();
                                    // Only a successful response closes the screen; the other
                                    // outcomes leave the fields as typed for another try.
                                    ResetPasswordActivity.this.finish();
                                } else {
                                    LoadingHelper.sharedInstance().hideDialog();
                                    Toast.makeText(ResetPasswordActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<Object> call, Throwable t) {
                                LoadingHelper.sharedInstance().hideDialog();
                                Toast.makeText(ResetPasswordActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(ResetPasswordActivity.this, getString(R.string.mustBiggerSix), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ResetPasswordActivity.this, getString(R.string.passwords_mismatch), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity.setActivity(this);
    }
}
