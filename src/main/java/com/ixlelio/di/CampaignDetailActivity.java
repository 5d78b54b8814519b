/*
 * Shows one campaign fetched by the integer id passed in the launching intent under "id". onCreate
 * binds the views, builds the callback, sends a GET to user_campaigns/ plus the id, and shows the
 * loading dialog. On success the response "data" object becomes campaign and fills the texts and
 * icon; on error a toast is shown and the screen closes. The campaign field links the callback to
 * the button, which opens QrCodeActivity with request code 1; a RESULT_OK from that screen is
 * passed back to this activity's caller.
 */
package com.ixlelio.di;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.ixlelio.di.base.BaseActivity;
import com.ixlelio.di.helper.DateHelper;
import com.ixlelio.di.helper.LoadingHelper;
import com.ixlelio.di.model.Campaign;
import com.ixlelio.di.services.ConnectionService;
import com.ixlelio.di.services.ResultService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignDetailActivity extends BaseActivity {

    TextView titleText;
    TextView typeText;
    TextView detailText;
    TextView endDateText;
    TextView startDateText;
    ImageView campaignImage;
    Campaign campaign;
    RelativeLayout campaignButton;

    /**
     * Stays null until initCallback runs, which must happen before the request that receives it.
     */
    ResultService mResultCallback = null;

    public void initCallback() {
        mResultCallback = new ResultService() {

            @Override
            public void notifySuccess(JSONObject requestResult) {

                try {
                    // The fields come from the "data" object. After a JSONException the views keep
                    // their earlier text and the button does nothing, but the dialog is still hidden
                    // below.
                    campaign = new Campaign(requestResult.getJSONObject("data"));

                    titleText.setText(campaign.getCampaignTitle());
                    detailText.setText(campaign.getCampaignDescription());
                    // The localized label and the formatted date are joined directly, with no
                    // separator added.
                    startDateText.setText(getResources().getString(R.string.startDate) + DateHelper.sharedInstance().getAdvertDate(campaign.getCampaignStartDate()));
                    endDateText.setText(getResources().getString(R.string.endDate) + DateHelper.sharedInstance().getAdvertDate(campaign.getCampaignEndDate()));

                    // Any other type string leaves the layout's own image and type text.
                    switch (campaign.getCampaignType()) {
                        case "promotion":
                            campaignImage.setImageResource(R.drawable.giftbox);
                            typeText.setText(getString(R.string.giftText));
                            break;
                        case "discount":
                            campaignImage.setImageResource(R.drawable.discount);
                            typeText.setText(getString(R.string.discountText));
                            break;
                        case "first_register":
                            campaignImage.setImageResource(R.drawable.newuser);
                            typeText.setText(getString(R.string.firstText));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingHelper.sharedInstance().hideDialog();
            }

            @Override
            public void notifyError(String error) {
                Toast.makeText(CampaignDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                finish();
                LoadingHelper.sharedInstance().hideDialog();
            }



        };

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the QR screen started by the button; only RESULT_OK is forwarded, with
        // an empty intent, which makes CampaignsActivity fetch its list again. Other result codes
        // leave this screen open.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_campaigndetail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbarTitle)).setText(getString(R.string.campaignDetail));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        titleText = findViewById(R.id.titleText);
        detailText = findViewById(R.id.detailText);
        typeText = findViewById(R.id.typeText);
        startDateText = findViewById(R.id.startDateText);
        endDateText = findViewById(R.id.endDateText);
        campaignImage = findViewById(R.id.campaignImage);
        campaignButton = findViewById(R.id.campaignButton);

        Intent intent = getIntent();
        // A missing extra gives 0, so the request then goes to user_campaigns/0.
        int id = intent.getIntExtra("id", 0);

        initCallback();

        Map<String, Object> params = new HashMap<>();
        ConnectionService.sharedInstance().sendDataVolley("user_campaigns/" + id, Request.Method.GET, mResultCallback, this, params, true);

        // LoadingHelper is a shared instance, so it is pointed at this activity before showing;
        // both callbacks hide it.
        LoadingHelper.sharedInstance().setupDialog(this);
        LoadingHelper.sharedInstance().showDialog();

        campaignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a parsed campaign there is no id to show a code for.
                if (campaign == null) return;
                Intent intent = new Intent(CampaignDetailActivity.this, QrCodeActivity.class);
                intent.putExtra("inDetail",true);
                intent.putExtra("id",campaign.getCampaignID());
                CampaignDetailActivity.this.startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume so BaseActivity's static reference follows the screen
        // in front.
        BaseActivity.setActivity(this);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // The toolbar's up arrow behaves exactly like the back button.
        this.onBackPressed();
        return true;
    }
}
