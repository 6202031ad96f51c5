/*
 * Shows the home feed as a vertical list of inline video players over SplashScreenActivity's
 * static videoList. It pages that list through ProfileTabFragment.loadPage with list type 9 and
 * the static loadingHelper. The list and its paging state live outside the fragment, so they
 * outlast its views. The host calls handleTabAction, onShown and onPermissionsResult, and binding
 * the last row asks for the next page.
 */
package app.profile;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.belrerix.core.SplashScreenActivity;
import com.hasley.india.R;

import pojo.ModelVideos;
import utils.AppUtils;

/**
 * The home feed: SplashScreenActivity.videoList, one video a row, paged on at its end.
 */
public class HomeFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public VideoAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_home, container, false);
        recyclerView = view.findViewById(R.id.recyclerViewHome);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        // A row scrolled away stops its video
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View v) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View v) {
                JZVideoPlayer.onChildViewDetachedFromWindow(v);
            }
        });
        return view;
    }

    public void handleTabAction() {
        // Jumps straight to the top, with no scroll animation.
        recyclerView.scrollToPosition(0);
    }

    public void onShown() {
        // Binds every row again from the shared static list when the page is shown again.
        adapter.notifyDataSetChanged();
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single refused permission shows one toast and stops. When all are granted, or the
        // result is empty, nothing happens here.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                AppUtils.showToast(getActivity(), "Permission denied");
                return;
            }
        }
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_video, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            ModelVideos video = SplashScreenActivity.videoList.get(position);
            // SCREEN_WINDOW_LIST sets the player up as a list row, not full screen. A recycled
            // holder is set up again with this row's video.
            holder.player.setUp(video.videoUrl, JZVideoPlayer.SCREEN_WINDOW_LIST, video.title);
            holder.userName.setText(video.userName);
            // Binding the last row asks for the next page. loadPage returns at once while a
            // request is in flight or the list has ended, so repeated binds add no requests.
            if (position == getItemCount() - 1) {
                ProfileTabFragment.loadPage(9, SplashScreenActivity.loadingHelper, SplashScreenActivity.videoList, this);
            }
        }

        @Override
        public int getItemCount() {
            return SplashScreenActivity.videoList.size();
        }
    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public JZVideoPlayerStandard player;
        public TextView userName;

        public VideoHolder(View view) {
            super(view);
            player = view.findViewById(R.id.videoPlayerHome);
            userName = view.findViewById(R.id.txtUserNameHome);
        }
    }
}
