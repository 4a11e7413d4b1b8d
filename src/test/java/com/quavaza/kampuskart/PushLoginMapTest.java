/*
 * End-to-end tests against the server the Backend rule runs. They cover a push broadcast turning
 * into a notification that leads to the announcements, the GCM token reaching the server with the
 * login, a remembered login surviving a fresh process, logout clearing it, and the map marker
 * moving from the intent's extras to the server's location. Each test builds the activities in
 * turn and lets the main looper or Backend.waitUntil finish the asynchronous work.
 */
package com.quavaza.kampuskart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.android.gms.maps.model.Marker;
import com.quavaza.kampuskart.kisiBilgileri.MapsActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import volley.AppController;

@RunWith(RobolectricTestRunner.class)
public class PushLoginMapTest {

    @Rule
    public Backend backend = new Backend();

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pushMessageNotificationOpensTheTabsOnTheNotifications() {
        TabsBackendTest.openTabs("200001", "ayse123");
        // An intent shaped like a GCM delivery; the receiver uses its message extra as the
        // notification's text.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("com.quavaza.kampuskart").putExtra("message", "Servis gecikecek"));
        // The broadcast is delivered through the main looper, so it is run before the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals("Servis gecikecek", notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));

        // The tap's saved intent carries menuFragment=Duyurular. With a login remembered,
        // LoginActivity forwards it straight to the tabs with that extra.
        Intent tap = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tap).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals("Duyurular", next.getStringExtra("menuFragment"));
        TabsFragmentActivity tabs = Robolectric.buildActivity(TabsFragmentActivity.class, next).setup().get();
        ListView list = tabs.findViewById(R.id.duyurularlistView);
        // Waits for the announcements request to fill the list with the two rows the server
        // returns for this user.
        Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The Duyurular extra must leave this segment button checked.
        assertTrue(((RadioButton) tabs.findViewById(R.id.button22)).isChecked());
        assertEquals("03.12.2026\nServis\nServis bu akşam 17:30'da kalkacaktır.",
                TabsBackendTest.text(list.getAdapter().getView(0, null, list), R.id.announcementText));
    }

    @Test
    public void registrationTokenReachesTheServerWithTheLogin() {
        // handleIntent runs onHandleIntent synchronously on the test thread, so the token and the
        // flag are stored when it returns.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).create().handleIntent();
        String token = app.getSharedPreferences("kampusKart", Context.MODE_PRIVATE).getString("nToken", null);
        assertNotNull(token);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));

        LoginBackendTest.assertOpensTabs(LoginBackendTest.login("200001", "ayse123"));
        // The login sent nToken as the device token, and the server stored it against the auth key
        // it returned.
        assertEquals(token, backend.server.deviceTokenOf(AppController.getAuthKey()));
    }

    @Test
    public void rememberedLoginOpensTheTabsOnTheNextLaunch() {
        LoginBackendTest.assertOpensTabs(LoginBackendTest.login("200001", "ayse123"));
        String token = AppController.getAuthKey();
        // Clears the static auth key and LoginActivity's cached keys, leaving only what was
        // persisted, as a new process would.
        Backend.freshProcess();

        LoginActivity relaunch = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a persisted login, LoginActivity starts the tabs during setup and restores the same
        // auth key.
        assertEquals(TabsFragmentActivity.class.getName(),
                shadowOf(relaunch).getNextStartedActivity().getComponent().getClassName());
        assertEquals(token, AppController.getAuthKey());
    }

    @Test
    public void afterLogoutTheNextLaunchStaysOnTheForm() {
        TabsFragmentActivity tabs = TabsBackendTest.openTabs("200001", "ayse123");
        TabsBackendTest.openMenu(tabs);
        tabs.findViewById(R.id.exitButton).performClick();
        // leftButton confirms the exit dialog, which must finish the tabs activity and clear the
        // persisted login.
        ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();
        Backend.waitUntil(tabs::isFinishing);
        Backend.freshProcess();

        LoginActivity relaunch = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No started activity and no auth key mean the logout removed what a relaunch would read.
        assertNull(shadowOf(relaunch).getNextStartedActivity());
        assertNull(AppController.getAuthKey());
    }

    @Test
    public void mapMarkerStartsAtTheExtrasAndMovesToTheServersLocation() {
        // Logs in first, so the app holds an auth key for the map's location request.
        LoginBackendTest.assertOpensTabs(LoginBackendTest.login("200001", "ayse123"));
        Intent intent = new Intent(app, MapsActivity.class).putExtra("Latitude", 40.99)
                .putExtra("Longitude", 29.02).putExtra("lastLocationTime", "2026-12-09 10:30:00");
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class, intent).create();
        // create alone places the marker from the extras, before any request, and shows
        // lastLocationTime reformatted as day.month.year hour:minute.
        Marker marker = ReflectionHelpers.getField(controller.get(), "marker");
        assertEquals(40.99, marker.getPosition().latitude, 0);
        assertEquals(29.02, marker.getPosition().longitude, 0);
        assertEquals("09.12.2026 10:30", marker.getTitle());

        controller.start().resume().visible();
        // Once the activity is started and resumed, it asks the server for the latest location and
        // moves this same marker, so polling its position shows when the reply has arrived.
        Backend.waitUntil(() -> marker.getPosition().latitude == 41.0425);
        assertEquals(29.0086, marker.getPosition().longitude, 0);
        assertEquals("10.12.2026 15:45", marker.getTitle());

        controller.get().findViewById(R.id.leftBackButton).performClick();
        // The back button finishes the activity; pause then moves the controller out of the
        // resumed state.
        assertTrue(controller.get().isFinishing());
        controller.pause();
    }
}
