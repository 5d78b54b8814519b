/*
 * Picker screen. It reads the options sent by ImagePicker, seeds the selection from the origin
 * list, queries MediaStore once into images, and shows them in a RecyclerView. Taps go through
 * onImageClick, which edits the selected list and redraws every row. A row takes its highlight
 * from selected, matched by path, each time it binds, not from the Image's own flag. finishPicking
 * turns the selection into the activity result and closes the screen.
 */
package com.ixlelio.di.helper.imagepicker.features;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixlelio.di.R;
import com.ixlelio.di.base.BaseActivity;
import com.ixlelio.di.helper.imagepicker.model.Image;

import java.util.ArrayList;

/**
 * Lists the device's images (newest first) and lets the user pick some. Options come from the
 * ImagePicker extras; the picked images go back with RESULT_OK under EXTRA_SELECTED_IMAGES.
 * Done with nothing picked, Back and Up end with RESULT_CANCELED.
 */
public class ImagePickerActivity extends BaseActivity {

    /**
     * loadImages fills this once in onCreate, and its order is the row order.
     */
    private final ArrayList<Image> images = new ArrayList<>();
    /**
     * Entries are matched to images by path through indexOfPath, not by object identity, because
     * origin items arrive as parceled copies.
     */
    private ArrayList<Image> selected;
    private int limit;
    private boolean multi, returnAfterFirst;
    private RecyclerView.Adapter<ImageHolder> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagepicker);

        Intent intent = getIntent();
        limit = intent.getIntExtra(ImagePicker.EXTRA_LIMIT, 0);
        multi = intent.getBooleanExtra(ImagePicker.EXTRA_MULTI, false);
        returnAfterFirst = intent.getBooleanExtra(ImagePicker.EXTRA_RETURN_AFTER_FIRST, false);
        ArrayList<Image> origin = intent.getParcelableArrayListExtra(ImagePicker.EXTRA_ORIGIN);
        // Copying leaves the list from the Intent untouched. A missing extra starts with an empty
        // selection.
        selected = origin != null ? new ArrayList<>(origin) : new ArrayList<Image>();

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(intent.getStringExtra(ImagePicker.EXTRA_IMAGE_TITLE));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // This must run after selected is set above, because loadImages calls indexOfPath for
        // every row it reads.
        loadImages();

        RecyclerView recyclerView = findViewById(R.id.pickerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<ImageHolder>() {
            @NonNull
            @Override
            public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ImageHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_imagepicker, parent, false));
            }

            @Override
            public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
                final Image image = images.get(position);
                holder.name.setText(image.getName());
                Glide.with(ImagePickerActivity.this).load(image.getPath()).into(holder.thumb);
                // The background is recomputed on every bind, so notifyDataSetChanged after a tap
                // updates both the new pick and any dropped one.
                holder.itemView.setBackgroundColor(indexOfPath(image.getPath()) >= 0 ? 0x5533B5E5 : 0);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onImageClick(image);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        };
        recyclerView.setAdapter(adapter);

        findViewById(R.id.pickerDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPicking();
            }
        });
    }

    /**
     * Reads id, name and file path of every image in external storage, newest first. A null
     * cursor leaves the list empty.
     */
    private void loadImages() {
        // The column order in this projection fixes the indexes read below: 0 is the id, 1 the
        // name and 2 the path.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(2);
            // The flag records whether the image was preselected when the list was loaded. Later
            // taps do not change it.
            images.add(new Image(cursor.getLong(0), cursor.getString(1), path,
                    indexOfPath(path) >= 0));
        }
        cursor.close();
    }

    /**
     * A linear scan over the selection, so each row bind costs one pass. A null path in selected
     * never matches, and a null argument matches nothing.
     */
    private int indexOfPath(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath() != null && selected.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A tap on a picked image unpicks it. Single mode replaces the pick (and returns at once when
     * returnAfterFirst); multi mode adds it unless the limit is reached.
     */
    private void onImageClick(Image image) {
        // Example in multi mode with limit 2 and two images picked: tapping a third shows the
        // toast and adds nothing, and tapping a picked one removes it, leaving one.
        int index = indexOfPath(image.getPath());
        if (index >= 0) {
            selected.remove(index);
        } else if (!multi) {
            selected.clear();
            selected.add(image);
            if (returnAfterFirst) {
                // The return skips notifyDataSetChanged because the screen is finishing.
                finishPicking();
                return;
            }
        } else if (limit > 0 && selected.size() >= limit) {
            Toast.makeText(this, getString(R.string.picker_limit_reached, limit), Toast.LENGTH_SHORT).show();
        } else {
            selected.add(image);
        }
        adapter.notifyDataSetChanged();
    }

    private void finishPicking() {
        // An empty selection gives RESULT_CANCELED with no data Intent. This includes a selection
        // emptied by unpicking the origin images.
        if (selected.isEmpty()) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putParcelableArrayListExtra(ImagePicker.EXTRA_SELECTED_IMAGES, selected);
            setResult(Activity.RESULT_OK, data);
        }
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Keeps the thumbnail and name views of one row, so binding does not look them up again.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;

        ImageHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.pickerImage);
            name = itemView.findViewById(R.id.pickerName);
        }
    }
}
