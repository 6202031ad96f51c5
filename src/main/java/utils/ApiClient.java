/*
 * Builds the server's request addresses and sends requests through one shared asynchronous HTTP
 * client.
 */
package utils;

import app.CustomApp;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/** The API server's calls; the base address is the server setting. */
public class ApiClient {

    /**
     * One client serves the whole app and is shared by every caller.
     */
    public static AsyncHttpClient client = new AsyncHttpClient();

    public static RequestHandle post(String url, RequestParams params, ResponseHandlerInterface h) {
        return client.post(url, params, h);
    }

    public static RequestHandle send(String url, RequestParams params, ResponseHandlerInterface h) {
        // send issues a GET, unlike post.
        return client.get(url, params, h);
    }

    static String base() {
        // The address is read on every call, so a changed server setting applies to the next
        // request without a restart.
        return CustomApp.getInstance().getPrefs().getServerUrl();
    }

    public static String getUploadVideoUrl() {
        return base() + "upload";
    }

    public static String userStatusRequest(int userId, int viewerId) {
        return base() + "user_status?user=" + userId + "&viewer=" + viewerId;
    }

    public static String followUserRequest(int userId, int followerId, String requestId) {
        // For example, user 7, follower 3 and request id r1 give the base plus
        // follow?user=7&follower=3&request_id=r1.
        return base() + "follow?user=" + userId + "&follower=" + followerId + "&request_id=" + requestId;
    }

    public static String followersRequest(int userId) {
        return base() + "followers?user=" + userId;
    }

    public static String followingRequest(int userId) {
        return base() + "following?user=" + userId;
    }

    public static String reportUrl() {
        return base() + "report";
    }

    public static String loginUrl() {
        return base() + "login";
    }

    public static String updateUserUrl() {
        return base() + "update_user";
    }
}
