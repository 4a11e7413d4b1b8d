/*
 * Drives the five-tab screen end to end under Robolectric against the server held by the Backend
 * rule. Each test either logs in through LoginActivity and opens the tabs from the intent that
 * login starts, or builds the tabs screen directly. It then switches tabs through the
 * FragmentTabHost, runs the main looper, and checks the cards, rows, dialogs and menus each tab
 * draws from the server's data. Static helpers read text and image resources out of views and
 * simulate finger pulls on SwipyRefreshLayout, so paging and reloading start the way a user would
 * start them. Server answers arrive asynchronously, so most checks wait through Backend.waitUntil
 * instead of asserting at once.
 */
package com.quavaza.kampuskart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.quavaza.kampuskart.duyurular.DuyurularCellData;
import com.quavaza.kampuskart.kisiBilgileri.card;
import com.quavaza.kampuskart.swipyRefresh.SwipyRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import volley.AppController;

@RunWith(RobolectricTestRunner.class)
public class TabsBackendTest {

    /**
     * A JUnit rule, so each test gets its own Backend; the logout test reads its server field to
     * check what the server still holds for a token.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Logs in through LoginActivity and opens the tabs as its intent asks.
     */
    static TabsFragmentActivity openTabs(String cardNumber, String password) {
        // assertOpensTabs runs first so that getNextStartedActivity below returns the intent login
        // made for the tabs screen, not null or some other intent.
        LoginActivity login = LoginBackendTest.login(cardNumber, password);
        LoginBackendTest.assertOpensTabs(login);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // tab host and the first tab's fragment exist when this returns.
        return Robolectric.buildActivity(TabsFragmentActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Changing the current tab commits a fragment transaction, and that transaction runs on the
     * main looper; idling the looper makes the new tab's fragment and views exist before the
     * caller looks them up.
     */
    static void showTab(TabsFragmentActivity activity, int index) {
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the found view is not a TextView, and NullPointerException if
     * no view under parent has this id.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id that Robolectric's drawable shadow recorded for the
     * ImageView's image, so tests can compare it with R.drawable values.
     */
    static int drawableOf(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A finger pulls the layout from one height to another.
     */
    static void pull(SwipyRefreshLayout layout, float fromY, float toY) {
        // All four events share this down time, as one gesture must, and their event times step 50
        // ms apart.
        long t = SystemClock.uptimeMillis();
        // The horizontal centre keeps the touch inside the layout whatever its width.
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // The drag reaches toY in two moves, the first to the midpoint: a pull from 780 to 20
        // passes 400 and then reaches 20.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, toY, 0));
        // ACTION_UP at toY closes the gesture that ACTION_DOWN opened.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /**
     * Scrolls the list to its last row, then pulls its refresh layout up from there.
     */
    static void pullUpFromTheLastRow(ListView list) {
        // With 50 rows, last is 49.
        int last = list.getCount() - 1;
        list.setSelection(last);
        // setSelection only requests a scroll, and the list lays out later, so the pull waits
        // until row last is actually on screen.
        Backend.waitUntil(() -> list.getLastVisiblePosition() == last);
        // The list's direct parent must be a SwipyRefreshLayout, or this cast throws.
        SwipyRefreshLayout swipy = (SwipyRefreshLayout) list.getParent();
        // Drags from 20 px above the bottom to 20 px below the top, which is an upward pull: for a
        // height of 800 this goes from 780 to 20.
        pull(swipy, swipy.getHeight() - 20, 20);
    }

    /**
     * Collects only the card views among the container's direct children, in layout order; any
     * other children are skipped, and cards nested deeper are not found.
     */
    static List<card> cards(TabsFragmentActivity activity) {
        ViewGroup container = activity.findViewById(R.id.kisiBilgileriContainer);
        List<card> cards = new ArrayList<card>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof card) {
                cards.add((card) container.getChildAt(i));
            }
        }
        return cards;
    }

    @Test
    public void kisiBilgileriShowsNameIdentityCardsAndContactsAndKeepsThemAcrossTabs() {
        // This user has two cards and contacts, so the personal pager gets a second page.
        TabsFragmentActivity activity = openTabs("200001", "ayse123");
        // The cards come from an asynchronous request, so the test waits for both before it reads
        // the pager.
        Backend.waitUntil(() -> cards(activity).size() == 2);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Ayşe Nur Yılmaz", text(pager, R.id.nameTextView));
        assertEquals("12345678901", text(activity.getWindow().getDecorView(), R.id.kimlikNo));
        assertEquals("Kuzey Kampüs", text(activity.getWindow().getDecorView(), R.id.kampus));
        assertTrue(activity.findViewById(R.id.indicator).isShown());
        // Passing false skips the smooth scroll, and idling the looper lets the pager lay out page
        // 1 before the contact names are read.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ali Öztürk", text(pager, R.id.p1NameTextView));
        assertEquals("Hasan Çelik", text(pager, R.id.p2NameTextView));

        card first = cards(activity).get(0);
        card second = cards(activity).get(1);
        assertEquals("200001", text(first, R.id.cardNumber));
        assertEquals("125.50 TL", text(first, R.id.Balance));
        assertEquals("Hayır", text(second, R.id.kartAktifData));
        assertEquals("Evet", text(second, R.id.karaListeData));
        // Clicking a card grows its body to 210. Clicking the second card then shrinks the first
        // back to 60, so only one card is open at a time.
        first.performClick();
        Backend.waitUntil(() -> first.findViewById(R.id.cardBody).getHeight() == 210);
        second.performClick();
        Backend.waitUntil(() -> second.findViewById(R.id.cardBody).getHeight() == 210);
        Backend.waitUntil(() -> first.findViewById(R.id.cardBody).getHeight() == 60);

        // Leaving the first tab and coming back detaches and reattaches its fragment. The pager is
        // built anew (checked by identity below), yet it still has two pages and both cards.
        showTab(activity, 1);
        showTab(activity, 0);
        ViewPager newPager = activity.findViewById(R.id.pager);
        assertEquals(2, newPager.getAdapter().getCount());
        assertEquals(2, cards(activity).size());
        assertTrue(newPager != pager);
        // Page 0 is selected explicitly before the first page's name is read.
        newPager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ayşe Nur Yılmaz", text(newPager, R.id.nameTextView));
    }

    @Test
    public void kisiBilgileriWithoutContactsHasOnePage() {
        // A user without contacts gets only the personal page and a single card.
        TabsFragmentActivity activity = openTabs("300001", "mehmet123");
        Backend.waitUntil(() -> cards(activity).size() == 1);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Mehmet  Demir", text(pager, R.id.nameTextView));
        assertEquals("100.00 TL", text(cards(activity).get(0), R.id.gunlukTutarData));
    }

    @Test
    public void aRecreatedTabsScreenDialsFromItsKeptPagesAndOpensItsMenu() {
        // Login here only establishes the session; the tabs screen below is built with no intent
        // at all.
        LoginBackendTest.assertOpensTabs(LoginBackendTest.login("200001", "ayse123"));
        ActivityController<TabsFragmentActivity> controller = Robolectric.buildActivity(TabsFragmentActivity.class).setup();
        Backend.waitUntil(() -> cards(controller.get()).size() == 2);
        // The password form is opened before recreate so the recreated screen must do without it.
        openPasswordForm(controller.get());

        // A rotation makes the screen and its fragments anew, with the password form gone.
        TabsFragmentActivity activity = controller.recreate().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // On the recreated screen, the contacts page still works: its phone icon starts a dial
        // intent with the contact's number.
        pager.findViewById(R.id.phoneIcon1).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02120000002", dial.getDataString());

        openMenu(activity);
        assertTrue(activity.findViewById(R.id.pullDownMenu).getHeight() > 0);
    }

    @Test
    public void gecisBilgileriPagesAppendAtTheBottomAndReloadAtTheTop() {
        TabsFragmentActivity activity = openTabs("200001", "ayse123");
        showTab(activity, 1);
        ListView list = activity.findViewById(R.id.gecisBilgilerilistView);
        // The test waits for an adapter and then expects the first page of 50 rows.
        Backend.waitUntil(() -> list.getAdapter() != null);
        assertEquals(50, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so any row can be read without
        // scrolling to it.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("16.12.2026 Çarşamba 02:59", text(newest, R.id.entriesDate));
        assertEquals("Spor Salonu", text(newest, R.id.entriesGateName));
        assertEquals(R.drawable.out_icon, drawableOf(newest, R.id.directionIcon));

        // Pulling up from the bottom fetches the next page: 50 rows plus 10 make 60, and row 59 is
        // then the oldest entry.
        pullUpFromTheLastRow(list);
        Backend.waitUntil(() -> list.getCount() == 60);
        View oldest = list.getAdapter().getView(59, null, list);
        assertEquals("01.12.2026 Salı 08:00", text(oldest, R.id.entriesDate));
        assertEquals(R.drawable.in_icon, drawableOf(oldest, R.id.directionIcon));

        SwipyRefreshLayout swipy = (SwipyRefreshLayout) list.getParent();
        // Pulling down from the top reloads from the start, which drops the appended rows and
        // leaves the first 50.
        list.setSelection(0);
        Backend.waitUntil(() -> list.getFirstVisiblePosition() == 0);
        pull(swipy, 20, swipy.getHeight() - 20);
        Backend.waitUntil(() -> list.getCount() == 50);
    }

    @Test
    public void paraHareketleriSignsAndColoursEachRowByTypeAndStatus() {
        TabsFragmentActivity activity = openTabs("200001", "ayse123");
        showTab(activity, 2);
        ListView list = activity.findViewById(R.id.yuklemelerlistView);
        Backend.waitUntil(() -> list.getAdapter() != null);
        // The seven rows cover one case each: a loading (plus sign, green), a sale (minus, red), a
        // cancelled row (struck through), a doubtful status (yellow), a waiting status (orange), a
        // failed loading (red), and a parameter row with no sign (black).
        assertEquals(7, list.getAdapter().getCount());
        // Colours are resolved from resources so the test compares the same ints the adapter sets.
        int green = activity.getResources().getColor(R.color.quavazaGreen);
        int red = activity.getResources().getColor(R.color.Red);

        View loading = list.getAdapter().getView(0, null, list);
        assertEquals("+100.00 TL", text(loading, R.id.amount));
        assertEquals(green, ((TextView) loading.findViewById(R.id.amount)).getCurrentTextColor());
        // A successful loading shows an empty status text.
        assertEquals("", text(loading, R.id.loadingStatus));
        assertEquals("03.12.2026", text(loading, R.id.transDate));
        assertEquals("Perşembe", text(loading, R.id.transDay));
        assertEquals("10:00", text(loading, R.id.transTime));
        assertEquals("125.50 TL", text(loading, R.id.knownLastBalance));

        View sale = list.getAdapter().getView(1, null, list);
        assertEquals("-4.50 TL", text(sale, R.id.amount));
        assertEquals(red, ((TextView) sale.findViewById(R.id.amount)).getCurrentTextColor());

        View cancelledRow = list.getAdapter().getView(2, null, list);
        TextView cancelled = cancelledRow.findViewById(R.id.amount);
        assertTrue((cancelled.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // A row scrolled back into the cancelled row's view loses the line through its amount.
        list.getAdapter().getView(1, cancelledRow, list);
        // Recycled views keep their paint flags, so getView has to clear the flag itself for this
        // to hold.
        assertEquals(0, cancelled.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        TextView doubtful = list.getAdapter().getView(3, null, list).findViewById(R.id.loadingStatus);
        assertEquals("Şüpheli", doubtful.getText().toString());
        assertEquals(Color.YELLOW, doubtful.getCurrentTextColor());
        TextView waiting = list.getAdapter().getView(4, null, list).findViewById(R.id.loadingStatus);
        assertEquals(activity.getResources().getColor(R.color.Orange), waiting.getCurrentTextColor());
        View failed = list.getAdapter().getView(5, null, list);
        assertEquals("Başarısız", text(failed, R.id.loadingStatus));
        assertEquals(red, ((TextView) failed.findViewById(R.id.amount)).getCurrentTextColor());
        View parameter = list.getAdapter().getView(6, null, list);
        // The parameter amount carries neither a plus nor a minus prefix.
        assertFalse(text(parameter, R.id.amount).startsWith("+") || text(parameter, R.id.amount).startsWith("-"));
        assertEquals(Color.BLACK, ((TextView) parameter.findViewById(R.id.amount)).getCurrentTextColor());
    }

    @Test
    public void yemekhaneShowsRefectoryRowsAndAppendsTheNextPage() {
        TabsFragmentActivity activity = openTabs("200001", "ayse123");
        showTab(activity, 3);
        ListView list = activity.findViewById(R.id.harcamalarlistView);
        Backend.waitUntil(() -> list.getAdapter() != null);
        // Yemekhane also pages by 50. The next pull adds the remaining 5 rows, making 55, and the
        // last of them is the oldest debit.
        assertEquals(50, list.getCount());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Merkez Yemekhane", text(newest, R.id.refectoryName));
        assertEquals("28.12.2026", text(newest, R.id.debitDate));
        assertEquals("Pazartesi", text(newest, R.id.debitDay));
        assertEquals("12:00", text(newest, R.id.debitTime));

        pullUpFromTheLastRow(list);
        Backend.waitUntil(() -> list.getCount() == 55);
        assertEquals("01.12.2026", text(list.getAdapter().getView(54, null, list), R.id.debitDate));
    }

    @Test
    public void pagedTabsOfANewTabsScreenShowTheRowsAlreadyLoadedAndPageOnFromThem() {
        // Loading every paged tab once in the first screen fills the rows that a second screen in
        // the same process must show at once.
        TabsFragmentActivity first = openTabs("200001", "ayse123");
        int[] lists = {R.id.gecisBilgilerilistView, R.id.yuklemelerlistView, R.id.harcamalarlistView};
        // tab runs from 1 to 3, and lists[tab - 1] pairs each tab with its list id.
        for (int tab = 1; tab <= 3; tab++) {
            showTab(first, tab);
            ListView list = first.findViewById(lists[tab - 1]);
            Backend.waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
        }

        // A push message opens a new tabs screen in the same process.
        TabsFragmentActivity second = Robolectric.buildActivity(TabsFragmentActivity.class).setup().get();
        showTab(second, 1);
        ListView gecis = second.findViewById(R.id.gecisBilgilerilistView);
        // There is no wait here: the 50 rows must already be present when the tab is shown.
        assertEquals(50, gecis.getCount());
        pullUpFromTheLastRow(gecis);
        Backend.waitUntil(() -> gecis.getCount() == 60);

        showTab(second, 2);
        ListView yuklemeler = second.findViewById(R.id.yuklemelerlistView);
        assertEquals(7, yuklemeler.getCount());
        pullUpFromTheLastRow(yuklemeler);
        // The pull on this list adds no rows. The test waits until no request is in flight and
        // then checks that the count is still 7.
        Backend.waitUntil(() -> LoginActivityTest.requestsInFlight() == 0);
        assertEquals(7, yuklemeler.getCount());

        showTab(second, 3);
        ListView yemekhane = second.findViewById(R.id.harcamalarlistView);
        assertEquals(50, yemekhane.getCount());
        pullUpFromTheLastRow(yemekhane);
        Backend.waitUntil(() -> yemekhane.getCount() == 55);
    }

    @Test
    public void duyurularShowsAnnouncementsThenNotificationsAndExpandsALongRow() {
        TabsFragmentActivity activity = openTabs("200001", "ayse123");
        showTab(activity, 4);
        ListView list = activity.findViewById(R.id.duyurularlistView);
        // More than one child means the rows are laid out; the checks below read list.getChildAt,
        // which only sees laid-out rows.
        Backend.waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 1);
        assertEquals(3, list.getAdapter().getCount());
        // Each row's text joins date, title and body with newlines; row 2 has only a date and a
        // body.
        assertEquals("04.12.2026\nYemek Listesi\nAralık ayı yemek listesi yayınlandı.",
                text(list.getAdapter().getView(0, null, list), R.id.announcementText));
        assertEquals("02.12.2026\nVeli toplantısı cuma günü saat 18:00'dedir.",
                text(list.getAdapter().getView(2, null, list), R.id.announcementText));
        // The first row's picture is fetched separately. The wait ends when a bitmap that was not
        // made from the placeholder resource replaces it.
        NetworkImageView picture = list.getChildAt(0).findViewById(R.id.announcementImage);
        Backend.waitUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.duyurular_image_back);

        // Five lines, cut to four: the down icon shows, and a tap opens the row.
        assertTrue(list.getChildAt(1).findViewById(R.id.expandIcon).isShown());
        assertEquals(R.drawable.down_icon, drawableOf(list.getChildAt(1), R.id.expandIcon));
        // A click on row 1 opens it, and its icon turns from down to up while staying visible.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Backend.waitUntil(() -> drawableOf(list.getChildAt(1), R.id.expandIcon) == R.drawable.up_icon);
        assertTrue(list.getChildAt(1).findViewById(R.id.expandIcon).isShown());
        list.performItemClick(list.getChildAt(2), 2, 2);

        // The shorter notifications list starts with no row open.
        ((RadioButton) activity.findViewById(R.id.button22)).setChecked(true);
        Backend.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("03.12.2026\nServis\nServis bu akşam 17:30'da kalkacaktır.",
                text(list.getAdapter().getView(0, null, list), R.id.announcementText));
        // The click marks the first notification's cell data as expanded, which is read from the
        // adapter item rather than from the view.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(((DuyurularCellData) list.getAdapter().getItem(0)).isCellExpanded());
    }

    /**
     * The menu opens with an animation; 500 ms of looper time lets it finish, so its height is
     * non-zero afterwards.
     */
    static void openMenu(TabsFragmentActivity activity) {
        activity.findViewById(R.id.leftMenuButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The password button lies in the menu, and the form it opens is given 1000 ms of looper time
     * to appear.
     */
    static void openPasswordForm(TabsFragmentActivity activity) {
        openMenu(activity);
        activity.findViewById(R.id.changePasswordButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * Fills the three fields and presses send. Callers then check the message or the number of
     * requests in flight.
     */
    static void changePassword(TabsFragmentActivity activity, String old, String new1, String new2) {
        ((TextView) activity.findViewById(R.id.oldPassword)).setText(old);
        ((TextView) activity.findViewById(R.id.newPassword)).setText(new1);
        ((TextView) activity.findViewById(R.id.newPasswordRepeat)).setText(new2);
        activity.findViewById(R.id.sendButton).performClick();
    }

    @Test
    public void changePasswordChecksItsFieldsBeforeSending() {
        TabsFragmentActivity activity = openTabs("200001", "ayse123");
        Backend.waitUntil(() -> cards(activity).size() == 2);
        openPasswordForm(activity);
        // Sending empty fields shows all three warnings, and no request goes out.
        activity.findViewById(R.id.sendButton).performClick();
        assertTrue(activity.findViewById(R.id.oldPasswordWarning).isShown());
        assertTrue(activity.findViewById(R.id.newPasswordWarning).isShown());
        assertTrue(activity.findViewById(R.id.newPasswordRepeatWarning).isShown());
        assertEquals(0, LoginActivityTest.requestsInFlight());

        // Different new passwords are caught locally with a message; requestsInFlight stays 0.
        changePassword(activity, "ayse123", "yeni1", "yeni2");
        assertEquals("Girdiğiniz Şifreler Eşleşmiyor", text(activity.getWindow().getDecorView(), R.id.changePasswordMessageView));
        assertEquals(0, LoginActivityTest.requestsInFlight());

        // The message and its button stand inside the panel's measured height.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup panel = activity.findViewById(R.id.pullDownPasswordMenu);
        for (int id : new int[] {R.id.changePasswordMessageView, R.id.centerButton}) {
            View view = activity.findViewById(id);
            Rect bounds = new Rect();
            view.getDrawingRect(bounds);
            panel.offsetDescendantRectToMyCoords(view, bounds);
            assertTrue(view.getHeight() > 0);
            assertTrue(bounds.bottom <= panel.getHeight());
        }
    }

    @Test
    public void changePasswordRefusesTheDemoUser() {
        // The demo account gets the server's refusal message even with valid, matching fields.
        TabsFragmentActivity activity = openTabs("100001", "demo1234");
        Backend.waitUntil(() -> cards(activity).size() == 1);
        openPasswordForm(activity);
        changePassword(activity, "demo1234", "yeni1", "yeni1");
        assertEquals("Deneme kullanıcısı - Bu işlem için yetkiniz yoktur",
                text(activity.getWindow().getDecorView(), R.id.changePasswordMessageView));
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginNeeds() {
        TabsFragmentActivity activity = openTabs("200001", "ayse123");
        Backend.waitUntil(() -> cards(activity).size() == 2);
        openPasswordForm(activity);
        changePassword(activity, "ayse123", "yeni123", "yeni123");
        TextView message = activity.findViewById(R.id.changePasswordMessageView);
        // After a change, the old password is refused at login and the new one opens the tabs.
        Backend.waitUntil(() -> message.getText().toString().equals("Şifreniz değiştirildi"));

        LoginBackendTest.login("200001", "ayse123");
        Backend.waitUntil(() -> LoginBackendTest.dialogMessage().equals("Kart numarası veya şifre hatalı"));
        LoginBackendTest.assertOpensTabs(LoginBackendTest.login("200001", "yeni123"));
    }

    @Test
    public void cancelWhileWaitingBringsThePasswordFormBack() {
        TabsFragmentActivity activity = openTabs("200001", "ayse123");
        Backend.waitUntil(() -> cards(activity).size() == 2);
        openPasswordForm(activity);
        changePassword(activity, "ayse123", "yeni123", "yeni123");
        Button center = activity.findViewById(R.id.centerButton);
        // While the request is waiting, the centre button reads İptal; pressing it restores the
        // buttons and fields and hides the message.
        assertEquals("İptal", center.getText().toString());
        center.performClick();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.findViewById(R.id.buttonLayout).isShown());
        assertTrue(activity.findViewById(R.id.oldPasswordLayout).isShown());
        assertFalse(activity.findViewById(R.id.changePasswordMessageView).isShown());
    }

    @Test
    public void logoutAsksFirstThenEndsTheTokenAndClosesTheTabs() {
        TabsFragmentActivity activity = openTabs("200001", "ayse123");
        // The token is read before logout, because the server is then checked for what it still
        // holds under it.
        String token = AppController.getAuthKey();
        openMenu(activity);
        activity.findViewById(R.id.exitButton).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("Çıkış yapılacak. Emin misiniz?", ((TextView) box.findViewById(R.id.message)).getText().toString());
        // rightButton answers no: the dialog closes and the screen stays open. leftButton
        // confirms, the screen finishes, and the server holds no device token for the old key.
        box.findViewById(R.id.rightButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(activity.isFinishing());

        openMenu(activity);
        activity.findViewById(R.id.exitButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.leftButton).performClick();
        Backend.waitUntil(activity::isFinishing);
        assertEquals(null, backend.server.deviceTokenOf(token));
    }

    @Test
    public void backKeySendsTheTabsToTheBackgroundWithoutClosingThem() {
        TabsFragmentActivity activity = openTabs("300001", "mehmet123");
        // A full down and up pair is sent, as a real key press would produce.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusedTokenShowsTheServersMessageInTheTab() {
        // With an auth key the server refuses, the screen shows the server's own text in the
        // dialog that LoginBackendTest reads.
        AppController.setAuthKey("ended");
        Robolectric.buildActivity(TabsFragmentActivity.class).setup();
        Backend.waitUntil(() -> LoginBackendTest.dialogMessage().equals("Oturumunuz sona erdi. Lütfen tekrar giriş yapınız."));
    }
}
