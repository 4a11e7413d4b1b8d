/*
 * Robolectric tests of the login screen with no Backend rule, so no server answers. They cover the
 * footer and form on start, the empty card number check, the connection error and the screen-size
 * dialog behind a long press on the logo. They also check how the fields move as the keyboard
 * opens and closes. requestsInFlight shows whether a tap queued any request.
 */
package com.quavaza.kampuskart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

import volley.AppController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void startShowsTheFormAndTheVersion() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView bottom = activity.findViewById(R.id.bottomMessage);
        // The whole footer, version included, is pinned here, so changing the app's version or
        // footer text breaks this test.
        assertEquals("© 2016 Acme 1.0(1)", bottom.getText().toString());
        assertTrue(activity.findViewById(R.id.userInput).isShown());
        assertTrue(activity.findViewById(R.id.passwordInput).isShown());
    }

    @Test
    public void emptyCardNumberShowsAnErrorAndSendsNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.passwordInput)).setText("secret");
        activity.findViewById(R.id.loginButton).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Hata!", ((TextView) dialog.findViewById(R.id.messageBoxHeader)).getText().toString());
        assertEquals("Kart No/TC Kimlik No girişi yapılmadı",
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // No queued request shows that the empty-field check stops the tap before any request is
        // built.
        assertEquals(0, requestsInFlight());
    }

    @Test
    public void unreachableServerShowsConnectionError() {
        // This class sets no Backend rule, so nothing listens for the request and it fails with a
        // connection error.
        LoginBackendTest.login("200001", "ayse123");
        // Polls because the Volley failure is delivered later on the main looper.
        Backend.waitUntil(() -> LoginBackendTest.dialogMessage().equals("Bağlantı Hatası"));
        assertEquals("Hata!", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.messageBoxHeader)).getText().toString());
    }

    @Test
    public void logoHeldOverFiveSecondsNamesTheScreenSize() throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View logo = activity.findViewById(R.id.imageView1);
        long down = SystemClock.uptimeMillis();
        logo.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Real time passes too, so the press lasts over five seconds whether the activity measures
        // it by event times or by a clock.
        Thread.sleep(5100);
        logo.dispatchTouchEvent(MotionEvent.obtain(down, down + 5100, MotionEvent.ACTION_UP, 10, 10, 0));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Robolectric's default configuration has a normal screen size, hence this header.
        assertEquals("NORMAL SCREEN", ((TextView) dialog.findViewById(R.id.messageBoxHeader)).getText().toString());
        assertTrue(dialog.findViewById(R.id.deviceDpiImage).isShown());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void openKeyboardLiftsTheFieldsAboveTheButtonAndClosingItCentresThem() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View container = activity.findViewById(R.id.textFieldsContainer);
        View button = activity.findViewById(R.id.loginButton);
        View decor = activity.getWindow().getDecorView();
        // The container's position with no keyboard, which closing the keyboard must restore.
        int centredTop = container.getTop();
        KampusEditText password = activity.findViewById(R.id.passwordInput);
        password.requestFocus();
        // Sets the shadow's current focus so that the activity's getCurrentFocus returns the
        // password field, as on a device.
        shadowOf(activity).setCurrentFocus(password);

        // The keyboard covers the lower 300 px: the window's visible frame, which Robolectric takes
        // from the display, shrinks by as much.
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        int height = decor.getHeight();
        display.setHeight(height - 300);
        // Fires the global-layout callbacks by hand, because resizing the display alone does not.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // The button's bottom must end above the keyboard's top edge; the asserts then check that
        // the fields sit above the button and moved up.
        Backend.waitUntil(() -> button.getBottom() < decor.getHeight() - 300);
        assertTrue(container.getBottom() <= button.getTop());
        assertTrue(container.getTop() < centredTop);

        // The back key closes the keyboard, and the frame grows back.
        password.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key reaches KampusEditText's onKeyPreIme, which tells its listener; restoring
        // the display height then lets the frame grow back.
        display.setHeight(height);
        Backend.waitUntil(() -> container.getTop() == centredTop);
        assertTrue(button.getTop() >= container.getBottom());
    }

    /**
     * Counts the requests that the app's queue holds, by a filter that cancels none of them.
     */
    static int requestsInFlight() {
        // A mutable holder is needed because the anonymous filter can only capture effectively
        // final locals.
        final AtomicInteger count = new AtomicInteger();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
        // cancelAll calls apply for every request in the queue and cancels those for which it
        // returns true; always returning false counts them all and cancels none.
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                count.incrementAndGet();
                return false;
            }
        });
        return count.get();
    }
}
