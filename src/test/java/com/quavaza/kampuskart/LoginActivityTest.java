package com.quavaza.kampuskart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import volley.AppController;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void startShowsTheFormAndTheVersion() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView bottom = activity.findViewById(R.id.bottomMessage);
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
        assertEquals(0, requestsInFlight());
    }

    /**
     * Counts the requests that the app's queue holds, by a filter that cancels none of them.
     */
    static int requestsInFlight() {
        final AtomicInteger count = new AtomicInteger();
        RequestQueue queue = AppController.getInstance().getRequestQueue();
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
