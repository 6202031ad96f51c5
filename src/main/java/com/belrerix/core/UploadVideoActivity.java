/*
 * Lets a logged-in user pick an MP4 video from the gallery, preview it, add a hashtag-styled
 * description, a language and a category, and post it with a generated JPEG thumbnail as a
 * multipart request. onCreate refuses entry without a login or once the upload count reaches its
 * limit, then wires the views and listeners and fills both spinners from JSON kept in preferences.
 * Picking runs through the permission check, the video picker and onActivityResult, which checks
 * the file type and size, reads the video's dimensions to set the orientation and shows the
 * preview. The upload button validates the form and calls uploadVideo, whose response handler
 * drives the progress bar and ends in showUploadResult. videoPath, orientation, languageId,
 * categoryId and uploadRequest are the shared state that carries these steps from one to the next.
 */
package com.belrerix.core;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import app.CustomApp;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.apradanas.simplelinkabletext.Link;
import com.apradanas.simplelinkabletext.LinkableEditText;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.hasley.india.R;
import com.loopj.android.http.RequestParams;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import l.ModelAdapter;

import net.alhazmy13.mediapicker.Video.VideoPicker;

import utils.ApiClient;
import utils.AppUtils;
import utils.JsonUtils;
import utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import pojo.ModelLanguageAndCategory;
import pojo.UserModel;

public class UploadVideoActivity extends BaseAct {
    /**
     * Set in onActivityResult from the picked video's width and height; uploadVideo uses it to
     * choose the thumbnail bounds and the displayType value it sends.
     */
    public int orientation;
    public ImageView imgCancelUpload;
    public JZVideoPlayerStandard videoPlayer;
    public View layoutPlayPauseUpload;
    public TextView txtUploadingTitle;
    public View layoutProgressUpload;
    public View layoutBtnAddVideo;
    public TextView txtAddVideo;
    public View layoutBtnUpload;
    public View layoutSelectBg;
    public LayerDrawable selectFileLayers;
    /**
     * Inner layer of layoutSelectBg's background, looked up by layer id in onCreate;
     * isFileSizeValid recolours it to flag a file that is too large or to clear that flag.
     */
    public GradientDrawable selectFileBg;
    public LinkableEditText edtVideoDesc;
    public AppCompatSpinner spinnerLanguage;
    public NumberProgressBar progressBar;
    /**
     * An empty string means no video is chosen; updateVideoLabel and the upload button test for
     * exactly "".
     */
    public String videoPath = "";
    public TextView txtWarningMsg;
    public MenuItem clearMenuItem;
    /**
     * Handle of the latest upload request; it stays set after the request ends, so every check
     * pairs the null test with isFinished().
     */
    public RequestHandle uploadRequest = null;
    public TextView txtLoginTOC;

    /**
     * onCreate finds termsText and privacyText in this sentence with indexOf to place its spans,
     * so both must stay exact substrings; a missing one gives -1 and an invalid span range.
     */
    public Spannable termsSpannable = Spannable.Factory.getInstance().newSpannable(
            "By uploading video, you agree to\n<Terms of use> and <Privacy policy>"
    );
    public String termsText = "<Terms of use>";
    public String privacyText = "<Privacy policy>";
    public int termStart;
    public int privacyStart;
    public ModelAdapter languageAdapter;
    /**
     * Id of the selected language entry; the placeholder gives -1, which uploadVideo sends as 0.
     */
    public int languageId;
    public View txtBtnJoinInActivity;
    /**
     * The placeholder with id -1 is added at index 0 before parsing, so a spinner position is also
     * an index into this list.
     */
    public ArrayList<ModelLanguageAndCategory> languages = new ArrayList<>();
    public AppCompatSpinner spinnerCategory;
    public ArrayList<ModelLanguageAndCategory> categories = new ArrayList<>();
    public ModelAdapter categoryAdapter;
    /**
     * -1 while the "Select Category" placeholder is selected; the upload button refuses to
     * continue in that case.
     */
    public int categoryId;

    /**
     * Scales the bitmap to fit into the given bounds while keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Fits the bitmap inside the bounds and keeps its aspect ratio by shrinking whichever side
        // would overflow. For a 640x480 frame (ratio 1.333) and bounds 270x480, 270/480 = 0.5625
        // is below 1.333, so the height becomes 270/1.333 = 202 and the result is 270x202; with
        // bounds 480x270, 1.778 is above 1.333, so the width becomes 270*1.333 = 360 and the
        // result is 360x270. A bound of zero or less returns the input unchanged.
        if (maxHeight > 0 && maxWidth > 0) {
            float ratioBitmap = (float) bitmap.getWidth() / bitmap.getHeight();
            float width = maxWidth;
            float height = maxHeight;
            if (width / height > ratioBitmap) {
                maxWidth = (int) (height * ratioBitmap);
            } else {
                maxHeight = (int) (width / ratioBitmap);
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
        }
        return bitmap;
    }

    public final boolean isFileSizeValid(String filePath) {
        File file = new File(filePath);
        long filesize = file.length();
        // Bytes to MiB, so the limit is strictly above 8 MiB: 8,388,608 bytes passes and 8,500,000
        // bytes (about 8.11) fails. File.length() returns 0 for a missing file, so such a path
        // passes this check.
        double sizeM = filesize / 1024.0 / 1024;
        if (sizeM > 8) {
            getActivity();
            // Apart from the boolean result, the check recolours the select box, so calling it
            // also updates what the user sees.
            selectFileBg.setColor(ContextCompat.getColor(this, R.color.select_gb_error));
            return false;
        } else {
            getActivity();
            selectFileBg.setColor(ContextCompat.getColor(this, R.color.select_gb));
            return true;
        }
    }

    public final void openVideoPicker() {
        getActivity();
        // The chosen path comes back through onActivityResult under
        // VideoPicker.VIDEO_PICKER_REQUEST_CODE; the MP4 extension setting does not stop
        // onActivityResult from checking the suffix itself.
        new VideoPicker.Builder(this).mode(VideoPicker.Mode.GALLERY).extension(VideoPicker.Extension.MP4).enableDebuggingMode(true).build();
    }

    /**
     * Handles the clear menu item: stops and hides the preview, empties the description and path,
     * returns both spinners to position 0 (the placeholder entry) and puts the label back to its
     * prompt.
     */
    public final void resetUpload() {
        imgCancelUpload.setImageResource(R.drawable.ic_download_complete);
        layoutProgressUpload.setVisibility(View.INVISIBLE);
        imgCancelUpload.setImageResource(R.drawable.ic_close);
        txtUploadingTitle.setText("Uploading");
        if (clearMenuItem != null)
            clearMenuItem.setVisible(false);
        JZVideoPlayer.releaseAllVideos();
        videoPlayer.setVisibility(View.GONE);
        layoutPlayPauseUpload.setVisibility(View.GONE);
        edtVideoDesc.setText("");
        videoPath = "";
        spinnerLanguage.setSelection(0);
        spinnerCategory.setSelection(0);
        updateVideoLabel();
    }

    /**
     * On success the form is cleared much as in resetUpload, with the banner showing "Uploading
     * Complete". On failure the chosen video and fields stay, so the user can tap upload again,
     * and the clear item is shown. Both branches hide the banner after 2000 ms.
     */
    public final void showUploadResult(boolean success) {
        if (success) {
            imgCancelUpload.setImageResource(R.drawable.ic_download_complete);
            txtUploadingTitle.setText("Uploading Complete");
            // The no-argument Handler posts to the looper of the calling thread, so the delayed
            // reset runs on that thread after two seconds.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutProgressUpload.setVisibility(View.INVISIBLE);
                    imgCancelUpload.setImageResource(R.drawable.ic_close);
                    txtUploadingTitle.setText("Uploading");
                }
            }, 2000);

            edtVideoDesc.setText("");
            videoPath = "";
            updateVideoLabel();
            spinnerLanguage.setSelection(0);
            spinnerCategory.setSelection(0);
            if (clearMenuItem != null)
                clearMenuItem.setVisible(false);
            JZVideoPlayer.releaseAllVideos();
            videoPlayer.setVisibility(View.GONE);
            layoutPlayPauseUpload.setVisibility(View.GONE);
        } else {
            if (clearMenuItem != null)
                clearMenuItem.setVisible(true);
            txtUploadingTitle.setText("Upload canceled");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutProgressUpload.setVisibility(View.INVISIBLE);
                    imgCancelUpload.setImageResource(R.drawable.ic_close);
                    txtUploadingTitle.setText("Uploading");
                    // Only the failure branch sets the bar back to 0, ready for a retry.
                    progressBar.setProgress(0);
                }
            }, 2000);
        }
    }

    public final String getFileName(String path) {
        // Returns the text after the last slash, e.g. "/storage/movies/clip.mp4" gives "clip.mp4";
        // with no slash lastIndexOf gives -1 and the whole path is returned.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * The list is filled only while empty, so a later call reuses it. If the stored JSON fails to
     * parse, the list holds the placeholder plus whatever was parsed before the error, and the
     * spinner still works.
     */
    public final void setupCategorySpinner() {
        ModelLanguageAndCategory model = new ModelLanguageAndCategory();
        model.id = -1;
        model.name = "Select Category";

        if (categories.isEmpty()) {
            categories.add(model);
            try {
                String json = CustomApp.getInstance().getPrefs().getCategoriesJson();
                JSONArray jsonArray = new JSONArray(json);
                JsonUtils.parseCategories(jsonArray, categories);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getActivity();
        categoryAdapter = new ModelAdapter(this, categories, true);
        spinnerCategory.setAdapter(categoryAdapter);

        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Maps the position straight into categories, which relies on the placeholder
                // being at index 0 in both the list and the adapter.
                categoryId = categories.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Same pattern as setupCategorySpinner, but for languages and their own stored JSON; the
     * placeholder here reads "Select Language".
     */
    public final void setupLanguageSpinner() {
        ModelLanguageAndCategory model = new ModelLanguageAndCategory();
        model.id = -1;
        model.name = "Select Language";

        if (languages.isEmpty()) {
            languages.add(model);
            try {
                String json = CustomApp.getInstance().getPrefs().getLanguagesJson();
                JSONArray jsonArray = new JSONArray(json);
                JsonUtils.parseLanguages(jsonArray, languages, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        getActivity();
        languageAdapter = new ModelAdapter(this, languages, false);
        spinnerLanguage.setAdapter(languageAdapter);

        spinnerLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The placeholder gives -1, which uploadVideo turns into the default language
                // value.
                languageId = languages.get(position).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public final boolean isMp4File(String path) {
        // The match is case-sensitive, so a path ending in ".MP4" is rejected.
        return path.endsWith(".mp4");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result from the video picker with data is handled; a cancelled pick
        // changes nothing.
        if (requestCode == VideoPicker.VIDEO_PICKER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            try {
                ArrayList<String> mPaths = data.getStringArrayListExtra(VideoPicker.EXTRA_VIDEO_PATH);
                // Only the first returned path is used. A missing list throws here and falls into
                // the catch, which shows "Please try again".
                String path = mPaths.get(0);

                if (!isMp4File(path)) {
                    getActivity();
                    AppUtils.showToast(this, "Select only mp4 video file");
                    return;
                }

                videoPath = path;
                Logger.log("myVidPath", path);

                if (!isFileSizeValid(videoPath)) {
                    getActivity();
                    AppUtils.showToast(this, "Max file size allowed 8.0MB");
                    return;
                }

                // Reads the frame size from the file's metadata; a null value makes parseInt
                // throw, which ends in the same retry message.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(UploadVideoActivity.this, Uri.fromFile(new File(videoPath)));
                String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                retriever.release();
                int videoWidth = Integer.parseInt(widthStr);
                int videoHeight = Integer.parseInt(heightStr);

                // A square video counts as portrait: 1920x1080 gives landscape, while 1080x1080
                // and 1080x1920 give portrait.
                if (videoWidth > videoHeight)
                    orientation = Configuration.ORIENTATION_LANDSCAPE;
                else
                    orientation = Configuration.ORIENTATION_PORTRAIT;
                showVideoPreview();
                updateVideoLabel();

            } catch (Exception e) {
                e.printStackTrace();
                getActivity();
                AppUtils.showToast(this, "Please try again");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // backPress() returns true when the player handled the press itself, and then the screen
        // stays open.
        if (JZVideoPlayer.backPress())
            return;

        // Cancels a running upload so it does not go on after the screen closes.
        if (uploadRequest != null && !uploadRequest.isFinished()) {
            uploadRequest.cancel(true);
        }
        finish();
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
        // The login and limit checks run before setContentView, so a refused entry finishes
        // without inflating the layout.
        if (!AppUtils.checkLogin(this)) {
            finish();
            return;
        }

        if (isUploadLimitReached()) {
            getActivity();
            AppUtils.showToast(this, "Max video upload limit of this hour is finished");
            finish();
            return;
        }

        setContentView(R.layout.activity_upload_video);
        setToolbarTitle("Upload Video");
        setupBackButton();

        layoutBtnAddVideo = findViewById(R.id.layoutBtnAddVideo);
        txtAddVideo = findViewById(R.id.txtAddVideoUpload);
        txtWarningMsg = findViewById(R.id.txtWarningMsgUpload);
        layoutBtnUpload = findViewById(R.id.layoutBtnUpload);
        edtVideoDesc = findViewById(R.id.edtVideoDesc);
        layoutSelectBg = findViewById(R.id.layoutSelectBg);
        layoutProgressUpload = findViewById(R.id.layoutProgressUpload);
        progressBar = findViewById(R.id.progressBarDownload);
        imgCancelUpload = findViewById(R.id.imgCancelUpload);
        txtUploadingTitle = findViewById(R.id.txtUploadingTitle);
        videoPlayer = findView(R.id.jzVideoPlayerUpload);
        txtLoginTOC = findView(R.id.txtLoginTOCAndUpload);
        layoutPlayPauseUpload = findView(R.id.layoutPlayPauseUpload);
        txtBtnJoinInActivity = findView(R.id.txtBtnJoinInActivity);
        spinnerLanguage = findView(R.id.spinnerLanguageUpload);
        spinnerCategory = findView(R.id.spinnerCategoryUpload);

        layoutProgressUpload.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        videoPlayer.setVisibility(View.GONE);
        layoutPlayPauseUpload.setVisibility(View.GONE);

        // Start offsets of the two bracketed phrases; each span below covers start to start plus
        // the phrase length.
        termStart = termsSpannable.toString().indexOf(termsText);
        privacyStart = termsSpannable.toString().indexOf(privacyText);


        // Each clickable span opens PrivacyPolicy with a page extra that selects which page it
        // shows.
        termsSpannable.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        getActivity();
                        Intent i = new Intent(UploadVideoActivity.this, PrivacyPolicy.class);
                        i.putExtra(PrivacyPolicy.EXTRA_PAGE, PrivacyPolicy.PAGE_TERMS);
                        startActivity(i);
                    }
                }, termStart, termStart + termsText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        termsSpannable.setSpan
                (new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        getActivity();
                        Intent i = new Intent(UploadVideoActivity.this, PrivacyPolicy.class);
                        i.putExtra(PrivacyPolicy.EXTRA_PAGE, PrivacyPolicy.PAGE_PRIVACY);
                        startActivity(i);
                    }
                }, privacyStart, privacyStart + privacyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getActivity();
        termsSpannable.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(this, R.color.term_of_privacy)),
                termStart,
                termStart + termsText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        getActivity();
        termsSpannable.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(this, R.color.term_of_privacy)),
                privacyStart,
                privacyStart + privacyText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txtLoginTOC = findView(R.id.txtLoginTOCAndUpload);
        txtLoginTOC.setText(termsSpannable);
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpan onClick
        // handlers.
        txtLoginTOC.setMovementMethod(LinkMovementMethod.getInstance());

        layoutBtnAddVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity();
                // When checkPermission returns false, the picker is opened later from
                // onRequestPermissionsResult once write-storage permission is granted.
                if (AppUtils.checkPermission(UploadVideoActivity.this, 101))
                    openVideoPicker();
            }
        });

        txtBtnJoinInActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appends "#" to start a hashtag and moves the caret to the end so typing goes on
                // after it.
                edtVideoDesc.setText(edtVideoDesc.getText().toString() + "#");
                edtVideoDesc.setSelection(edtVideoDesc.getText().length());
            }
        });

        // Matches "#" followed by word characters, so "#dance" in "fun #dance" is styled, while a
        // lone "#" from the join button is not until a word follows it.
        Pattern pattern = Pattern.compile("(#\\w+)");
        Link link = new Link(pattern);
        link.setUnderlined(true);
        link.setTextStyle(Link.TextStyle.ITALIC);
        getActivity();
        link.setTextColor(ContextCompat.getColor(UploadVideoActivity.this, R.color.term_of_privacy));
        edtVideoDesc.addLink(link);

        // Assumes the background is a LayerDrawable with a layer whose id is selectFileBg;
        // selectFileBg must be set before isFileSizeValid is first called.
        selectFileLayers = (LayerDrawable) layoutSelectBg.getBackground();
        selectFileBg = (GradientDrawable) selectFileLayers.findDrawableByLayerId(R.id.selectFileBg);
        getActivity();
        selectFileBg.setColor(ContextCompat.getColor(this, R.color.select_gb));
        updateVideoLabel();

        imgCancelUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The failed state is shown only when a request exists and isFinished() is false, so
                // tapping with no upload in progress does nothing.
                if (uploadRequest != null && !uploadRequest.isFinished()) {
                    uploadRequest.cancel(true);
                    showUploadResult(false);
                }
            }
        });

        layoutBtnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity();
                // The network check comes first, so "No Network" shows even while a request is
                // running.
                if (!AppUtils.isNetworkAvailable(UploadVideoActivity.this)) {
                    getActivity();
                    AppUtils.showToast(UploadVideoActivity.this, "No Network");
                    return;
                }

                // A second tap is ignored while the current request exists and isFinished() is false.
                if (uploadRequest != null && !uploadRequest.isFinished()) {
                    return;
                }

                String videoDesc = edtVideoDesc.getText().toString().trim();

                // The checks run in order and only the first failure is reported. Language is not
                // required, because uploadVideo maps the placeholder to a default.
                if (videoPath.equals("")) {
                    getActivity();
                    AppUtils.showToast(UploadVideoActivity.this, "Please select video");
                } else if (!isFileSizeValid(videoPath)) {
                    getActivity();
                    AppUtils.showToast(UploadVideoActivity.this, "Max length of video is 8.0MB");
                } else if (videoDesc.equals("")) {
                    edtVideoDesc.requestFocus();
                    edtVideoDesc.setError("Required");
                } else if (categoryId == -1) {
                    getActivity();
                    AppUtils.showToast(UploadVideoActivity.this, "Please select category");
                } else {
                    // Writes the trimmed text back so the field matches what is sent.
                    edtVideoDesc.setText(videoDesc);
                    uploadVideo(videoDesc);
                }
            }
        });
        // The spinners are set up last, after every view lookup and listener.
        setupLanguageSpinner();
        setupCategorySpinner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_upload, menu);
        // clearMenuItem stays null until the menu is created, which is why the other methods test
        // it before use.
        clearMenuItem = menu.findItem(R.id.menu_clear_upload);
        // Hidden until showVideoPreview reveals it after a pick.
        clearMenuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_clear_upload) {
            resetUpload();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops preview playback whenever the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getActivity();
        // Ignores the request code and the grant results and checks the permission again, so any
        // permission result opens the picker once write-storage access is held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            openVideoPicker();
    }

    public final boolean isUploadLimitReached() {
        // Compares the stored upload count with AppUtils.getMaxUploadCount(); the count rises only
        // in onSuccess and is checked both on entry and before each upload.
        long uploadCount = CustomApp.getInstance().getPrefs().getUploadCount();
        if (uploadCount >= AppUtils.getMaxUploadCount()) {
            return true;
        } else
            return false;
    }

    /**
     * Shows the player and the play/pause control, sets up the player with videoPath and starts
     * playback at once. Glide loads a frame of the local video into the player's thumbnail view.
     * The click listener is set again on each preview.
     */
    public final void showVideoPreview() {

        if (clearMenuItem != null)
            clearMenuItem.setVisible(true);
        videoPlayer.setVisibility(View.VISIBLE);
        layoutPlayPauseUpload.setVisibility(View.VISIBLE);
        videoPlayer.setUp(videoPath, 0, "");
        getActivity();
        RequestBuilder<Drawable> imageRequest = Glide.with(this).load(videoPath);
        imageRequest.apply(new RequestOptions().centerCrop());
        imageRequest.into(videoPlayer.thumbImageView);


        videoPlayer.startVideo();

        // Beyond the two states named below, any other state (for example paused) resumes
        // playback.
        layoutPlayPauseUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // state 0: not started yet, state 3: playing
                if (videoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL)
                    videoPlayer.startVideo();
                else if (videoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING)
                    JZVideoPlayer.goOnPlayOnPause();
                else
                    JZVideoPlayer.goOnPlayOnResume();
            }
        });
    }

    /**
     * Runs in a fixed order: current user, video part, thumbnail part, limit check, and only then
     * the banner and the request, so an early return leaves the screen unchanged. With no current
     * user it returns silently.
     */
    public final void uploadVideo(String videoDesc) {
        final UserModel userModel = AppUtils.getCurrentUser();
        if (userModel == null)
            return;

        final RequestParams params = new RequestParams();

        try {
            // RequestParams.put throws FileNotFoundException when the file is missing, so a video
            // deleted after picking stops here with a message.
            params.put("uploaded_file", new File(videoPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            getActivity();
            AppUtils.showToast(UploadVideoActivity.this, "Video file not exist");
            return;
        }

        try {
            // A null thumbnail makes scaleBitmap throw, so a video without a readable frame ends
            // in the "Video file corrupted" message.
            Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            // Portrait videos get a thumbnail within 270x480 and landscape ones within 480x270,
            // using the orientation set at pick time.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                videoThumbnail = scaleBitmap(videoThumbnail, 270, 480);
            } else {
                videoThumbnail = scaleBitmap(videoThumbnail, 480, 270);
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Compresses to JPEG at quality 75 in memory and sends the bytes as a stream named
            // "image.jpg", so no temporary file is written.
            videoThumbnail.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            byte[] thumbnailBytes = stream.toByteArray();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(thumbnailBytes);
            params.put("uploaded_file_thum", byteArrayInputStream, "image.jpg");

        } catch (Exception e) {
            e.printStackTrace();
            getActivity();
            AppUtils.showToast(UploadVideoActivity.this, "Video file corrupted");
            return;
        }

        if (isUploadLimitReached()) {
            getActivity();
            AppUtils.showToast(UploadVideoActivity.this, "Max upload video limit is finished ");
            return;
        }

        layoutProgressUpload.setVisibility(View.VISIBLE);
        txtUploadingTitle.setText("Uploading");
        // Pauses the preview so it does not play while the file is sent.
        JZVideoPlayer.goOnPlayOnPause();

        final String url = ApiClient.getUploadVideoUrl();
        params.put("id", userModel.id);
        params.put("key", userModel.key);
        params.put("title", videoDesc);
        params.put("description", videoDesc);
        // The chosen language is sent like the category, e.g. id 2 becomes "_2"; with no language
        // chosen (the placeholder's -1) the default "_0" is sent.
        String lang = "_" + (languageId == -1 ? 0 : languageId);
        params.put("language", lang);
        // Prefixed like the language, e.g. category id 5 is sent as "_5".
        String category = "_" + categoryId;
        params.put("categories", category);
        // Sent as "portrait" or "landscape" to match the thumbnail bounds chosen above.
        String displayType = orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape";
        params.put("displayType", displayType);
        params.put("oklol", CustomApp.getInstallId());

        // Stored so the cancel icon, the back button and a second upload tap can tell whether this
        // request is still running.
        uploadRequest = ApiClient.client.post(url, params, new AsyncHttpResponseHandler() {

            // Highest percentage shown so far; progress callbacks can repeat or arrive out of
            // order, and this keeps the bar from moving backwards.
            private int lastProgress = 0;

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                showUploadResult(false);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Integer percent of bytes written, e.g. 2,500,000 of 5,000,000 gives 50; the long
                // product avoids overflow before the division.
                int progress = (int) ((bytesWritten * 100) / totalSize);
                if (lastProgress < progress) {
                    progressBar.setProgress(progress);
                    lastProgress = progress;

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseStr = new String(responseBody);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // Only a JSON body with code 200 counts as success; any other code, or a body
                    // that cannot be parsed, is shown as a failure.
                    if (jsonObject.getInt("code") == 200) {
                        // The count is raised before the result is shown, so the next
                        // isUploadLimitReached check includes this upload.
                        CustomApp.getInstance().getPrefs().setUploadCount(CustomApp.getInstance().getPrefs().getUploadCount() + 1);
                        showUploadResult(true);
                        getActivity();
                        AppUtils.showToast(UploadVideoActivity.this, "Thank you for uploading video");
                        getActivity();
                        AppUtils.onVideoUploaded(UploadVideoActivity.this);
                    } else {
                        showUploadResult(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showUploadResult(false);
                }
            }
        });
    }

    /**
     * Shows the picked file's name and hides the warning, or shows the "+ Select Video" prompt
     * with the warning when videoPath is empty.
     */
    public final void updateVideoLabel() {
        if (!videoPath.equals("")) {
            txtWarningMsg.setVisibility(View.GONE);
            txtAddVideo.setText(getFileName(videoPath));
            Logger.log("myName", getFileName(videoPath));
        } else {
            txtWarningMsg.setVisibility(View.VISIBLE);
            txtAddVideo.setText("+ Select Video");
        }

    }
}
