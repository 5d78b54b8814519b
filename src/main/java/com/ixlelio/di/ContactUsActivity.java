/*
 * Shows a brand's contact screen with its address, map pins, phone rows, web and mail links,
 * social buttons, and a form that posts a message. Brand data comes either from a serialized
 * intent extra or, when that extra is absent, from a "brand_information" GET request whose
 * callback parses the JSON with Gson. Both paths end in populateBrandInfoViews, which fills the
 * views, builds pinList and then asks the map fragment for its map. onMapReady turns pinList into
 * markers, and a marker tap rewrites currentLatLon and the address text, which the map button
 * reads. initCallback must run before the brand request is sent, because the request is handed the
 * callback field itself.
 */
package com.ixlelio.di;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ixlelio.di.base.BaseActivity;
import com.ixlelio.di.constans.Constants;
import com.ixlelio.di.helper.LoadingHelper;
import com.ixlelio.di.model.BrandInfo;
import com.ixlelio.di.model.Map;
import com.ixlelio.di.services.ConnectionService;
import com.ixlelio.di.services.ResultService;
import com.ixlelio.di.view.PhoneItemView;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ContactUsActivity extends BaseActivity implements OnMapReadyCallback {

    /**
     * Key of the intent extra holding a serialized BrandInfo; when it is present, onCreate fills
     * the views directly and sends no brand request.
     */
    public static final String BRAND_INFO_EXTRA = "brand_info_extra";

    RelativeLayout mapButton, facebookButton, youtubeButton, instagramButton,twitterButton;
    RelativeLayout phoneButton, webButton, mailButton;
    RelativeLayout sendButton;

    TextView adresText;
    EditText subjectText, detailText;

    /**
     * The "lat,lon" destination read by the map button. It is set from location 0 and replaced on
     * every marker tap, and stays null when the brand has no locations.
     */
    String currentLatLon;


    SupportMapFragment mapFragment;
    /**
     * One entry per brand location, in the same order as the locations. Each marker's tag is its
     * index in this list, which the marker click listener uses to look the entry up again.
     */
    ArrayList<Map> pinList;

    LinearLayout contactInfoLayout;
    TextView webUrlText, mailAddressText;

    /**
     * Stays null until it is filled from the intent extra or from the brand-info response.
     */
    BrandInfo brandInfo = null;

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity.setActivity(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);

        brandInfo = (BrandInfo) getIntent().getSerializableExtra(BRAND_INFO_EXTRA);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = mToolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getString(R.string.contactActivity));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        pinList = new ArrayList<Map>();
        mapButton = this.findViewById(R.id.mapButton);
        facebookButton = this.findViewById(R.id.facebookButton);
        instagramButton = this.findViewById(R.id.instagramButton);
        youtubeButton = this.findViewById(R.id.youtubeButton);
        twitterButton = this.findViewById(R.id.twitterButton);
        phoneButton = this.findViewById(R.id.phoneButton);
        webButton = this.findViewById(R.id.webButton);
        mailButton = this.findViewById(R.id.mailButton);

        sendButton = this.findViewById(R.id.sendButton);

        adresText = this.findViewById(R.id.adresText);
        subjectText = this.findViewById(R.id.subjectText);
        detailText = this.findViewById(R.id.detailText);
        contactInfoLayout = findViewById(R.id.ll_contact_info_layout);
        webUrlText = findViewById(R.id.txt_web_url);
        mailAddressText = findViewById(R.id.txt_mail_address);

        final ScrollView mainScrollView = findViewById(R.id.idScrollView);
        ImageView transparentImageView = findViewById(R.id.transparent_image);

        // On down and move, the ScrollView is told not to intercept, so a drag over this area is
        // not taken as a page scroll; on up, interception is allowed again. Returning false for
        // down and move leaves the touch unconsumed, so other views under this one can still
        // handle it.
        transparentImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        mainScrollView.requestDisallowInterceptTouchEvent(false);
                        return true;
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mainScrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    default:
                        return true;
                }
            }
        });

        // Only looked up here; getMapAsync is called later, once pinList has been filled.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapView);


        // The dialog is set up once per screen; the send button shows it and the feedback callback
        // hides it.
        LoadingHelper.sharedInstance().setupDialog(ContactUsActivity.this);

        // Must come before the request below, which would otherwise receive a null callback.
        initCallback();
        if (brandInfo == null) {
            // Sends an empty parameter map. If this request fails, the brand-info error callback
            // does nothing, so the views keep their layout defaults and the map gets no pins.
            ConnectionService.sharedInstance().sendDataVolley("brand_information", Constants.getData, mResultCallbackBrandInfo, this, new HashMap<String, Object>(), true);

        } else {
            populateBrandInfoViews();
        }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both fields need at least 4 characters: "Help" passes and "Hi" does not. Shorter
                // input is ignored with no message and no request.
                if (subjectText.getText().toString().length() > 3 && detailText.getText().toString().length() > 3) {
                    HashMap<String, Object> paramMap = new HashMap<String, Object>();
                    HashMap<String, Object> detailsMap = new HashMap<String, Object>();
                    detailsMap.put("body", detailText.getText().toString());
                    detailsMap.put("title", subjectText.getText().toString());
                    // The body is nested as {"message": {"body": ..., "title": ...}}.
                    paramMap.put("message", detailsMap);

                    ConnectionService.sharedInstance().sendDataVolley("messages", Constants.postData, mResultCallbackFeedBack, ContactUsActivity.this, paramMap, true);

                    LoadingHelper.sharedInstance().showDialog();
                }

            }
        });
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The destination is location 0, or the marker tapped last.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?f=d&daddr=" + currentLatLon));
                // The explicit component sends the view intent straight to the maps app's
                // activity, with no app chooser.
                intent.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
                startActivity(intent);
            }
        });

    }

    /**
     * Fills all views from brandInfo. The address and navigation target default to location 0, if
     * there is one, and the pin list covers every location. This is called once per activity, from
     * onCreate or from the brand-info callback.
     */
    private void populateBrandInfoViews() {
        if (brandInfo.getLocations() != null && !brandInfo.getLocations().isEmpty()) {
            adresText.setText(brandInfo.getLocations().get(0).getAddress());
            currentLatLon = brandInfo.getLocations().get(0).getLatitude() + "," + brandInfo.getLocations().get(0).getLongitude();
        }
        if (!TextUtils.isEmpty(brandInfo.getWebSite())) {
            webUrlText.setText(brandInfo.getWebSite());
        }

        if (!TextUtils.isEmpty(brandInfo.getMail())) {
            mailAddressText.setText(brandInfo.getMail());
        }

        // Ids are the loop index as strings. Coordinates are stored as strings and parsed back
        // into doubles in onMapReady.
        if (brandInfo.getLocations() != null) {
            for (int i = 0; i < brandInfo.getLocations().size(); i++) {
                Map markerMap = new Map();
                markerMap.setId(String.valueOf(i));
                markerMap.setTitle(brandInfo.getLocations().get(i).getName());
                markerMap.setAddress(brandInfo.getLocations().get(i).getAddress());
                markerMap.setLat(String.valueOf(brandInfo.getLocations().get(i).getLatitude()));
                markerMap.setLon(String.valueOf(brandInfo.getLocations().get(i).getLongitude()));
                pinList.add(markerMap);
            }
        }

        // Runs after pinList is complete, so onMapReady sees every pin.
        mapFragment.getMapAsync(this);

        // Each phone gets its own PhoneItemView, appended to the contact layout in list order.
        if (brandInfo.getPhones() != null) {
            for (BrandInfo.Phone phone : brandInfo.getPhones()) {
                PhoneItemView phoneItemView = new PhoneItemView(ContactUsActivity.this);
                phoneItemView.setPhoneNumberData(phone.getNumber());
                phoneItemView.setPhoneNumberTitleView(phone.getTitle());
                contactInfoLayout.addView(phoneItemView);
            }
        }

        // The web and mail listeners are attached only when the value is non-empty; otherwise
        // those buttons do nothing when tapped.
        if (!TextUtils.isEmpty(brandInfo.getWebSite())) {
            webButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent newAct = new Intent(ContactUsActivity.this, WebviewActivity.class);
                    newAct.putExtra("url", brandInfo.getWebSite());
                    startActivity(newAct);
                }
            });
        }


        if (!TextUtils.isEmpty(brandInfo.getMail())) {
            mailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle mail. The
                    // chooser title is the address itself.
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {brandInfo.getMail()});
                    try {
                        startActivity(Intent.createChooser(emailIntent, brandInfo.getMail()));
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(ContactUsActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        if (brandInfo.getSocialMedias() != null) {
            for (final BrandInfo.SocialMedia socialMedia : brandInfo.getSocialMedias()) {
                // Titles are lower-cased with Locale.US, so "Facebook" and "FACEBOOK" both match,
                // whatever the device locale. Titles that match no case are ignored. If two
                // entries share a title, the later listener replaces the earlier one on the same
                // button.
                switch (socialMedia.getTitle().toLowerCase(Locale.US)) {
                    case "facebook":
                        facebookButton.setVisibility(View.VISIBLE);
                        facebookButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                openFacebook(socialMedia);
                            }
                        });
                        break;
                    case "instagram":
                        instagramButton.setVisibility(View.VISIBLE);
                        instagramButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                openInstagram(socialMedia);
                            }
                        });
                        break;
                    case "youtube":
                        youtubeButton.setVisibility(View.VISIBLE);
                        youtubeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                openYoutube(socialMedia);
                            }
                        });
                        break;
                    case "twitter":
                        twitterButton.setVisibility(View.VISIBLE);
                        twitterButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                openTwitter(socialMedia);
                            }
                        });
                        break;
                }
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Each marker is tagged with its pin index, and its position is added to the bounds
        // builder used by the delayed camera move.
        for (int i = 0; i < pinList.size(); i++) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(pinList.get(i).getLat()), Double.parseDouble(pinList.get(i).getLon())))
                    .title(pinList.get(i).getTitle()));
            builder.include(marker.getPosition());
            marker.setTag(i);
        }

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // The tag is the Integer index set when the marker was added.
                int position = (int) marker.getTag();
                currentLatLon = pinList.get(position).getLat() + "," + pinList.get(position).getLon();
                adresText.setText(pinList.get(position).getAddress());
                // Returning false keeps the map's default marker behaviour, such as showing the
                // info window.
                return false;
            }
        });

        Handler handler = new Handler();
        // The camera update runs 1000 ms after the map is ready, if there is a marker. It uses the
        // bounds of every marker added above, with 70 passed alongside.
        if (!pinList.isEmpty()) handler.postDelayed(new Runnable() {
            public void run() {
                // The second argument is the padding in pixels around the bounds. With a single
                // pin, the bounds shrink to that one point.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 70);
                map.moveCamera(cu);
                map.animateCamera(cu);
            }
        }, 1000);
    }

    /**
     * Set by initCallback; it is used only by the send button.
     */
    ResultService mResultCallbackFeedBack = null;

    public void initCallback() {
        mResultCallbackFeedBack = new ResultService() {
            @Override
            public void notifySuccess(JSONObject response) {
                // Clearing both fields after success means tapping send again cannot repost the
                // same message.
                Toast.makeText(ContactUsActivity.this, getResources().getText(R.string.messageSended), Toast.LENGTH_SHORT).show();
                LoadingHelper.sharedInstance().hideDialog();
                subjectText.setText("");
                detailText.setText("");
            }

            @Override
            public void notifyError(String error) {
                // The error is shown, and both fields keep their text so the message can be sent
                // again.
                Toast.makeText(ContactUsActivity.this, error, Toast.LENGTH_SHORT).show();
                LoadingHelper.sharedInstance().hideDialog();
            }
        };

        mResultCallbackBrandInfo = new ResultService() {
            @Override
            public void notifySuccess(JSONObject jsonResponse) {
                Gson gson = new Gson();
                // Replaces brandInfo, which was null on this path, with the parsed response before
                // the views are filled.
                brandInfo = gson.fromJson(jsonResponse.toString(), BrandInfo.class);
                populateBrandInfoViews();
            }

            @Override
            public void notifyError(String error) {

            }
        };
    }

    /**
     * Assigned by initCallback, which onCreate calls before sending the brand request.
     */
    ResultService mResultCallbackBrandInfo = null;

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar acts the same as the back button.
        onBackPressed();
        return true;
    }

    public void openTwitter(BrandInfo.SocialMedia socialMedia) {
        Uri uri = Uri.parse(socialMedia.getFullUrl());
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        // Targets a fixed profile activity inside the Twitter package and passes the schema URL as
        // "screen_name". If no such activity exists, the full URL opens in WebviewActivity
        // instead.
        likeIng.setClassName(getResources().getString(R.string.twitterpackage), "com.twitter.android.ProfileActivity");
        likeIng.putExtra("screen_name", socialMedia.getUrlSchemaUrl());
        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {

            openUrl(socialMedia.getFullUrl());
        }
    }

    public void openFacebook(BrandInfo.SocialMedia socialMedia) {
        PackageManager packageManager = getPackageManager();
        Intent facebookIntent;
        try {
            //check facebook is installed or not
            packageManager.getPackageInfo(getResources().getString(R.string.facebookpackage), 0);
            facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialMedia.getUrlSchemaUrl()));
            startActivity(facebookIntent);
        } catch (Exception e) {
            //if not installed then open with web browser
            openUrl(socialMedia.getFullUrl());
        }

    }

    public void openInstagram(BrandInfo.SocialMedia socialMedia) {
        // Instagram is opened with the schema URL, limited to its package, while the fallback uses
        // the full URL.
        Uri uri = Uri.parse(socialMedia.getUrlSchemaUrl());
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        likeIng.setPackage(getString(R.string.instagrampackage));
        try {
            startActivity(likeIng);
        } catch (ActivityNotFoundException e) {

            openUrl(socialMedia.getFullUrl());
        }
    }

    public void openYoutube(BrandInfo.SocialMedia socialMedia) {
        Uri uri = Uri.parse(socialMedia.getFullUrl());
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, uri);
        rateIntent.setPackage(getResources().getString(R.string.youtubepackage));
        // The explicit component names the player activity inside the YouTube package. The view
        // intent is resolved against that activity, not the package alone.
        rateIntent.setComponent(new ComponentName(getResources().getString(R.string.youtubepackage), "com.google.android.youtube.PlayerActivity"));
        try {
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            openUrl(socialMedia.getFullUrl());
        }
    }

    /**
     * Every social fallback, and the web button, opens its URL inside WebviewActivity under the
     * "url" extra.
     */
    public void openUrl(String url) {
        Intent newAct = new Intent(this, WebviewActivity.class);
        newAct.putExtra("url", url);
        startActivity(newAct);
    }
}
