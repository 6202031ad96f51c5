package app.profile;

import android.os.Bundle;

/**
 * The Explore tab: list type 1, loaded at once.
 */
public class PopularFragment extends ProfileTabFragment {

    public PopularFragment() {
        Bundle args = new Bundle();
        args.putInt("from_tab", 1);
        args.putBoolean("load_before_visibility_hind", true);
        setArguments(args);
    }
}
