/*
 * Hosts the bottom-tab screen: five tab views share one click listener that swaps four fragments
 * in R.id.container and restyles the bar, while the fifth tab opens the upload screen after login
 * and permission checks. currentTab is the shared state: switchFragment sets it, and
 * applyTabStyle, the back handler, the go-home receiver and the permission callback all branch on
 * it. onCreate must bind the views and build the fragments before the listener or receiver can
 * run, since both dereference them. Two interstitials are created in onCreate; showInterstitialAd
 * tries facebookAd first and falls back to appnextAd, while shouldShowAd counts calls to throttle
 * how often callers ask.
 */
package com.belrerix.core;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jzvd.JZVideoPlayer;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.facebook.ads.InterstitialAd;
import com.hasley.india.R;

import app.profile.FollowFragment;
import app.profile.HomeFragment;
import app.profile.PopularFragment;
import app.profile.ProfileFragment;

import utils.AppActions;
import utils.AppUtils;
import utils.Logger;

public class Sure extends BaseAct {

    /**
     * These tags also serve as tab identifiers: switchFragment stores them in currentTab and uses
     * them to look fragments up in the FragmentManager, so each must stay distinct.
     */
    public static String HOME_TAG = "home_f";
    public static String EXPLORE_TAG = "explore_f";
    public static String PROFILE_TAG = "profile_f";
    public static String FOLLOW_TAG = "follow_f";

    /**
     * Created once in onCreate and reused for the activity's life; switchFragment adds each one on
     * its first visit and afterwards only shows or hides the same instance.
     */
    public HomeFragment homeFragment;
    public ProfileFragment profileFragment;
    public PopularFragment popularFragment;
    public FollowFragment followFragment;
    /**
     * Tag of the tab on screen; null until onCreate's first switchFragment call. It is set before
     * the fragment transaction commits, so style code that runs afterwards reads the new value.
     */
    public String currentTab;
    public InterstitialAd facebookAd;
    public Interstitial appnextAd;
    /**
     * Set through setCloseListener; when null, a closed appnextAd notifies nobody.
     */
    public AdCloseListener closeListener;

    public View homeTab, popularTab, profileTab, followTab, uploadTab;
    public ImageView homeIcon, popularIcon, profileIcon, followIcon, uploadIcon;
    public TextView homeLabel, popularLabel, profileLabel, followLabel;
    public View tabContainer;
    public View dividerTop, dividerBottom;
    /**
     * Set by the first back press on the home tab and cleared by a Handler 2000 ms later; a second
     * press while it is true finishes the activity.
     */
    public boolean exitPending = false;
    public Toast exitToast;
    /**
     * Lets a caller resume its own work after the appnextAd interstitial is dismissed; the closed
     * callback in loadAppnextAd is the only place that invokes it.
     */
    public interface AdCloseListener {
        void onClosed();
    }

    /**
     * Calls to shouldShowAd since the last true result; it goes from 0 to 1 to 2 and is then reset
     * to 0.
     */
    public int downloadCount = 0;

    /**
     * Dispatches by comparing the clicked view's id with each tab's id. Reselecting home passes
     * the tap to homeFragment instead of switching, while reselecting explore, follow or profile
     * returns early. Follow and profile switch only when AppUtils.checkLogin passes; otherwise the
     * icon still plays its press animation but keeps the old style because refresh is false.
     * Switching to explore, follow or profile pauses video playback through JZVideoPlayer;
     * switching to home does not.
     */
    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            getContext();
            AppUtils.onTabClick(Sure.this);
            if (v.getId() == homeTab.getId()) {
                if (HOME_TAG.equals(currentTab)) {
                    homeFragment.handleTabAction();
                } else {
                    switchFragment(homeFragment, HOME_TAG);
                    animateTabSelection(homeIcon, homeLabel, true);
                }
            } else if (v.getId() == popularTab.getId()) {
                if (EXPLORE_TAG.equals(currentTab)) {
                    return;
                }
                switchFragment(popularFragment, EXPLORE_TAG);
                animateTabSelection(popularIcon, popularLabel, true);
                JZVideoPlayer.goOnPlayOnPause();
            } else if (v.getId() == followTab.getId()) {
                if (FOLLOW_TAG.equals(currentTab)) {
                    return;
                }
                getContext();
                if (AppUtils.checkLogin(Sure.this)) {
                    switchFragment(followFragment, FOLLOW_TAG);
                    animateTabSelection(followIcon, followLabel, true);
                    JZVideoPlayer.goOnPlayOnPause();
                } else {
                    animateTabSelection(followIcon, followLabel, false);
                }
            } else if (v.getId() == profileTab.getId()) {
                if (PROFILE_TAG.equals(currentTab)) {
                    return;
                }
                getContext();
                if (AppUtils.checkLogin(Sure.this)) {
                    // The flag tells profileFragment it was opened from the bottom bar; the
                    // arguments are set before switchFragment so they are in place when the
                    // transaction shows the fragment.
                    Bundle fromBottomTab = new Bundle();
                    fromBottomTab.putBoolean("from_bottom_tab", true);
                    profileFragment.setArguments(fromBottomTab);
                    switchFragment(profileFragment, PROFILE_TAG);
                    animateTabSelection(profileIcon, profileLabel, true);
                    JZVideoPlayer.goOnPlayOnPause();
                } else {
                    animateTabSelection(profileIcon, profileLabel, false);
                }
            } else if (v.getId() == uploadTab.getId()) {
                getContext();
                // Upload never changes currentTab or the tab styling; it only starts another
                // activity once the checks pass.
                if (AppUtils.checkLogin(Sure.this)) {
                    getContext();
                    // Opens the picker only once the permission for request 12401 is available
                    if (AppUtils.checkPermission(Sure.this, 12401)) {
                        launchVideoPicker();
                    }
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be inflated before every findView call below, and the views bound before
        // any listener can fire.
        setContentView(R.layout.sure_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getContext();
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        }
        // Paired with unregisterReceiver in onDestroy, so the receiver lives as long as this
        // activity instance.
        registerReceiver(refreshReceiver, new IntentFilter(AppActions.ACTION_GO_HOME));
        homeTab = findView(R.id.layoutTabHome);
        popularTab = findView(R.id.layoutTabPopular);
        profileTab = findView(R.id.layoutTabProfile);
        followTab = findView(R.id.layoutTabFollow);
        uploadTab = findView(R.id.layoutTabUpload);
        homeIcon = findView(R.id.imgTabHome);
        popularIcon = findView(R.id.imgTabPopular);
        profileIcon = findView(R.id.imgTabProfile);
        followIcon = findView(R.id.imgTabFollow);
        uploadIcon = findView(R.id.imgTabUpload);
        homeLabel = findView(R.id.txtTabHome);
        popularLabel = findView(R.id.txtTabSearch);
        profileLabel = findView(R.id.txtTabProfile);
        followLabel = findView(R.id.txtTabFollow);
        tabContainer = findView(R.id.layoutTabContainer);

        dividerTop = findView(R.id.dividerTop);
        dividerBottom = findView(R.id.dividerBottom);


        homeTab.setOnClickListener(tabClickListener);
        popularTab.setOnClickListener(tabClickListener);
        profileTab.setOnClickListener(tabClickListener);
        followTab.setOnClickListener(tabClickListener);
        uploadTab.setOnClickListener(tabClickListener);
        getContext();
        AppUtils.init(Sure.this);
        getContext();
        AppUtils.setUp(Sure.this);
        // homeFragment gets an empty Bundle up front; profileFragment gets its arguments only when
        // its tab is clicked.
        homeFragment = new HomeFragment();
        homeFragment.setArguments(new Bundle());
        popularFragment = new PopularFragment();
        profileFragment = new ProfileFragment();
        followFragment = new FollowFragment();
        // The first switch adds homeFragment and sets currentTab to HOME_TAG, which
        // refreshTabStyle then needs in order to pick the home style.
        switchFragment(homeFragment, HOME_TAG);
        refreshTabStyle(homeIcon, homeLabel);
        loadFacebookAd();
        loadAppnextAd();
    }

    /**
     * Writes nothing to outState and does not call super, so no fragment or view state goes into
     * the bundle.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Shrinks the icon to 60% over 80 ms, then, if refresh is true, restyles the whole bar before
     * growing the icon back to full size over 60 ms, so the drawable swap happens while the icon
     * is smallest. With refresh false the icon only pulses, as for a tab blocked by the login
     * check.
     */
    public final void animateTabSelection(final ImageView icon, final TextView label, final boolean refresh) {
        icon.animate().setDuration(80).scaleX(0.6f).scaleY(0.6f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (refresh) {
                            refreshTabStyle(icon, label);
                        }
                        icon.animate().setDuration(60).scaleX(1f).scaleY(1f).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                icon.clearAnimation();
                            }
                        }).start();
                    }
                }).start();
    }

    /**
     * currentTab is set first, so the HOME_TAG check in the loop and any later style call see the
     * new tab. A tag the FragmentManager has not seen is added to the container and pushed onto
     * the back stack without hiding the others; a known tag goes through the show/hide loop.
     * Example: home then explore adds both; returning to home takes the loop, shows home, hides
     * explore and calls onShown.
     */
    public void switchFragment(Fragment fragment, String tabTag) {
        currentTab = tabTag;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentManager.findFragmentByTag(tabTag) == null) {
            fragmentTransaction.add(R.id.container, fragment, tabTag);
            fragmentTransaction.addToBackStack(tabTag);
            fragmentTransaction.commit();
        } else {
            // Show the fragment with the matching tag and hide all the others
            for (Fragment frag : fragmentManager.getFragments()) {
                // Every fragment this activity adds carries one of the four tags, so getTag() is
                // non-null for them.
                if (frag.getTag().equals(tabTag)) {
                    fragmentTransaction.show(frag);
                    if (HOME_TAG.equals(currentTab)) {
                        homeFragment.onShown();
                    }

                } else {
                    fragmentTransaction.hide(frag);
                }
            }
            // commitAllowingStateLoss lets a switch still run after state has been saved, for
            // example when the broadcast receiver fires, at the cost of the transaction being lost
            // if the activity is recreated.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Delegates to applyTabStyle, which reads currentTab, so it has to run after switchFragment
     * has updated it.
     */
    public final void refreshTabStyle(ImageView icon, TextView label) {
        applyTabStyle();
    }

    /**
     * Recolours the whole bar for currentTab. Home gets a black bar and status bar, white upload
     * icon and white_dark inactive icons and labels. The other three tabs share a white bar,
     * colorPrimaryDark status bar, black upload icon and tab_unselected_gray inactive icons. The
     * chosen tab's icon switches to its _fill drawable with its colour filter cleared. If
     * currentTab is null or unknown, nothing changes.
     */
    public final void applyTabStyle() {
        if (HOME_TAG.equals(currentTab)) {
            getContext();
            tabContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
            dividerTop.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getContext();
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
            }
            homeIcon.setImageResource(R.drawable.ic_tab_home_fill);
            homeIcon.clearColorFilter();
            popularIcon.setImageResource(R.drawable.ic_tab_explor);
            getContext();
            popularIcon.setColorFilter(ContextCompat.getColor(this, R.color.white_dark));
            followIcon.setImageResource(R.drawable.ic_tab_following);
            getContext();
            followIcon.setColorFilter(ContextCompat.getColor(this, R.color.white_dark));
            profileIcon.setImageResource(R.drawable.ic_tab_profile);
            getContext();
            profileIcon.setColorFilter(ContextCompat.getColor(this, R.color.white_dark));
            uploadIcon.setImageResource(R.drawable.ic_tab_upload_white);
            getContext();
            homeLabel.setTextColor(ContextCompat.getColor(this, R.color.white));
            getContext();
            popularLabel.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            profileLabel.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            followLabel.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
        } else if (EXPLORE_TAG.equals(currentTab)) {
            getContext();
            tabContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            dividerTop.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getContext();
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
            popularIcon.setImageResource(R.drawable.ic_tab_explor_fill);
            popularIcon.clearColorFilter();
            homeIcon.setImageResource(R.drawable.ic_tab_home);
            getContext();
            homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));
            followIcon.setImageResource(R.drawable.ic_tab_following);
            getContext();
            followIcon.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));
            profileIcon.setImageResource(R.drawable.ic_tab_profile);
            getContext();
            profileIcon.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));
            uploadIcon.setImageResource(R.drawable.ic_tab_upload_black);
            getContext();
            homeLabel.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            popularLabel.setTextColor(ContextCompat.getColor(this, R.color.black));
            getContext();
            profileLabel.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            followLabel.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
        } else if (FOLLOW_TAG.equals(currentTab)) {
            getContext();
            tabContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            dividerTop.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getContext();
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
            followIcon.setImageResource(R.drawable.ic_tab_following_fill);
            followIcon.clearColorFilter();
            homeIcon.setImageResource(R.drawable.ic_tab_home);
            getContext();
            homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));
            popularIcon.setImageResource(R.drawable.ic_tab_explor);
            getContext();
            popularIcon.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));
            profileIcon.setImageResource(R.drawable.ic_tab_profile);
            getContext();
            profileIcon.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));
            uploadIcon.setImageResource(R.drawable.ic_tab_upload_black);
            getContext();
            homeLabel.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            popularLabel.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            followLabel.setTextColor(ContextCompat.getColor(this, R.color.black));
            getContext();
            profileLabel.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
        } else if (PROFILE_TAG.equals(currentTab)) {
            getContext();
            tabContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
            dividerTop.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getContext();
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }
            profileIcon.setImageResource(R.drawable.ic_tab_profile_fill);
            profileIcon.clearColorFilter();
            homeIcon.setImageResource(R.drawable.ic_tab_home);
            getContext();
            homeIcon.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));
            followIcon.setImageResource(R.drawable.ic_tab_following);
            getContext();
            followIcon.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));
            popularIcon.setImageResource(R.drawable.ic_tab_explor);
            getContext();
            popularIcon.setColorFilter(ContextCompat.getColor(this, R.color.tab_unselected_gray));
            uploadIcon.setImageResource(R.drawable.ic_tab_upload_black);
            getContext();
            homeLabel.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            popularLabel.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            followLabel.setTextColor(ContextCompat.getColor(this, R.color.white_dark));
            getContext();
            profileLabel.setTextColor(ContextCompat.getColor(this, R.color.black));
        }
    }

    // Returns true on every second call
    public boolean shouldShowAd() {
        // Example: the first call raises downloadCount to 1 and returns false; the second reaches
        // 2, resets it to 0 and returns true.
        downloadCount++;
        Logger.log("myAds Sure", "ADS_COUNTER_DOWNLOAD : " + downloadCount);
        if (downloadCount == 2) {
            downloadCount = 0;
            return true;
        }
        return false;
    }

    public boolean isHomeSelected() {
        if (HOME_TAG.equals(currentTab)) {
            return true;
        }
        return false;
    }

    /**
     * Shows facebookAd when it is loaded and still valid, and returns true. A missing, unloaded or
     * invalidated ad is recreated by loadFacebookAd and the call falls back to showAppnextAd,
     * whose result is returned, so false means neither interstitial was ready.
     */
    public boolean showInterstitialAd() {
        if (facebookAd != null && facebookAd.isAdLoaded()) {
            if (facebookAd.isAdInvalidated()) {
                loadFacebookAd();
                return showAppnextAd();
            } else {
                facebookAd.show();
                return true;
            }
        } else {
            loadFacebookAd();
            return showAppnextAd();
        }
    }

    public final boolean showAppnextAd() {
        // onCreate assigns appnextAd, so it is non-null by the time callers reach this. When
        // nothing is loaded yet, a fresh interstitial is requested and false tells the caller no
        // ad was shown.
        if (appnextAd.isAdLoaded()) {
            appnextAd.showAd();
            return true;
        }
        loadAppnextAd();
        return false;
    }

    public final void launchVideoPicker() {
        getContext();
        startActivity(new Intent(this, UploadVideoActivity.class));
        // The upload screen slides up from the bottom while this screen stays in place, and any
        // playing video is paused.
        overridePendingTransition(R.anim.bottom_up, R.anim.nothing);
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    public void onBackPressed() {

        // On home, every press first passes the action to homeFragment. The first press then sets
        // exitPending and shows a centred toast; a second press within 2000 ms cancels the toast,
        // releases all videos and finishes. On any other tab, back returns to home by simulating a
        // home-tab click, so this method never pops the fragment back stack.
        if (HOME_TAG.equals(currentTab)) {
            homeFragment.handleTabAction();
            if (exitPending) {
                if (exitToast != null) {
                    exitToast.cancel();
                }
                JZVideoPlayer.releaseAllVideos();
                finish();
                return;
            }
            exitPending = true;
            exitToast = Toast.makeText(this, "Tap again to exit", Toast.LENGTH_SHORT);
            exitToast.setGravity(Gravity.CENTER, 0, 0);
            exitToast.show();
            // new Handler() binds to the calling thread's looper, here the main thread; after 2000
            // ms the window closes and the next press starts the sequence over.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            homeTab.performClick();
        }
    }

    // Switches back to the home tab when the broadcast arrives
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Already on home means nothing to do; otherwise the normal click path runs, so the
            // switch, animation and styling match a user tap.
            if (HOME_TAG.equals(currentTab)) {
                return;
            }
            homeTab.performClick();
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate; afterwards AppUtils.counter is reset
        // to 0 and facebookAd, if one was created, is destroyed.
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
        AppUtils.counter = 0;
        if (facebookAd != null) {
            facebookAd.destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 12401 is the request code the upload tab passes to AppUtils.checkPermission. When
        // write-storage permission is now granted, the picker opens and the result is not
        // forwarded. Any other code, or a denial, goes to homeFragment, but only while home is the
        // current tab.
        if (requestCode == 12401) {
            getContext();
            if (ContextCompat.checkSelfPermission(Sure.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                launchVideoPicker();
                return;
            }
        }
        if (HOME_TAG.equals(currentTab)) {
            homeFragment.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void loadFacebookAd() {
        getContext();
        String placementId = getString(R.string.facebook_interstitial_mainactivity);
        // Replaces facebookAd with a new instance for the placement id from resources;
        // showInterstitialAd calls this whenever the current instance cannot be shown.
        facebookAd = new InterstitialAd(this, placementId);
    }

    public final void loadAppnextAd() {
        // Each call builds a new Interstitial and starts loading it. The closed callback below
        // calls this method again to chain the next load, after notifying closeListener so the
        // caller can continue once the ad is dismissed.
        appnextAd = new Interstitial(this, getString(R.string.appnext_native_list));
        appnextAd.loadAd();
        appnextAd.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded(String s, AppnextAdCreativeType appnextAdCreativeType) {
                Logger.log("MyInterstitial", "Loaded");
            }
        });
        appnextAd.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                Logger.log("MyInterstitial", "Open");
            }
        });
        appnextAd.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                Logger.log("MyInterstitial", "clicked");
            }
        });
        appnextAd.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                Logger.log("MyInterstitial", "close");
                if (closeListener != null) {
                    closeListener.onClosed();
                }
                loadAppnextAd();
            }
        });
        appnextAd.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                Logger.log("MyInterstitial", "Error : " + s);
            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces it and null clears it.
     */
    public void setCloseListener(AdCloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
