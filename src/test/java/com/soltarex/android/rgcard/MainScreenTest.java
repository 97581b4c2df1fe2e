/*
 * Drives MainActivity under Robolectric against the base class's `service` and checks five things:
 * the tab strip and pager, the action-bar menu and its downloaded icon, the drawer, the
 * dashboard's expandable list of green and red cards with its empty and offline messages, and the
 * first-start password dialog. Each test first stores a login in preferences with storeLogin.
 * `start()` then builds the activity and waits until the dashboard has either set an adapter or
 * shown the `notext` message. `rows()` renders every list row as one string of its visible texts,
 * so expectations read like the screen. A second `start()` builds a new activity over the same
 * preferences and service state, which the re-open checks rely on.
 */
package com.soltarex.android.rgcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ActionMenuView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

    @Test
    public void mainScreenShowsTabsIconMenuAndDrawer() throws Exception {
        // The sixth argument picks the card label ("RED GREEN" gives "Red Card", "YELLOW GREEN"
        // gives "Yellow Card"). The last argument is the stored `PasswordChangeCount`; "1" keeps
        // the first-start password dialog from opening.
        storeLogin("asha", "asha123", "1", "1", "AP101", "RED GREEN", "1");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("CompanyIconUrl", service.url() + "images/icon-1.png").commit();
        MainActivity a = start();

        View frame = a.findViewById(R.id.content_frame);
        // The tab views are the children of the first child of the `SlidingTabLayout`, in page
        // order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) frame.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(Arrays.asList("DashBoard", "Browse", "Profile"),
                Arrays.asList(text(strip.getChildAt(0)), text(strip.getChildAt(1)), text(strip.getChildAt(2))));
        ViewPager pager = frame.findViewById(R.id.pager);
        // The first tab is selected on launch, before any drag or click.
        assertTrue(strip.getChildAt(0).isSelected());

        List<String> calls = new ArrayList<>();
        // MainActivity's own listener is empty; a recording one shows the pager's callbacks reach it.
        ((SlidingTabLayout) frame.findViewById(R.id.tabs)).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int p, float o, int px) { calls.add("scrolled"); }
            public void onPageSelected(int p) { calls.add("selected " + p); }
            public void onPageScrollStateChanged(int s) { calls.add("state " + s); }
        });
        // A fake drag moves the pager by pixels, so a pager that was never laid out, with width 0,
        // would not change page.
        assertTrue(pager.getWidth() > 0);
        pager.beginFakeDrag();
        // Dragging left by 60% of the width passes the halfway point, so `endFakeDrag` settles on
        // the next page. For example, a width of 480 gives -288 px.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(strip.getChildAt(1).isSelected() && !strip.getChildAt(0).isSelected());
        // The recorded calls are the failure message, so a miss shows which callbacks did arrive.
        assertTrue(calls.toString(), calls.contains("selected 1") && calls.contains("scrolled"));

        // Tapping a tab jumps the pager straight to that page, skipping page 1's neighbour, and
        // moves the selection with it.
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(strip.getChildAt(2).isSelected() && !strip.getChildAt(1).isSelected());

        assertTrue(a.getActionBar().isShowing());
        // `waitFor` retries until the depth-first search of the decor view finds the
        // `ActionMenuView`, then hands it back.
        Menu menu = waitFor(() -> find(a.getWindow().getDecorView(), ActionMenuView.class)).getMenu();
        // The icon is downloaded in the background and arrives after the menu.
        waitFor(() -> menu.findItem(R.id.imageid).getIcon() instanceof BitmapDrawable
                && ((BitmapDrawable) menu.findItem(R.id.imageid).getIcon()).getBitmap()
                .sameAs(BitmapFactory.decodeFile("stubs/rgcardws/images/icon-1.png")));
        // These two items are checked only after the icon has loaded, so a menu rebuild when the
        // icon arrives would still have to keep them.
        assertNotNull(menu.findItem(R.id.changepassword));
        assertNotNull(menu.findItem(R.id.logout));

        ListView drawer = a.findViewById(R.id.left_drawer);
        // The drawer must hold exactly two rows, Logout first. `getCreatedFromResId` checks that
        // each icon was inflated from the expected drawable resource.
        assertEquals(2, drawer.getChildCount());
        int[] icons = {R.drawable.logouticon, R.drawable.lock};
        String[] titles = {"Logout", "Change Password"};
        for (int i = 0; i < 2; i++) {
            assertEquals(titles[i], text(drawer.getChildAt(i).findViewById(R.id.txtTitle)));
            ImageView icon = drawer.getChildAt(i).findViewById(R.id.imgicon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void dashboardListsGreenAndRedCardsOfBothMonths() throws Exception {
        storeLogin("asha", "asha123", "1", "1", "AP101", "RED GREEN", "1");
        MainActivity a = start();
        ExpandableListView list = a.findViewById(R.id.listofuser);
        // Each group header reads as its title plus the card count. Each child row reads as name,
        // number and percentage, in the order the service returns them.
        assertEquals(Arrays.asList("This Month ( 3 )", "Asha Rao 1001 60 %", "Ben Thomas 1002 20 %",
                "Dev Patel 1004 20 %", "Last Month ( 3 )", "Chitra Nair 1003 50 %", "Asha Rao 1001 25 %",
                "Ben Thomas 1002 25 %"), rows(list));

        View red = a.findViewById(R.id.redlay);
        assertEquals("Red Card", text(a.findViewById(R.id.redcard)));
        // Tapping the red layout switches the list to red cards and marks that layout selected.
        red.performClick();
        assertTrue(red.isSelected());
        List<String> reds = Arrays.asList("This Month ( 2 )", "Ben Thomas 1002 67 %", "Chitra Nair 1003 33 %",
                "Last Month ( 2 )", "Dev Patel 1004 67 %", "Asha Rao 1001 33 %");
        assertEquals(reds, rows(list));

        // With no green card this month, this month's red rows come first in the answer.
        int[][] greens = {{1, 11, 2}, {1, 21, 3}, {1, 31, 4}, {2, 22, 1}, {4, 32, 3}};
        for (int[] g : greens) {
            // `call` returns the service's raw answer; "true" means the card was cancelled.
            assertEquals("true", call("CancelRGCard", "EmployeeID", g[0], "CardType", "GREEN", "CoreValueID", g[1], "UserID", g[2]));
        }
        // A new activity makes the dashboard load again after the cancellations.
        MainActivity again = start();
        ExpandableListView list2 = again.findViewById(R.id.listofuser);
        // An empty month keeps its header and adds the no-cards text to that same row, so it reads
        // as one string.
        List<String> green = Arrays.asList("This Month ( 0 ) No cards assigned for this month", "Last Month ( 3 )", "Chitra Nair 1003 50 %",
                "Asha Rao 1001 25 %", "Ben Thomas 1002 25 %");
        assertEquals(green, rows(list2));
        again.findViewById(R.id.redlay).performClick();
        // Switching type after the reload shows the red rows unchanged by the green cancellations,
        // and switching back restores the green view.
        assertEquals(reds, rows(list2));
        again.findViewById(R.id.greenlay).performClick();
        assertEquals(green, rows(list2));
    }

    @Test
    public void dashboardShowsNoDataYellowLabelAndFailure() throws Exception {
        // The service has no cards for employee 5, so the list is hidden and only the message
        // shows.
        storeLogin("emma", "emma123", "5", "2", "AP202", "YELLOW GREEN", "1");
        MainActivity a = start();
        TextView notext = a.findViewById(R.id.notext);
        assertEquals("No data available", text(notext));
        assertEquals(View.GONE, a.findViewById(R.id.listofuser).getVisibility());
        assertEquals("Yellow Card", text(a.findViewById(R.id.redcard)));

        // The service is stopped and the app is pointed at its URL, so every request from the next
        // start fails.
        service.stop();
        APIController.APPLICATION_HOST_URL = service.url();
        storeLogin("asha", "asha123", "1", "1", "AP101", "RED GREEN", "1");
        MainActivity offline = start();
        TextView failed = offline.findViewById(R.id.notext);
        assertEquals("Please Check an Internet Connection.Try again..", text(failed));
        assertEquals(View.GONE, offline.findViewById(R.id.listofuser).getVisibility());
    }

    @Test
    public void firstStartChangesPassword() throws Exception {
        // A `PasswordChangeCount` of "0" makes `start()` open the change-password dialog.
        storeLogin("ben", "ben123", "2", "1", "AP101", "RED GREEN", "0");
        start();
        Dialog d = passwordDialog();
        ((EditText) d.findViewById(R.id.oldpassword)).setText("ben123");
        ((EditText) d.findViewById(R.id.newpassword)).setText("ben456");
        ((EditText) d.findViewById(R.id.reenterpassword)).setText("ben456");
        d.findViewById(R.id.changepasbtn).performClick();
        // The change runs asynchronously, so the test polls for the success toast before checking
        // the dialog and the stored counter.
        waitFor(() -> "Password has been changed successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isShowing());
        // Both the local preference and the service's login answer now carry a count of "1". The
        // old password then gets the service's "NO data available" answer.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("PasswordChangeCount", null));
        assertTrue(loginAnswer("ben", "ben456").contains("\"PasswordChangeCount\":\"1\""));
        assertEquals("NO data available", loginAnswer("ben", "ben123"));
    }

    @Test
    public void cancelledPasswordChangeIsNotOfferedAgain() throws Exception {
        storeLogin("ben", "ben123", "2", "1", "AP101", "RED GREEN", "0");
        start();
        Dialog d = passwordDialog();
        // Cancelling still records "1", so the dialog is not offered at the next start and the
        // password stays the same.
        d.findViewById(R.id.cancelbtn).performClick();
        assertFalse(d.isShowing());
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("PasswordChangeCount", null));
        assertTrue(loginAnswer("ben", "ben123").contains("\"UserName\":\"ben\""));

        // Same preferences, new activity: `passwordDialog()` must find no showing change-password
        // dialog.
        start();
        assertNull(passwordDialog());
    }

    /** Starts the main screen and waits until the dashboard has its answer (list or text). */
    private MainActivity start() throws Exception {
        // `setup()` takes the activity through create, start, resume and visible, so its views
        // exist and the dashboard request has started.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.listofuser);
        TextView notext = a.findViewById(R.id.notext);
        // Either outcome ends the wait: an adapter means cards arrived, and a visible `notext`
        // covers both the empty and the failed answer.
        waitFor(() -> list.getExpandableListAdapter() != null || notext.getVisibility() == View.VISIBLE);
        return a;
    }

    /**
     * Dismissed dialogs stay in the shown-dialogs list, hence the `isShowing` check. It returns
     * the first match in shown order, or null when none is open.
     */
    private static Dialog passwordDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.changepasbtn) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Pre-order depth-first search: the root wins if it matches, otherwise the first match in
     * child order, otherwise null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        // For a view that is not a ViewGroup, the loop condition fails at once, so a leaf that
        // does not match returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Throws ClassCastException when the view is not a TextView.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The list's rows as the user reads them, after a layout pass tall enough for all of them. */
    private static List<String> rows(ExpandableListView list) {
        // ListView only creates child views for rows that fit, so a 4000-pixel pass makes sure
        // every header and child row exists before they are read.
        layout(list, 4000);
        List<String> rows = new ArrayList<>();
        // Headers and child rows are all direct children, in screen order, so each becomes its own
        // entry.
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            // Texts are joined with single spaces. For example, texts "This Month" and "( 3 )"
            // give "This Month ( 3 )".
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    private static void collect(View v, List<String> texts) {
        // Hidden and gone views are skipped with their whole subtree, so a hidden message never
        // leaks into a row.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // A TextView, including buttons and edit fields, counts as one text and is not searched
        // further.
        if (v instanceof TextView) {
            texts.add(text(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
