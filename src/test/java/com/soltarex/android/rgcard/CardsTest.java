package com.soltarex.android.rgcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7 browse colleagues, J8 give a card, J9 undo it: from MainActivity's Browse tab, as Asha. */
public class CardsTest extends AppTestBase {
    private ActivityController<MainActivity> main;

    @Test
    public void browseListsColleaguesFiltersThemAndOpensProfileAndPhoto() throws Exception {
        ListView list = browse();
        assertEquals(3, list.getCount());
        View ben = row(list, 0);
        assertEquals("Ben Thomas", text(ben, R.id.name));
        assertEquals("2", text(ben, R.id.textred));
        assertEquals("1", text(ben, R.id.textgreen));
        assertEquals("1/2", ((PieChart) ben.findViewById(R.id.chart)).getCenterText());

        EditText search = browseView().findViewById(R.id.searchv);
        search.setText("CHITRA");
        assertEquals(1, list.getCount());
        assertEquals("Chitra Nair", text(row(list, 0), R.id.name));
        search.setText("1004");
        assertEquals(1, list.getCount());
        list.performItemClick(row(list, 0), 0, 0);
        Intent profile = nextStarted(main.get());
        assertEquals(Browse_Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals("Dev Patel", profile.getStringExtra("EmployeeName"));
        assertEquals("0", profile.getStringExtra("Red"));
        assertEquals("1", profile.getStringExtra("Green"));
        assertEquals("2", profile.getStringExtra("LastRed"));
        assertEquals("0", profile.getStringExtra("LastGreen"));
        assertEquals("4", Util.uemployeeID);

        search.setText("");
        assertEquals(3, list.getCount());
        row(list, 0).findViewById(R.id.photo).performClick();
        ImageView full = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ImageView v = d == null ? null : d.findViewById(R.id.imageview);
            return v != null && v.getDrawable() != null ? v : null;
        });
        assertTrue(full.getDrawable().getIntrinsicWidth() > 48);
    }

    @Test
    public void browseShowsNoDataTextForAUserAloneInTheCompany() throws Exception {
        List<?> employees = serviceList("employees");
        employees.subList(1, employees.size()).clear(); // only Asha is left
        storeLogin("asha", "asha123", "1", "1", "AP101", "RED GREEN", "1");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView none = waitFor(() -> {
            TextView t = browseView() == null ? null : browseView().findViewById(R.id.notext);
            return t != null && t.getVisibility() == View.VISIBLE ? t : null;
        });
        assertEquals(View.GONE, browseView().findViewById(R.id.list).getVisibility());
    }

    @Test
    public void browseOfflineShowsTheErrorDialog() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        storeLogin("asha", "asha123", "1", "1", "AP101", "RED GREEN", "1");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        boolean shown = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown |= d.isShowing() && d instanceof AlertDialog
                    && "Internet Connection is not available".equals(shadowOf((AlertDialog) d).getMessage().toString());
        }
        assertTrue(shown);
        assertEquals(0, ((ListView) browseView().findViewById(R.id.list)).getCount());
    }

    @Test
    public void greenCardIsAssignedAndTheListCountsItOnReturn() throws Exception {
        Browse_Profile profile = openBen();
        View screen = profile.getWindow().getDecorView();
        assertEquals("Ben Thomas", text(screen, R.id.name));
        assertEquals("1002", text(screen, R.id.empid));
        assertEquals("1", text(screen, R.id.textgreencm));
        assertEquals("0", text(screen, R.id.textredlm));
        assertEquals("1/2", ((PieChart) profile.findViewById(R.id.chart)).getCenterText());
        assertEquals("1/0", ((PieChart) profile.findViewById(R.id.chart1)).getCenterText());

        AlertDialog dialog = assignGreen(profile);
        assertFalse(dialog.isShowing());
        assertEquals("De-Assign card.", text(screen, android.support.design.R.id.snackbar_text));
        assertTrue(Util.fromassigncard);
        assertEquals("2", text(row(backToBrowse(profile), 0), R.id.textgreen));
    }

    @Test
    public void sendNeedsCoreValueAndBehaviourAndShowsARefusal() throws Exception {
        Browse_Profile profile = openBen();
        AlertDialog dialog = cardDialog(profile, R.id.redbtn);
        assertEquals("Assign Red Card ", text(dialog.getWindow().getDecorView(), R.id.assigncard));
        View send = dialog.findViewById(R.id.btnsend);
        send.performClick();
        assertEquals("Select CoreValue", ShadowToast.getTextOfLatestToast());
        choose(dialog, R.id.corevalue, 1);
        loaded(dialog, R.id.beheviar, 3);
        send.performClick();
        assertEquals("Select Behaviour", ShadowToast.getTextOfLatestToast());
        choose(dialog, R.id.beheviar, 1);
        serviceList("behaviours").clear(); // withdrawn meanwhile: the stand-in refuses the card
        send.performClick();
        toast("Card has not been assigned.. ");
        assertTrue(dialog.isShowing());
        assertEquals(15, serviceList("cards").size());
    }

    @Test
    public void undoTakesTheCardBack() throws Exception {
        Browse_Profile profile = openBen();
        assignGreen(profile);
        snackbarAction(profile).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("successfully De-assigned card..."));
        assertEquals("1", text(row(backToBrowse(profile), 0), R.id.textgreen));
    }

    @Test
    public void undoOfACardAlreadyRemovedIsRefused() throws Exception {
        Browse_Profile profile = openBen();
        assignGreen(profile);
        List<?> cards = serviceList("cards");
        cards.remove(cards.size() - 1); // the new card is gone before UNDO
        snackbarAction(profile).performClick();
        toast("Couldn't Deassign Card.. ");
    }

    private Browse_Profile openBen() throws Exception {
        long t0 = System.currentTimeMillis();
        ListView list = browse();
        System.err.println("TIMING browse " + (System.currentTimeMillis() - t0));
        list.performItemClick(row(list, 0), 0, 0);
        Intent intent = nextStarted(main.get());
        System.err.println("TIMING click " + (System.currentTimeMillis() - t0));
        Browse_Profile p = Robolectric.buildActivity(Browse_Profile.class, intent).setup().get();
        System.err.println("TIMING profile " + (System.currentTimeMillis() - t0));
        return p;
    }

    private ListView browse() throws Exception {
        storeLogin("asha", "asha123", "1", "1", "AP101", "RED GREEN", "1");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(1);
        return loadedList();
    }

    private ListView loadedList() throws Exception {
        return waitFor(() -> {
            ListView l = browseView() == null ? null : browseView().findViewById(R.id.list);
            return l != null && l.getCount() > 0 ? l : null;
        });
    }

    /** Back from the profile: the Browse tab reloads its list when a card was assigned. */
    private ListView backToBrowse(Browse_Profile profile) throws Exception {
        ListView old = browseView().findViewById(R.id.list);
        profile.finish();
        main.pause().resume();
        return waitFor(() -> {
            ListView l = browseView() == null ? null : browseView().findViewById(R.id.list);
            return l != old && l != null && l.getCount() > 0 ? l : null;
        });
    }

    private AlertDialog assignGreen(Browse_Profile profile) throws Exception {
        AlertDialog dialog = cardDialog(profile, R.id.greenbtn);
        choose(dialog, R.id.corevalue, 1);
        loaded(dialog, R.id.beheviar, 3);
        choose(dialog, R.id.beheviar, 1);
        ((EditText) dialog.findViewById(R.id.ddbody)).setText("Kept his word");
        dialog.findViewById(R.id.btnsend).performClick();
        System.err.println("TIMING send " + System.currentTimeMillis());
        toast("successfully assigned card...");
        System.err.println("TIMING sent " + System.currentTimeMillis());
        return dialog;
    }

    private static View snackbarAction(Browse_Profile profile) throws Exception {
        return waitFor(() -> profile.findViewById(android.support.design.R.id.snackbar_action));
    }

    private static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private View browseView() {
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentBrowse) return f.getView();
        }
        return null;
    }

    /** Opens the card dialog; the first layouts select the placeholders, as on a device. */
    private AlertDialog cardDialog(Browse_Profile profile, int button) throws Exception {
        profile.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        loaded(dialog, R.id.corevalue, 4);
        loaded(dialog, R.id.beheviar, 1);
        return dialog;
    }

    private static void loaded(AlertDialog dialog, int spinnerId, int count) throws Exception {
        waitFor(() -> ((Spinner) dialog.findViewById(spinnerId)).getCount() == count);
        choose(dialog, spinnerId, 0);
    }

    /** Selects a row; the listener fires from the layout pass that follows. */
    private static void choose(AlertDialog dialog, int spinnerId, int position) {
        ((Spinner) dialog.findViewById(spinnerId)).setSelection(position);
        layout(dialog.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
    }

    private static View row(ListView list, int i) {
        layout(list);
        return list.getChildAt(i);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private List<?> serviceList(String name) throws Exception {
        Field f = service.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (List<?>) f.get(service);
    }
}
