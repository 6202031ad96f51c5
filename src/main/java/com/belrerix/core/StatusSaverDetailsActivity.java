/*
 * Pages through a shared static list of status items, each shown by a fragment that is told when
 * it becomes visible, and shows a native banner ad above the pages. Callers fill the list through
 * setStatuses before launching, which keeps only entries of type 1, and pass the start index and a
 * source type as extras. onCreate closes at once if the list is empty or the source type is
 * missing. Playing videos are released on every page change and on pause so only the visible page
 * plays, and the ad is destroyed with the activity.
 */
package com.belrerix.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.profile.BaseFragment;

import cn.jzvd.JZVideoPlayer;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.hasley.india.R;

import java.util.ArrayList;
import java.util.ListIterator;

import fragment.StatusFragment;

import utils.Logger;
import util.transformer.DepthPageTransformer;

import statussaver.ModelWhatsAppStatus;

public class StatusSaverDetailsActivity extends BaseAct {
    private ViewPager pager;
    /**
     * Static so callers can fill it before the activity exists; every instance reads the same
     * list.
     */
    private static ArrayList<ModelWhatsAppStatus> statuses = new ArrayList<>();
    private StatusPagerAdapter pagerAdapter;
    /**
     * Index into the filtered list, not the list passed to setStatuses, since the adapter pages
     * over the filtered copy.
     */
    int startPosition;
    /**
     * Read from the "from" extra; -1 means it was not supplied and the activity closes.
     */
    int sourceType;

    private FrameLayout adContainer;

    private AdView adView;

    private NativeBannerAd nativeBannerAd;
    private ViewGroup nativeAdContainer;
    private AdIconView adIconView;
    private TextView adTitleView;
    private TextView adSocialContextView;
    private Button adCallToActionButton;
    private RelativeLayout adChoicesContainer;
    private TextView adSponsoredLabel;

    /**
     * Static accessors taking the activity, so fragments and helpers can reach its pager and
     * source type; getStatuses returns the live shared list itself, not a copy.
     */
    public static ViewPager getPager(StatusSaverDetailsActivity act) {
        return act.pager;
    }

    public static ArrayList getStatuses() {
        return statuses;
    }

    public static int getSourceType(StatusSaverDetailsActivity act) {
        return act.sourceType;
    }

    /**
     * Pairs a transformer class with its simple name, which toString returns; here only the class
     * is used, to create the transformer.
     */
    private final static class PageTransformerHolder {
        private final Class<? extends ViewPager.PageTransformer> transformerClass;
        public final String transformerName;

        public PageTransformerHolder(Class<? extends ViewPager.PageTransformer> transformerClass) {
            this.transformerClass = transformerClass;
            this.transformerName = transformerClass.getSimpleName();
        }

        @Override
        public String toString() {
            return transformerName;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_saver_details);

        startPosition = getIntent().getIntExtra("position", 0);
        sourceType = getIntent().getIntExtra("from", -1);

        // Both checks run before any view setup, so an empty list or a missing source type ends
        // the activity with no pager or ad request.
        if (statuses.isEmpty()) {
            finish();
            return;
        }

        if (sourceType == -1) {
            finish();
            return;
        }
        pager = findView(R.id.pagerStatusSaverDetails);
        adContainer = findViewById(R.id.layoutAdContainer);
        // Creating the transformer by reflection can throw; the error is only logged and the pager
        // keeps its default page animation.
        try {
            PageTransformerHolder transformerHolder = new PageTransformerHolder(DepthPageTransformer.class);
            pager.setPageTransformer(true, transformerHolder.transformerClass.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadNativeAd();
        setupPager();
    }

    /**
     * Copies the given list and then drops every entry whose type is not 1, for example types [1,
     * 2, 1] leave two items at positions 0 and 1.
     */
    public static void setStatuses(ArrayList<ModelWhatsAppStatus> list) {
        statuses.clear();
        statuses.addAll(list);
        ListIterator<ModelWhatsAppStatus> iterator = statuses.listIterator();
        while (iterator.hasNext()) {
            ModelWhatsAppStatus value = iterator.next();
            if (value.type != 1) {
                iterator.remove();
            }
        }
    }

    private void setupPager() {
        pagerAdapter = new StatusPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(startPosition);
        // Posted so it runs after the pager has laid out and added its first fragments;
        // onPageSelected does not fire for the starting page, so this call is the only notice that
        // page gets.
        pager.post(new Runnable() {
            @Override
            public void run() {
                // FragmentPagerAdapter.instantiateItem returns the fragment already attached for
                // that position when there is one, so this reaches the live page rather than
                // building a new one.
                BaseFragment fragment = (BaseFragment) pagerAdapter.instantiateItem(pager, pager.getCurrentItem());
                if (fragment != null) {
                    fragment.onPageShown();
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stops the video on the page being left before the new page is told it is shown.
                JZVideoPlayer.releaseAllVideos();
                BaseFragment fragment = (BaseFragment) pagerAdapter.instantiateItem(pager, position);
                if (fragment != null) {
                    fragment.onPageShown();
                }
            }
        });
    }

    /**
     * Builds pages from the static list at call time, so the page count follows whatever
     * setStatuses last stored.
     */
    private class StatusPagerAdapter extends FragmentPagerAdapter {

        public StatusPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public int getCount() {
            return statuses.size();
        }

        @Override
        public Fragment getItem(int position) {
            return StatusFragment.newInstance(statuses.get(position), sourceType);
        }
    }

    /**
     * The ad layout is inflated without a parent and stays out of the screen until an ad loads; on
     * error nothing is added and the ad slot stays empty.
     */
    private void loadNativeAd() {
        String placementId = getString(R.string.facebook_native_banner_status_saver_details);
        nativeBannerAd = new NativeBannerAd(getActivity(), placementId);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.facebook_native_banner_status_saver_details, null);
        nativeAdContainer = view.findViewById(R.id.layoutFbNativeContainer);
        adIconView = view.findViewById(R.id.native_ad_icon);
        adTitleView = view.findViewById(R.id.native_ad_title);
        adSocialContextView = view.findViewById(R.id.native_ad_social_context);
        adCallToActionButton = view.findViewById(R.id.native_ad_call_to_action);
        adChoicesContainer = view.findViewById(R.id.ad_choices_container);
        adSponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);

        // Hidden until onAdLoaded has filled the text fields, so a half-filled banner is never
        // shown.
        nativeAdContainer.setVisibility(View.INVISIBLE);

        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.log("FACEBOOK", "onAdLoaded");
                // Native ad is loaded and ready to be displayed
                // Unregister last ad
                if (nativeBannerAd != null) {
                    nativeBannerAd.unregisterView();
                }
                adTitleView.setText(nativeBannerAd.getAdvertiserName());
                adSocialContextView.setText(nativeBannerAd.getAdSocialContext());
                adCallToActionButton.setText(nativeBannerAd.getAdCallToAction());
                adSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

                // Add adChoices icon
                adChoicesContainer.addView(new AdChoicesView(getActivity(), nativeBannerAd, true));

                // Create a list of clickable views
                ArrayList<View> clickableViews = new ArrayList<>();
                clickableViews.add(adTitleView);
                clickableViews.add(adCallToActionButton);
                clickableViews.add(nativeAdContainer);

                // Register the Title and CTA button to listen for clicks.
                nativeBannerAd.registerViewForInteraction(nativeAdContainer, adIconView, clickableViews);

                nativeAdContainer.setVisibility(View.VISIBLE);

                // Clears the slot before adding so the banner view appears in it only once.
                adContainer.removeAllViews();
                adContainer.addView(view);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeBannerAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // When JZVideoPlayer.backPress() returns true, the back press is consumed and the activity stays
        // open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();

    }

    /**
     * Releases the native ad along with the activity; adView is only destroyed when it has been
     * set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        JZVideoPlayer.clearSavedProgress(getActivity(), null);
        if (adView != null) {
            adView.destroy();
        }
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
    }

    /**
     * Stops playback when the activity leaves the foreground, so no video keeps playing behind
     * another screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
