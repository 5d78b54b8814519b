/*
 * Registers a new account from five form fields and then logs the same user in. A click on the
 * send button validates the fields, shows the shared loading dialog and posts the form to the
 * register endpoint with mResultCallback. That callback's success builds a login request and posts
 * it with mLoginCallback, whose success saves the access token and replaces the task with
 * MainActivity. Both callback fields start as null and are filled just before the request that
 * uses them is sent. The error callbacks show the server message and hide the dialog.
 */
package com.ixlelio.di;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.ixlelio.di.base.BaseActivity;
import com.ixlelio.di.helper.LoadingHelper;
import com.ixlelio.di.helper.PrefencesHelper;
import com.ixlelio.di.model.Actors;
import com.ixlelio.di.services.ConnectionService;
import com.ixlelio.di.services.ResultService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {

    /**
     * Bound in onCreate; both the click handler and the register callback read the password from
     * newPassText.
     */
    EditText nameText, eMailText, newPassText, newPassAgainText, surnameText;
    RelativeLayout sendButton;

    /**
     * checks e mail format
     */
    public static boolean isValidEmail(final String mail) {
        return mail != null && !TextUtils.isEmpty(mail) && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }


    /**
     * Both start null and are assigned by initCallback and loginCallback. sendDataVolley is handed
     * whatever object the field holds at call time, so each must be built before its request.
     */
    ResultService mResultCallback = null;
    ResultService mLoginCallback = null;

    public void initCallback() {

        //handles the signup response, then logs the new user in
        mResultCallback = new ResultService() {
            @Override
            public void notifySuccess(JSONObject response) {

                try {
                    // The register response's "data" object becomes an Actors, and its email is
                    // used for the login rather than the typed one.
                    JSONObject resp_data = response.getJSONObject("data");
                    Actors actor = new Actors(resp_data);
                    Map<String, Object> params = new HashMap<>();
                    Map<String, String> subParams = new HashMap<>();
                    // The password is read from the field as it stands when this response arrives,
                    // because it is not taken from the response.
                    subParams.put("password",newPassText.getText().toString());
                    subParams.put("email",actor.getActorMail());
                    params.put("user",subParams);
                    // This must run before the next line, which reads mLoginCallback; otherwise
                    // the first login request would be sent with null.
                    loginCallback();
                    ConnectionService.sharedInstance().sendDataVolley("auth/user/login", Request.Method.POST, mLoginCallback, SignUpActivity.this,params, false);
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String message) {
                Toast.makeText(SignUpActivity.this, message, Toast.LENGTH_SHORT).show();
                LoadingHelper.sharedInstance().hideDialog();

            }
        };

    }

    public void loginCallback() {

        //takes token from server response then open the main activity
        mLoginCallback = new ResultService() {
            @Override
            public void notifySuccess(JSONObject response) {

                try {
                    JSONObject resp_data = response.getJSONObject("data");
                    JSONObject resp_result = resp_data.getJSONObject("result");

                    // Success depends on an exact match of the message text. Any other message
                    // takes the else branch, even if a token is present.
                    if (resp_result.getString("message").equals("Login Successful"))
                    {
                        //store the access token
                        PrefencesHelper.sharedInstance().setPreferences(SignUpActivity.this,
                                "token",
                                resp_result.getString("access_token"));


                        // The three flags clear the back stack, so Back from MainActivity does not
                        // return to sign-up or login, and finish() also ends this activity.
                        Intent mainActivity = new Intent(SignUpActivity.this,MainActivity.class);
                        mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(mainActivity);
                        LoadingHelper.sharedInstance().hideDialog();
                        finish();
                    }
                    else
                    {
                        //generic error message
                        Toast.makeText(SignUpActivity.this, "Bir Hata Oluştu", Toast.LENGTH_SHORT).show();
                        LoadingHelper.sharedInstance().hideDialog();
                    }
                    

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String message) {
                Toast.makeText(SignUpActivity.this,  message, Toast.LENGTH_SHORT).show();
                LoadingHelper.sharedInstance().hideDialog();
            }
        };
        
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTitle = toolbar.findViewById(R.id.toolbarTitle);
        mTitle.setText(getString(R.string.signUpActivity));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        nameText = findViewById(R.id.name);
        surnameText = findViewById(R.id.surname);
        eMailText = findViewById(R.id.eMail);
        newPassText = findViewById(R.id.newPass);
        newPassAgainText = findViewById(R.id.newPassAgain);
        sendButton = findViewById(R.id.sendButton);

        // The loading dialog is bound to this activity before any click can call showDialog.
        LoadingHelper.sharedInstance().setupDialog(this);

        //sign up button logic
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in this order and only the first failure is shown. Example: a
                // 5-character password that also differs from its repeat gets the too-short
                // message, not the mismatch one.
                if (nameText.getText().toString().length() < 1 ||
                        surnameText.getText().toString().length() <1 ||
                        eMailText.getText().toString().length() <1 ||
                        newPassText.getText().toString().length() <1 ||
                        newPassAgainText.getText().toString().length() <1)
                {
                    Toast.makeText(SignUpActivity.this, getResources().getString(R.string.empty_fields), Toast.LENGTH_SHORT).show();
                }
                else if (newPassText.getText().toString().length() < 6)
                {
                    Toast.makeText(SignUpActivity.this, getString(R.string.mustBiggerSix), Toast.LENGTH_SHORT).show();
                    
                }
                else if (!newPassText.getText().toString().equals(newPassAgainText.getText().toString()))
                {
                    Toast.makeText(SignUpActivity.this, getString(R.string.passwords_mismatch), Toast.LENGTH_SHORT).show();
                }
                else if (!isValidEmail(eMailText.getText().toString()))
                {
                    Toast.makeText(SignUpActivity.this, getResources().getString(R.string.email_wrong_format), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    LoadingHelper.sharedInstance().showDialog();

                    // The body sent is {"user": {first_name, last_name, password, email}}. The
                    // login request later uses the same nested "user" shape with only email and
                    // password.
                    Map<String, Object> params = new HashMap<>();
                    Map<String, String> subParams = new HashMap<>();
                    subParams.put("first_name",nameText.getText().toString());
                    subParams.put("last_name",surnameText.getText().toString());
                    subParams.put("password",newPassText.getText().toString());
                    subParams.put("email",eMailText.getText().toString());


                    params.put("user",subParams);

                    // A fresh callback is built on each valid click, just before the request that
                    // uses it.
                    SignUpActivity.this.initCallback();
                    ConnectionService.sharedInstance().sendDataVolley("auth/user/register", Request.Method.POST, mResultCallback, SignUpActivity.this,params, false);
                }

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

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts as Back, and returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }
}
