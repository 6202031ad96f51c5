/*
 * Checks the status detail screen, which pages only through the type-1 entries of the static list
 * handed to setStatuses and plays the shown one in a JZVideoPlayer. Paging stops the previous
 * player and starts the new one. An ad container sits below the pager. The activity finishes when
 * the "from" extra is missing or no type-1 entry exists.
 */
package com.belrerix.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.hasley.india.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import statussaver.ModelWhatsAppStatus;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverDetailsActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ModelWhatsAppStatus status(String name, int type) throws Exception {
        ModelWhatsAppStatus s = new ModelWhatsAppStatus();
        // Backs each entry with a real empty file in a temporary folder, so its path exists on
        // disk.
        s.path = tmp.newFile(name).getPath();
        s.type = type;
        return s;
    }

    private StatusSaverDetailsActivity start(Intent intent) {
        StatusSaverDetailsActivity a = Robolectric.buildActivity(StatusSaverDetailsActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    @Test
    public void pagesThroughTheVideoStatusesOnly() throws Exception {
        ArrayList<ModelWhatsAppStatus> list = new ArrayList<>(Arrays.asList(
                status("a.mp4", 1), status("b.mp4", 0), status("c.mp4", 1)));
        StatusSaverDetailsActivity.setStatuses(list);
        // From [a(1), b(0), c(1)] the pager keeps a and c; position 1 lands on pager item 1, which
        // is c, so c's path is playing.
        StatusSaverDetailsActivity a = start(new Intent().putExtra("from", 1).putExtra("position", 1));
        // The list passed in keeps its three entries, so the filtering does not remove anything
        // from it.
        assertEquals(3, list.size());
        ViewPager pager = StatusSaverDetailsActivity.getPager(a);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        JZVideoPlayer shown = JZVideoPlayerManager.getCurrentJzvd();
        assertEquals(list.get(2).path, shown.getCurrentUrl());
        assertNotEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, shown.currentState);

        // Returning to page 0 puts c's player back to its normal state and makes a's player the
        // current, started one.
        pager.setCurrentItem(0);
        shadowOf(getMainLooper()).idle();
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, shown.currentState);
        assertEquals(list.get(0).path, JZVideoPlayerManager.getCurrentJzvd().getCurrentUrl());
        assertNotEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, JZVideoPlayerManager.getCurrentJzvd().currentState);

        FrameLayout ads = a.findViewById(R.id.layoutAdContainer);
        assertEquals(View.VISIBLE, ads.findViewById(R.id.layoutFbNativeContainer).getVisibility());
        // the banner is a strip under the pager, which keeps the rest of the screen
        View root = a.findViewById(android.R.id.content);
        assertTrue(ads.getHeight() > 0 && ads.getHeight() < root.getHeight() / 2);
        // The pager takes exactly the height the ad strip leaves, and the current player fills the
        // pager.
        assertEquals(root.getHeight() - ads.getHeight(), pager.getHeight());
        assertEquals(pager.getHeight(), JZVideoPlayerManager.getCurrentJzvd().getHeight());
    }

    @Test
    public void closesWithoutFromOrWithoutVideos() throws Exception {
        // Without a from extra the screen closes even with a video present; with from but only a
        // type-0 entry it closes too.
        StatusSaverDetailsActivity.setStatuses(new ArrayList<>(Arrays.asList(status("a.mp4", 1))));
        assertTrue(start(new Intent()).isFinishing());
        StatusSaverDetailsActivity.setStatuses(new ArrayList<>(Arrays.asList(status("b.mp4", 0))));
        assertTrue(start(new Intent().putExtra("from", 1)).isFinishing());
    }
}
