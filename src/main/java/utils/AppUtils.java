/*
 * Holds the app's static helpers: building paged video addresses, reading the signed-in user, a
 * sign-in dialog, the storage permission, network and toast helpers, count formatting, rate and
 * share intents, and ad and player setup. Most of them read settings through CustomApp's AppPrefs,
 * so the application must have run onCreate first. The sign-in dialog and the permission check
 * both return at once and finish their work asynchronously.
 */
package utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.CustomApp;

import cn.jzvd.JZVideoPlayer;

import com.belrerix.core.Sure;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import pojo.ModelLoadingHelper;
import pojo.UserModel;

public class AppUtils {

    /** Taps on the main screen's tabs since the last interstitial. */
    public static int counter = 0;

    /** The address of the next page of list `type` (9 home, 1 explore, 2 following, 3/4 a user's, 5 liked). */
    public static String buildVideoRequest(int type, ModelLoadingHelper helper) {
        // A helper with no user means the signed-in user; with nobody signed in, the user
        // parameter is 0.
        UserModel user = helper.user != null ? helper.user : getCurrentUser();
        // For example, type 1, page 0 and user 42 give the base plus videos?type=1&page=0&user=42,
        // and the helper's page becomes 1.
        String url = ApiClient.base() + "videos?type=" + type + "&page=" + helper.page
                + "&user=" + (user == null ? 0 : user.intId);
        // The page moves on as soon as the address is built, before any answer arrives.
        helper.page++;
        return url;
    }

    public static UserModel getCurrentUser() {
        return CustomApp.getInstance().getPrefs().getUser();
    }

    /** True when a user is signed in; else offers the sign-in stand-in (a name, signed in by the server). */
    public static boolean checkLogin(final Activity activity) {
        if (getCurrentUser() != null)
            return true;
        final EditText nameEdit = new EditText(activity);
        nameEdit.setId(android.R.id.edit);
        nameEdit.setHint("Name");
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("Sign in")
                .setView(nameEdit).setPositiveButton("Sign in", null).setNegativeButton("Cancel", null).show();
        // The listener is set on the shown dialog's button rather than through the builder, so a
        // tap does not dismiss the dialog by itself. It stays open for an empty name or a failed
        // sign-in.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEdit.getText().toString().trim();
                if (name.isEmpty()) {
                    nameEdit.setError("Required");
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("name", name);
                ApiClient.post(ApiClient.loginUrl(), params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        try {
                            // The dialog closes only once the returned user has been parsed and
                            // stored.
                            CustomApp.getInstance().getPrefs().setUser(JsonUtils.parseUser(new JSONObject(response)));
                            dialog.dismiss();
                        } catch (Exception e) {
                            showToast(activity, "Sign in failed");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                        showToast(activity, "Sign in failed");
                    }
                });
            }
        });
        // The caller gets false at once, and the user is signed in later, if at all, so the action
        // must be tried again.
        return false;
    }

    /** True when writing to storage is granted; else asks for it with `code`. */
    public static boolean checkPermission(Activity activity, int code) {
        String p = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED)
            return true;
        // The answer comes back to the activity's permission callback with this request code.
        ActivityCompat.requestPermissions(activity, new String[]{p}, code);
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected, both count as unavailable.
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static int getMaxUploadCount() {
        return CustomApp.getInstance().getPrefs().getMaxUpload();
    }

    /** 999 -> "999", 1500 -> "1.5K", 2000000 -> "2M" (one decimal, cut, not rounded). */
    public static String formatCount(int n) {
        // Below 1000 the number is shown as it is, negative numbers included.
        if (n < 1000)
            return String.valueOf(n);
        boolean k = n < 1000000;
        // These are tenths of the unit: 12,345 gives 123 and "12.3K", while 2,050,000 gives 20 and
        // "2M", with the zero tenth dropped.
        int tenths = k ? n / 100 : n / 100000;
        return tenths / 10 + (tenths % 10 == 0 ? "" : "." + tenths % 10) + (k ? "K" : "M");
    }

    private static String storeLink(Activity activity) {
        return "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    public static void rateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, storeLink(activity));
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /** Sends the main screen back to the home feed. */
    public static void onVideoUploaded(Activity activity) {
        // setPackage keeps the broadcast inside this app.
        activity.sendBroadcast(new Intent(AppActions.ACTION_GO_HOME).setPackage(activity.getPackageName()));
    }

    /** Every fifth tab tap shows an interstitial. */
    public static void onTabClick(Activity activity) {
        counter++;
        // The fifth tap resets the count and shows the ad. The activity must be a Sure, as the
        // cast requires.
        if (counter >= 5) {
            counter = 0;
            ((Sure) activity).showInterstitialAd();
        }
    }

    /** Starts the two ad networks whose ads Sure loads next. */
    public static void init(Activity activity) {
        com.facebook.ads.AudienceNetworkAds.initialize(activity);
        com.appnext.base.Appnext.init(activity);
    }

    /** JZVideoPlayer's shared settings for the feeds. */
    public static void setUp(Activity activity) {
        // Turns off the player's saving of playback positions; this is a static setting shared by
        // every player.
        JZVideoPlayer.SAVE_PROGRESS = false;
    }
}
