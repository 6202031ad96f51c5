package app.profile;

import android.os.Bundle;

/**
 * The Follow tab: list type 2 (videos of the users the signed-in user follows), loaded at once.
 */
public class FollowFragment extends ProfileTabFragment {

    public FollowFragment() {
        Bundle args = new Bundle();
        args.putInt("from_tab", 2);
        args.putBoolean("load_before_visibility_hind", true);
        setArguments(args);
    }
}
