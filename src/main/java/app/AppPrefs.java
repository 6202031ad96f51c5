/*
 * Keeps the app's settings in one private preferences file: the server's config JSON (parsed again
 * on each read), an hourly upload counter, an install id made on first use, the signed-in user as
 * a JSON string, and the server address. CustomApp makes one instance, and its configUrl is kept
 * in step whenever the server address is set here.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;

import com.hasley.india.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import pojo.UserModel;
import utils.JsonUtils;

/** The app's settings. */
public class AppPrefs {

    private static final long HOUR = 3600 * 1000;
    private final SharedPreferences sp;
    private final String defaultServer;

    public AppPrefs(Context context) {
        sp = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        defaultServer = context.getString(R.string.server_url);
    }

    public void saveConfig(String json) {
        sp.edit().putString("config", json).apply();
    }

    private JSONObject config() {
        try {
            // A missing config parses as an empty object, and a corrupt one also falls back to an
            // empty object, so every getter returns its default instead of throwing.
            return new JSONObject(sp.getString("config", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getCategoriesJson() {
        return config().optString("categories", "[]");
    }

    public String getLanguagesJson() {
        return config().optString("languages", "[]");
    }

    public int getMaxUpload() {
        // optInt gives 0 when the key is absent or not a number.
        return config().optInt("max_upload");
    }

    /** Uploads of the current hour; 0 once the hour has changed. */
    public long getUploadCount() {
        // The stored hour is the time in milliseconds divided by HOUR, so 7,250,000 ms gives hour
        // 2. A count saved in any other hour, or never saved (-1), reads as 0.
        if (sp.getLong("upload_hour", -1) != System.currentTimeMillis() / HOUR)
            return 0;
        return sp.getLong("upload_count", 0);
    }

    public void setUploadCount(long count) {
        sp.edit().putLong("upload_hour", System.currentTimeMillis() / HOUR).putLong("upload_count", count).apply();
    }

    public String getInstallId() {
        String id = sp.getString("install_id", null);
        // The id is made on the first call and stored, so later calls return the same id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("install_id", id).apply();
        }
        return id;
    }

    public UserModel getUser() {
        String json = sp.getString("user", null);
        try {
            return json == null ? null : JsonUtils.parseUser(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /** null forgets the user. */
    public void setUser(UserModel user) {
        if (user == null) {
            sp.edit().remove("user").apply();
            return;
        }
        try {
            JSONObject o = new JSONObject().put("id", user.intId).put("name", user.userName)
                    .put("key", user.key).put("request_id", user.requestId);
            sp.edit().putString("user", o.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getServerUrl() {
        return sp.getString("server_url", defaultServer);
    }

    public void setServerUrl(String url) {
        sp.edit().putString("server_url", url).apply();
        // The address is joined to path names with nothing between them, so it must end with its
        // own separator.
        CustomApp.configUrl = url + "config";
    }
}
