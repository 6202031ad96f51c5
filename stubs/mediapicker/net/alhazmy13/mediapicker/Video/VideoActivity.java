// Stands in for the media picker library (net.alhazmy13.mediapicker): its picking screen.
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Part of the media picker stand-in: asks the gallery for a video and returns its file path
 * in the string list extra EXTRA_VIDEO_PATH.
 */
public class VideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("video/*");
            startActivityForResult(pick, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = resultCode == RESULT_OK && data != null && data.getData() != null ? toPath(data.getData()) : null;
        if (path != null) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(VideoPicker.EXTRA_VIDEO_PATH, paths));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** A file:// address is already a path; a content:// one is looked up in the media store. */
    public String toPath(Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String[] column = {MediaStore.Video.Media.DATA};
        try (Cursor c = getContentResolver().query(uri, column, null, null, null)) {
            if (c != null && c.moveToFirst())
                return c.getString(c.getColumnIndexOrThrow(column[0]));
        }
        return null;
    }
}
