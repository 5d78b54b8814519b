/*
 * Shows the signed-in actor's name, surname and mail from the "actor" intent extra, lists their
 * transactions fetched from "user_transactions/me", and lets them replace the avatar or log out.
 * Tapping the avatar opens an options dialog. The gallery path goes through ImagePicker with
 * RC_CODE_PICKER, and the camera path goes through permission checks and captureImage with
 * RC_CAMERA. Both paths end in onActivityResult, which passes the first image path to
 * uploadProfilePicture. uriFilePath, cameraFileName and lastImages carry state across the camera
 * round trip and survive recreation through onSaveInstanceState, onCreate and
 * onRestoreInstanceState. LoadingHelper's dialog is shown before the network steps and hidden by
 * the callbacks that end them.
 */
package com.ixlelio.di;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixlelio.di.adapter.TransactionsAdapter;
import com.ixlelio.di.base.App;
import com.ixlelio.di.base.BaseActivity;
import com.ixlelio.di.constans.Constants;
import com.ixlelio.di.helper.ImageOrientationHelper;
import com.ixlelio.di.helper.LoadingHelper;
import com.ixlelio.di.helper.PrefencesHelper;
import com.ixlelio.di.helper.SimpleDividerItemDecoration;
import com.ixlelio.di.helper.imagepicker.features.ImagePicker;
import com.ixlelio.di.helper.imagepicker.model.Image;
import com.ixlelio.di.model.Actors;
import com.ixlelio.di.model.Transaction;
import com.ixlelio.di.services.ConnectionService;
import com.ixlelio.di.services.ResultService;
import com.facebook.FacebookSessionHelper;
import com.facebook.login.LoginManager;

import de.hdodenhof.circleimageview.CircleImageView;

import e4.DialogListener;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import z3.DialogBuilder;
import a4.OptionsDialog;

/**
 * The DialogListener overrides onGalleryClick and onCameraClick both dismiss the field dialog
 * before starting their image source.
 */
public class ProfileActivity extends BaseActivity implements DialogListener {

    RelativeLayout editProfileButton, logoutButton;
    TextView nameText, surnameText, mailText;
    ArrayList<Transaction> arrayList;
    TransactionsAdapter transactionsAdapter;
    RecyclerView recyclerView;
    CircleImageView profileImage;
    /**
     * Assigned each time the avatar is tapped; the two DialogListener overrides call dismiss on
     * it, so they depend on that tap having happened first.
     */
    private OptionsDialog dialog;
    /**
     * Images from the latest pick or capture. It is handed to ImagePicker as origin, its size
     * gates onCameraClick, and it is saved under "imagesArray".
     */
    private ArrayList<Image> lastImages;
    /**
     * The target of the current camera capture, set by captureImage and read back in
     * onActivityResult, so it and cameraFileName are saved in case the activity is recreated while
     * the camera app runs.
     */
    private Uri uriFilePath;
    private String cameraFileName;
    private static final int RC_CODE_PICKER = 2000;
    /**
     * Used both as the camera activity's request code and as a permission request code; RC_WRITE
     * is used only for permissions.
     */
    private static final int RC_CAMERA = 3000;
    private static final int RC_WRITE = 5000;


    /**
     * Filled by initCallback, which onCreate runs before passing this to the transactions request.
     */
    ResultService mResultCallback = null;


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Does nothing at all on a device that does not report FEATURE_CAMERA.
     */
    private void captureImage() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // The folder takes the app_name string and sits under the external storage root; it is
            // created on first use.
            File file = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
            if (!file.exists()) {
                file.mkdirs();
            }
            // The name is "IMG_" plus the current epoch milliseconds, for example IMG_123.jpg for
            // millis 123.
            cameraFileName = "IMG_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
            uriFilePath = Uri.fromFile(new File(file, cameraFileName));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the camera app writes the full image to this file instead of
            // returning a thumbnail in the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFilePath);

            // Relaxed VM policy so a file:// URI can be handed to the camera app
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // A builder with nothing enabled replaces the process-wide VM policy, and it stays in
            // effect after this call returns.
            StrictMode.setVmPolicy(builder.build());

            startActivityForResult(intent, RC_CAMERA);
        }
    }

    /**
     * Re-encodes the image at imagePath as JPEG and uploads it as the multipart field "userfile"
     * named <millis>_pp.jpeg. After the upload succeeds, the profile's avatar is set to
     * returnImageUrl + that name, the image is shown, and the bare name is stored under "image"
     * for onCreate. If the file does not exist or is no image, nothing is sent and the dialog is
     * hidden; an upload answered with an error status shows unknown_error.
     */
    private void uploadProfilePicture(String imagePath) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        File selectedImage = new File(imagePath);
        if (selectedImage.exists()) {
            ByteArrayOutputStream outputStream;
            // The name is fixed before decoding, so the multipart part, the avatar URL and the
            // stored preference all use the same string.
            String image = String.valueOf(System.currentTimeMillis()) + "_pp.jpeg";
            final Bitmap myImg = BitmapFactory.decodeFile(selectedImage.getAbsolutePath());
            if (myImg == null) {
                LoadingHelper.sharedInstance().hideDialog();
                return;
            }
            outputStream = new ByteArrayOutputStream();
            // Every source is re-encoded as JPEG at quality 30 on a scale of 0 to 100 before it is
            // sent.
            myImg.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);
            builder.addFormDataPart("userfile", image, RequestBody.create(outputStream.toByteArray(), MultipartBody.FORM));
            MultipartBody requestBody = builder.build();
            // The upload target comes from the uploadImageUrl string resource, and the request
            // runs asynchronously through enqueue.
            Call<Object> call = App.getInstance().getNetworkManager().getUploadService().uploadProfilePicture(getString(R.string.uploadImageUrl), requestBody);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (!response.isSuccessful()) {
                        Toast.makeText(ProfileActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                        LoadingHelper.sharedInstance().hideDialog();
                        return;
                    }
                    Map<String, Object> params = new HashMap<>();
                    Map<String, Object> user = new HashMap<>();
                    user.put("avatar", getString(R.string.returnImageUrl) + image);
                    params.put("user", user);
                    // No result callback is passed, so the profile update's outcome is not
                    // observed; the new avatar is shown and stored without waiting for it.
                    ConnectionService.sharedInstance().sendDataVolley("users/me", Constants.patchData, null, ProfileActivity.this, params, true);
                    com.bumptech.glide.Glide.with(ProfileActivity.this).load(getString(R.string.returnImageUrl) + image).into(profileImage);
                    // Only the bare name is stored; onCreate prefixes returnImageUrl when it reads
                    // it back.
                    PrefencesHelper.sharedInstance().setPreferences(ProfileActivity.this, "image", image);
                    LoadingHelper.sharedInstance().hideDialog();
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    Toast.makeText(ProfileActivity.this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                    LoadingHelper.sharedInstance().hideDialog();
                }
            });

        } else {
            LoadingHelper.sharedInstance().hideDialog();
        }


    }


    /**
     * Builds the handler for the transactions request. Each element of the response's "data" array
     * becomes a Transaction appended to arrayList. The finally block refreshes the adapter and
     * hides the loading dialog even when parsing stops partway. For example, if a JSONException
     * stops the loop at index 2, items 0 and 1 stay listed.
     */
    public void initCallback() {
        mResultCallback = new ResultService() {
            @Override
            public void notifySuccess(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Transaction transaction = new Transaction(jsonArray.getJSONObject(i));
                        arrayList.add(transaction);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    transactionsAdapter.notifyDataSetChanged();
                    LoadingHelper.sharedInstance().hideDialog();
                }
            }

            // A failed transactions request shows the error text and closes the profile screen.
            @Override
            public void notifyError(String error) {
                Toast.makeText(ProfileActivity.this, error, Toast.LENGTH_SHORT).show();
                ProfileActivity.this.finish();
                LoadingHelper.sharedInstance().hideDialog();
            }
        };
    }

    /**
     * The dialog is shown first because both accepted branches end in uploadProfilePicture, which
     * hides it. Any other result hides it again and hands off to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<Image> images = null;
        LoadingHelper.sharedInstance().showDialog();
        if (requestCode == RC_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            // After clear, lastImages is pointed at the picker's list, so later checks see only
            // this selection.
            lastImages.clear();
            images = ImagePicker.getImages(data);
            lastImages = images;
        } else if (requestCode == RC_CAMERA && resultCode == RESULT_OK) {
            // This depends on uriFilePath and cameraFileName from captureImage, or from the saved
            // state after recreation.
            String imageFilePath = ImageOrientationHelper.sharedInstance().saveBitmapToFile(uriFilePath.getPath(), cameraFileName, this);
            // A fresh timestamp, so it differs from the millis already inside cameraFileName.
            long timeStamp = Calendar.getInstance().getTimeInMillis();
            Image image = new Image(timeStamp, "IMG_" + timeStamp, imageFilePath, false);
            lastImages.add(image);
            // Asks the media scanner to index the saved file through its content URI.
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, ImageOrientationHelper.sharedInstance().getImageContentUri(this, imageFilePath)));
            images = lastImages;

        } else {
            LoadingHelper.sharedInstance().hideDialog();
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Only index 0 is uploaded; the gallery picker is limited to one image.
        uploadProfilePicture(images.get(0).getPath());
    }

    /**
     * The camera is offered only when lastImages does not hold exactly one image; otherwise
     * picker_alert is shown. If CAMERA is missing, both permissions are requested with RC_CAMERA.
     * If only storage is missing, both are requested with RC_WRITE. With both granted, the capture
     * starts at once.
     */
    @Override
    public void onCameraClick() {
        dialog.dismiss();
        if (lastImages.size() != 1) {
            final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, RC_CAMERA);
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, RC_WRITE);
            } else {
                captureImage();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.picker_alert) , Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The main thread's policy is replaced with one that permits all operations before
        // anything else in onCreate runs.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Restores the camera target saved by onSaveInstanceState, only into fields that are still
        // null.
        if (savedInstanceState != null) {
            if (uriFilePath == null && savedInstanceState.getString("uri_file_path") != null) {
                uriFilePath = Uri.parse(savedInstanceState.getString("uri_file_path"));
            }

            if (cameraFileName == null && savedInstanceState.getString("cameraFileName") != null) {
                cameraFileName = savedInstanceState.getString("cameraFileName");
            }
        }


        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(getString(R.string.profilimText));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // onCreate needs an Actors extra under "actor"; the three text views below are filled from
        // it.
        Actors actor = (Actors) getIntent().getSerializableExtra("actor");

        recyclerView = findViewById(R.id.listView);
        editProfileButton = findViewById(R.id.editProfileButton);
        logoutButton = findViewById(R.id.logoutButton);
        nameText = findViewById(R.id.nameText);
        surnameText = findViewById(R.id.surnameText);
        mailText = findViewById(R.id.mailText);
        profileImage = findViewById(R.id.avatar);
        // A fresh list; onRestoreInstanceState runs after onCreate and replaces it with the saved
        // one.
        lastImages = new ArrayList<>();

        nameText.setText(actor.getActorName());
        surnameText.setText(actor.getActorSurname());
        mailText.setText(actor.getActorMail());

        // Created before the adapter wraps it and before initCallback's handler appends to it.
        arrayList = new ArrayList<>();

        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, EditProfileActivity.class);
                startActivity(intent);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local state is cleared first, then the splash screen is started, and only after
                // that is the logout request sent.
                PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().clear().apply();
                FacebookSessionHelper.clearSession(getApplicationContext());
                LoginManager.getInstance().logOut();
                Intent intent = new Intent(ProfileActivity.this, SplashActivity.class);
                // NEW_TASK together with CLEAR_TASK finishes every activity in the task, so back
                // cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                Map<String, Object> params = new HashMap<String, Object>();
                // Empty params and no callback, so the logout response is not handled.
                ConnectionService.sharedInstance().sendDataVolley("auth/user/logout", Constants.patchData, null, ProfileActivity.this, params, true);
            }
        });
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogBuilder builder = new DialogBuilder()
                        .setTitle(getString(R.string.please_select))
                        .setFirstOption(getString(R.string.gallery))
                        .setCancelOption(getString(R.string.cancelButton))
                        .setStyle(0);
                // Kept in the field so the DialogListener overrides can dismiss it.
                dialog = OptionsDialog.create(builder).show(ProfileActivity.this);
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        transactionsAdapter = new TransactionsAdapter(this, arrayList);
        recyclerView.setAdapter(transactionsAdapter);
        Map<String, Object> params = new HashMap<String, Object>();
        // initCallback must run here, because mResultCallback is read on the next line.
        initCallback();
        ConnectionService.sharedInstance().sendDataVolley("user_transactions/me", Constants.getData, mResultCallback, this, params, true);
        // setupDialog binds the helper to this activity before showDialog. The transactions
        // handler and the upload callbacks later hide this same dialog.
        LoadingHelper.sharedInstance().setupDialog(this);
        LoadingHelper.sharedInstance().showDialog();

        String image = PrefencesHelper.sharedInstance().getPrefences(this, "image");
        RequestBuilder<Drawable> imageRequest;
        // The literal "null" is skipped as well as empty. For example, a stored "123_pp.jpeg" is
        // loaded as returnImageUrl followed by that name.
        if (!TextUtils.isEmpty(image) && !TextUtils.equals(image, "null")) {
            // Stored value is either a full URL or a bare file name on the image server
            if (image.contains(getString(R.string.returnImageUrl)) || image.toLowerCase().contains("facebook")) {
                imageRequest = Glide.with(this).load(image);
            } else {
                imageRequest = Glide.with(this).load(getString(R.string.returnImageUrl) + image);
            }

            imageRequest.into(profileImage);
        }
    }

    /**
     * Starts ImagePicker limited to one image with no camera tile; its result comes back to
     * onActivityResult under RC_CODE_PICKER.
     */
    @Override
    public void onGalleryClick() {
        dialog.dismiss();
        ImagePicker.create(this)
                .returnAfterFirst(false)
                .folderMode(false)
                .folderTitle(getString(R.string.folder))
                .imageTitle(getString(R.string.gallery))
                .multi()
                .limit(1)
                .showCamera(false)
                .imageDirectory(getResources().getString(R.string.app_name))
                .origin(lastImages)
                .start(RC_CODE_PICKER);
    }

    /**
     * Continues the flow begun in onCameraClick. After the camera grant it checks storage and
     * either captures or asks again with RC_WRITE; after RC_WRITE it checks the camera the same
     * way. Index 0 is CAMERA and index 1 is WRITE_EXTERNAL_STORAGE, following the order of
     * PERMISSIONS. A denial ends the flow without a message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == RC_CAMERA) {
            // An empty grantResults array means the request was cancelled, and nothing happens.
            if (grantResults.length != 0)
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        captureImage();
                    } else {
                        // The received permissions array is passed on unchanged, so index 0 stays
                        // CAMERA and index 1 stays WRITE_EXTERNAL_STORAGE.
                        ActivityCompat.requestPermissions(this, permissions, RC_WRITE);
                    }
                }
        }
        if (requestCode == RC_WRITE) {
            if (grantResults.length != 0)
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        captureImage();
                    } else {
                        ActivityCompat.requestPermissions(this, permissions, RC_CAMERA);
                    }
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Replaces the list made in onCreate with the one stored under "imagesArray".
        lastImages = savedInstanceState.getParcelableArrayList("imagesArray");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseActivity.setActivity(this);
    }

    /**
     * Each key written here must match the keys read in onCreate and onRestoreInstanceState; each
     * value is written only when it is non-null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (uriFilePath != null) {
            outState.putString("uri_file_path", uriFilePath.toString());
        }

        if (cameraFileName != null) {
            outState.putString("cameraFileName", cameraFileName);
        }

        if (lastImages != null) {
            outState.putParcelableArrayList("imagesArray", lastImages);
        }

        super.onSaveInstanceState(outState);
    }

}
