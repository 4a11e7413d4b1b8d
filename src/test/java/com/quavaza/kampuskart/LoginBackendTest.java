/*
 * Login tests against the server that the Backend rule starts and stops around each test. login
 * fills and submits the form on a fresh activity. assertOpensTabs waits until the tabs activity is
 * started, and dialogMessage reads the latest dialog's text. The other test classes reuse these
 * helpers.
 */
package com.quavaza.kampuskart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import volley.AppController;

@RunWith(RobolectricTestRunner.class)
public class LoginBackendTest {

    @Rule
    public Backend backend = new Backend();

    static LoginActivity login(String cardNumber, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Drops any activity start queued during setup, so a start seen later can only come from
        // the login click.
        shadowOf(activity).clearNextStartedActivities();
        ((TextView) activity.findViewById(R.id.userInput)).setText(cardNumber);
        ((TextView) activity.findViewById(R.id.passwordInput)).setText(password);
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    static void assertOpensTabs(LoginActivity activity) {
        // peek leaves the intent queued, so the wait can poll; getNextStartedActivity then takes
        // that same intent off the queue.
        Backend.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TabsFragmentActivity.class.getName(), next.getComponent().getClassName());
    }

    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Throws if no dialog with a message view has been shown, so callers use it only after a
        // click that opens one.
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void goodLoginOpensTheTabsWithTheServersToken() {
        assertOpensTabs(login("200001", "ayse123"));
        // The server is asked by the auth key the app kept, so a non-null token ties that key to
        // this login.
        assertNotNull(backend.server.deviceTokenOf(AppController.getAuthKey()));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity activity = login("200001", "wrong");
        // The dialog first shows a connecting message; once that text changes, the server's answer
        // has arrived.
        Backend.waitUntil(() -> !dialogMessage().startsWith("Bağlantı Kuruluyor"));
        assertEquals("Kart numarası veya şifre hatalı", dialogMessage());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton).isShown());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void demoButtonFillsTheDemoUserWhoseLoginSucceeds() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView userInput = activity.findViewById(R.id.userInput);
        TextView passwordInput = activity.findViewById(R.id.passwordInput);
        assertTrue(activity.findViewById(R.id.buttonTestUser).isShown());

        activity.findViewById(R.id.buttonTestUser).performClick();
        // The demo credentials are filled in later, so the test waits for the card field before
        // checking both fields.
        Backend.waitUntil(() -> userInput.getText().length() > 0);

        assertEquals(activity.getString(R.string.test_user_id), userInput.getText().toString());
        assertEquals(activity.getString(R.string.test_user_password), passwordInput.getText().toString());
        activity.findViewById(R.id.loginButton).performClick();
        assertOpensTabs(activity);
    }
}
