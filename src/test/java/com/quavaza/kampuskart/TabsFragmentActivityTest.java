/*
 * Checks the tabs screen with no login and no Backend rule. It must build five titled tabs whose
 * menu button pulls the menu down, and it must show the connection error when no server answers.
 * Backend.freshProcess runs before each test, so no session from an earlier test carries over.
 */
package com.quavaza.kampuskart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsFragmentActivityTest {

    @Before
    public void freshProcess() {
        Backend.freshProcess();
    }

    @Test
    public void opensWithFiveTabsAndTheMenuButtonPullsTheMenuDown() {
        TabsFragmentActivity activity = Robolectric.buildActivity(TabsFragmentActivity.class).setup().get();
        FragmentTabHost tabHost = activity.findViewById(android.R.id.tabhost);
        assertEquals(5, tabHost.getTabWidget().getTabCount());
        String[] titles = {"Kişi Bilgileri", "Geçiş Bilgileri", "Para Hareketleri", "Yemekhane", "Duyurular"};
        for (int i = 0; i < titles.length; i++) {
            TextView title = tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tabTitle);
            assertEquals(titles[i], title.getText().toString());
        }
        assertEquals(0, activity.findViewById(R.id.pullDownMenu).getHeight());

        activity.findViewById(R.id.leftMenuButton).performClick();
        // 500 ms of looper time lets the menu's pull-down animation finish before its height is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertTrue(activity.findViewById(R.id.pullDownMenu).getHeight() > 0);
    }

    @Test
    public void unreachableServerShowsConnectionErrorInTheTab() {
        Robolectric.buildActivity(TabsFragmentActivity.class).setup();
        // Without a Backend rule, the screen's first request gets no answer, and the dialog shows
        // the connection error.
        Backend.waitUntil(() -> LoginBackendTest.dialogMessage().equals("Bağlantı Hatası"));
    }
}
