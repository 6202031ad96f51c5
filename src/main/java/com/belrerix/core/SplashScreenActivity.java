/*
 * Shows a splash layout while two requests run in parallel: one fetches a remote config and stores
 * it in app preferences, the other loads a first page of videos into public static fields. Both
 * the video request's completion and a fixed fallback timer post the same runnable to one handler,
 * so whichever fires first opens the next screen. When the video request finishes, the fallback is
 * replaced by a one-second delay. Leaving the splash cancels any pending video request, and
 * pressing back cancels both the timer and the request.
 */
package com.belrerix.core;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.core.content.ContextCompat;

import app.CustomApp;

import com.hasley.india.R;
import com.loopj.android.http.RequestParams;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import utils.ApiClient;
import utils.AppUtils;
import utils.JsonUtils;
import utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pojo.ModelLoadingHelper;
import pojo.ModelVideos;

public class SplashScreenActivity extends BaseAct {

    /**
     * Static, so the parsed videos and the loading state outlive this activity; loadVideos clears
     * and replaces both on each launch.
     */
    public static ArrayList<ModelVideos> videoList = new ArrayList<>();
    public static ModelLoadingHelper loadingHelper;
    private RequestHandle videoRequest;

    private Handler handler = new Handler();
    /**
     * Scheduled from two places, onCreate and the video request's onFinish, so every scheduling
     * path removes earlier copies before posting.
     */
    private Runnable splashRunnable = new Runnable() {
        @Override
        public void run() {
            finishSplash();
        }
    };

    /**
     * Fire-and-forget: a failure or a non-object response leaves the previously saved config
     * untouched, and nothing here waits for this request.
     */
    private void requestConfig() {
        RequestParams params = new RequestParams();
        ApiClient.client.get(CustomApp.configUrl, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    // Only store the response if it is valid JSON
                    new JSONObject(response);
                    CustomApp.getInstance().getPrefs().saveConfig(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Each call starts fresh, with an empty list and a new helper marked as loading, before
     * posting the request built for page size 9.
     */
    private void loadVideos() {
        videoList.clear();
        loadingHelper = new ModelLoadingHelper();
        loadingHelper.loading = true;
        Logger.log("MyModelHelper", loadingHelper.toString());
        videoRequest = ApiClient.post(AppUtils.buildVideoRequest(9, loadingHelper), null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[]
                    headers, String response) {

                try {
                    Logger.log("MyResVideo", response);
                    JSONArray array = new JSONArray(response.trim());
                    // An empty array, or a response that is not a JSON array, marks noMoreData so
                    // later paging knows there is nothing to fetch.
                    if (array.length() > 0) {
                        JsonUtils.parseVideos(array, videoList, 9);
                    } else {
                        loadingHelper.noMoreData = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingHelper.noMoreData = true;
                }
            }

            // Runs after success or failure alike; removing the callback also drops the 3-second
            // fallback, so a request ending at 0.5 s moves on at 1.5 s instead of 3 s.
            @Override
            public void onFinish() {
                super.onFinish();
                loadingHelper.loading = false;
                handler.removeCallbacks(splashRunnable);
                handler.postDelayed(splashRunnable, 1000);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.black));
            window.setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.black));
        }

        setContentView(R.layout.activity_splash_screen);
        loadVideos();
        requestConfig();
        // Leave the splash screen after 3 seconds even if loading has not finished
        handler.postDelayed(splashRunnable, 3 * 1000);
    }

    /**
     * The isFinishing check stops a second run, such as the fallback firing as the request ends,
     * from starting the next screen twice.
     */
    private void finishSplash() {
        if (!isFinishing()) {
            // Cancelling here means a request still running when the 3-second fallback fires never
            // delivers into the shared list after the splash has closed.
            if (videoRequest != null) {
                videoRequest.cancel(true);
            }
            handler.removeCallbacks(splashRunnable);
            startActivity(new Intent(getActivity(), Sure.class));
            finish();
        }
    }

    /**
     * Without removing the callback, the runnable could still fire after the user has left and
     * open the next screen anyway.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        handler.removeCallbacks(splashRunnable);
        if (videoRequest != null && !videoRequest.isFinished()) {
            videoRequest.cancel(true);
        }
    }
}
