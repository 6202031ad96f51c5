/*
 * Checks the main screen, Sure: the splash hand-off with its preloaded feed, tabs that need a
 * signed-in user, the upload permission path, back-press handling, lazy loading of the profile's
 * liked tab and the interstitial on every fifth tab tap. Part of its state lives in statics: the
 * splash's video list and loading helper, and AppUtils.counter. setUp resets these before each
 * test and starts a new test server.
 */
package com.belrerix.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.profile.HomeFragment;
import app.profile.ProfileTabFragment;

import com.appnext.ads.interstitial.Interstitial;
import com.hasley.india.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pojo.ModelLoadingHelper;
import pojo.ModelVideos;
import server.ApiServer;
import support.Env;
import utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SureTest {
    ApiServer server;

    @Before
    public void setUp() {
        server = Env.startServer();
        SplashScreenActivity.videoList.clear();
        SplashScreenActivity.loadingHelper = new ModelLoadingHelper();
        // Marking noMoreData on a fresh helper starts each test with an empty preload that reports
        // no further pages.
        SplashScreenActivity.loadingHelper.noMoreData = true;
        // counter counts tab taps toward the interstitial; starting at 0 puts the fifth tap of
        // each test on the ad.
        AppUtils.counter = 0;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Sure start(Intent intent) {
        Sure sure = Robolectric.buildActivity(Sure.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return sure;
    }

    static void tap(Sure sure, int id) {
        sure.findViewById(id).performClick();
        // Half a second of main-looper time lets click handlers and short delays run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The newest started activity; forgets the others. */
    static Intent lastStarted(Sure sure) {
        // getNextStartedActivity removes the intent it returns, so the loop empties the queue and
        // later calls see only newer starts; null means nothing was started.
        Intent last = shadowOf(sure).getNextStartedActivity();
        while (shadowOf(sure).getNextStartedActivity() != null) {
        }
        return last;
    }

    @Test
    public void splashOpensHomeWithThePreloadedVideos() {
        ApiServer.User ana = server.addUser("ana");
        for (int i = 0; i < 10; i++) {
            server.addVideo(ana.id, "v" + i);
        }
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Env.idleUntil(() -> !SplashScreenActivity.loadingHelper.loading);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Sure.class.getName(), next.getComponent().getClassName());

        Sure sure = start(next);
        assertEquals(Sure.HOME_TAG, sure.currentTab);
        RecyclerView list = sure.homeFragment.recyclerView;
        // Nine of the ten videos come from the splash's preload, newest first, so v9 by ana tops
        // the list; the tenth only arrives with the next page.
        assertEquals(9, list.getAdapter().getItemCount());
        HomeFragment.VideoHolder row = (HomeFragment.VideoHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("v9", row.player.titleTextView.getText().toString());
        assertEquals("ana", row.userName.getText().toString());
        // the end of the list asks for the next page
        list.scrollToPosition(8);
        Env.idleUntil(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void tabsNeedSignInAndBackLeadsHome() {
        for (int i = 0; i < 3; i++) {
            ModelVideos v = new ModelVideos();
            v.videoUrl = server.url() + "files/v" + i + ".mp4";
            v.title = "v" + i;
            SplashScreenActivity.videoList.add(v);
        }
        Sure sure = start(null);
        // Without sign-in, the follow and profile tabs leave the home tab current and the upload
        // tab starts nothing.
        tap(sure, R.id.layoutTabFollow);
        assertEquals(Sure.HOME_TAG, sure.currentTab);
        tap(sure, R.id.layoutTabProfile);
        assertEquals(Sure.HOME_TAG, sure.currentTab);
        tap(sure, R.id.layoutTabUpload);
        assertNull(lastStarted(sure));

        Env.signIn(server, "bo");
        String[] perm = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        tap(sure, R.id.layoutTabUpload);
        // The upload tab asks for storage write permission under this request code. A denial only
        // shows a toast. A grant, with the permission also granted to the app, starts the upload
        // screen.
        assertEquals(12401, shadowOf(sure).getLastRequestedPermission().requestCode);
        sure.onRequestPermissionsResult(12401, perm, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perm);
        sure.onRequestPermissionsResult(12401, perm, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(UploadVideoActivity.class.getName(), lastStarted(sure).getComponent().getClassName());
        tap(sure, R.id.layoutTabFollow);
        assertEquals(Sure.FOLLOW_TAG, sure.currentTab);
        // Back from another tab returns to home instead of closing, and restores home's label
        // colour to white.
        sure.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Sure.HOME_TAG, sure.currentTab);
        assertEquals(sure.getColor(R.color.white), ((TextView) sure.findViewById(R.id.txtTabHome)).getCurrentTextColor());

        tap(sure, R.id.layoutTabProfile);
        assertEquals(Sure.PROFILE_TAG, sure.currentTab);
        // own videos load at once, liked ones when their page is shown
        ProfileTabFragment liked = sure.profileFragment.tabFragments.get(1);
        assertEquals(1, sure.profileFragment.tabFragments.get(0).helper.page);
        assertEquals(0, liked.helper.page);
        // The liked tab loads its first page only when the pager shows it, moving its page from 0
        // to 1.
        sure.profileFragment.profilePager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, liked.helper.page);
        AppUtils.onVideoUploaded(sure);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Sure.HOME_TAG, sure.currentTab);

        // re-tapping Home goes back to the first video
        LinearLayoutManager lm = (LinearLayoutManager) sure.homeFragment.recyclerView.getLayoutManager();
        sure.homeFragment.recyclerView.scrollToPosition(2);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, lm.findLastVisibleItemPosition());
        tap(sure, R.id.layoutTabHome);
        assertEquals(0, lm.findFirstVisibleItemPosition());

        // A back press arms exit only for a while. After 2.1 seconds the next press just arms it
        // again, and a third press right after it closes the screen.
        sure.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        sure.onBackPressed();
        assertFalse(sure.isFinishing());
        sure.onBackPressed();
        assertTrue(sure.isFinishing());
    }

    @Test
    public void everyFifthTabTapShowsAnInterstitial() {
        server.addVideo(server.addUser("cy").id, "pop");
        Sure sure = start(null);
        boolean[] closed = {false};
        sure.setCloseListener(() -> closed[0] = true);
        Interstitial first = sure.appnextAd;
        for (int i = 0; i < 4; i++) {
            // Four taps alternating popular and home, each waiting for the popular feed's one
            // video, stay under the limit.
            tap(sure, i % 2 == 0 ? R.id.layoutTabPopular : R.id.layoutTabHome);
            Env.idleUntil(() -> sure.popularFragment.videos.size() == 1);
        }
        assertFalse(closed[0]);
        // The fifth tap calls the close listener, replaces the interstitial with a new instance
        // and resets the counter to 0.
        tap(sure, R.id.layoutTabPopular);
        assertTrue(closed[0]);
        assertNotSame(first, sure.appnextAd);
        assertEquals(0, AppUtils.counter);
    }
}
