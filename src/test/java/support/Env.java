package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.CustomApp;

import java.util.function.BooleanSupplier;

import pojo.UserModel;
import server.ApiServer;

/** Test support: the stand-in server, a signed-in user, waiting on the main looper. */
public class Env {

    /** Starts the stand-in server on a free port and points the app's server setting at it. */
    public static ApiServer startServer() {
        ApiServer s = new ApiServer(0);
        CustomApp.getInstance().getPrefs().setServerUrl(s.url());
        return s;
    }

    /** Adds the user on the server and keeps it as the signed-in user. */
    public static UserModel signIn(ApiServer s, String name) {
        ApiServer.User u = s.addUser(name);
        UserModel m = new UserModel();
        m.intId = u.id;
        m.id = String.valueOf(u.id);
        m.key = u.key;
        m.userName = u.name;
        m.requestId = u.requestId;
        CustomApp.getInstance().getPrefs().setUser(m);
        return m;
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier cond) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean())
                return;
            if (System.nanoTime() > end)
                fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
