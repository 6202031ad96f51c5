/*
 * Checks the profile screen against a test server. It covers own and other users' counts and
 * buttons, following and unfollowing after a failed first load, the followers dialog, the report
 * dialog's validation, editing the name, and logging out then signing in as someone else. Each
 * test starts a fresh server with two users. Follows are kept on the server as "follower>followed"
 * strings, so adding other + ">" + me gives the signed-in user one follower. Profiles are opened
 * either through the main screen's profile tab or through AllUserProfileActivity, whose fragment
 * is looked up in its container.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belrerix.core.AllUserProfileActivity;
import com.belrerix.core.EditUserActivity;
import com.belrerix.core.PrivacyPolicy;
import com.belrerix.core.SettingActivity;
import com.belrerix.core.Sure;
import com.hasley.india.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.CustomApp;
import pojo.UserModel;
import server.ApiServer;
import support.Env;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
    ApiServer server;
    UserModel other, me;

    @Before
    public void setUp() {
        // bob signs in first and ann last, and the tests treat ann as the signed-in user: her own
        // profile shows the name "ann".
        server = Env.startServer();
        other = Env.signIn(server, "bob");
        me = Env.signIn(server, "ann");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(android.widget.TextView v) {
        return v.getText().toString();
    }

    // AllUserProfileActivity for user (null: own profile)
    ProfileFragment open(UserModel user) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AllUserProfileActivity.class);
        // Leaving the extra out opens the signed-in user's own profile, as the null callers
        // expect.
        if (user != null) i.putExtra("user_model", user);
        AllUserProfileActivity a = Robolectric.buildActivity(AllUserProfileActivity.class, i).setup().get();
        idle();
        return (ProfileFragment) a.getSupportFragmentManager().findFragmentById(R.id.layoutProfileContainer);
    }

    @Test
    public void profileTabShowsOwnCountsFromServer() {
        server.addVideo(me.intId, "clip");
        // bob follows ann, so her followers count should read 1 and her following count 0.
        server.follows.add(other.intId + ">" + me.intId);
        Sure sure = Robolectric.buildActivity(Sure.class).setup().get();
        sure.profileTab.performClick();
        idle();
        final ProfileFragment f = sure.profileFragment;
        Env.idleUntil(() -> text(f.videoCountText).equals("1"));
        assertEquals("1", text(f.followersCountText));
        assertEquals("0", text(f.followingCountText));
        // On one's own profile the follow button becomes the edit button and the report button is
        // hidden.
        assertEquals("Edit Profile", text(f.followButton));
        assertEquals("ann", text(f.nameText));
        assertEquals(2, f.tabAdapter.getCount());
        assertEquals(View.GONE, f.reportButton.getVisibility());
        f.actionButton.performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(sure).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followThenUnfollowOtherUser() {
        // a failed status load leaves a button that loads it again
        CustomApp.getInstance().getPrefs().setServerUrl(server.url() + "down/");
        final ProfileFragment f = open(other);
        Env.idleUntil(() -> text(f.followButton).equals("Retry"));
        assertTrue(f.followButton.isEnabled());
        // Restoring the real URL before tapping Retry is what lets the reload succeed; the reload
        // shows Follow and sends no follow.
        CustomApp.getInstance().getPrefs().setServerUrl(server.url());
        f.followButton.performClick();
        Env.idleUntil(() -> text(f.followButton).equals("Follow"));
        assertTrue(server.follows.isEmpty());
        assertEquals("0", text(f.followersCountText));
        // Following adds me>other on the server and raises the shown followers count from 0 to 1;
        // tapping again removes it and brings the count back to 0.
        f.followButton.performClick();
        Env.idleUntil(() -> text(f.followButton).equals("Unfollow"));
        assertEquals("1", text(f.followersCountText));
        assertTrue(server.follows.contains(me.intId + ">" + other.intId));
        f.followButton.performClick();
        Env.idleUntil(() -> text(f.followButton).equals("Follow"));
        assertEquals("0", text(f.followersCountText));
        f.actionButton.performClick();
        assertTrue(f.getActivity().isFinishing());
    }

    @Test
    public void followersDialogEmptyThenRowOpensProfile() {
        final ProfileFragment f = open(null);
        // With no follows yet the dialog ends with its empty text shown; it is dismissed so the
        // next tap opens it fresh.
        f.followersLayout.performClick();
        Env.idleUntil(() -> f.followEmptyText.getVisibility() == View.VISIBLE);
        assertEquals("No fans yet", text(f.followEmptyText));
        f.followDialog.dismiss();

        server.follows.add(other.intId + ">" + me.intId);
        f.followersLayout.performClick();
        // Waiting for the progress view to go and then idling once more lets the list lay out its
        // first row before it is tapped.
        Env.idleUntil(() -> f.followProgress.getVisibility() == View.GONE);
        idle();
        f.followRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(AllUserProfileActivity.class.getName(), next.getComponent().getClassName());
        // The row carries the follower's UserModel as a serializable extra, and opening that
        // profile also closes the dialog.
        assertEquals(other.intId, ((UserModel) next.getSerializableExtra("user_model")).intId);
        assertTrue(!f.followDialog.isShowing());
    }

    @Test
    public void reportDialogChecksThenSends() {
        ProfileFragment f = open(other);
        f.reportButton.performClick();
        idle();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        RadioGroup group = d.getCustomView().findViewById(R.id.radioGroupReport);
        EditText message = d.getCustomView().findViewById(R.id.edtMessageReport);
        EditText email = d.getCustomView().findViewById(R.id.edtEmailReport);
        View submit = d.getActionButton(DialogAction.POSITIVE);

        // Submit checks the fields in order (report type, then email, then message) and stops at
        // the first failure with the dialog still open.
        submit.performClick();
        assertEquals("Please select any report type", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // RadioGroup.check takes a view id, so 1 and 3 pick the radio buttons carrying those ids;
        // the one with id 3 reveals the message field, which then becomes required.
        group.check(1);
        submit.performClick();
        assertEquals("Required", String.valueOf(email.getError()));
        email.setText("not-an-address");
        submit.performClick();
        assertEquals("Enter valid email", String.valueOf(email.getError()));
        email.setText("ann@example.com");
        group.check(3);
        assertEquals(View.VISIBLE, message.getVisibility());
        submit.performClick();
        assertEquals("Required", String.valueOf(message.getError()));
        assertTrue(server.reports.isEmpty());

        message.setText("spam links");
        submit.performClick();
        Env.idleUntil(() -> "Report submitted successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ann@example.com", server.reports.get(0).email);
        // The report's name field carries the reported user's id in this text form, e.g. "USER_ID
        // = 7" for id 7.
        assertEquals("USER_ID = " + other.intId, server.reports.get(0).name);
        assertTrue(server.reports.get(0).message.contains("Something else) ==== spam links"));
    }

    @Test
    public void editedNameReachesOwnProfile() {
        final ProfileFragment f = open(null);
        // On the own profile the follow button opens the edit screen, already holding the current
        // name.
        f.followButton.performClick();
        Intent edit = shadowOf(f.getActivity()).getNextStartedActivity();
        final EditUserActivity e = Robolectric.buildActivity(EditUserActivity.class, edit).setup().get();
        EditText name = e.findViewById(R.id.edtNameEditUser);
        assertEquals("ann", text(name));
        name.setText(" ");
        e.findViewById(R.id.btnSaveEditUser).performClick();
        assertEquals("Required", String.valueOf(name.getError()));
        name.setText("anna");
        e.findViewById(R.id.btnSaveEditUser).performClick();
        // Saving closes the editor and updates both the already open profile and the user stored
        // in preferences.
        Env.idleUntil(e::isFinishing);
        assertEquals("anna", text(f.nameText));
        assertEquals("anna", CustomApp.getInstance().getPrefs().getUser().userName);
    }

    @Test
    public void logoutThenAnotherUserSeesOwnProfileAndFollows() {
        // kiran exists on the server without signing in here and follows ann; ann follows bob, so
        // her follow feed holds only bob's one clip.
        ApiServer.User kiran = server.addUser("kiran");
        server.addVideo(other.intId, "bob's clip");
        server.addVideo(kiran.id, "k1");
        server.addVideo(kiran.id, "k2");
        server.addVideo(me.intId, "ann's clip");
        server.follows.add(me.intId + ">" + other.intId);
        server.follows.add(kiran.id + ">" + me.intId);
        final Sure sure = Robolectric.buildActivity(Sure.class).setup().get();
        sure.followTab.performClick();
        Env.idleUntil(() -> sure.followFragment.videos.size() == 1);
        sure.profileTab.performClick();
        idle();
        Env.idleUntil(() -> text(sure.profileFragment.videoCountText).equals("1"));
        sure.profileFragment.actionButton.performClick();
        // Robolectric records started intents without launching them, so settings is built from
        // the intent the action button started.
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, shadowOf(sure).getNextStartedActivity()).setup().get();
        s.findViewById(R.id.txtPrivacySetting).performClick();
        Intent page = shadowOf(s).getNextStartedActivity();
        assertEquals(PrivacyPolicy.class.getName(), page.getComponent().getClassName());
        assertEquals(PrivacyPolicy.PAGE_PRIVACY, page.getIntExtra(PrivacyPolicy.EXTRA_PAGE, 0));
        s.findViewById(R.id.txtLogoutSetting).performClick();
        assertNull(CustomApp.getInstance().getPrefs().getUser());
        assertTrue(s.isFinishing());

        // a new main screen in place of the old one
        Intent main = shadowOf(s).getNextStartedActivity();
        assertEquals(Sure.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        final Sure next = Robolectric.buildActivity(Sure.class, main).setup().get();
        // With nobody signed in, the profile tab opens a dialog with a text field; submitting the
        // name kiran signs that existing user in.
        next.profileTab.performClick();
        final AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(android.R.id.edit)).setText("kiran");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Env.idleUntil(() -> !d.isShowing());
        next.followTab.performClick();
        // kiran follows only ann, so the refreshed follow feed holds ann's clip alone, showing the
        // feed now follows the new user and not the old one.
        Env.idleUntil(() -> next.followFragment.videos.size() == 1);
        assertEquals("ann's clip", next.followFragment.videos.get(0).title);
        next.profileTab.performClick();
        idle();
        final ProfileFragment f = next.profileFragment;
        Env.idleUntil(() -> text(f.videoCountText).equals("2"));
        assertEquals("kiran", text(f.nameText));
        assertEquals("0", text(f.followersCountText));
        // kiran has no followers and two videos, and the first profile tab, his own videos, fills
        // with both.
        Env.idleUntil(() -> f.tabFragments.get(0).videos.size() == 2);
    }
}
