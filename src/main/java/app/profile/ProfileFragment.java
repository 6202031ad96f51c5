/*
 * Shows a user profile screen, either the signed-in user's own or another user's, with name,
 * avatar, follower, following and video counts, an edit or follow button, and a pager of post
 * lists. onCreateView reads the arguments, finds the views and calls bindProfile. bindProfile
 * wires the buttons according to where the screen was opened from and whose profile it is, then
 * calls loadUserStatus to fill the counts and follow state from the server, and setupTabs to build
 * the pager. The fields user, currentUser and ownProfile are read by nearly every handler, so
 * bindProfile must settle them before anything else runs. Follower lists open in a dialog, reports
 * go through a form dialog, and app bar scrolling is switched on only when the selected page's
 * list overflows the screen.
 */
package app.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belrerix.core.AllUserProfileActivity;
import com.belrerix.core.EditUserActivity;
import com.belrerix.core.SettingActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.hasley.india.R;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.otto.Subscribe;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import adapter.BaseListAdapter;
import adapter.UserListAdapter;

import utils.ApiClient;
import utils.AppUtils;
import utils.EventBus;
import utils.JsonUtils;
import utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import pojo.UserModel;

/**
 * Registers on the EventBus when its view is created and unregisters in onDestroyView, so
 * onUserChanged receives events only while a view exists.
 */
public class ProfileFragment extends BaseFragment {

    public ViewPager profilePager;

    public AppBarLayout appBarLayout;
    public TabLayout tabLayout;
    public View tabDivider;
    public ImageView actionButton;
    public ImageView reportButton;
    public FrameLayout collapsingLayout;

    /**
     * When true, the action button opens settings instead of going back, and the report button
     * stays hidden for any user.
     */
    public boolean fromBottomTab=false;
    /**
     * The profile being shown; null stands for the signed-in user's own profile. bindProfile also
     * sets it to null when its intId matches currentUser.
     */
    public UserModel user;
    /**
     * Set to true by bindProfile when user is null. It decides the page count, which model
     * loadUserStatus queries, and whether that method touches the follow button.
     */
    public boolean ownProfile=false;

    public ImageView profileImage;
    public TextView followButton;
    public TextView nameText;
    public TextView followingCountText;
    public TextView followersCountText;
    public TextView videoCountText;

    public View followersLayout;
    public View followingLayout;

    /**
     * Reset to 0 at the start of each status load and then set from the "followers" entry of the
     * response.
     */
    public int followersCount=0;

    /**
     * Every showFollowDialog call replaces this field and the five after it. Its request callbacks
     * read these fields, not locals, so they update the most recently opened dialog.
     */
    public AlertDialog followDialog;
    public ArrayList<UserModel> followUsers;
    public UserListAdapter followAdapter;
    public RecyclerView followRecycler;
    public ProgressBar followProgress;
    public TextView followEmptyText;
    public UserModel currentUser;
    public ProfilePagerAdapter tabAdapter;

    /**
     * Filled by the ProfilePagerAdapter constructor. getItem and the page listener look entries up
     * by page position: 0 is the posts page and 1 the liked page.
     */
    public ArrayList<ProfileTabFragment> tabFragments=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing the container with attach set to false gives the root layout params without
        // adding it to the parent, which the fragment manager does.
        View view=inflater.inflate(R.layout.f_profile, container, false);
        EventBus.register(this);

        // Without arguments, user stays null (own profile) and fromBottomTab stays false, so the
        // screen shows the signed-in user with a back arrow.
        Bundle args=getArguments();
        if(args!=null){
            user=(UserModel)args.getSerializable("user_model");
            fromBottomTab=args.getBoolean("from_bottom_tab");
        }

        // bindProfile and loadUserStatus read currentUser.intId directly, so a signed-in user must
        // exist when the view is created.
        currentUser= AppUtils.getCurrentUser();

        profilePager=view.findViewById(R.id.pagerProfile);
        appBarLayout=view.findViewById(R.id.appBarLayout);
        collapsingLayout=view.findViewById(R.id.layoutCollapsing);
        tabLayout=view.findViewById(R.id.tabLayoutProfile);
        tabDivider=view.findViewById(R.id.viewDividerTabLayoutProfile);
        actionButton=view.findViewById(R.id.imgSettingPlusBack);
        reportButton=view.findViewById(R.id.imgReportUserProfile);

        profileImage=view.findViewById(R.id.imgUserProfile);
        nameText=view.findViewById(R.id.txtNameUserProfile);
        followingCountText=view.findViewById(R.id.txtFollowingCount);
        followersCountText=view.findViewById(R.id.txtFollowersCount);
        videoCountText=view.findViewById(R.id.txtVideoCount);
        followButton=view.findViewById(R.id.txtBtnFollowUnFollowEditProfile);

        followersLayout=view.findViewById(R.id.layoutFollowers);
        followingLayout=view.findViewById(R.id.layoutFollowing);

        View rateAppButton=view.findViewById(R.id.imgRateAppProfile);
        rateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.rateApp(getActivity());
            }
        });

        View shareAppButton=view.findViewById(R.id.imgShareAppProfile);
        shareAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.shareApp(getActivity());
            }
        });

        // Runs last because it uses every view field found above.
        bindProfile();

        return view;
    }

    public final void bindProfile(){
        followButton.setOnClickListener(null);

        // The counts show "-" until loadUserStatus fills them, and they stay that way if the
        // request fails.
        followingCountText.setText("-");
        followersCountText.setText("-");
        videoCountText.setText("-");

        // Opening one's own profile from elsewhere behaves like the own-profile tab
        if(user!=null) {
            if (user.intId == currentUser.intId) {
                user = null;
            }
        }

        // As a bottom tab, the button opens SettingActivity and no report option is offered.
        if(fromBottomTab){
            reportButton.setVisibility(View.GONE);
            actionButton.setImageResource(R.drawable.ic_settings);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),SettingActivity.class);
                    startActivity(intent);
                }
            });
        }else{
            // Opened from elsewhere, the arrow finishes the host activity.
            actionButton.setImageResource(R.drawable.ic_back_arrow);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });

            // Reporting is offered only on another user's profile.
            if(user==null){
                reportButton.setVisibility(View.GONE);
            }else {
                reportButton.setVisibility(View.VISIBLE);
            }
            reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportUser();
                }
            });
        }

        // For the own profile, the button always reads "Edit Profile". loadUserStatus leaves the
        // label alone because ownProfile is now true.
        if (user==null){
            ownProfile=true;
            followButton.setText("Edit Profile");
            // String.valueOf turns a null name into the text "null" instead of throwing.
            nameText.setText(String.valueOf(currentUser.userName));
            Picasso.with(getActivity()).load(String.valueOf(currentUser.getUserImageUrl()))
                    .placeholder(R.drawable.ic_avatar_details_screen)
                    .centerCrop()
                    .fit()
                    .into(profileImage);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(),EditUserActivity.class);
                    startActivity(intent);
                }
            });
        }else{
            // For another user, the button's label comes from loadUserStatus: "Loading", then
            // "Follow", "Unfollow" or "Retry".
            nameText.setText(String.valueOf(user.userName));

            Picasso.with(getActivity()).load(String.valueOf(user.getUserImageUrl()))
                    .placeholder(R.drawable.ic_avatar_details_screen)
                    .centerCrop()
                    .fit()
                    .into(profileImage);
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a failed status load the tap fetches the state again, not a follow.
                    if(followButton.getText().toString().equals("Retry")){
                        loadUserStatus();
                    }else {
                        followUser();
                    }
                }
            });
        }

        // setupTabs reads ownProfile to choose the page count, so it must run after the branch
        // above has set it.
        loadUserStatus();
        setupTabs();

        // The app bar starts fixed. updateAppBarScroll turns scrolling on when a page is selected
        // and its list overflows.
        disableAppBarScroll();

        followersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lists the viewed user's followers, or the signed-in user's when the profile is
                // their own.
                UserModel userModel=user!=null?user:currentUser;
                showFollowDialog(true,userModel.intId);
            }
        });

        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserModel userModel=user!=null?user:currentUser;
                showFollowDialog(false,userModel.intId);
            }
        });
    }

    public final void setupTabs(){
        // Own profile: two pages, posts and liked. Another user's: only the posts page.
        tabAdapter=new ProfilePagerAdapter(getChildFragmentManager(),ownProfile?2:1);
        profilePager.setAdapter(tabAdapter);

        // With one page the tab strip and its divider are hidden. highlightTab then returns at
        // once because the strip is GONE.
        if(tabAdapter.getCount()>1){
            tabLayout.setupWithViewPager(profilePager);

            // setupWithViewPager creates one tab per page. Each then gets a custom view whose
            // imgView icon highlightTab tints.
            for(int i=0;i<tabLayout.getTabCount();i++) {
                tabLayout.getTabAt(i).setCustomView(tabAdapter.getTabView(i));
            }

            highlightTab(0);
        }else{
            tabLayout.setVisibility(View.GONE);
            tabDivider.setVisibility(View.GONE);
        }

        profilePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                highlightTab(position);
                // Expands the app bar without animation before the new page's list is measured.
                appBarLayout.setExpanded(true,false);

                // Posting runs the check after the work already queued on the UI thread, including
                // the layout that the expand triggers.
                appBarLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        // position indexes tabFragments, and the page's getRecyclerView must
                        // return a list for updateAppBarScroll to read.
                        updateAppBarScroll(tabFragments.get(position).getRecyclerView());
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Page 1 exists only on the own profile. For another user the pager holds a single page, so
     * this is always false there.
     */
    public boolean isLikedTabSelected(){
        return profilePager.getCurrentItem() == 1;
    }

    /**
     * Makes one request with the shown user's id and the signed-in user's id. The reply is a
     * "values" array of name/value entries that sets the follow label and the three counts.
     */
    public final void loadUserStatus(){
        followersCount=0;

        // Another user's button stays disabled while the request runs, so it can't be tapped
        // twice.
        if(!ownProfile) {
            followButton.setText("Loading");
            followButton.setEnabled(false);
        }

        // ownProfile means user is null, so the signed-in user's model supplies the id instead.
        UserModel userModel=ownProfile?currentUser:user;
        String url= ApiClient.userStatusRequest(userModel.intId,currentUser.intId);

        ApiClient.send(url, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try{
                    Logger.log("MyFollowUserStatus",responseString.trim());
                    // A body that isn't JSON, or has no "values" array, ends in the catch. Entries
                    // already applied stay. The button keeps "Loading" and stays disabled, since
                    // only the "follow" entry or onFailure re-enables it.
                    JSONObject object=new JSONObject(responseString.trim());
                    JSONArray array=object.getJSONArray("values");
                    // Example: the entry {"name":"followers","value":1200} sets followersCount to
                    // 1200 and shows it through AppUtils.formatCount. Entries with other names are
                    // ignored.
                    for (int i=0;i<array.length();i++){
                        JSONObject tempObject=array.getJSONObject(i);
                        String name=tempObject.getString("name");
                        if(name.equals("follow")){
                            // A true value means the signed-in user already follows this profile,
                            // so the button offers "Unfollow".
                            if(!ownProfile) {
                                followButton.setEnabled(true);
                                if (tempObject.getBoolean("value")) {
                                    followButton.setText("Unfollow");
                                } else {
                                    followButton.setText("Follow");
                                }
                            }
                        }else if(name.equals("followers")){
                            followersCount=tempObject.getInt("value");
                            followersCountText.setText(AppUtils.formatCount(followersCount));
                        }else if(name.equals("followings")){
                            followingCountText.setText(AppUtils.formatCount(tempObject.getInt("value")));
                        }else if(name.equals("status")){
                            videoCountText.setText(AppUtils.formatCount(tempObject.getInt("value")));
                        }
                    }
                }catch (Exception e){e.printStackTrace();}
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On the own profile, a failure only logs, and the counts keep showing "-".
                throwable.printStackTrace();
                // Another user's follow state is unknown: the button offers to load it again.
                if(!ownProfile) {
                    followButton.setText("Retry");
                    followButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Sends the same request whether the label read "Follow" or "Unfollow". The label shown after
     * the refetch reflects the server's answer.
     */
    public final void followUser(){
        // The response body is never read. After onFinish(), loadUserStatus refetches the status,
        // and that sets the button's label and re-enables it.
        followButton.setEnabled(false);
        followButton.setText("Loading");
        // Reads user.intId, so it may run only on another user's profile, which is the only branch
        // that wires it to the button.
        String url= ApiClient.followUserRequest(user.intId,currentUser.intId,currentUser.requestId);

        ApiClient.send(url, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the button is refreshed either
                // way.
                loadUserStatus();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * isFollower picks the followers list when true and the following list when false, and the
     * dialog title matches. The list is always loaded fresh for userId.
     */
    public final void showFollowDialog(boolean isFollower,int userId){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        followDialog=builder.create();

        if(isFollower){
            followDialog.setTitle("Followers");
        }else{
            followDialog.setTitle("Following");
        }

        // Inflated with no parent because the dialog hosts the view.
        View view=getLayoutInflater().inflate(R.layout.dialog_followers_following_list,null);
        followDialog.setView(view);

        followDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Shown before the request starts, so the layout's progress bar is visible while the list
        // loads.
        followDialog.show();

        String url;

        followRecycler=view.findViewById(R.id.recyclerViewFollowersFollowingList);
        followProgress=view.findViewById(R.id.progressBarFollowersFollowingList);
        followEmptyText=view.findViewById(R.id.txtNoResultFollowersFollowingList);
        followEmptyText.setVisibility(View.GONE);

        followRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A new list every time, shared with the new adapter, so nothing from an earlier dialog
        // carries over.
        followUsers=new ArrayList<>();
        followAdapter=new UserListAdapter(getActivity(),followUsers);
        followRecycler.setAdapter(followAdapter);

        followAdapter.setListener(new BaseListAdapter.UserItemListener() {
            @Override
            public void onItemClick(int pos, View view) {
                // Closes the dialog before leaving, so it isn't left open behind the next screen.
                if(followDialog!=null && followDialog.isShowing()){
                    followDialog.dismiss();
                }
                // This local shadows the user field. The tapped entry is passed under
                // "user_model", the same key this fragment reads from its own arguments.
                UserModel user=followUsers.get(pos);
                Intent intent=new Intent(getActivity(),AllUserProfileActivity.class);
                intent.putExtra("user_model",user);
                startActivity(intent);
            }
        });

        if(isFollower){
            url=ApiClient.followersRequest(userId);
        }else {
            url=ApiClient.followingRequest(userId);
        }

        ApiClient.send(url, null, new TextHttpResponseHandler() {
            // One flag per request. A parse error or onFailure sets it, and onFinish reads it
            // afterwards to choose the empty-list message.
            boolean failed=false;

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try{
                    Logger.log("MyFollowers",responseString);
                    // The body must be a bare JSON array. parseUsers fills the list the adapter
                    // already holds, and the refresh happens in onFinish().
                    JSONArray array=new JSONArray(responseString);
                    JsonUtils.parseUsers(array,followUsers);
                }catch (Exception e){e.printStackTrace();failed=true;}
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs after either outcome, so the progress bar always goes away and the list
                // always redraws.
                followProgress.setVisibility(View.GONE);
                followAdapter.notifyDataSetChanged();

                // An empty result replaces the progress bar with a message that depends on which
                // list was asked for, or says that the list failed to load.
                if (followUsers.isEmpty()){
                    followEmptyText.setVisibility(View.VISIBLE);
                    if(failed){
                        followEmptyText.setText("Failed to load, please try again");
                    }else if(isFollower){
                        followEmptyText.setText("No fans yet");
                    }else{
                        followEmptyText.setText("Not following anyone");
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                failed=true;
            }
        });
    }

    /**
     * Builds a report form with three reason choices, an email field and a message field that
     * shows only for "Something else". It validates the form on submit and passes the composed
     * text to submitReport.
     */
    public final void reportUser(){
        final MaterialDialog.Builder builder=new MaterialDialog.Builder(getActivity());
        builder.title("Report User");
        builder.customView(R.layout.dialog_report_user,true);
        // With cancelable off, back and outside taps don't close the dialog; only the cancel
        // button does.
        builder.cancelable(false);
        // Auto-dismiss is off, so a submit with invalid input keeps the dialog open. The positive
        // handler dismisses it itself, and only once every check passes.
        builder.autoDismiss(false);
        builder.positiveText("submit");
        builder.negativeText("cancel");
        final MaterialDialog dialog=builder.build();
        View view=dialog.getCustomView();

        final RadioGroup group=view.findViewById(R.id.radioGroupReport);
        final EditText messageEdit=view.findViewById(R.id.edtMessageReport);
        final EditText emailEdit=view.findViewById(R.id.edtEmailReport);

        // Hidden until "Something else" is picked, and then required.
        messageEdit.setVisibility(View.GONE);

        String[] reportTypes=new String[]{"Fraud or spam","Sexually explicit","Something else"};

        // Button ids are 1-based; id 3 is "Something else"
        try {
            // The count of 3 matches reportTypes, so no index goes past the array.
            for (int i=0;i<3;i++) {
                RadioButton button = new RadioButton(getActivity());
                // Ids start at 1 because getCheckedRadioButtonId returns -1 when nothing is
                // selected, and the listener below tests for id 3.
                button.setId(i + 1);
                button.setText(reportTypes[i]);
                group.addView(button);
            }
        }catch(Exception e){e.printStackTrace();}

        dialog.show();

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==3){
                    messageEdit.setVisibility(View.VISIBLE);
                }else {
                    messageEdit.setVisibility(View.GONE);
                }
            }
        });

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // With nothing selected, id is -1 and selectedRadio is null. It is read only in
                // the last branch, which a selection must reach.
                int id=group.getCheckedRadioButtonId();
                RadioButton selectedRadio=group.findViewById(id);

                String message=messageEdit.getText().toString().trim();
                String email=emailEdit.getText().toString().trim();

                // Checks run in order: reason, email present, email format, then message if shown.
                // The first failure marks its field and stops the rest.
                if(id==-1){
                    AppUtils.showToast(getActivity(),"Please select any report type");
                }else if(TextUtils.isEmpty(email)){
                    emailEdit.requestFocus();
                    emailEdit.setError("Required");
                }else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                    emailEdit.requestFocus();
                    emailEdit.setError("Enter valid email");
                } else if(messageEdit.getVisibility()==View.VISIBLE && TextUtils.isEmpty(message)){
                    messageEdit.requestFocus();
                    messageEdit.setError("Required");
                }else {
                    dialog.dismiss();
                    String reportType=selectedRadio.getText().toString();
                    // Example: intId 42 with "Fraud or spam" and an empty message gives "USER_ID:
                    // 42 ==== (REPORT_TYPE: Fraud or spam) ==== ". Hiding the message field
                    // doesn't clear it, so text typed earlier is still included.
                    String finalMsg="USER_ID: "+user.intId+" ==== (REPORT_TYPE: "+reportType+") ==== "+message;
                    Logger.log("MYREPORT",finalMsg);
                    submitReport(email,finalMsg);
                }
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // Needed because auto-dismiss is off, so the button does not close the dialog by
                // itself.
                dialog.cancel();
            }
        });
    }

    /**
     * Sends email, a name made from the reported user's id, and the composed message as form
     * fields. The outcome is reported in toasts.
     */
    public final void submitReport(String email,String message){
        AppUtils.showToast(getActivity(),"Submitting report");

        RequestParams params = new RequestParams();
        params.put("email",email);
        params.put("name","USER_ID = "+user.intId);
        params.put("message",message);

        Logger.log("myParams",params.toString());

        ApiClient.post(ApiClient.reportUrl(), params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    Logger.log("myRes",responseString);
                    JSONObject object=new JSONObject(responseString);
                    // Success is judged by the body's "code", not the HTTP status. getString turns
                    // a numeric 200 into "200", so a number also matches.
                    if(object.getString("code").equals("200")){
                        AppUtils.showToast(getActivity(),"Report submitted successfully");
                    }else{
                        AppUtils.showToast(getActivity(),"Failed to submit report");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtils.showToast(getActivity(),"Failed to submit report");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                AppUtils.showToast(getActivity(),"Failed to submit report");
            }
        });
    }

    /**
     * Tints the selected page's icon with icon_color and every other icon gray. It relies on the
     * custom tab views that setupTabs installs.
     */
    public final void highlightTab(int position){
        if(tabLayout.getVisibility()==View.GONE){
            return;
        }
        for (int i=0;i<tabAdapter.getCount();i++){
            View tab=tabLayout.getTabAt(i).getCustomView();
            ImageView icon=tab.findViewById(R.id.imgView);
            if(i==position){
                icon.setColorFilter(ContextCompat.getColor(getContext(),R.color.icon_color));
            }else {
                icon.setColorFilter(ContextCompat.getColor(getContext(),R.color.tab_unselected_gray));
            }
        }
    }

    /**
     * Whatever the page count, the constructor always creates two fragments and appends them to
     * tabFragments. getCount limits how many are used.
     */
    public class ProfilePagerAdapter extends FragmentPagerAdapter {

        /**
         * Indexed by page position: 0 is the user's posts and 1 the liked posts.
         */
        public int[] tabIcons=new int[]{R.drawable.ic_profile_tab_user_video,R.drawable.ic_profile_tab_liked_video};
        public int pageCount=0;

        public ProfilePagerAdapter(FragmentManager fm,int pageCount) {
            super(fm);
            this.pageCount=pageCount;

            ProfileTabFragment userPostFragment=new ProfileTabFragment();
            ProfileTabFragment likedPostFragment=new ProfileTabFragment();
            tabFragments.add(userPostFragment);
            tabFragments.add(likedPostFragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses a fragment created in the constructor instead of making one here, so
            // tabFragments and the pager's pages are the same objects.
            ProfileTabFragment fragment=tabFragments.get(position);
            if(position==0){
                Bundle bundle=new Bundle();
                // Only the first page's arguments depend on the profile: own profile gets from_tab
                // 3 alone, another user gets 4 plus the viewed user's model. The liked page always
                // gets 5.
                if(ownProfile) {
                    bundle.putInt("from_tab", 3);
                }else{
                    bundle.putInt("from_tab", 4);
                    bundle.putSerializable("user_model",user);
                }
                bundle.putBoolean("load_before_visibility_hind",true);
                fragment.setArguments(bundle);
                return fragment;
            }else{
                Bundle bundle=new Bundle();
                bundle.putInt("from_tab", 5);
                fragment.setArguments(bundle);
                return fragment;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        /**
         * Inflated with no parent for use as a tab's custom view. position must be 0 or 1 to index
         * tabIcons.
         */
        public View getTabView(int position){
            View view= LayoutInflater.from(getContext()).inflate(R.layout.custom_tab_profile,null);
            ImageView icon=view.findViewById(R.id.imgView);
            icon.setImageResource(tabIcons[position]);
            return view;
        }
    }

    /**
     * Clearing the scroll flags and removing the Behavior keeps the app bar fixed while the list
     * scrolls beneath it.
     */
    public final void disableAppBarScroll(){
        AppBarLayout.LayoutParams params=(AppBarLayout.LayoutParams)collapsingLayout.getLayoutParams();
        params.setScrollFlags(0);
        collapsingLayout.setLayoutParams(params);

        CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        appBarParams.setBehavior(null);
        appBarLayout.setLayoutParams(appBarParams);
    }

    public final void enableAppBarScroll(){
        AppBarLayout.LayoutParams params=(AppBarLayout.LayoutParams)collapsingLayout.getLayoutParams();
        // The app bar scrolls until collapsed.
        // Restoring the Behavior lets the coordinator move the app bar again.
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        collapsingLayout.setLayoutParams(params);

        CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        appBarParams.setBehavior(new AppBarLayout.Behavior());
        appBarLayout.setLayoutParams(appBarParams);
    }

    // The app bar only scrolls while the list does not fit on screen
    public void updateAppBarScroll(RecyclerView recyclerView){
        // A list without an adapter is left alone, and the app bar keeps its current mode.
        if(recyclerView.getAdapter()==null){
            return;
        }

        int rvSize=recyclerView.getAdapter().getItemCount();

        // The cast assumes each tab's list uses a GridLayoutManager.
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleRvItem = layoutManager.findLastVisibleItemPosition();
        // Example: with 9 items and last visible position 8, 8 >= 8 turns scrolling off; at
        // position 5 it turns on. An empty list gives -1 >= -1, so scrolling is off.
        if(lastVisibleRvItem>=rvSize-1){
            disableAppBarScroll();
        }else {
            enableAppBarScroll();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.unregister(this);
    }

    /**
     * Only the own profile reacts. Replacing currentUser means later status loads and the name and
     * avatar use the updated model.
     */
    @Subscribe
    public void onUserChanged(EventBus.UserEvent userEvent) {
        if(userEvent.user!=null && currentUser!=null && ownProfile) {
            this.currentUser = userEvent.user;
            nameText.setText(String.valueOf(userEvent.user.userName));

            Picasso.with(getActivity()).load(String.valueOf(currentUser.getUserImageUrl()))
                    .placeholder(R.drawable.ic_avatar_details_screen)
                    .centerCrop()
                    .fit()
                    .into(profileImage);
        }
    }
}
