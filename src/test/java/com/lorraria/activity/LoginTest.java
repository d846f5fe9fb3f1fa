/*
 * Drives the login dialog that the store opens for a logged-out user through four flows against
 * the test server: a correct login, a wrong password, a password reset and a sign-up. Each test
 * starts the server and opens the dialog through openDialog, which also keeps the store activity
 * in host. It then fills fields and clicks buttons, and waits through TestServer until the reply
 * shows up in the prefs, a toast or a started activity. The assertions read the PrefManager that
 * AppController hands out and the intents that host or the sign-up screen started.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.app.AppController;
import com.lorraria.app.PrefManager;
import com.lorraria.helper.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in, a wrong password, a password reset and signing up. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void server() {
        TestServer.start();
    }

    /**
     * Set only by openDialog, so a test must open the dialog before it reads this; it is the
     * screen whose finishing state and started intents the tests check.
     */
    private Activity host;

    /** The login dialog as the store opens it when a logged-out user taps an item. */
    private LoginDialog openDialog() {
        host = StoreActivityTest.openStore();
        return (LoginDialog) StoreActivityTest.openBuyDialog((StoreActivity) host, 0);
    }

    /**
     * Static and package-visible so that other tests can log in the same way; both fields are
     * filled before the click that submits them.
     */
    static void logIn(LoginDialog d, String email, String password) {
        ((EditText) d.findViewById(R.id.username)).setText(email);
        ((EditText) d.findViewById(R.id.password)).setText(password);
        d.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void rightPasswordFillsThePrefsAndRestartsTheScreen() {
        logIn(openDialog(), "ali@example.com", "ali12345");
        PrefManager prefs = AppController.getInstance().getPrefManger();
        // The reply arrives asynchronously, so the test polls getLogin until it turns true. The
        // server's user for this email has id "3", so the stored hash is the SHA-256 of the id, a
        // colon and the password, "3:ali12345".
        TestServer.waitFor(prefs::getLogin);
        assertEquals("3", prefs.getUserId());
        assertEquals(SingleVideoNewTest.sha256("3:ali12345"), prefs.getHash());
        assertTrue(host.isFinishing());
        assertEquals(StoreActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsItsError() {
        logIn(openDialog(), "ali@example.com", "wrong");
        // A failed login leaves the prefs unchanged, so the test waits for the wrong-password
        // toast instead.
        TestServer.waitFor(() -> host.getString(R.string.loginwrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppController.getInstance().getPrefManger().getLogin());
        assertFalse(host.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetAndGoesHome() {
        openDialog().findViewById(R.id.btnForget).performClick();
        Dialog forget = ShadowDialog.getLatestDialog();
        ((EditText) forget.findViewById(R.id.edit)).setText("sara@example.com");
        forget.findViewById(R.id.send).performClick();
        // peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        TestServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(host.getString(R.string.resetok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpStoresTheNewUser() {
        openDialog().findViewById(R.id.btnSignup).performClick();
        Intent form = shadowOf(host).getNextStartedActivity();
        // The sign-up screen is built from the very intent that the dialog started, so it gets
        // whatever extras the dialog put on it.
        Signup s = Robolectric.buildActivity(Signup.class, form).setup().get();
        ((EditText) s.findViewById(R.id.name)).setText("Reza");
        ((EditText) s.findViewById(R.id.email)).setText("reza" + System.nanoTime() + "@example.com");
        ((EditText) s.findViewById(R.id.password)).setText("reza12345");
        // The email carries System.nanoTime, so each run signs up an address that the server has
        // not stored before.
        s.findViewById(R.id.btnSignup).performClick();
        TestServer.waitFor(s::isFinishing);
        PrefManager prefs = AppController.getInstance().getPrefManger();
        assertTrue(prefs.getLogin());
        // The new user's id is not known in advance, so the test only checks that one was stored.
        assertFalse(prefs.getUserId().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }
}
