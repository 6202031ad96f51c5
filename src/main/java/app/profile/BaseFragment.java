package app.profile;

import androidx.fragment.app.Fragment;

/**
 * The base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * Called by a pager when this page becomes the current one.
     */
    public void onPageShown() {
    }
}
