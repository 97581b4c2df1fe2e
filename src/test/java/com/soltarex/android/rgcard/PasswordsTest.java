/*
 * Drives three flows and checks their toasts, field errors and dialogs, then asks the service,
 * through `loginAnswer`, which password now works. The flows are sign-up on the `login` activity,
 * forgot-password from LoginPage, and change-password from MainActivity's menu and drawer. Each
 * dialog step is located with `dialogWith`, which polls for the newest showing dialog that holds a
 * given view id, so every helper chains off the dialog the previous click opened. `toastAfter`
 * counts toasts before a click and waits for a new one, so the text it returns belongs to that
 * click. OTPs are read from `service.otp` by employee id and command ("Forget" or "change").
 * Stopping the service mid-flow exercises the failure toasts.
 */
package com.soltarex.android.rgcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3 sign up, J4 forgot password, J12 change password (menu and drawer). */
public class PasswordsTest extends AppTestBase {
    /**
     * One toast covers a wrong OTP, a wrong old password and a stopped service, as the tests below
     * show.
     */
    private static final String FAILED = "Password could not be changed.Please try again...";
    private static final String CHANGED = "Password has been changed successfully.";

    @Test
    public void signUpThenLogInAsNewEmployee() throws Exception {
        // `openSignUp` follows LoginPage's sign-up link into the `login` activity.
        login signUp = openSignUp();
        // The values follow `fill`'s fixed field order: code, name, e-mail, mobile, username,
        // password.
        fill(signUp, "AP101", "Kiran", "kiran@sunrise.example", "9000000009", "kiran", "kiran123");
        assertEquals("Signed up successfully. Please log in.",
                toastAfter(() -> signUp.findViewById(R.id.btnsignup).performClick()));
        // A successful sign-up starts LoginPage. The test builds that page from the real intent so
        // the new account logs in through the normal screen.
        Intent back = nextStarted(signUp);
        assertEquals(LoginPage.class.getName(), back.getComponent().getClassName());

        LoginPage page = Robolectric.buildActivity(LoginPage.class, back).setup().get();
        text(page, R.id.username, "kiran");
        text(page, R.id.code, "kiran123");
        page.findViewById(R.id.btnlogin).performClick();
        Intent main = nextStarted(page);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A fresh account arrives with a count of "0", which would trigger the first-start
        // password dialog.
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(app).getString("PasswordChangeCount", null));
    }

    @Test
    public void signUpMarksEmptyFieldsAndReportsRefusal() throws Exception {
        login signUp = openSignUp();
        // Submitting with every field empty must set an error on all six fields.
        signUp.findViewById(R.id.btnsignup).performClick();
        for (int id : new int[]{R.id.aprezoono, R.id.empname, R.id.email, R.id.mobile, R.id.username, R.id.password}) {
            assertNotNull(((EditText) signUp.findViewById(id)).getError());
        }
        fill(signUp, "AP101", "Asha Two", "asha2@sunrise.example", "9000000010", "asha", "x1");
        assertEquals("Couldn't Sign up, Please try again..",
                toastAfter(() -> signUp.findViewById(R.id.btnsignup).performClick()));
        assertTrue(loginAnswer("asha", "asha123").contains("\"EmployeeID\":\"1\""));
    }

    @Test
    public void forgotPasswordResetsWithOtp() throws Exception {
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        // The chain runs from the e-mail dialog to the OTP dialog to the new-password dialog,
        // using the OTP the service issued to employee 2 for "Forget".
        Dialog pass = checkOtp(otpDialog(emailDialog(page), "ben@sunrise.example"), service.otp("2", "Forget"), R.id.newpassword);
        // In the forgot flow the old-password field is gone, so only the new password and its
        // re-entry are filled.
        assertEquals(View.GONE, pass.findViewById(R.id.oldpassword).getVisibility());
        text(pass, R.id.newpassword, "ben456");
        text(pass, R.id.reenterpassword, "ben456");
        assertEquals(CHANGED, toastAfter(() -> pass.findViewById(R.id.changepasbtn).performClick()));
        assertTrue(loginAnswer("ben", "ben456").contains("\"EmployeeID\":\"2\""));
        assertEquals("NO data available", loginAnswer("ben", "ben123"));
    }

    @Test
    public void forgotPasswordRejectsBadEmailOtpAndReentry() throws Exception {
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        Dialog mail = emailDialog(page);
        EditText box = mail.findViewById(R.id.edtemployeeid);
        mail.findViewById(R.id.btnsubmit).performClick();
        // An empty box and a malformed address give different error texts, and "ben@sunrise" gets
        // the second.
        assertEquals("Enter valid email id", box.getError().toString());
        box.setText("ben@sunrise");
        mail.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Please Enter Valid Email Id.", box.getError().toString());

        Dialog otp = otpDialog(mail, "ben@sunrise.example");
        // An empty code gives a toast, not a field error.
        assertEquals("Please Enter OTP", toastAfter(() -> otp.findViewById(R.id.btnSubmit).performClick()));
        text(otp, R.id.edtVerificationCode, wrongOtp("2", "Forget"));
        assertEquals(FAILED, toastAfter(() -> otp.findViewById(R.id.btnSubmit).performClick()));

        Dialog again = otpDialog(emailDialog(page), "ben@sunrise.example");
        Dialog pass = checkOtp(again, service.otp("2", "Forget"), R.id.newpassword);
        text(pass, R.id.newpassword, "ben456");
        text(pass, R.id.reenterpassword, "ben789");
        assertEquals("Please Re-Enter New Password",
                toastAfter(() -> pass.findViewById(R.id.changepasbtn).performClick()));
        // A mismatched re-entry clears only the re-entry field.
        assertEquals("", ((EditText) pass.findViewById(R.id.reenterpassword)).getText().toString());
        pass.findViewById(R.id.cancelbtn).performClick();
        // `settle` lets pending work finish. Cancelling must close the dialog, leave LoginPage
        // open and start nothing, with the password unchanged.
        settle();
        assertTrue(!pass.isShowing() && !page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(loginAnswer("ben", "ben123").contains("\"EmployeeID\":\"2\""));

        Dialog lost = checkOtp(otpDialog(emailDialog(page), "ben@sunrise.example"), service.otp("2", "Forget"), R.id.newpassword);
        text(lost, R.id.newpassword, "ben456");
        text(lost, R.id.reenterpassword, "ben456");
        service.stop();
        assertEquals(FAILED, toastAfter(() -> lost.findViewById(R.id.changepasbtn).performClick()));
        assertFalse(progressShowing());
    }

    @Test
    public void changePasswordFromActionBarMenu() throws Exception {
        MainActivity main = mainAs("asha", "asha123", "1");
        shadowOf(main).clickMenuItem(R.id.changepassword);
        // The new password carries a trailing space, yet the later checks log in with "asha456"
        // without it.
        Dialog otp = otpAfterChange("asha123", "asha456 ");
        text(otp, R.id.edtVerificationCode, wrongOtp("1", "change"));
        assertEquals(FAILED, toastAfter(() -> otp.findViewById(R.id.btnSubmit).performClick()));
        // After a wrong OTP the old password still works and the new one is refused.
        assertTrue(loginAnswer("asha", "asha123").contains("\"EmployeeID\":\"1\""));
        assertEquals("NO data available", loginAnswer("asha", "asha456"));

        shadowOf(main).clickMenuItem(R.id.changepassword);
        changeWithOtp("1", "asha123", "asha456 ");
        assertTrue(loginAnswer("asha", "asha456").contains("\"EmployeeID\":\"1\""));
        assertEquals("NO data available", loginAnswer("asha", "asha123"));

        // Passwords are case-sensitive: a change of case alone is a new password.
        shadowOf(main).clickMenuItem(R.id.changepassword);
        // Every change needs the current password as the old one, so this step starts from
        // "asha456".
        changeWithOtp("1", "asha456", "ASHA456");
        assertTrue(loginAnswer("asha", "ASHA456").contains("\"EmployeeID\":\"1\""));

        // A failed OTP check and a failed change call are reported.
        shadowOf(main).clickMenuItem(R.id.changepassword);
        // The OTP is right but the service is down when it is submitted, so the final step fails.
        // The next attempt fails at the first submit, before any OTP is sent.
        Dialog otp2 = otpAfterChange("ASHA456", "asha789");
        text(otp2, R.id.edtVerificationCode, service.otp("1", "change"));
        service.stop();
        assertEquals(FAILED, toastAfter(() -> otp2.findViewById(R.id.btnSubmit).performClick()));
        shadowOf(main).clickMenuItem(R.id.changepassword);
        assertEquals(FAILED, submit(dialogWith(R.id.oldpassword), "ASHA456", "asha789", "asha789"));
    }

    @Test
    public void changePasswordFromDrawer() throws Exception {
        MainActivity main = mainAs("ben", "ben123", "2");
        clickDrawerChangePassword(main);
        changeWithOtp("2", "ben123", "ben456");
        assertTrue(loginAnswer("ben", "ben456").contains("\"EmployeeID\":\"2\""));
        assertEquals("NO data available", loginAnswer("ben", "ben123"));
    }

    @Test
    public void changePasswordDialogsRejectBadInput() throws Exception {
        MainActivity main = mainAs("asha", "asha123", "1");
        // Both ways of opening the dialog go through the same checks, one after the other, on the
        // same activity.
        List<Runnable> openers = List.of(() -> shadowOf(main).clickMenuItem(R.id.changepassword),
                () -> clickDrawerChangePassword(main));
        for (Runnable open : openers) {
            open.run();
            Dialog d = dialogWith(R.id.oldpassword);
            d.findViewById(R.id.changepasbtn).performClick();
            for (int id : new int[]{R.id.oldpassword, R.id.newpassword, R.id.reenterpassword}) {
                // An empty submit marks all three fields.
                assertNotNull(((EditText) d.findViewById(id)).getError());
            }
            assertEquals("Please Re-Enter New Password", submit(d, "asha123", "new1", "new2"));
            assertEquals("", ((EditText) d.findViewById(R.id.reenterpassword)).getText().toString());
            // Re-entries that differ only in case count as a mismatch.
            assertEquals("Please Re-Enter New Password", submit(d, "asha123", "new1", "NEW1"));
            // A new password equal to the old one is rejected with its own toast.
            assertEquals("You  Have Entered Same Password.", submit(d, "asha123", "asha123", "asha123"));
            // A wrong old password fails and closes the dialog, and no "change" OTP is issued for
            // employee 1, so the check happens before any OTP is sent.
            assertEquals(FAILED, submit(d, "wrong", "new1", "new1"));
            waitFor(() -> !d.isShowing());
            assertNull(service.otp("1", "change"));
        }
        // After all the rejected attempts, the original password still logs in.
        assertTrue(loginAnswer("asha", "asha123").contains("\"EmployeeID\":\"1\""));
    }

    // ---- helpers

    private login openSignUp() throws Exception {
        // The test page is built fresh each time, and the assertion makes sure the sign-up link
        // really opened the `login` activity.
        LoginPage page = Robolectric.buildActivity(LoginPage.class).setup().get();
        page.findViewById(R.id.txtsignup).performClick();
        Intent next = nextStarted(page);
        assertEquals(login.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(login.class, next).setup().get();
    }

    /**
     * Expects six values in the `ids` order; fewer throw ArrayIndexOutOfBoundsException.
     */
    private static void fill(Activity a, String... values) {
        int[] ids = {R.id.aprezoono, R.id.empname, R.id.email, R.id.mobile, R.id.username, R.id.password};
        for (int i = 0; i < ids.length; i++) {
            text(a, ids[i], values[i]);
        }
    }

    private static void text(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void text(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    /**
     * `settle` is used instead of waiting for the dashboard, because these tests only need the
     * menu and the drawer.
     */
    private MainActivity mainAs(String user, String password, String employeeId) throws Exception {
        storeLogin(user, password, employeeId, "1", "AP101", "RED GREEN", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    private static void clickDrawerChangePassword(MainActivity main) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Row 1 is "Change Password", since the drawer lists Logout first. The view comes from the
        // adapter, so the click does not depend on layout.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
    }

    /** Fills the open change-password dialog and submits it: the OTP dialog that follows. */
    private static Dialog otpAfterChange(String old, String fresh) throws Exception {
        // Fills both new-password fields with the same value so the matching check passes and the
        // OTP step opens.
        Dialog d = dialogWith(R.id.oldpassword);
        text(d, R.id.oldpassword, old);
        text(d, R.id.newpassword, fresh);
        text(d, R.id.reenterpassword, fresh);
        d.findViewById(R.id.changepasbtn).performClick();
        return dialogWith(R.id.edtVerificationCode);
    }

    /** Changes the password through the open dialog and expects the OTP step to finish it. */
    private void changeWithOtp(String employeeId, String old, String fresh) throws Exception {
        Dialog otp = otpAfterChange(old, fresh);
        // Reads the OTP the service issued for this change, so the submit must succeed and close
        // the dialog.
        text(otp, R.id.edtVerificationCode, service.otp(employeeId, "change"));
        assertEquals(CHANGED, toastAfter(() -> otp.findViewById(R.id.btnSubmit).performClick()));
        waitFor(() -> !otp.isShowing());
    }

    /** An OTP other than the one the stand-in issued last. */
    private String wrongOtp(String employeeId, String command) {
        // Returns whichever of two fixed six-digit codes differs from the issued one. If no OTP
        // was issued, `equals` throws NullPointerException.
        return service.otp(employeeId, command).equals("000000") ? "111111" : "000000";
    }

    /**
     * Returns the toast the click produces, letting one dialog be tried with several inputs in a
     * row.
     */
    private static String submit(Dialog d, String old, String fresh, String again) throws Exception {
        text(d, R.id.oldpassword, old);
        text(d, R.id.newpassword, fresh);
        text(d, R.id.reenterpassword, again);
        return toastAfter(() -> d.findViewById(R.id.changepasbtn).performClick());
    }

    private static Dialog emailDialog(LoginPage page) throws Exception {
        // The forgot-password link opens the dialog with the `edtemployeeid` box, which takes the
        // e-mail.
        page.findViewById(R.id.forgotpassword).performClick();
        return dialogWith(R.id.edtemployeeid);
    }

    /** Submits the e-mail: the OTP dialog LoginPage then shows. */
    private static Dialog otpDialog(Dialog mail, String email) throws Exception {
        // The e-mail is put in `edtemployeeid`, so the OTP goes to the account found by that
        // address.
        text(mail, R.id.edtemployeeid, email);
        mail.findViewById(R.id.btnsubmit).performClick();
        return dialogWith(R.id.edtVerificationCode);
    }

    /**
     * The caller names the view the next dialog must hold, which ties the helper to the flow that
     * follows.
     */
    private static Dialog checkOtp(Dialog otp, String code, int nextViewId) throws Exception {
        text(otp, R.id.edtVerificationCode, code);
        otp.findViewById(R.id.btnSubmit).performClick();
        return dialogWith(nextViewId);
    }

    /** The newest showing dialog holding that view. */
    private static Dialog dialogWith(int viewId) throws Exception {
        // Searching from the end returns the newest match. Returning null makes `waitFor` try
        // again until the dialog appears.
        return waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (d.isShowing() && d.findViewById(viewId) != null) {
                    return d;
                }
            }
            return null;
        });
    }

    /**
     * Counting first means an earlier toast with the same text cannot satisfy the wait. The latest
     * toast is then taken as the click's answer.
     */
    private static String toastAfter(Runnable click) throws Exception {
        int before = ShadowToast.shownToastCount();
        click.run();
        waitFor(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }
}
