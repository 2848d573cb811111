/*
 * Drives the login flows screen by screen: the SMS-code and password forms of Login2Activity,
 * picked by the LoginType extra (1 code, 3 password), third-party sign-in from Login1Activity
 * through SignInService, phone binding, and the sex, age and recommendation steps after a first
 * registration. Helpers fill fields, tap views and follow the intent each screen starts into the
 * next. Results are checked as the next started class, the toast or field error, the uid and token
 * saved in prefs, and the backend's state(). The main looper is advanced by virtual time to run
 * the code button's countdown.
 */
package com.pelbelia.main;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mob.stub.SignInService;
import com.mugua.phonelive.AppTest;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.main.activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Code, password and third-party login, bind phone, sex, age, recommended users. */
public class LoginTest extends AppTest {

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void tap(Activity a, int id) {
        // Asserts the view is enabled before clicking, so tapping a button the screen keeps
        // disabled fails the test with "disabled".
        assertTrue("disabled", a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
    }

    private static String error(Activity a, int id) {
        // The field's error text, or null when no error is set.
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Clicks the i-th child as laid out, not an adapter position, then settles so requests and
     * started activities from the click are processed.
     */
    private static void tapRow(Activity a, int list, int i) {
        ((RecyclerView) a.findViewById(list)).getChildAt(i).performClick();
        settle();
    }

    /**
     * Opens the form directly with its type (1 code, 3 password) and the phone to prefill.
     */
    private Login2Activity login2(int type, String phone) {
        return start(Login2Activity.class, new Intent(app, Login2Activity.class).putExtra("LoginType", type).putExtra("mPhone", phone));
    }

    /** Fills a login form and taps login; the code form takes the SMS code, the password form the password. */
    private Login2Activity login(int type, String phone, String secret) {
        Login2Activity a = login2(type, phone);
        // The same edit_pwd field takes the SMS code on type 1 and the password on type 3.
        type(a, R.id.edit_pwd, secret);
        tap(a, R.id.btn_login);
        return a;
    }

    private static String next(Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    /**
     * settle first so a toast posted from a response has been shown before it is read.
     */
    private String toast() {
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    private String saved(String key) {
        return app.getSharedPreferences("SharedPreferences", 0).getString(key, null);
    }

    /** Taps the login type of this open id (qq or wx) on a new Login1; "" cancels the sign-in. */
    private Login1Activity thirdParty(String openId) {
        // reset clears earlier requests and accounts; with no next account set the sign-in ends
        // cancelled.
        SignInService.reset();
        if (!openId.isEmpty()) SignInService.setNextAccount(openId, "三方", "");
        Login1Activity a = start(Login1Activity.class);
        // Ids starting with "qq" tap row 0 of the login-type list, any other id row 1.
        tapRow(a, R.id.mRecyclerView, openId.startsWith("qq") ? 0 : 1);
        return a;
    }

    /** Asks for an SMS code for this phone on a form with a code button; returns the code the server sent. */
    private String askCode(Activity a, String phone) {
        type(a, R.id.edit_phone, phone);
        tap(a, R.id.btn_code);
        // The button turns disabled once the send is accepted and its countdown starts; the code
        // is then read from the backend's record of codes sent to this phone.
        waitUntil(() -> !a.findViewById(R.id.btn_code).isEnabled());
        return state().smsCodes.get(phone);
    }

    /** Binds the phone with the SMS code on the bind screen that {@code from} opened. */
    private BindPhoneActivity bind(Activity from, String phone) {
        // follow runs the screen that from started, which must be BindPhoneActivity.
        BindPhoneActivity b = follow(from, BindPhoneActivity.class);
        type(b, R.id.edit_code, askCode(b, phone));
        tap(b, R.id.btn_bind);
        return b;
    }

    @Test
    public void codeLoginSavesTheSessionAndOpensMain() {
        Login1Activity l1 = start(Login1Activity.class);
        l1.findViewById(R.id.ll_main_login).performClick();
        Login2Activity a = follow(l1, Login2Activity.class);
        // Two sends in a row; only the code sent to the second phone is typed below.
        askCode(a, "13900139000");
        String sms = askCode(a, "13800138000");
        TextView code = a.findViewById(R.id.btn_code);
        // Right after a send the label starts with 59; 30 virtual seconds later with 29 and still
        // disabled; after 30 more the button is enabled, so the wait lasts one minute.
        assertTrue(code.getText().toString().startsWith("59"));
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(code.getText().toString().startsWith("29") && !code.isEnabled());
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(code.isEnabled());
        type(a, R.id.edit_pwd, sms);
        tap(a, R.id.btn_login);
        // A correct code starts Main and saves uid 10001 with the token the backend holds for that
        // user.
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals("10001", saved("uid"));
        assertEquals(state().user("10001").getString("token"), saved("token"));
    }

    @Test
    public void passwordLoginShowsTheServersMessageThenLogsIn() {
        // A wrong password shows the server's message as a toast and starts nothing; the same form
        // then logs in with the right one.
        Login2Activity a = login(3, "13800138000", "wrong");
        assertEquals("账号或密码错误", toast());
        assertNull(org.robolectric.Shadows.shadowOf(a).getNextStartedActivity());
        type(a, R.id.edit_pwd, "abc123");
        tap(a, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals("10001", saved("uid"));
    }

    @Test // Each field is checked before any request
    public void badFieldsAreRefusedWithTheFieldError() {
        // Both forms check in the same order: a phone of only spaces counts as blank, then a
        // malformed number, then a blank secret; each stops at the first failure and marks that
        // field.
        for (int t : new int[]{1, 3}) {
            Login2Activity a = login(t, "   ", "1");
            assertEquals("请输入手机号", error(a, R.id.edit_phone));
            a = login(t, "12345678901", "1");
            assertEquals("手机号格式错误", error(a, R.id.edit_phone));
            a = login(t, "13800138000", " ");
            assertEquals(t == 1 ? "请输入验证码" : "请输入密码", error(a, R.id.edit_pwd));
        }
        Login2Activity a = login2(1, "12345678901");
        // The code button applies the same phone check before asking anything.
        tap(a, R.id.btn_code);
        assertEquals("手机号格式错误", error(a, R.id.edit_phone));
        settle();
        // None of these attempts reached a Login service on the backend.
        assertTrue(state().requests.stream().noneMatch(r -> r.get("service").startsWith("Login.")));
        // A well-formed but wrong code does reach the server, whose refusal is shown as a toast.
        login(1, "13800138000", "654321");
        assertEquals("验证码错误", toast());
    }

    @Test
    public void switchingFormsCarriesTheTypedPhone() {
        Login2Activity code = login2(1, "");
        type(code, R.id.edit_phone, "13800138000");
        // tv_pwd_login switches to the other form, carrying the phone typed now, not the one the
        // form opened with.
        code.findViewById(R.id.tv_pwd_login).performClick();
        Login2Activity pwd = switched(code, 3, "13800138000");
        type(pwd, R.id.edit_phone, "13900139000");
        pwd.findViewById(R.id.tv_pwd_login).performClick();
        code = switched(pwd, 1, "13900139000");
        pwd = login2(3, "");
        type(pwd, R.id.edit_phone, "13700137000");
        // Back on a password form also opens the code form with the typed phone.
        pwd.onBackPressed();
        switched(pwd, 1, "13700137000");
        // Back, by button or by key, on a code form opens Login1Activity.
        code.findViewById(R.id.btn_back).performClick();
        assertEquals(Login1Activity.class.getName(), next(code));
        code = login2(1, "");
        code.onBackPressed();
        assertEquals(Login1Activity.class.getName(), next(code));
    }

    /** The form that {@code from} opened: its type, and its phone field showing the phone. */
    private static Login2Activity switched(Activity from, int type, String phone) {
        // Checks the LoginType in the started intent, then runs the form to see its phone field
        // was filled from it.
        Intent i = nextStarted(from);
        assertEquals(type, i.getIntExtra("LoginType", 0));
        Login2Activity a = start(Login2Activity.class, i);
        assertEquals(phone, ((EditText) a.findViewById(R.id.edit_phone)).getText().toString());
        return a;
    }

    @Test // Known identity, privacy line
    public void knownThirdPartyIdentityLogsInAndPrivacyOpensThePage() {
        // An open id the backend knows logs in directly as user 10003; SignInService records the
        // platform asked for, "qq".
        Login1Activity a = thirdParty("qq-openid-10003");
        assertEquals("qq", SignInService.REQUESTS.get(0));
        assertEquals(MainActivity.class.getName(), next(a));
        assertEquals("10003", saved("uid"));
        // A cancelled sign-in leaves no dialog showing and sends no Login request, so the count
        // stays at the one from the first sign-in.
        thirdParty("");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, state().requests.stream().filter(r -> r.get("service").startsWith("Login.")).count());
        a = start(Login1Activity.class);
        // The privacy line opens WebViewActivity on the privacy page URL.
        a.findViewById(R.id.ll_login_des).performClick();
        Intent web = nextStarted(a);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("webUrl").contains("/appapi/page/privacy"));
    }

    @Test // Unknown identity binds a phone, registers, then chooses its sex
    public void unknownIdentityBindsThenChoosesSex() {
        // An unknown open id goes to binding; afterwards the backend holds a user with this open
        // id and the bound phone, that user's id is the saved uid, and the sex screen follows.
        BindPhoneActivity b = bind(thirdParty("qq-new"), "13200132000");
        follow(b, EditSexActivity.class);
        JSONObject u = state().userByOpenid("qq", "qq-new");
        assertEquals("13200132000", u.getString("mobile"));
        assertEquals(u.getString("id"), saved("uid"));
    }

    @Test // Identity without a mobile binds to its own account; bind errors
    public void noMobileIdentityBindsToItsAccount() {
        Login1Activity l1 = thirdParty("wx-openid-nomobile");
        BindPhoneActivity b = bind(l1, "13800138000");
        // 13800138000 belongs to another account, so the bind is refused by toast.
        assertEquals("该手机号已绑定其他账号", toast());
        type(b, R.id.edit_code, "000000");
        // A wrong code is refused as well.
        tap(b, R.id.btn_bind);
        assertEquals("验证码错误", toast());
        // Sixty virtual seconds end the code countdown, so a code can be asked for another phone.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        type(b, R.id.edit_code, askCode(b, "13100131000"));
        tap(b, R.id.btn_bind);
        // A free phone binds to user 10007, this open id's account, and Main opens rather than the
        // sex screen.
        assertEquals(MainActivity.class.getName(), next(b));
        assertEquals("13100131000", state().user("10007").getString("mobile"));
    }

    @Test // A first registration goes through sex and age to the recommended users
    public void firstRegistrationPicksAndFollows() {
        Login2Activity l2 = login2(1, "13900139000");
        type(l2, R.id.edit_pwd, askCode(l2, "13900139000"));
        // A phone with no account registers through the code login and lands on EditSexActivity
        // marked first_register.
        tap(l2, R.id.btn_login);
        EditSexActivity sex = follow(l2, EditSexActivity.class);
        assertTrue(sex.getIntent().getBooleanExtra("first_register", false));
        // Next stays disabled until a sex is picked, as register does on the age screen until an
        // age row is tapped.
        assertFalse(sex.findViewById(R.id.btn_sex_next).isEnabled());
        tap(sex, R.id.btn_sex_male);
        tap(sex, R.id.btn_sex_next);
        EditAgeActivity age = follow(sex, EditAgeActivity.class);
        assertFalse(age.findViewById(R.id.btn_register).isEnabled());
        tapRow(age, R.id.mRecyclerView, 0);
        // The last tapped row wins; age_part is the row index plus one, so row 1 stores 2 here and
        // row 5 stores 6 below.
        tapRow(age, R.id.mRecyclerView, 1);
        tap(age, R.id.btn_register);
        RecommendActivity r = follow(age, RecommendActivity.class);
        RecyclerView list = r.findViewById(R.id.recommend_recyclerView);
        // Waits for more than one recommended row before tapping.
        waitUntil(() -> list.getChildCount() > 1);
        tap(r, R.id.btn_recommend_follow);
        // Following with nobody chosen is refused by toast.
        assertEquals("请选择要关注的人", toast());
        tapRow(r, R.id.recommend_recyclerView, 0);
        tapRow(r, R.id.recommend_recyclerView, 1);
        // Row 1 tapped twice is chosen and then unchosen, so only row 0's user is followed and
        // 10002 has one follow.
        tapRow(r, R.id.recommend_recyclerView, 1);
        tap(r, R.id.btn_recommend_follow);
        assertEquals(MainActivity.class.getName(), next(r));
        assertEquals(1, state().follows.stream().filter(f -> f.startsWith("10002>")).count());
        // The male button is stored as sex 1 for the new user 10002.
        assertEquals(1, state().user("10002").getIntValue("sex"));
        assertEquals(2, state().user("10002").getIntValue("age_part"));
    }

    @Test // A user who is not new goes from the age to the main screen
    public void ageOfAKnownUserOpensMain() {
        loginAs("13800138000");
        // A known user goes straight to Main after the age; the new age_part is stored by the
        // backend and copied into the local user bean.
        EditAgeActivity age = start(EditAgeActivity.class, new Intent(app, EditAgeActivity.class).putExtra("sex", 2));
        tapRow(age, R.id.mRecyclerView, 5);
        tap(age, R.id.btn_register);
        assertEquals(MainActivity.class.getName(), next(age));
        assertEquals(6, state().user("10001").getIntValue("age_part"));
        assertEquals(6, com.pelbelia.common.CommonAppConfig.getInstance().getUserBean().getAge_part());
    }
}
