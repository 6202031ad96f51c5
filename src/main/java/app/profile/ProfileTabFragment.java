/*
 * Shows one server list of videos as a three-column grid of thumbnails and pages more in as the
 * user scrolls. The arguments pick the list type and, optionally, whose list it is. The first page
 * waits for start, which runs once: either at view creation or when a pager first shows the page.
 * The static loadPage holds the shared paging steps, and HomeFragment also calls it with its own
 * list, helper and adapter.
 */
package app.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.hasley.india.R;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import pojo.ModelLoadingHelper;
import pojo.ModelVideos;
import pojo.UserModel;
import utils.ApiClient;
import utils.AppUtils;
import utils.JsonUtils;

/**
 * A grid of one list of videos: "from_tab" names the list (AppUtils.buildVideoRequest's type).
 */
public class ProfileTabFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public ArrayList<ModelVideos> videos = new ArrayList<>();
    public ModelLoadingHelper helper = new ModelLoadingHelper();
    public int type;
    public boolean started = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_video_grid, container, false);
        Bundle args = getArguments();
        type = args.getInt("from_tab");
        // This may be null; buildVideoRequest then uses the signed-in user.
        helper.user = (UserModel) args.getSerializable("user_model");
        recyclerView = view.findViewById(R.id.recyclerViewGrid);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setAdapter(new GridAdapter());
        // A pager's page that is not the current one waits until it is shown
        if (args.getBoolean("load_before_visibility_hind") || getUserVisibleHint()) {
            start();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && recyclerView != null) {
            // setUserVisibleHint can arrive before onCreateView. The null check leaves that case
            // to the hint test in onCreateView, which runs once the view exists.
            start();
        }
    }

    public void start() {
        // started is set before the request, so later visibility changes never ask for the first
        // page again.
        if (!started) {
            started = true;
            loadPage();
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void loadPage() {
        loadPage(type, helper, videos, recyclerView.getAdapter());
    }

    /** Asks for the next page of list `type` into `list`, unless it is loading or at its end. */
    public static void loadPage(final int type, final ModelLoadingHelper helper, final ArrayList<ModelVideos> list,
                                final RecyclerView.Adapter<?> adapter) {
        // loading keeps one request in flight per helper. Once noMoreData is set, every later call
        // for this list returns here.
        if (helper.loading || helper.noMoreData) {
            return;
        }
        helper.loading = true;
        // buildVideoRequest moves helper.page on as it builds the address, before any answer
        // arrives.
        ApiClient.post(AppUtils.buildVideoRequest(type, helper), null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                try {
                    JSONArray array = new JSONArray(response.trim());
                    // An empty array marks the end of the list; a non-empty one is added to the
                    // list and redrawn.
                    if (array.length() > 0) {
                        JsonUtils.parseVideos(array, list, type);
                        adapter.notifyDataSetChanged();
                    } else {
                        helper.noMoreData = true;
                    }
                } catch (JSONException e) {
                    // An answer that is not a JSON array also marks the end of the list.
                    helper.noMoreData = true;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                // A network failure leaves noMoreData unset, so the next time the last row is
                // bound, another page is asked for.
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // This runs after success and failure alike, so the loading flag is cleared either
                // way.
                helper.loading = false;
            }
        });
    }

    public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_grid, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ModelVideos video = videos.get(position);
            // The row layout's root must be an ImageView for this cast to work.
            ImageView thumb = (ImageView) holder.itemView;
            Glide.with(thumb.getContext()).load(video.thumbUrl).into(thumb);
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JZVideoPlayerStandard.startFullscreen(v.getContext(), JZVideoPlayerStandard.class, video.videoUrl, video.title);
                }
            });
            if (position == getItemCount() - 1) {
                loadPage();
            }
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
