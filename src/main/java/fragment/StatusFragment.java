/*
 * One pager page for a saved status. The player is set up with the file path when the view is
 * made, and playback starts only when the pager calls onPageShown, so neighbouring pages stay
 * still.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.profile.BaseFragment;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.hasley.india.R;

import statussaver.ModelWhatsAppStatus;

/**
 * One page of the status details: plays the status's video once the page is shown.
 */
public class StatusFragment extends BaseFragment {
    private JZVideoPlayerStandard player;

    public static StatusFragment newInstance(ModelWhatsAppStatus status, int from) {
        // The values go in arguments rather than constructor fields, so the framework can rebuild
        // the fragment with them.
        StatusFragment fragment = new StatusFragment();
        Bundle args = new Bundle();
        args.putSerializable("status", status);
        args.putInt("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        player = view.findViewById(R.id.playerStatus);
        ModelWhatsAppStatus status = (ModelWhatsAppStatus) getArguments().getSerializable("status");
        player.setUp(status.path, JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        return view;
    }

    @Override
    public void onPageShown() {
        // This needs the view to exist, since player is only set in onCreateView.
        player.startVideo();
    }
}
