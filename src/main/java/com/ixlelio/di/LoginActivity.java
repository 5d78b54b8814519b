/*
 * Login screen. It checks the typed e-mail and password, posts them through ConnectionService, and
 * when the server reports success it stores the access token in preferences and opens MainActivity
 * on a fresh task. The shared LoadingHelper dialog is set up and shown before each request and
 * hidden in every callback path. A separate reset path sends only the e-mail through the user
 * service's resetPassword and moves to ResetPasswordActivity when the HTTP call succeeds. Every
 * resume registers this screen with BaseActivity.setActivity.
 */
package com.ixlelio.di;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ixlelio.di.base.App;
import com.ixlelio.di.base.BaseActivity;
import com.ixlelio.di.constans.Constants;
import com.ixlelio.di.helper.LoadingHelper;
import com.ixlelio.di.helper.PrefencesHelper;
import com.ixlelio.di.services.ConnectionService;
import com.ixlelio.di.services.ResultService;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen, opened by SplashActivity when no token is stored. It logs in with e-mail and
 * password, and leads to sign-up and to the password reset.
 */
public class LoginActivity extends BaseActivity {

    EditText eMailText, passwordText;
    RelativeLayout loginButton, signUpButton;
    TextView forgotPasswordButton;

    /**
     * loginCallback() rebuilds this before every request, so each request gets a fresh anonymous
     * callback bound to this activity.
     */
    ResultService mLoginCallback = null;

    /**
     * Same handling as SignUpActivity's login: "Login Successful" stores the token and opens the
     * main screen on a cleared task; anything else shows a toast.
     */
    public void loginCallback() {
        // The expected response shape is {"data": {"result": {"message", "access_token"}}}. A
        // missing key throws JSONException, which is printed and then falls through to the
        // unknown-error toast.
        mLoginCallback = new ResultService() {
            @Override
            public void notifySuccess(JSONObject response) {
                LoadingHelper.sharedInstance().hideDialog();
                try {
                    JSONObject resp_result = response.getJSONObject("data").getJSONObject("result");
                    // This is an exact string match, so any other message text ends at the
                    // unknown-error toast.
                    if (resp_result.getString("message").equals("Login Successful")) {
                        PrefencesHelper.sharedInstance().setPreferences(LoginActivity.this,
                                "token",
                                resp_result.getString("access_token"));

                        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from
                        // MainActivity cannot return to the login screen. finish() also ends this
                        // screen at once.
                        Intent mainActivity = new Intent(LoginActivity.this, MainActivity.class);
                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mainActivity);
                        finish();
                        // The return skips the toast below, so that toast is reached only on a
                        // JSON failure or a message that does not match.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(LoginActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notifyError(String message) {
                // The message from ConnectionService is shown as it is. The dialog is hidden on
                // both paths, so it never stays up after a reply.
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                LoadingHelper.sharedInstance().hideDialog();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getString(R.string.login_title));
        setSupportActionBar(toolbar);
        // The custom toolbarTitle view shows the title, so the action bar's own title is hidden to
        // avoid showing it twice.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        eMailText = findViewById(R.id.eMail);
        passwordText = findViewById(R.id.password);
        loginButton = findViewById(R.id.loginButton);
        signUpButton = findViewById(R.id.signUpButton);
        forgotPasswordButton = findViewById(R.id.forgotPasswordButton);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eMailText.getText().toString().length() < 1 || passwordText.getText().toString().length() < 1) {
                    Toast.makeText(LoginActivity.this, getString(R.string.empty_fields), Toast.LENGTH_SHORT).show();
                } else if (!SignUpActivity.isValidEmail(eMailText.getText().toString())) {
                    Toast.makeText(LoginActivity.this, getString(R.string.email_wrong_format), Toast.LENGTH_SHORT).show();
                } else {
                    // Set up on each submit: the dialog is shared and another screen may have
                    // replaced it meanwhile.
                    LoadingHelper.sharedInstance().setupDialog(LoginActivity.this);
                    LoadingHelper.sharedInstance().showDialog();

                    // The body sent is {"user": {"email", "password"}}. These values are not
                    // trimmed, unlike the e-mail in the reset request.
                    Map<String, Object> params = new HashMap<>();
                    Map<String, String> subParams = new HashMap<>();
                    subParams.put("email", eMailText.getText().toString());
                    subParams.put("password", passwordText.getText().toString());
                    params.put("user", subParams);

                    // loginCallback() must run first, because mLoginCallback is read as an
                    // argument in the next call.
                    loginCallback();
                    ConnectionService.sharedInstance().sendDataVolley(Constants.login, Constants.postData, mLoginCallback, LoginActivity.this, params, false);
                }
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPasswordReset();
            }
        });
    }

    /**
     * Asks for a reset token for the typed e-mail (body {"user": {"email"}}). On success the token
     * is on its way by mail and ResetPasswordActivity takes it with the new password.
     */
    private void requestPasswordReset() {
        // The e-mail is trimmed both for the check and for the body, so trailing spaces do not
        // fail the reset.
        if (!SignUpActivity.isValidEmail(eMailText.getText().toString().trim())) {
            Toast.makeText(this, getString(R.string.email_wrong_format), Toast.LENGTH_SHORT).show();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        JsonObject jsonUser = new JsonObject();
        jsonUser.addProperty("email", eMailText.getText().toString().trim());
        jsonObject.add("user", jsonUser);
        LoadingHelper.sharedInstance().setupDialog(this);
        LoadingHelper.sharedInstance().showDialog();
        // Retrofit calls onResponse for any HTTP reply. isSuccessful (a 2xx status) decides
        // between the sent message and the generic error.
        App.getInstance().getNetworkManager().getUserService().resetPassword(jsonObject).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadingHelper.sharedInstance().hideDialog();
                if (response.isSuccessful()) {
                    Toast.makeText(LoginActivity.this, getString(R.string.login_reset_sent), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(LoginActivity.this, ResetPasswordActivity.class));
                } else {
                    Toast.makeText(LoginActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network and conversion failures arrive here. The dialog is hidden first so it
                // never outlives the request.
                LoadingHelper.sharedInstance().hideDialog();
                Toast.makeText(LoginActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity.setActivity(this);
    }
}
