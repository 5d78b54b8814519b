/*
 * Lists the user's campaigns from a GET to user_campaigns and opens a detail screen for a tapped
 * row. campaignsListArray is the list the adapter was built on, so each success refills it in
 * place and notifies the adapter instead of replacing it. A row tap starts CampaignDetailActivity
 * with request code 1, and a RESULT_OK from it triggers a fresh fetch through getData.
 */
package com.ixlelio.di;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.ixlelio.di.adapter.CampaignsListAdapter;
import com.ixlelio.di.base.BaseActivity;
import com.ixlelio.di.helper.LoadingHelper;
import com.ixlelio.di.model.Campaign;
import com.ixlelio.di.services.ConnectionService;
import com.ixlelio.di.services.ResultService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CampaignsActivity extends BaseActivity {

    ListView campaignsListView;

    private ArrayList<Campaign> campaignsListArray;
    private CampaignsListAdapter campaignsListAdapter;

    ResultService mResultCallback = null;

    /**
     * Builds a new callback and shows the loading dialog on each call; runs from onCreate and
     * after a RESULT_OK from the detail screen.
     */
    private void getData(){
        initCallback();

        Map<String, Object> params = new HashMap<>();
        ConnectionService.sharedInstance().sendDataVolley("user_campaigns", Request.Method.GET, mResultCallback, this, params, true);

        LoadingHelper.sharedInstance().setupDialog(this);
        LoadingHelper.sharedInstance().showDialog();
    }

    public void initCallback() {
        mResultCallback = new ResultService() {

            @Override
            public void notifySuccess(JSONObject requestResult) {

                // Cleared before parsing, so a failed parse keeps only rows read before the error,
                // never rows from an earlier fetch.
                campaignsListArray.clear();

                try {

                    JSONArray jsonArray = requestResult.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        Campaign campaign = new Campaign(obj);
                        campaignsListArray.add(campaign);
                        // The adapter is notified after each added row.
                        campaignsListAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // Runs on every path, so the list view updates and the dialog hides even when
                    // parsing fails or returns no rows.
                    campaignsListAdapter.notifyDataSetChanged();
                    LoadingHelper.sharedInstance().hideDialog();
                }
            }

            @Override
            public void notifyError(String error) {
                Toast.makeText(CampaignsActivity.this, error, Toast.LENGTH_SHORT).show();
                // An error closes the whole list screen rather than showing an empty list.
                finish();
                LoadingHelper.sharedInstance().hideDialog();
            }




        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                getData();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaigns);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        campaignsListView = findViewById(R.id.listView);
        toolbarTitle.setText(getString(R.string.campaignActivity));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Must exist before the adapter is built and before getData, since both the adapter and
        // the callback use this same list.
        campaignsListArray = new ArrayList<>();

        campaignsListAdapter = new CampaignsListAdapter(this,campaignsListArray);
        campaignsListView.setAdapter(campaignsListAdapter);

        campaignsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CampaignsActivity.this, CampaignDetailActivity.class);
                // The id is put under "id" as an Integer; CampaignDetailActivity reads it with
                // getIntExtra and a default of 0.
                intent.putExtra("id", Integer.valueOf(campaignsListArray.get(position).getCampaignID()));
                CampaignsActivity.this.startActivityForResult(intent, 1);
            }
        });
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity.setActivity(this);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        this.onBackPressed();
        return true;
    }
    
}
