/*
 * Robolectric tests of the Browse tab, the colleague profile and the red/green card dialog, run
 * against the per-test web service set up by AppTestBase. Each test stores a login, builds
 * MainActivity through start and switches the pager to the Browse page. It then waits on list
 * counts, toasts, dialogs and snackbars, because the app loads its data on real background
 * threads. The helpers openBen, cardDialog, choose and assignGreen build on one another to reach a
 * profile and send a card.
 */
package com.soltarex.android.rgcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.github.mikephil.charting.charts.PieChart;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J7 browse colleagues, J8 give a card, J9 undo it: Asha on MainActivity's Browse tab. */
public class CardsTest extends AppTestBase {
    /**
     * pixel reads point (5,5) of the loaded bitmap; a match with this value shows that the photo
     * itself has arrived.
     */
    private static final int BEN_PHOTO = 0xFF28A046; // colour of stubs/rgcardws/images/emp-2.png
    /**
     * Set by start and used by every helper that reaches the Browse fragment, so start must run
     * first in each test.
     */
    private ActivityController<MainActivity> main;

    @After
    public void clearCardFlag() {
        Util.fromassigncard = false; // static: would make a later test's Browse tab reload
    }

    @Test
    public void browseListsColleaguesFiltersThemAndOpensProfileAndPhoto() throws Exception {
        ListView list = browse();
        assertEquals(3, list.getCount());
        View ben = row(list, 0);
        assertEquals("Ben Thomas", text(ben, R.id.name));
        assertEquals("2", text(ben, R.id.textred));
        assertEquals("1", text(ben, R.id.textgreen));
        // The centre text reads as green over red: 1 green card and 2 red cards give 1/2.
        assertEquals("1/2", ((PieChart) ben.findViewById(R.id.chart)).getCenterText());
        // Photos load asynchronously, so the check polls until the pixel matches.
        waitFor(() -> pixel(ben.findViewById(R.id.photo)) == BEN_PHOTO);

        EditText search = browseView().findViewById(R.id.searchv);
        // An upper-case query still finds one row, so the filter ignores case.
        search.setText("CHITRA");
        assertEquals(1, list.getCount());
        assertEquals("Chitra Nair", text(row(list, 0), R.id.name));
        search.setText("zzz");
        View notext = browseView().findViewById(R.id.notext);
        assertEquals(View.VISIBLE, notext.getVisibility());
        // A numeric query also narrows the list to one row, and notext hides again once rows come
        // back.
        search.setText("1004");
        assertEquals(1, list.getCount());
        assertEquals(View.GONE, notext.getVisibility());
        list.performItemClick(row(list, 0), 0, 0);
        // The profile is opened by an intent that carries the row's counts as string extras.
        Intent profile = nextStarted(main.get());
        assertEquals(Browse_Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals("Dev Patel", profile.getStringExtra("EmployeeName"));
        assertEquals("0", profile.getStringExtra("Red"));
        assertEquals("1", profile.getStringExtra("Green"));
        assertEquals("2", profile.getStringExtra("LastRed"));
        assertEquals("0", profile.getStringExtra("LastGreen"));

        search.setText("");
        assertEquals(3, list.getCount());
        row(list, 0).findViewById(R.id.photo).performClick();
        // Polls until the latest dialog's image view has a drawable, since the full photo loads
        // after the dialog opens.
        ImageView full = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ImageView v = d == null ? null : d.findViewById(R.id.imageview);
            return v != null && v.getDrawable() != null ? v : null;
        });
        assertEquals(BEN_PHOTO, pixel(full));
        assertTrue(full.getDrawable().getIntrinsicWidth() > 48); // enlarged to the screen
    }

    @Test
    public void browseShowsNoDataTextWhenTheServiceHasNoColleagues() throws Exception {
        start("99"); // an employee the stand-in has no colleagues for
        // Waits for the empty answer, which turns on the notext view.
        waitFor(() -> browseView().findViewById(R.id.notext).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, browseView().findViewById(R.id.list).getVisibility());
    }

    @Test
    public void browseOfflineShowsTheErrorDialog() throws Exception {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        start("1");
        // Nothing should arrive, so this only lets pending work run out before the checks.
        settle();
        AlertDialog error = browseFragment().alt_dialog;
        assertTrue(error.isShowing());
        assertEquals("Internet Connection is not available", shadowOf(error).getMessage().toString());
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
        waitFor(() -> pixel(profile.findViewById(R.id.photo)) == BEN_PHOTO);

        // Sends a green card through the dialog and waits for the success toast.
        AlertDialog dialog = assignGreen(profile);
        assertFalse(dialog.isShowing());
        assertEquals("De-Assign card.", text(screen, android.support.design.R.id.snackbar_text));
        assertEquals("UNDO", text(screen, android.support.design.R.id.snackbar_action));
        // This flag tells the Browse tab to reload on return; clearCardFlag resets it after the
        // test.
        assertTrue(Util.fromassigncard);
        // After the reload, the first row's green count has risen from 1 to 2.
        assertEquals("2", text(row(backToBrowse(profile), 0), R.id.textgreen));
    }

    @Test
    public void sendNeedsCoreValueAndBehaviourAndShowsARefusal() throws Exception {
        Browse_Profile profile = openBen();
        // Opened by the red button; the dialog title confirms the card colour.
        AlertDialog dialog = cardDialog(profile, R.id.redbtn);
        assertEquals("Assign Red Card ", text(dialog.getWindow().getDecorView(), R.id.assigncard));
        View send = dialog.findViewById(R.id.btnsend);
        // With only placeholders selected, the toast names the first missing choice.
        send.performClick();
        assertEquals("Select CoreValue", ShadowToast.getTextOfLatestToast());
        choose(dialog, R.id.corevalue, 1);
        // Choosing a core value loads its behaviours, growing the list from 1 row to 3.
        loaded(dialog, R.id.beheviar, 3);
        send.performClick();
        assertEquals("Select Behaviour", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("Select Behaviour", ShadowToast.getTextOfLatestToast()); // nothing was sent

        choose(dialog, R.id.beheviar, 1);
        assertEquals(1, Util.uBehaviourID); // "Keeps promises": its BehaviourID, not its mapping 11
        Util.uemployeeID = "99"; // a colleague the stand-in no longer knows: it refuses the card
        send.performClick();
        // Waits for the refusal toast; the dialog stays open for another try.
        toast("Card has not been assigned.. ");
        assertTrue(dialog.isShowing());
        // Asked directly, the service still counts 2 red cards for employee 2, so the refusal
        // changed nothing.
        assertTrue(call("EmployeeProfileDetails", "EmployeeID", 2).contains("\"Red Cards\":\"2\""));

        service.stop(); // a failed call is told like a refusal
        // Cleared so that the next wait cannot match the toast already shown.
        ShadowToast.reset();
        send.performClick();
        toast("Card has not been assigned.. ");
    }

    @Test
    public void undoTakesTheCardBack() throws Exception {
        Browse_Profile profile = openBen();
        assignGreen(profile);
        snackbarAction(profile).performClick();
        // The snackbar's UNDO cancels the card, and the toast names the colleague.
        toast("successfully De-assigned card...Ben Thomas");
        assertEquals("1", text(row(backToBrowse(profile), 0), R.id.textgreen));
    }

    @Test
    public void undoOfACardAlreadyRemovedIsRefused() throws Exception {
        Browse_Profile profile = openBen();
        assignGreen(profile);
        // the new card is already gone when UNDO is pressed
        assertEquals("true", call("CancelRGCard", "EmployeeID", 2, "CardType", "GREEN", "CoreValueID", 11, "UserID", 1));
        snackbarAction(profile).performClick();
        toast("Couldn't Deassign Card.. ");
    }

    @Test
    public void undoThatFailsIsTold() throws Exception {
        Browse_Profile profile = openBen();
        assignGreen(profile);
        // With the service stopped, the undo call fails, and the failure is told with the refusal
        // text.
        service.stop();
        snackbarAction(profile).performClick();
        toast("Couldn't Deassign Card.. ");
    }

    private void start(String employeeId) {
        // Stores the login that MainActivity reads at start-up; only the employee id varies
        // between tests.
        storeLogin("asha", "asha123", employeeId, "1", "AP101", "RED GREEN", "1");
        // setup runs create, start and resume; after that, page 1 of the pager is selected to show
        // the Browse tab.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(1);
    }

    private ListView browse() throws Exception {
        start("1");
        return waitFor(() -> {
            ListView l = browseView().findViewById(R.id.list);
            return l.getCount() > 0 ? l : null;
        });
    }

    private Browse_Profile openBen() throws Exception {
        ListView list = browse();
        list.performItemClick(row(list, 0), 0, 0);
        // Robolectric does not start the profile itself, so it is built from the captured intent.
        return Robolectric.buildActivity(Browse_Profile.class, nextStarted(main.get())).setup().get();
    }

    /** Back from the profile: the Browse tab rebuilds and reloads its list when a card was given. */
    private ListView backToBrowse(Browse_Profile profile) throws Exception {
        // Kept to tell the rebuilt list apart from the one shown before leaving.
        ListView old = browseView().findViewById(R.id.list);
        profile.finish();
        // Pausing and resuming the activity replays the return from the profile.
        main.pause().resume();
        return waitFor(() -> {
            ListView l = browseView() == null ? null : browseView().findViewById(R.id.list);
            return l != old && l != null && l.getCount() > 0 ? l : null;
        });
    }

    private FragmentBrowse browseFragment() {
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentBrowse) return (FragmentBrowse) f;
        }
        return null;
    }

    private View browseView() {
        return browseFragment().getView();
    }

    /** Opens the card dialog; the first layouts select the placeholders, as on a device. */
    private static AlertDialog cardDialog(Browse_Profile profile, int button) throws Exception {
        profile.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // There are four core value rows, and one behaviour row (its placeholder) until a core
        // value is chosen.
        loaded(dialog, R.id.corevalue, 4);
        loaded(dialog, R.id.beheviar, 1);
        return dialog;
    }

    private static AlertDialog assignGreen(Browse_Profile profile) throws Exception {
        AlertDialog dialog = cardDialog(profile, R.id.greenbtn);
        choose(dialog, R.id.corevalue, 1); // Integrity
        loaded(dialog, R.id.beheviar, 3);
        choose(dialog, R.id.beheviar, 1); // Keeps promises
        ((EditText) dialog.findViewById(R.id.ddbody)).setText("Kept his word");
        dialog.findViewById(R.id.btnsend).performClick();
        toast("successfully assigned card...");
        return dialog;
    }

    private static void loaded(AlertDialog dialog, int spinnerId, int count) throws Exception {
        // Counts include the placeholder row; selecting 0 afterwards fires the listener, as a
        // first layout would.
        waitFor(() -> ((Spinner) dialog.findViewById(spinnerId)).getCount() == count);
        choose(dialog, spinnerId, 0);
    }

    /**
     * Selects a row; the listener fires from the layout pass that follows, and the behaviours a
     * core value starts loading have arrived before the next step.
     */
    private static void choose(AlertDialog dialog, int spinnerId, int position) throws Exception {
        ((Spinner) dialog.findViewById(spinnerId)).setSelection(position);
        // A layout pass 1600 pixels high makes the Spinner deliver its selection to the listener.
        layout(dialog.getWindow().getDecorView(), 1600);
        shadowOf(Looper.getMainLooper()).idle();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until no AsyncTask is running or queued.
        waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View snackbarAction(Browse_Profile profile) throws Exception {
        return waitFor(() -> profile.findViewById(android.support.design.R.id.snackbar_action));
    }

    private static void toast(String text) throws Exception {
        // Compares with the latest toast only, so an earlier toast with the same text also
        // satisfies it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static View row(ListView list, int i) {
        // A ListView creates row views only during layout; i is the index among the visible rows.
        layout(list, 1600);
        return list.getChildAt(i);
    }

    private static int pixel(ImageView v) {
        return v.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(5, 5) : 0;
    }
}
