/*
 * Drives the account screens the way a user would, against the test server, and checks both the
 * client's AccountManager and the server's stored users, sessions and codes. The first test is one
 * chain: mask, register, code, password, information screen, then login. Each step takes the
 * screen the previous tap opened and waits for its server reply before going on. The other tests
 * build a single screen directly with the extras it expects and check what it refuses. The typing,
 * tapping, toast and server-store helpers come from AccountTestCase, whose teardown lets the code
 * screen's resend countdown run out between tests.
 */
package com.evsato.android.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputType;
import android.widget.TextView;

import com.evsato.android.R;
import com.evsato.android.application.router.Router;
import com.evsato.android.application.router.RouterTable;
import com.evsato.android.module.user.activity.LoginActivity;
import com.evsato.android.module.user.activity.LoginMaskActivity;
import com.evsato.android.module.user.activity.MyInformationActivity;
import com.evsato.android.module.user.activity.RegisterActivity;
import com.evsato.android.module.user.activity.RegisterAuthCodeActivity;
import com.evsato.android.module.user.activity.SetPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Phone accounts: register with the code the stand-in sent, sign out, sign in with the password;
 * reset a forgotten password; what the screens refuse; the other platforms' sign-in.
 */
public class AccountTest extends AccountTestCase {

    /**
     * NEW_MOBILE gets the code screen rather than the already-registered dialog, so it has no
     * stored user yet. OTHER_MOBILE only ever receives a code in these tests and is checked to
     * have no stored user.
     */
    private static final String NEW_MOBILE = "13712345678";
    private static final String OTHER_MOBILE = "13712340000";

    @Test
    public void registersSignsOutAndSignsInAgainWithThePassword() {
        // The router needs an activity to start pages from, so a throwaway one from caller() is
        // used; login opens the mask screen, whose register button leads to registration.
        Router.login(caller());
        LoginMaskActivity mask = nextActivity();
        tap(mask, R.id.register_btn);
        RegisterActivity register = nextActivity();
        type(register, R.id.et_phone_number, NEW_MOBILE);
        tap(register, R.id.regist);
        // The register tap asks the server whether the number is free before opening the code
        // screen, so the test waits for a started activity instead of taking it at once.
        waitFor(AccountTestCase::started);

        RegisterAuthCodeActivity authCode = nextActivity();
        // The toast naming the number appears once the code request has been answered, so after it
        // sentCode can read the stored code.
        waitFor(() -> app().getString(R.string.auth_code_tip, NEW_MOBILE).equals(toast()));
        assertEquals(app().getString(R.string.auth_code_sent_to, NEW_MOBILE), text(authCode, R.id.tv_tip));
        type(authCode, R.id.et_auth_code, sentCode(NEW_MOBILE));
        tap(authCode, R.id.next);
        waitFor(AccountTestCase::started);
        // Passing the code finishes the register screen, so it is not left on the back stack.
        assertTrue(register.isFinishing());

        SetPasswordActivity setPassword = nextActivity();
        type(setPassword, R.id.et_pwd, "secret1");
        tap(setPassword, R.id.complete);
        waitFor(setPassword::isFinishing);
        // Completing the password both registers and signs in, and also finishes the mask, so none
        // of the flow's screens remain open.
        assertEquals(app().getString(R.string.register_success), toast());
        assertTrue(mask.isFinishing());
        assertTrue(accounts().isLoggedIn());
        String id = accounts().getUser().getId();
        assertEquals(NEW_MOBILE, accounts().getUser().getMobile());
        // The server keeps the password on the user record, looked up here by mobile.
        assertEquals("secret1", storedUser(NEW_MOBILE).get("password").getAsString());
        assertNull("the code is used up", sentCode(NEW_MOBILE));

        // sign out on the information screen
        Router.page(caller(), RouterTable.PAGE_TYPE_USER_INFORMATION);
        MyInformationActivity information = nextActivity();
        // The information screen fills in the profile from the server asynchronously; the bound
        // phone showing the new number means it has arrived.
        waitFor(() -> NEW_MOBILE.equals(text(information, R.id.bind_phone)));
        // The session token is taken from the cookie before logout, so the server's session table
        // can be checked afterwards.
        String token = accounts().getCookie().substring("session=".length());
        tap(information, R.id.logout);
        waitFor(information::isFinishing);
        assertFalse(accounts().isLoggedIn());
        assertNull(accounts().getCookie());
        // Store reads are synchronized on the store, as in every helper here, because server
        // requests may be changing it meanwhile.
        synchronized (store()) {
            assertNull(store().userIdFor(token));
        }

        // sign in again: a wrong password is refused with the server's message
        Router.page(caller(), RouterTable.PAGE_LOGIN_MOBILE);
        LoginActivity login = nextActivity();
        type(login, R.id.et_phone_number, NEW_MOBILE);
        type(login, R.id.et_password, "secret2");
        tap(login, R.id.login_btn);
        // The refusal text is the server's own message shown as a toast, not a string resource;
        // the screen stays open for another try.
        waitFor(() -> "手机号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(accounts().isLoggedIn());

        type(login, R.id.et_password, "secret1");
        tap(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals(app().getString(R.string.login_success), toast());
        assertTrue(accounts().isLoggedIn());
        // The id matches the one from registration, so sign-in found the registered account and
        // did not create another.
        assertEquals(id, accounts().getUser().getId());
        // events has collected every EventMessage type posted since listen(); type 20 must be
        // among them.
        assertTrue(events.types.contains(20));
    }

    @Test
    public void resetsAForgottenPassword() {
        Router.page(caller(), RouterTable.PAGE_LOGIN_MOBILE);
        LoginActivity login = nextActivity();
        // Forgotten password reuses RegisterActivity, marked with label 1 where registration uses
        // 0.
        tap(login, R.id.tv_forget_pwd);
        RegisterActivity register = nextActivity();
        assertEquals(1, register.getIntent().getIntExtra("label", 0));
        // This number already has a user on the server, which is why the flow ends with user id
        // "2".
        type(register, R.id.et_phone_number, "13900000000");
        tap(register, R.id.regist);
        waitFor(AccountTestCase::started);

        RegisterAuthCodeActivity authCode = nextActivity();
        waitFor(() -> app().getString(R.string.auth_code_tip, "13900000000").equals(toast()));
        type(authCode, R.id.et_auth_code, sentCode("13900000000"));
        tap(authCode, R.id.next);
        waitFor(AccountTestCase::started);
        SetPasswordActivity setPassword = nextActivity();
        type(setPassword, R.id.et_pwd, "new-pass");
        // Shown, the password is still typed as text.
        tap(setPassword, R.id.show_pwd);
        // The field's input type after show_pwd is read back and compared with the
        // visible-password text type.
        int shown = ((TextView) setPassword.findViewById(R.id.et_pwd)).getInputType();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, shown);
        tap(setPassword, R.id.complete);
        waitFor(setPassword::isFinishing);
        assertEquals("new-pass", storedUser("13900000000").get("password").getAsString());

        // The login screen stayed open under the reset flow, so the test types into it again
        // instead of routing anew.
        type(login, R.id.et_phone_number, "13900000000");
        type(login, R.id.et_password, "new-pass");
        tap(login, R.id.login_btn);
        waitFor(login::isFinishing);
        // Id "2" is the existing user: the reset changed its password without creating a user.
        assertEquals("2", accounts().getUser().getId());
    }

    @Test
    public void signInRefusesAnInvalidMobileOrAShortPasswordBeforeAsking() {
        // Built directly, with no router, since only the local checks are tested.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits, one short of a mobile number, so the mobile check refuses before the
        // password is looked at; the toast is asserted right after the tap because no server reply
        // is awaited.
        type(login, R.id.et_phone_number, "1380000000");
        type(login, R.id.et_password, "123456");
        tap(login, R.id.login_btn);
        assertEquals(app().getString(R.string.phone_number_invalid), toast());

        type(login, R.id.et_phone_number, "13800000000");
        // With a valid mobile, the five-character password now fails the length check.
        type(login, R.id.et_password, "12345");
        tap(login, R.id.login_btn);
        assertEquals(app().getString(R.string.password_length_not_enough), toast());
        // Neither refusal closes the screen or signs anyone in.
        assertFalse(login.isFinishing());
        assertFalse(accounts().isLoggedIn());
    }

    @Test
    public void registrationRefusesBadNumbersCodesAndPasswords() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("label", 0)).setup().get();
        // Eleven digits but starting with 2, refused locally with phone_error.
        type(register, R.id.et_phone_number, "23800000000");
        tap(register, R.id.regist);
        assertEquals(app().getString(R.string.phone_error), toast());

        // a registered number is offered sign-in instead of a code
        type(register, R.id.et_phone_number, "13800000000");
        // 13800000000 is a registered user (the profile tests sign in with it), so the server
        // check answers with the registered dialog.
        tap(register, R.id.regist);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.phone_number_registered_dialog_message),
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        // No code screen was opened for the registered number.
        assertFalse(started());

        // a wrong code does not lead on to the password
        RegisterAuthCodeActivity authCode = Robolectric.buildActivity(RegisterAuthCodeActivity.class,
                new Intent().putExtra("phoneNumber", OTHER_MOBILE).putExtra("label", 0)).setup().get();
        // The code appearing in the store shows that opening the screen sent one.
        waitFor(() -> sentCode(OTHER_MOBILE) != null);
        // Picks a code sure to differ from the sent one: if "000000" was sent, "111111" is typed,
        // otherwise "000000".
        String wrong = sentCode(OTHER_MOBILE).equals("000000") ? "111111" : "000000";
        type(authCode, R.id.et_auth_code, wrong);
        tap(authCode, R.id.next);
        waitFor(() -> app().getString(R.string.auth_code_error).equals(toast()));
        assertFalse(started());

        // the password must have 6 characters without the spaces around it
        SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class,
                new Intent().putExtra("phoneNumber", OTHER_MOBILE).putExtra("code", sentCode(OTHER_MOBILE))
                        .putExtra("label", 0)).setup().get();
        // Eight characters as typed, but four once the surrounding spaces are trimmed, so below
        // six and refused.
        type(setPassword, R.id.et_pwd, "  abcd  ");
        tap(setPassword, R.id.complete);
        assertEquals(app().getString(R.string.password_length_not_enough), toast());
        assertFalse(setPassword.isFinishing());
        // The refusal creates no user for the number.
        assertNull(storedUser(OTHER_MOBILE));
    }

    @Test
    public void otherPlatformsAnswerThatTheirClientIsMissing() {
        LoginMaskActivity mask = Robolectric.buildActivity(LoginMaskActivity.class).setup().get();
        // Neither other-platform sign-in can go ahead here; each answers with its own error toast.
        tap(mask, R.id.login_wechat_wrapper);
        assertEquals(app().getString(R.string.error_share_wechat_not_installed), toast());
        tap(mask, R.id.login_qq_wrapper);
        assertEquals(app().getString(R.string.error_general_network_failure), toast());
        // Both refusals leave the mask open and nobody signed in.
        assertFalse(mask.isFinishing());
        assertFalse(accounts().isLoggedIn());
    }
}
