/*
 * Robolectric tests that open the splash screen against a local HTTP server and check what the app
 * keeps: the config in AppPrefs, the first page of videos and the paging flags in
 * SplashScreenActivity's static fields, and the user signed in through the login dialog. The
 * server is either the in-memory ApiServer or a raw HttpServer that answers with a body that is
 * not JSON. Each test waits through Env.idleUntil, which runs the main looper until a condition
 * holds. The last two tests need no server.
 */
package utils;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.AppPrefs;
import app.CustomApp;

import com.belrerix.core.SplashScreenActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.ApiServer;
import support.Env;

@RunWith(RobolectricTestRunner.class)
public class PlumbingTest {

    /**
     * Each test sets at most one of these two fields, so stop() checks both for null.
     */
    ApiServer server;
    HttpServer bad;
    AppPrefs prefs = CustomApp.getInstance().getPrefs();

    @After
    public void stop() {
        if (server != null) server.stop();
        if (bad != null) bad.stop(0);
    }

    SplashScreenActivity splash() {
        SplashScreenActivity a = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Builds the activity through its whole lifecycle, then waits until the first page request
        // has finished.
        Env.idleUntil(() -> !SplashScreenActivity.loadingHelper.loading);
        return a;
    }

    @Test
    public void splashKeepsConfigAndFirstPage() throws Exception {
        server = Env.startServer();
        int u = server.addUser("Ravi").id;
        // Ten videos get ids 1 to 10; the server lists them newest id first, at most 9 per page,
        // so page 0 runs from v10 down to v2.
        for (int i = 1; i <= 10; i++) server.addVideo(u, "v" + i);
        splash();
        // The config comes back apart from the page, so its values may arrive after loading has
        // ended.
        Env.idleUntil(() -> prefs.getMaxUpload() > 0);
        assertEquals(5, prefs.getMaxUpload());
        assertEquals(5, new JSONArray(prefs.getCategoriesJson()).length());
        assertEquals(9, SplashScreenActivity.videoList.size());
        assertEquals("v10", SplashScreenActivity.videoList.get(0).title);
        assertEquals("Ravi", SplashScreenActivity.videoList.get(0).userName);
        // After one full page of 9, more data is still expected and the page counter reads 1.
        assertFalse(SplashScreenActivity.loadingHelper.noMoreData);
        assertEquals(1, SplashScreenActivity.loadingHelper.page);
    }

    @Test
    public void emptyPageSetsNoMoreData() {
        server = Env.startServer();
        // With no videos the first page is an empty array, which ends paging.
        splash();
        assertTrue(SplashScreenActivity.loadingHelper.noMoreData);
    }

    @Test
    public void bodiesThatAreNotJsonAreDropped() throws Exception {
        // The config saved beforehand must survive, which shows that a config body that is not
        // JSON is dropped and does not overwrite it.
        prefs.saveConfig("{\"max_upload\":3}");
        bad = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        bad.createContext("/", ex -> {
            // the page comes last, so that the config's answer is handled first
            if (ex.getRequestURI().getPath().contains("videos")) sleep();
            byte[] b = "<html>oops".getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        // Separate threads let the delayed page request run without holding up the config request.
        bad.setExecutor(Executors.newCachedThreadPool());
        bad.start();
        prefs.setServerUrl("http://localhost:" + bad.getAddress().getPort() + "/");
        splash();
        assertEquals(3, prefs.getMaxUpload());
        // A page that is not JSON is treated like an empty page.
        assertTrue(SplashScreenActivity.videoList.isEmpty());
        assertTrue(SplashScreenActivity.loadingHelper.noMoreData);
    }

    static void sleep() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void signInThroughTheStandIn() {
        server = Env.startServer();
        SplashScreenActivity a = splash();
        // With no stored user, checkLogin returns false and shows the login dialog.
        assertFalse(AppUtils.checkLogin(a));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = d.findViewById(android.R.id.edit);
        // An empty name sets the error and keeps the dialog open, and no request reaches the
        // server.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Required", String.valueOf(name.getError()));
        assertTrue(d.isShowing());
        assertTrue(server.users.isEmpty());

        name.setText("Asha");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Login goes over HTTP, so the test waits; the server adds a new name as its first user.
        Env.idleUntil(() -> AppUtils.getCurrentUser() != null);
        ApiServer.User u = server.users.get(0);
        assertEquals("Asha", AppUtils.getCurrentUser().userName);
        assertEquals(u.key, AppUtils.getCurrentUser().key);
        assertEquals(u.requestId, AppUtils.getCurrentUser().requestId);
        assertFalse(d.isShowing());
        assertTrue(AppUtils.checkLogin(a));
    }

    @Test
    public void uploadCountIsPerHour() {
        prefs.setUploadCount(2);
        assertEquals(2, prefs.getUploadCount());
        // the count was kept in the hour before this one
        CustomApp.getInstance().getSharedPreferences("app_prefs", 0).edit()
                .putLong("upload_hour", System.currentTimeMillis() / 3600000 - 1).commit();
        assertEquals(0, prefs.getUploadCount());
    }

    @Test
    public void countsAreShortened() {
        assertEquals("999", AppUtils.formatCount(999));
        assertEquals("1.5K", AppUtils.formatCount(1500));
        // 999999 gives 999.9K and not 1000.0K or 1M, so the value is cut, not rounded; 2000000
        // shows no trailing .0.
        assertEquals("999.9K", AppUtils.formatCount(999999));
        assertEquals("2M", AppUtils.formatCount(2000000));
    }
}
