/*
 * Checks the upload screen against a test server. It covers picking a video through the media
 * picker, previewing it, colouring hashtags in the description, choosing category and language
 * from the server's config, and sending the file with a thumbnail. The checks run in a fixed
 * order: network, video chosen, mp4 extension, size, description, category. The screen closes at
 * once when the hourly upload count reaches the config's max_upload. Robolectric's media shadows
 * are given metadata, a frame and player info for each test file, since the files hold no real
 * video.
 */
package com.belrerix.core;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.AppPrefs;
import app.CustomApp;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;

import com.hasley.india.R;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;

import net.alhazmy13.mediapicker.Video.VideoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import pojo.UserModel;
import server.ApiServer;
import support.Env;

@RunWith(RobolectricTestRunner.class)
public class UploadVideoActivityTest {
    ApiServer server;
    UserModel user;
    JSONObject config;
    AppPrefs prefs;
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Env.startServer();
        user = Env.signIn(server, "ann");
        // The config is fetched straight from the server and saved in preferences, so the screen
        // reads the same categories, languages and upload limit the test compares against.
        try (InputStream in = new URL(server.url() + "config").openStream()) {
            String json = new String(in.readAllBytes(), "UTF-8");
            config = new JSONObject(json);
            prefs = CustomApp.getInstance().getPrefs();
            prefs.saveConfig(json);
        }
    }

    @After
    public void tearDown() {
        // The video library keeps its players in static state, so releasing them keeps one test's
        // preview from reaching the next.
        JZVideoPlayer.releaseAllVideos();
        server.stop();
    }

    /** A file of `size` bytes that the media retriever knows as a 240x320 video. */
    String video(String name, long size) throws Exception {
        File f = new File(app.getFilesDir(), name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // setLength makes a file of exactly size bytes without writing data, which is enough
            // for the size checks.
            r.setLength(size);
        }
        String path = f.getAbsolutePath();
        // Metadata is registered under both the plain path and its file URI, so the lookup
        // succeeds whichever form the screen passes.
        for (String src : new String[]{path, Uri.fromFile(f).toString()}) {
            ShadowMediaMetadataRetriever.addMetadata(src, METADATA_KEY_VIDEO_WIDTH, "240");
            ShadowMediaMetadataRetriever.addMetadata(src, METADATA_KEY_VIDEO_HEIGHT, "320");
            ShadowMediaMetadataRetriever.addMetadata(src, METADATA_KEY_DURATION, "0");
        }
        // The player info gives a 1000 ms duration with no preparation delay, and the frame at
        // time 0 serves as the thumbnail source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaMetadataRetriever.addFrame(path, 0, Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888));
        return path;
    }

    Intent picked(String path) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(path);
        return new Intent().putStringArrayListExtra("EXTRA_VIDEO_PATH", paths);
    }

    UploadVideoActivity open() {
        return Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void uploadsThePickedVideoWithItsFields() throws Exception {
        shadowOf(CustomApp.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String path = video("clip.mp4", 1000);
        UploadVideoActivity a = open();
        a.layoutBtnAddVideo.performClick();
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, picked(path));
        assertEquals("clip.mp4", a.txtAddVideo.getText().toString());
        // Robolectric shows no surface: hand the preview one, and wait for its media player.
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 240, 320);
        Env.idleUntil(() -> ((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer != null);

        a.edtVideoDesc.setText("my #dance2 clip");
        // In "my #dance2 clip" the tag covers indices 3 to 10, end exclusive, so the coloured span
        // is exactly "#dance2" without the following space.
        ForegroundColorSpan tag = a.edtVideoDesc.getText().getSpans(0, 15, ForegroundColorSpan.class)[0];
        assertEquals(3, a.edtVideoDesc.getText().getSpanStart(tag));
        assertEquals(10, a.edtVideoDesc.getText().getSpanEnd(tag));
        JSONObject first = config.getJSONArray("categories").getJSONObject(0);
        int category = first.getInt("id");
        // Spinner position 1 maps to the config's first category and position 2 to its second
        // language, so each list has one entry ahead of the config items.
        a.spinnerCategory.setSelection(1);
        a.spinnerLanguage.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(category, a.categoryId);
        assertEquals(first.getString("name"), ((TextView) a.spinnerCategory.getSelectedView()).getText().toString());

        a.layoutBtnUpload.performClick();
        // A successful upload raises the stored upload count to 1, which is what the test waits
        // for.
        Env.idleUntil(() -> prefs.getUploadCount() == 1);
        ApiServer.Video v = server.videos.get(server.videos.size() - 1);
        assertEquals(user.intId, v.userId);
        assertEquals("my #dance2 clip", v.title);
        assertEquals("my #dance2 clip", v.description);
        // Category and language go to the server as ids with a leading underscore, e.g. "_4" for
        // id 4.
        assertEquals("_" + category, v.category);
        assertEquals("_" + config.getJSONArray("languages").getJSONObject(1).getInt("id"), v.language);
        // The 240x320 size, taller than wide, makes the upload portrait.
        assertEquals("portrait", v.displayType);
        assertEquals(1000, v.file.length());
        assertTrue(v.thumb.length() > 0);
        assertEquals("Thank you for uploading video", toast());
        assertEquals("", a.videoPath);
    }

    @Test
    public void checksNetworkVideoSizeDescriptionCategoryInOrder() throws Exception {
        UploadVideoActivity a = open();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the upload stops at the first check; restoring the saved info
        // lets the next check, a chosen video, fail instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.layoutBtnUpload.performClick();
        assertEquals("No Network", toast());
        shadowOf(cm).setActiveNetworkInfo(net);
        a.layoutBtnUpload.performClick();
        assertEquals("Please select video", toast());

        // The extension check is case-sensitive: .MP4 is refused and no path is kept.
        a.onActivityResult(53213, Activity.RESULT_OK, picked(video("big.MP4", 100)));
        assertEquals("Select only mp4 video file", toast());
        assertEquals("", a.videoPath);

        // 8388608 bytes is 8 × 1024 × 1024, the 8.0MB limit. One byte over is refused and turns
        // the file background to the error colour, and a later upload tap reports the length
        // limit.
        a.onActivityResult(53213, Activity.RESULT_OK, picked(video("big.mp4", 8388609)));
        assertEquals("Max file size allowed 8.0MB", toast());
        assertEquals(ContextCompat.getColor(a, R.color.select_gb_error), a.selectFileBg.getColor().getDefaultColor());
        a.layoutBtnUpload.performClick();
        assertEquals("Max length of video is 8.0MB", toast());

        // Exactly 8388608 bytes passes, so the limit is inclusive, and the background returns to
        // its normal colour.
        a.onActivityResult(53213, Activity.RESULT_OK, picked(video("edge.mp4", 8388608)));
        assertEquals(ContextCompat.getColor(a, R.color.select_gb), a.selectFileBg.getColor().getDefaultColor());
        assertEquals("edge.mp4", a.txtAddVideo.getText().toString());
        a.edtVideoDesc.setText("  ");
        a.layoutBtnUpload.performClick();
        assertEquals("Required", a.edtVideoDesc.getError().toString());

        a.edtVideoDesc.setText("a clip");
        a.layoutBtnUpload.performClick();
        assertEquals("Please select category", toast());
        assertTrue(a.layoutProgressUpload.getVisibility() != View.VISIBLE);
    }

    @Test
    public void closesAtOnceWhenTheHourlyLimitIsReached() throws Exception {
        prefs.setUploadCount(config.getInt("max_upload"));
        // Only create is run, since the limit check already finishes the activity during creation.
        UploadVideoActivity a = Robolectric.buildActivity(UploadVideoActivity.class).create().get();
        assertTrue(a.isFinishing());
        assertEquals("Max video upload limit of this hour is finished", toast());
    }
}
