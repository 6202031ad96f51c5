package pojo;

import com.hasley.india.R;

import java.io.Serializable;

public class UserModel implements Serializable {
    public String id;
    public String key;
    public int intId;
    public String userName;
    public String requestId;

    /**
     * Users have no picture of their own here: the avatar placeholder, never "" (Picasso refuses
     * an empty path).
     */
    public String getUserImageUrl() {
        return "android.resource://com.hasley.india/" + R.drawable.ic_avatar_details_screen;
    }
}
