/*
 * Lists the user's notifications in pages and marks them all as seen when the screen opens.
 * loadNotifications fetches one page and appends it to the adapter. The scroll listener asks for
 * the next page once the last loaded item is on screen, and the isLoading and isLastPage flags
 * keep it to one request at a time and stop it after a short page.
 */
package com.ixlelio.di;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.di.adapter.NotificationsAdapter;
import com.ixlelio.di.base.App;
import com.ixlelio.di.model.UserInbox;

import okhttp3.ResponseBody;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView recyclerView;

    /**
     * Each page's size is compared with this to detect the last page. The scroll trigger also uses
     * it as the minimum list length.
     */
    private static final int PER_PAGE_COUNT = 20;
    /**
     * The next page to request. It starts at 1 and advances only after a full page arrives.
     */
    int pageNumber = 1;
    private boolean isLoading;
    private boolean isLastPage;
    NotificationsAdapter notificationsAdapter;

    public void loadNotifications(int page) {
        // Set before the request so scroll events during the call do not start a duplicate load of
        // the same page.
        isLoading = true;
        App.getInstance().getNetworkManager().getAppService().getNotifications(page).enqueue(new Callback<ArrayList<UserInbox>>() {
            @Override
            public void onResponse(Call<ArrayList<UserInbox>> call, Response<ArrayList<UserInbox>> response) {
                isLoading = false;
                // An error status has no body; like a failure, the next scroll retries the page.
                if (response.body() == null) return;
                // A short page ends paging. With 20 items pageNumber moves to 2; with 7
                // items it stays and no more requests are made.
                if (response.body().size() < PER_PAGE_COUNT) {
                    isLastPage = true;
                }
                notificationsAdapter.addItems(response.body());
                if (!isLastPage)
                    pageNumber++;
            }

            @Override
            public void onFailure(Call<ArrayList<UserInbox>> call, Throwable t) {
                isLoading = false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recyclerView = findViewById(R.id.notificationsRecyclerView);
        notificationsAdapter = new NotificationsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(notificationsAdapter);

        // Marks everything as seen without waiting for the reply; both the response and any
        // failure are ignored.
        App.getInstance().getNetworkManager().getAppService().allSeen().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (!isLoading && !isLastPage) {
                    // Fires when the last loaded item is visible. For example, with 20 items, the
                    // first visible at position 14 and 6 visible, 14+6=20 ≥ 20 loads page 2. The
                    // totalItemCount check keeps a list shorter than 20 from triggering loads.
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0 && totalItemCount >= PER_PAGE_COUNT) {
                        loadNotifications(pageNumber);
                    }
                }
            }
        });

        // The first page loads on creation, and later pages come only from scrolling.
        loadNotifications(pageNumber);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's home button behaves like the back button.
                this.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
