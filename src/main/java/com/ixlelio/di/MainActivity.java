/*
 * Drives the home screen. On each resume it requests the app status and the unseen notification
 * count, and the status reply decides whether to show an update dialog or load the user's profile
 * directly. The profile reply fills the shared actors field, shows the balance, stores the profile
 * fields in preferences and then sends the OneSignal player id to the server. Brand information,
 * fetched once in onCreate, controls the optional call-to-action and WhatsApp buttons and is
 * handed to the contact and settings screens. The QR, profile and campaign buttons need actors to
 * be loaded, and any exception they hit leads to a logout.
 */
package com.ixlelio.di;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.ixlelio.di.base.App;
import com.ixlelio.di.base.BaseActivity;
import com.ixlelio.di.helper.LoadingHelper;
import com.ixlelio.di.helper.PrefencesHelper;
import com.ixlelio.di.model.Actors;
import com.ixlelio.di.model.BrandInfo;
import com.ixlelio.di.model.Status;
import com.ixlelio.di.services.ConnectionService;
import com.ixlelio.di.services.ResultService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;

import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;

public class MainActivity extends BaseActivity {

    RelativeLayout qrButton;
    RelativeLayout kampanyaButton;
    RelativeLayout profilButton;
    RelativeLayout hizmetButton;
    RelativeLayout iletisimButton;
    TextView bakiyeText;
    Toolbar toolbar;

    RelativeLayout ctaButton;
    TextView ctaButtonTitle;

    ImageView actionSettings;
    ImageBadgeView actionNotifications;

    ImageView contactWhatsapp;

    /*Variables*/
    ResultService mResultCallback = null;
    /**
     * Rebuilt by oneCallback() just before the player-id PATCH. Its only effect is to close this
     * screen when that request fails.
     */
    ResultService mOneCallback = null;
    /**
     * Reassigned by initFFCallback() on every resume, just before the status request that uses it.
     */
    ResultService ResCallback = null;
    /**
     * Null until the first successful profile reply. The guarded click handlers treat the
     * resulting exception as a reason to log out.
     */
    Actors actors;
    /**
     * Holds the brand reply. It is null until that reply arrives, and stays null if the body is
     * empty or the call fails; it is passed on in that state to the contact and settings screens.
     */
    BrandInfo brandInfo;

    /*On_Create*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        qrButton = findViewById(R.id.qrButton);
        kampanyaButton = findViewById(R.id.kampanyaButton);
        profilButton = findViewById(R.id.profilButton);
        hizmetButton = findViewById(R.id.hizmetButton);
        iletisimButton = findViewById(R.id.iletisimButton);
        bakiyeText = findViewById(R.id.bakiyeText);
        toolbar = findViewById(R.id.toolbar);
        ctaButton = findViewById(R.id.ctaButton);
        ctaButtonTitle = findViewById(R.id.ctaButtonTitle);
        actionSettings = findViewById(R.id.action_settings);
        actionNotifications = findViewById(R.id.action_notifications);
        contactWhatsapp = findViewById(R.id.iv_contact_whatsapp);

        setSupportActionBar(toolbar);
        // Safe to call here because the toolbar was just installed as the action bar. Hiding the
        // title leaves the toolbar layout to show its own content.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Requested once per creation rather than on resume, so the CTA and WhatsApp buttons
        // reflect the brand data at the time the screen was built.
        App.getInstance().getNetworkManager().getAppService().getBrandInformation().enqueue(new Callback<BrandInfo>() {
            @Override
            public void onResponse(@NonNull Call<BrandInfo> call, @NonNull Response<BrandInfo> response) {
                // Stored even when the body is null, so later screens can receive a null extra.
                brandInfo = response.body();
                // With an empty body, neither button's visibility is changed, so both keep their
                // layout defaults.
                if (response.body() != null) {
                    // The CTA button needs both a title and a URL. If either is empty, the button
                    // is hidden.
                    if (!TextUtils.isEmpty(response.body().getCtaTitle()) && !TextUtils.isEmpty(response.body().getCtaUrl())) {
                        ctaButton.setVisibility(View.VISIBLE);
                        ctaButtonTitle.setText(response.body().getCtaTitle());
                        ctaButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The URL is read from the captured response each time the button
                                // is clicked.
                                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(response.body().getCtaUrl())));
                            }
                        });
                    } else ctaButton.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(response.body().getWhatsappLink())) {
                        contactWhatsapp.setVisibility(View.VISIBLE);
                        contactWhatsapp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The WhatsApp link value goes into the phone parameter, and the
                                // greeting below is appended after text= without encoding.
                                String message = "https://api.whatsapp.com/send?phone=" + response.body().getWhatsappLink() + "&text=";

                                String msg;
                                // Once the profile reply has arrived, the greeting includes the
                                // user's name and surname; before that, a generic greeting is
                                // used.
                                if (actors != null)
                                    msg = String.format("Merhaba adım %s %s, yardımcı olabilir misiniz?", actors.getActorName(), actors.getActorSurname());
                                else
                                    msg = "Merhaba, yardımcı olabilir misiniz?";

                                message += msg;
                                PackageManager packageManager = getPackageManager();
                                Intent i = new Intent(Intent.ACTION_VIEW);

                                try {
                                    // Only checks that the WhatsApp package is installed and
                                    // discards the result. A missing package goes to the catch,
                                    // which shows a toast instead of opening the link.
                                    packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                                    Uri url = Uri.parse(message);
                                    i.setData(url);
                                    startActivity(i);
                                } catch (PackageManager.NameNotFoundException e) {
                                    Toast.makeText(MainActivity.this, "Telefonunuzda WhatsApp uygulaması yüklü değildir.", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else contactWhatsapp.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BrandInfo> call, Throwable t) {
                // On failure only the CTA button is hidden; the WhatsApp icon keeps its layout
                // visibility.
                ctaButton.setVisibility(View.GONE);
            }
        });

        qrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // actors stays null until getData's reply arrives, so a click before then
                    // throws. The catch treats that, and any other exception here, as a logout.
                    if (!actors.getActorID().equals("")) {
                        Intent qrCode = new Intent(MainActivity.this, QrCodeActivity.class);
                        qrCode.putExtra("inDetail", false);
                        startActivityForResult(qrCode, 1);
                    }
                } catch (Exception e) {
                    LoadingHelper.sharedInstance().makeLogout(MainActivity.this);
                }
            }
        });
        profilButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!actors.getActorID().equals("")) {
                        Intent profileGo = new Intent(MainActivity.this, ProfileActivity.class);
                        // Hands the whole Actors object to the profile screen as an extra, so the
                        // class must be Serializable or Parcelable.
                        profileGo.putExtra("actor", actors);
                        startActivity(profileGo);
                    }
                } catch (Exception e) {
                    LoadingHelper.sharedInstance().makeLogout(MainActivity.this);
                }
            }
        });
        kampanyaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!actors.getActorID().equals("")) {
                        Intent campaignsGo = new Intent(MainActivity.this, CampaignsActivity.class);
                        startActivityForResult(campaignsGo, 1);
                    }
                } catch (Exception e) {
                    LoadingHelper.sharedInstance().makeLogout(MainActivity.this);
                }
            }
        });
        iletisimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iletisim = new Intent(MainActivity.this, ContactUsActivity.class);
                // brandInfo is passed even when it is still null, so the contact screen gets
                // whatever the brand request has stored so far.
                iletisim.putExtra("brand_info_extra", brandInfo);
                startActivity(iletisim);
            }
        });

        actionSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settings = new Intent(MainActivity.this, SettingsActivity.class);
                settings.putExtra("brand_info_extra", brandInfo);
                startActivity(settings);
            }
        });

        actionNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, NotificationsActivity.class);
                startActivity(i);
            }
        });
    }

    /*On_Resume_When_Back_On_App*/
    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity with BaseActivity each time the screen comes back to the
        // foreground.
        BaseActivity.setActivity(this);
        // Runs on every resume, so the status check, the badge count and, through the status
        // reply, the profile reload repeat each time the user returns.
        getUpdate();
    }


    /*Get_Actors_Info*/
    public void getData() {
        // The dialog is hidden in both outcomes of mResultCallback, so each getData call is
        // matched by one hide once its reply arrives.
        LoadingHelper.sharedInstance().setupDialog(this);
        LoadingHelper.sharedInstance().showDialog();

        Map<String, Object> data = new HashMap<>();
        // The callback must be built before the request, because sendDataVolley receives the
        // field's value at call time.
        initCallback();
        ConnectionService.sharedInstance().sendDataVolley("users/profile", Request.Method.GET, mResultCallback, MainActivity.this, data, true);
    }


    /*Application_Update_For_App*/
    public void getUpdate() {
        Map<String, Object> data = new HashMap<>();
        // Same ordering rule as getData: ResCallback has to be set before it is passed to the
        // status request.
        initFFCallback();
        ConnectionService.sharedInstance().sendDataVolley("status", Request.Method.GET, ResCallback, MainActivity.this, data, true);
        // The badge request runs alongside the status request, and neither waits for the other.
        App.getInstance().getNetworkManager().getAppService().getUnseenCount().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // The body text is cut at fixed offsets at both ends before being parsed as
                    // JSON. A null body, a different shape or missing fields all throw into the
                    // catch.
                    JsonObject src = new Gson().fromJson(response.body().source().toString().substring(6, response.body().source().toString().length() - 1), JsonObject.class);
                    // Reads meta.count; for example, a reply whose meta count is 3 shows a badge
                    // of 3.
                    actionNotifications.setBadgeValue(src.get("meta").getAsJsonObject().get("count").getAsInt());

                } catch (Exception e) {
                    // Any parse failure resets the badge to 0 and reports the error to Crashlytics
                    // instead of crashing the screen.
                    actionNotifications.setBadgeValue(0);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                actionNotifications.setBadgeValue(0);
            }
        });
    }


    /**
     * Static so the dialog listeners can call it without an instance. It opens the store entry for
     * this app's own package name.
     */
    public static void openStore() {
        // Takes its context from BaseActivity rather than from an instance, so it relies on that
        // context being set.
        Context activity = BaseActivity.getContext();
        final String appName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
        }
    }


    /*Go_on_Page*/
    public void goPage(Activity activity) {
        // Uses the same guard as the profile button: without a loaded actor, the exception leads
        // to a logout.
        try {
            if (!actors.getActorID().equals("")) {
                Intent profileGo = new Intent(this, ProfileActivity.class);
                profileGo.putExtra("actor", actors);
                startActivity(profileGo);
            }
        } catch (Exception e) {
            LoadingHelper.sharedInstance().makeLogout(this);
        }
    }

    /*CallbacksForGetUserInfo*/
    public void initCallback() {
        // On success this parses data into actors and shows the balance. It then copies seven
        // profile fields into preferences and, once OneSignal has ids, registers the player id
        // with the server.
        mResultCallback = new ResultService() {
            @Override
            public void notifySuccess(JSONObject response) {
                try {
                    actors = new Actors(response.getJSONObject("data"));
                    // The balance is concatenated with no space; for example, a balance of 12.50
                    // shows as 12.50TL.
                    bakiyeText.setText(actors.getActorBalance() + "TL");
                    PrefencesHelper.sharedInstance().setPreferences(MainActivity.this, "name", actors.getActorName());
                    PrefencesHelper.sharedInstance().setPreferences(MainActivity.this, "surname", actors.getActorSurname());
                    PrefencesHelper.sharedInstance().setPreferences(MainActivity.this, "email", actors.getActorMail());
                    PrefencesHelper.sharedInstance().setPreferences(MainActivity.this, "balance", actors.getActorBalance());
                    PrefencesHelper.sharedInstance().setPreferences(MainActivity.this, "id", actors.getActorID());
                    PrefencesHelper.sharedInstance().setPreferences(MainActivity.this, "identity", actors.getActorIdentity());
                    PrefencesHelper.sharedInstance().setPreferences(MainActivity.this, "image", actors.getActorImage());
                    // The handler may run after this callback has returned. Each run rebuilds
                    // mOneCallback before sending its PATCH.
                    OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                        @Override
                        public void idsAvailable(String playerId, String pushToken) {
                            Map<String, Object> data = new HashMap<>();
                            Map<String, String> userData = new HashMap<String, String>();
                            userData.put("one_signal_id", playerId);
                            // The PATCH body has the shape user → one_signal_id → playerId.
                            data.put("user", userData);
                            oneCallback();
                            ConnectionService.sharedInstance().sendDataVolley("users/me", Request.Method.PATCH, mOneCallback, MainActivity.this, data, true);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a parsable data object closes the home screen.
                    finish();
                }
                // Reached after both the parsed and the failed path, so the loading dialog started
                // in getData is always dismissed on success.
                LoadingHelper.sharedInstance().hideDialog();
            }

            @Override
            public void notifyError(String errormessage) {
                // Any error from the profile request closes the home screen.
                finish();
                LoadingHelper.sharedInstance().hideDialog();
            }
        };
    }

    /*CallbacksForVersionInfo*/
    void initFFCallback() {
        ResCallback = new ResultService() {
            @Override
            public void notifySuccess(JSONObject response) {
                try {
                    // The outer catch silently swallows everything else thrown while parsing or
                    // building the dialog. In that case no dialog is shown and the profile is not
                    // loaded.
                    try {
                        // Reads data.status. Its update value chooses between a non-cancellable
                        // dialog, a cancellable one, or loading the profile straight away.
                        Status status = new Status(response.getJSONObject("data").getJSONObject("status"));
                        FancyAlertDialog.Builder dialogSystem = null;

                        // force_update shows a dialog that cannot be dismissed and whose only
                        // listener opens the store, so the profile is never loaded on this path.
                        if (status.getStatusUpdate().equals("force_update")) {
                            dialogSystem = new FancyAlertDialog.Builder(MainActivity.this)
                                    .setTitle(getResources().getString(R.string.forceupdate))
                                    .setBackgroundColor(Color.parseColor("#b92656"))
                                    .setMessage(getResources().getString(R.string.ForceUpdateInfo))
                                    .setPositiveBtnBackground(Color.parseColor("#b92656"))
                                    .setPositiveBtnText(getResources().getString(R.string.updateButton))
                                    .setAnimation(Animation.POP)
                                    .isCancellable(false)
                                    .setNegativeBtnBackground(Color.parseColor("#FFFFFF"))
                                    .setIcon(R.drawable.baseline_add_circle_outline_black_36, Icon.Visible);

                            dialogSystem.OnPositiveClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    openStore();
                                }
                            });
                        } else if (status.getStatusUpdate().equals("just_update")) {

                            // just_update lets the user cancel, and the negative button continues
                            // to the profile load.
                            dialogSystem = new FancyAlertDialog.Builder(MainActivity.this)
                                    .setTitle(getResources().getString(R.string.forceupdate))
                                    .setBackgroundColor(Color.parseColor("#b92656"))
                                    .setMessage(getResources().getString(R.string.UpdateInfo))
                                    .setPositiveBtnBackground(Color.parseColor("#b92656"))
                                    .setPositiveBtnText(getResources().getString(R.string.updateButton))
                                    .setAnimation(Animation.POP)
                                    .isCancellable(true)
                                    .setNegativeBtnBackground(Color.parseColor("#9E9E9E"))
                                    .setNegativeBtnText(getResources().getString(R.string.cancelButton))
                                    .setIcon(R.drawable.baseline_error_outline_black_36, Icon.Visible);

                            dialogSystem.OnPositiveClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    openStore();
                                }
                            });

                            dialogSystem.OnNegativeClicked(new FancyAlertDialogListener() {
                                @Override
                                public void OnClick() {
                                    // Declining the optional update loads the profile, the same as
                                    // when no update is needed.
                                    getData();
                                }
                            });

                        } else {
                            // Any other value skips the dialog and loads the profile. The return
                            // keeps the code from reaching build() with a null builder.
                            getData();
                            return;
                        }

                        // Reached only from the two update branches, both of which assign
                        // dialogSystem.
                        dialogSystem.build();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }
            }

            // A failed status request does nothing, so neither a dialog nor a profile load happens
            // on that resume.
            @Override
            public void notifyError(String errormessage) {
            }
        };
    }


    /*CallbacksForOneSignal*/
    public void oneCallback() {
        // A successful registration is ignored, while a failed PATCH closes the home screen.
        mOneCallback = new ResultService() {
            @Override
            public void notifySuccess(JSONObject response) {
            }

            @Override
            public void notifyError(String errormessage) {
                finish();
            }
        };
    }
}
