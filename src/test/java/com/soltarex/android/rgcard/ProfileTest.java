/*
 * Opens the Profile tab of MainActivity and checks the employee details, card counts, pie chart
 * centre texts and the photo's tap behaviour. It then changes the photo by camera or by library
 * pick through a confirm dialog that uploads it to the service. `openProfile` starts a new
 * MainActivity on every call, and `loaded` waits until the employee data has filled `companyID`.
 * The "ProfilePic" preference holds the photo URL: a second open checks how later starts differ,
 * and `servedAfterReopen` waits for that URL to change before downloading the new photo. Camera
 * and library results are fed back with `receiveResult`. The library pick is resolved through a
 * content provider registered under "media".
 */
package com.soltarex.android.rgcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

    @Test
    public void profileTabShowsMyDetailsChartsAndPhoto() throws Exception {
        storeLogin("asha", "asha123", "1", "1", "AP101", "RED GREEN", "1");
        View profile = loaded(openProfile());
        assertEquals("Asha Rao", text(profile, R.id.employeeName));
        assertEquals("9800000001", text(profile, R.id.employeeMob));
        assertEquals("asha@sunrise.example", text(profile, R.id.employeeemail));
        // The order is red and green this month, then red and green last month.
        assertEquals("0 3 1 1", text(profile, R.id.textredcm) + " " + text(profile, R.id.textgreencm) + " "
                + text(profile, R.id.textredlm) + " " + text(profile, R.id.textgreenlm));
        // Each chart pairs its month's counts, green first: 3 green and 0 red give "3/0", and last
        // month's 1 and 1 give "1/1".
        assertEquals("3/0", ((PieChart) profile.findViewById(R.id.chart)).getCenterText());
        assertEquals("1/1", ((PieChart) profile.findViewById(R.id.chart1)).getCenterText());
        ImageView photo = profile.findViewById(R.id.photo);
        waitFor(() -> photo.getDrawable() instanceof BitmapDrawable); // loaded off the main thread
        assertEquals(48, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // First start: no "ProfilePic" stored yet, so the pop-up helper enlarges the photo.
        Dialog before = ShadowDialog.getLatestDialog();
        photo.performClick();
        Dialog popUp = ShadowDialog.getLatestDialog();
        assertNotSame(before, popUp);
        assertTrue(popUp.isShowing());

        // Next start: the stored URL is loaded full size (ImageZoom) on a tap.
        loaded(openProfile()).findViewById(R.id.photo).performClick();
        // Waits until the latest dialog holds `imageview`, then takes the image once it is there.
        ImageView big = waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.imageview));
        assertTrue(((BitmapDrawable) big.getDrawable()).getBitmap().getWidth() > 48);
    }

    @Test
    public void takePhotoUploadsItAndServiceServesIt() throws Exception {
        storeLogin("asha", "asha123", "1", "1", "AP101", "RED GREEN", "1");
        View profile = loaded(openProfile());
        String oldUrl = storedPic();
        // Item 0 is "Take Photo", which starts the camera intent checked below.
        Activity activity = chooseFromPencil(profile, 0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        // The shot comes back in the "data" extra, as a camera thumbnail does.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        submitConfirm();
        waitFor(() -> "Profile picture has been changed successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // `assertSame` shows the profile view displays that very bitmap object, not a copy.
        assertSame(shot, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.photo)).getDrawable()).getBitmap());

        byte[] served = servedAfterReopen(oldUrl);
        // The first two served bytes, read big-endian, must equal 0xFFD8. The width of 40 shows
        // the uploaded shot is what the service serves.
        assertEquals(0xFFD8, (served[0] & 0xff) << 8 | (served[1] & 0xff));
        assertEquals(40, BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());
    }

    @Test
    public void libraryPickRotatesAndUploads() throws Exception {
        // The picked image is 60 by 40. The provider below hands its path back, so the app reads
        // it from disk.
        File file = new File(app.getCacheDir(), "pick.png");
        Bitmap picked = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowContentResolver.registerProviderInternal("media", new Media(file.getPath()));
        storeLogin("asha", "asha123", "1", "1", "AP101", "RED GREEN", "1");
        View profile = loaded(openProfile());
        String oldUrl = storedPic();
        Activity activity = chooseFromPencil(profile, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The pick intent is wrapped in a chooser, so the result is delivered against the chooser
        // intent.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        Dialog confirm = ShadowDialog.getLatestDialog();
        ImageView shown = confirm.findViewById(R.id.imagev);
        // Each quarter turn swaps width and height: 60 becomes 40 after one left turn, 60 after
        // the second, and 40 after the right turn.
        assertEquals(60, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        confirm.findViewById(R.id.rotateleft).performClick();
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        confirm.findViewById(R.id.rotateleft).performClick();
        assertEquals(60, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth()); // a half turn
        confirm.findViewById(R.id.rotateright).performClick();
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        submitConfirm();
        waitFor(() -> "Profile picture has been changed successfully.".equals(ShadowToast.getTextOfLatestToast()));
        byte[] served = servedAfterReopen(oldUrl);
        // The net turn is one quarter left, so the served image is 60 high.
        assertEquals(60, BitmapFactory.decodeByteArray(served, 0, served.length).getHeight());
    }

    @Test
    public void uploadForEmployeeUnknownToServiceIsRefused() throws Exception {
        // Employee 99 is unknown to the service, so the details stay blank and the upload is
        // refused.
        storeLogin("gone", "gone123", "99", "1", "AP101", "RED GREEN", "1");
        View profile = openProfile();
        // `settle` is used instead of `loaded`, because `companyID` never fills for this employee.
        settle();
        assertEquals("", text(profile, R.id.employeeName));
        Activity activity = chooseFromPencil(profile, 0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", shot));
        submitConfirm();
        waitFor(() -> "Profile picture could not be changed.Please try again..."
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts MainActivity, taps the "Profile" tab and waits for the profile (or its failure). */
    private View openProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        // The third tab must be Profile before it is tapped.
        assertEquals("Profile", ((TextView) strip.getChildAt(2)).getText().toString());
        strip.getChildAt(2).performClick();
        // The fragment's view exists only after the tab switch, so the fragment manager is polled
        // until FragmentProfile has one.
        View view = waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof FragmentProfile && f.getView() != null) return f.getView();
            }
            return null;
        });
        return view;
    }

    private View loaded(View profile) throws Exception {
        // Waiting for any text first, then checking "1001", makes a wrong value fail instead of
        // time out.
        waitFor(() -> !text(profile, R.id.companyID).isEmpty());
        assertEquals("1001", text(profile, R.id.companyID));
        return profile;
    }

    private Activity chooseFromPencil(View profile, int item) {
        profile.findViewById(R.id.pencillay).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The item labels and their order fix the indexes 0 and 1 used by the tests.
        assertEquals("[Take Photo, Choose from Library, Cancel]", Arrays.toString(shadowOf(menu).getItems()));
        shadowOf(menu).clickOnItem(item);
        // The fragment's context is the activity, so its shadow sees the started intents and
        // accepts results.
        return (Activity) profile.getContext();
    }

    private void submitConfirm() {
        // The confirm dialog is the latest one shown after the photo result.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btnSubmit).performClick();
    }

    /** Opens the profile again (next start) and fetches the photo at the employee's new ImageUrl. */
    private byte[] servedAfterReopen(String oldUrl) throws Exception {
        openProfile();
        // Returns null, and so keeps polling, until "ProfilePic" differs from the URL saved before
        // the upload.
        String newUrl = waitFor(() -> oldUrl.equals(storedPic()) ? null : storedPic());
        // The photo is fetched directly from the new URL to check what the service actually
        // stores.
        try (InputStream in = new URL(newUrl).openStream()) {
            return in.readAllBytes();
        }
    }

    private String storedPic() {
        return PreferenceManager.getDefaultSharedPreferences(app).getString("ProfilePic", null);
    }

    /** MediaStore's stand-in: answers the DATA column with the picked file's path. */
    private static class Media extends ContentProvider {
        final String path;
        Media(String path) { this.path = path; }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // The query ignores its arguments and returns one row whose DATA column is the file
            // path.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }
        @Override public String getType(Uri u) { return "image/png"; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
