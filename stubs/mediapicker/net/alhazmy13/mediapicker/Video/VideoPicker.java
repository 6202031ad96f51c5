// Stands in for the media picker library (net.alhazmy13.mediapicker), which no registry serves.
package net.alhazmy13.mediapicker.Video;

import android.app.Activity;
import android.content.Intent;

/**
 * Stands in for the media picker library's video picker (not served by any registry):
 * only what the upload screen calls. The result comes back as onActivityResult(53213, ...).
 */
public class VideoPicker {
    public static final int VIDEO_PICKER_REQUEST_CODE = 53213;
    public static final String EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH";

    public enum Mode { GALLERY }

    public enum Extension { MP4 }

    /** The builder; only the gallery and mp4 exist, so the options change nothing. */
    public static class Builder {
        public final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder mode(Mode mode) {
            return this;
        }

        public Builder extension(Extension extension) {
            return this;
        }

        public Builder enableDebuggingMode(boolean debugging) {
            return this;
        }

        public void build() {
            activity.startActivityForResult(new Intent(activity, VideoActivity.class), VIDEO_PICKER_REQUEST_CODE);
        }
    }
}
