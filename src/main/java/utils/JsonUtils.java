/*
 * Turns server JSON arrays and objects into the app's model objects, appending each parsed entry
 * to the caller's list in array order. Required keys are read with get methods, so a missing one
 * throws JSONException and stops the loop with the earlier entries already added. Other keys use
 * opt methods and fall back to empty strings or zero.
 */
package utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import pojo.ModelLanguageAndCategory;
import pojo.ModelVideos;
import pojo.UserModel;

public class JsonUtils {

    public static void parseVideos(JSONArray array, ArrayList<ModelVideos> list, int type) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            ModelVideos v = new ModelVideos();
            v.id = o.getInt("id");
            v.title = o.optString("title");
            v.description = o.optString("description");
            v.videoUrl = o.getString("video");
            v.thumbUrl = o.optString("thumb");
            v.userId = o.optInt("user_id");
            v.userName = o.optString("user_name");
            v.displayType = o.optString("display_type");
            // Every video from one call gets the same caller-chosen type, since the JSON carries
            // none.
            v.type = type;
            list.add(v);
        }
    }

    public static void parseCategories(JSONArray array, ArrayList<ModelLanguageAndCategory> list) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            ModelLanguageAndCategory m = new ModelLanguageAndCategory();
            m.id = o.getInt("id");
            m.name = o.getString("name");
            list.add(m);
        }
    }

    public static void parseLanguages(JSONArray array, ArrayList<ModelLanguageAndCategory> list, boolean flag) throws JSONException {
        parseCategories(array, list);
    }

    public static void parseUsers(JSONArray array, ArrayList<UserModel> list) throws JSONException {
        for (int i = 0; i < array.length(); i++)
            list.add(parseUser(array.getJSONObject(i)));
    }

    /** A user as the server gives it: id, name and, for the signed-in user, key and request_id. */
    public static UserModel parseUser(JSONObject o) throws JSONException {
        UserModel u = new UserModel();
        u.intId = o.getInt("id");
        // The string id is the decimal form of the numeric one, e.g. 42 gives "42".
        u.id = String.valueOf(u.intId);
        u.userName = o.getString("name");
        // An absent key or request_id gives null rather than an empty string.
        u.key = o.optString("key", null);
        u.requestId = o.optString("request_id", null);
        return u;
    }
}
