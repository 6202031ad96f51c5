/*
 * Runs the app once from start to finish and prints what it shows, asserting nothing. A test
 * server is seeded with two users holding three videos each. The splash screen is driven until it
 * starts another activity, and that intent opens the main screen. Its tab labels, current tab and
 * laid-out home rows are printed before the server stops.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.profile.HomeFragment;

import com.belrerix.core.SplashScreenActivity;
import com.belrerix.core.Sure;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ApiServer;
import support.Env;

/** Starts the app against the stand-in server and prints the main screen: mvn -B test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = Env.startServer();
        for (String name : new String[]{"Ravi", "Meena"}) {
            int id = server.addUser(name).id;
            for (int i = 1; i <= 3; i++) server.addVideo(id, name + "'s video " + i);
        }
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next;
        // Each pass gives the main looper half a second and then sleeps briefly in real time so
        // the splash's loading can finish. The loop has no limit, so it runs until an activity is
        // started.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        Sure sure = Robolectric.buildActivity(Sure.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Tabs: " + sure.homeLabel.getText() + " | " + sure.popularLabel.getText() + " | "
                + sure.followLabel.getText() + " | " + sure.profileLabel.getText());
        System.out.println("Current tab: " + sure.currentTab);
        RecyclerView rv = sure.homeFragment.recyclerView;
        System.out.println("Home feed holds " + rv.getAdapter().getItemCount() + " videos; on screen:");
        // Only attached child views are visited, so this lists the rows laid out on screen rather
        // than every item the adapter holds.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            HomeFragment.VideoHolder h = (HomeFragment.VideoHolder) rv.getChildViewHolder(child);
            System.out.println("  " + h.player.titleTextView.getText() + " by " + h.userName.getText());
        }
        server.stop();
    }
}
