/*
 * Drives the profile features through real screens started by the AppScreens rule, against a local
 * HTTP test server shared by the whole class. Tests open the profile from the home drawer, then
 * type, click and read views on whatever page the profile's navigation host currently shows. They
 * idle the main looper after each action and poll with waitUntil while io-thread work finishes.
 * Other helpers call the server directly, as another device would: they register users, create
 * groups, link groups to a profile and open verification links read from captured stdout. setUp
 * collects RxJava's undeliverable errors and tees stdout; tearDown restores both.
 */
package com.zenvaro.myprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvaro.R;
import com.zenvaro.activity.ActivityHome;
import com.zenvaro.activity.ActivityMessExpenseAdd;
import com.zenvaro.category.ActivityCategory;
import com.zenvaro.database.DBManager;
import com.zenvaro.database.FirebaseDBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.Participant;
import com.zenvaro.myprofile.database.RoomDataHelper;
import com.zenvaro.myprofile.model.User;
import com.zenvaro.myprofile.ui.MyProfileActivity;
import com.zenvaro.myprofile.ui.fragments.MyProfileFragment;
import com.zenvaro.myprofile.ui.fragments.SignInFragment;
import com.zenvaro.myprofile.ui.fragments.SignUpFragment;
import com.zenvaro.testing.AppScreens;
import com.zenvaro.testing.RealtimeDb;
import com.zenvaro.testing.ServerSetting;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.di.ComponentProvider;
import app.profile.MyProfileService;
import app.profile.ProfileHandler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.server.StandInServer;

/**
 * The profile jobs as a user runs them: home drawer, profile, and the profile's pages, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * The server is a class rule, started once for all tests. failsWithTheServerAway swaps its
     * server field for a restarted one on the same port.
     */
    @ClassRule
    public static final ServerSetting server = new ServerSetting();
    /**
     * Each test gets its own AppScreens, whose app and db fields setUp copies.
     */
    @Rule
    public final AppScreens screens = new AppScreens();
    /**
     * Collects everything written to System.out during a test. lastLink searches it for
     * verification links, and a forgot-password test searches it for the reset line.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private PrintStream stdout;
    private MyProfileActivity screen;
    private Application app;
    private DBManager db;
    /** What the screens' callbacks threw (RxJava hands it on instead of throwing). */
    private final List<Throwable> errors = new ArrayList<>();

    @Before
    public void setUp() {
        app = screens.app;
        db = screens.db;
        // With this handler, errors RxJava cannot hand to a subscriber land in the list instead of
        // being thrown, so a test can assert that none occurred.
        RxJavaPlugins.setErrorHandler(errors::add);
        // the stand-in "mails" its verification links to stdout
        stdout = System.out;
        // The stream flushes on every write. The override also copies each byte block to the saved
        // stdout, so output still reaches the console while being captured.
        System.setOut(new PrintStream(printed, true) {
            @Override
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                stdout.write(b, off, len);
            }
        });
    }

    @After
    public void tearDown() {
        // Removes the error handler so it does not outlive this test instance.
        RxJavaPlugins.reset();
        // The original stream is put back; without this, later tests would keep writing into this
        // test's buffer.
        System.setOut(stdout);
    }

    /** Home, drawer, "profile": the profile screen on its first page. */
    private void openProfile() {
        ActivityHome home = screens.start(ActivityHome.class, null);
        NavigationView drawer = home.findViewById(R.id.navigationView);
        // Triggers the drawer's profile item as a tap would. The home screen then records the
        // intent it started, which getNextStartedActivity returns.
        drawer.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        openProfile(shadowOf(home).getNextStartedActivity());
    }

    private void openProfile(Intent started) {
        // The intent must target MyProfileActivity. The screen is then started with that same
        // intent, so any extras it carries reach the activity.
        assertEquals(MyProfileActivity.class.getName(), started.getComponent().getClassName());
        screen = screens.start(MyProfileActivity.class, started);
    }

    /** E-mail and password on the sign-in page; waits for the profile page or an error. */
    private void signIn(String email, String password) throws InterruptedException {
        assertTrue(page() instanceof SignInFragment);
        type(R.id.et_email, email);
        type(R.id.et_password, password);
        click(R.id.btn_sign_in_email);
        // The wait ends on either outcome, the profile page or a visible error, so a failing
        // sign-in returns too and the caller checks which one happened.
        waitUntil(() -> page() instanceof MyProfileFragment || shown(R.id.tv_error));
    }

    private static void confirm(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The button constant comes from DialogInterface, for example BUTTON_POSITIVE. Idling lets
        // the click's handlers run before the test continues.
        dialog.getButton(button).performClick();
        AppScreens.idle();
    }

    private Fragment page() {
        // The current page is the navigation host's primary fragment. view, type, click, text and
        // error all look ids up in it, so an id must belong to the page currently shown.
        NavHostFragment host = (NavHostFragment) screen.getSupportFragmentManager().findFragmentById(R.id.myProfileFragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private <T extends View> T view(int id) {
        // requireView throws if the current page has no view yet.
        return page().requireView().findViewById(id);
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(int id) {
        view(id).performClick();
        // Idling after the click runs the posted work, such as a navigation or a validation error,
        // before the next assertion.
        AppScreens.idle();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private String error(int id) {
        CharSequence error = ((TextView) view(id)).getError();
        // getError returns null when no error is set, and that null is passed on unchanged.
        return error == null ? null : error.toString();
    }

    /** Idles the main looper while the io threads work, until the condition holds. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls at most 250 times with 20 ms sleeps, about five seconds. The final assertTrue
        // turns a timeout into a test failure.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            AppScreens.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Idles the main looper for a second while the io threads work: time for a late answer. */
    private static void idleAWhile() throws InterruptedException {
        // Runs exactly 50 rounds of 20 ms, about one second, with no condition to end early.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            AppScreens.idle();
        }
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private String string(int id) {
        return app.getString(id);
    }

    /** The last verification link the stand-in printed for the address. */
    private String lastLink(String email) {
        // Pattern.quote keeps the dots in the address literal. The loop keeps the last match, so a
        // resent mail's link replaces the first one; the result is null if no mail was printed.
        Matcher m = Pattern.compile("verification mail for " + Pattern.quote(email) + ": (\\S+)").matcher(printed.toString());
        String link = null;
        while (m.find()) {
            link = m.group(1);
        }
        return link;
    }

    private static JsonObject post(String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The request body is the JSON object's text in UTF-8.
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try {
            // Only the object under "response" is returned to the caller.
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonObject("response");
        } finally {
            // The connection is closed even when reading or parsing throws.
            c.disconnect();
        }
    }

    private static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        // The arguments alternate key and value, so an odd count would fail on pairs[i + 1]. Gson
        // turns each value, such as an int or a List, into a JSON tree.
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    /** A profile made on the server (as from another device); answers its user. */
    private JsonObject register(String email, String password, boolean verified) throws Exception {
        // The password goes Base64-encoded in the signup body, so "secret1" is not sent as plain
        // text.
        String sent = Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
        JsonObject user = post("/users/signup.json", json("profile_id", email, "password", sent)).getAsJsonObject("User");
        if (verified) {
            // For a verified user, the last printed link for the address is opened and must answer
            // 200.
            assertEquals(200, open(lastLink(email)));
        }
        return user;
    }

    /** A group pushed to the server (type 2: mess); answers its Expense (id, unique_url). */
    private static JsonObject newGroup(String title, int type) throws Exception {
        // Every group is created with the same create_date and version 1. Only the title and
        // expense type vary.
        JsonObject expense = json("expense_type", type, "title", title, "create_date", "01-Jan-2026", "version", 1);
        return post("/meservices/addMessExpense.json", json("Expense", expense)).getAsJsonObject("data").getAsJsonObject("Expense");
    }

    private static List<String> profileGroups(String userId) throws Exception {
        List<String> urls = new ArrayList<>();
        // The groups endpoint answers every group linked to the user. Only each group's unique_url
        // is kept.
        for (JsonElement g : post("/users/groups.json", json("user_id", userId)).getAsJsonArray("groups")) {
            urls.add(g.getAsJsonObject().get("unique_url").getAsString());
        }
        return urls;
    }

    private static String id(JsonObject o) {
        return o.get("id").getAsString();
    }

    private static String url(JsonObject o) {
        return o.get("unique_url").getAsString();
    }

    /** The profile's version in the Realtime Database stand-in (null when never written). */
    private static Object profileVersion(String userId) {
        // Reads the "ver" child under the profile's Realtime Database path, taken from the same
        // manager the app uses.
        return RealtimeDb.valueAt(FirebaseDBManager.getInstance(RuntimeEnvironment.getApplication()).getMyProfileUserPath(userId) + "/ver");
    }

    private Account localAccount(String accountId, String url) {
        Account a = new Account();
        a.account_id = accountId;
        a.url = url;
        a.title = "Flat";
        a.expense_type = 2;
        // The account is a mess group (type 2) with a fixed default_meal. Callers supply the id
        // and url, for example an empty url for an account not on the server.
        a.default_meal = "1|1|0";
        a.create_date = "01-Jan-2026";
        // The row must really be stored before the test goes on.
        assertEquals(1, db.insertAccountIntoDB(a));
        return a;
    }

    private static int open(String link) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(link).openConnection();
        try {
            // getResponseCode sends the request and waits for the status. Opening a verification
            // link this way marks the profile verified.
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    @Test
    public void signUpSendsTheVerificationMailAndVerifySendsItAgain() throws Exception {
        openProfile();
        click(R.id.txtToSignUp);
        assertTrue(page() instanceof SignUpFragment);

        type(R.id.et_email, "ann@example.org");
        type(R.id.et_password, "secret1");
        click(R.id.btn_sign_up_email);
        waitUntil(() -> shown(R.id.tv_message));
        // After sign-up, the page shows the mail-sent message and the server prints the first
        // link.
        assertEquals(string(R.string.mp_verification_email_sent), text(R.id.tv_message));
        String first = lastLink("ann@example.org");
        assertNotNull(first);

        click(R.id.btn_verify_email);
        // Tapping verify sends a second mail. The wait holds until the last printed link differs
        // from the first.
        waitUntil(() -> !first.equals(lastLink("ann@example.org")));
        assertEquals(200, open(lastLink("ann@example.org"))); // the new mail's link verifies
    }

    @Test
    public void signUpRejectsBadInputAndTakenAddresses() throws Exception {
        // One verified address and one unverified address. A sign-up with either must be refused
        // with different messages.
        register("taken@example.org", "secret1", true);
        register("pending@example.org", "secret1", false);
        openProfile();
        click(R.id.txtToSignUp);

        type(R.id.et_email, "not-an-address");
        type(R.id.et_password, "secret1");
        click(R.id.btn_sign_up_email);
        // Checked on the device before any request, so the error is set without waiting.
        assertEquals(string(R.string.email_not_valid), error(R.id.et_email));

        type(R.id.et_email, "new@example.org");
        type(R.id.et_password, "");
        click(R.id.btn_sign_up_email);
        assertEquals(string(R.string.password_error), error(R.id.et_password));

        type(R.id.et_email, "taken@example.org");
        type(R.id.et_password, "secret1");
        click(R.id.btn_sign_up_email);
        // A taken address is refused by the server, so the test waits for its answer.
        waitUntil(() -> shown(R.id.tv_message));
        assertEquals(string(R.string.email_already_in_use), text(R.id.tv_message));

        type(R.id.et_email, "pending@example.org");
        click(R.id.btn_sign_up_email);
        // tv_message is already visible from the previous attempt, so the wait looks for the new
        // text rather than visibility.
        waitUntil(() -> text(R.id.tv_message).equals(string(R.string.email_not_verified)));
        assertTrue(shown(R.id.btn_verify_email));
    }

    @Test
    public void signInShowsTheProfileAndJoinsItsGroupsWithTheDevice() throws Exception {
        String userId = id(register("dan@example.org", "secret1", true));
        // ofProfile is linked to the profile on the server only, and onDevice exists only as a
        // local account.
        JsonObject ofProfile = newGroup("Flat A", 2);
        JsonObject onDevice = newGroup("Flat B", 2);
        post("/users/groups.json", json("user_id", userId, "AddGroups", List.of(url(ofProfile))));
        localAccount(id(onDevice), url(onDevice));

        openProfile();
        signIn("dan@example.org", "secret1");
        assertTrue(page() instanceof MyProfileFragment);
        waitUntil(() -> "dan@example.org".equals(text(R.id.profile_id)));

        // Signing in brings the profile's group onto the device as a local account.
        waitUntil(() -> db.isAccountExists(url(ofProfile)));
        waitUntil(() -> {
            try {
                // It also sends the device's group to the server, so the profile's group list
                // gains onDevice's url.
                return profileGroups(userId).contains(url(onDevice));
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a failed request becomes an
                // AssertionError.
                throw new AssertionError(e);
            }
        });
        // The Room query runs on an io thread and blocks for its result. The last stored user must
        // be the one who signed in.
        List<User> stored = RoomDataHelper.getInstance(app).getUserDao().getAll().subscribeOn(Schedulers.io()).blockingGet();
        assertEquals("dan@example.org", stored.get(stored.size() - 1).getProfile_id());
    }

    @Test
    public void profileGroupSyncTakesOnlyMessGroupsAndDropsAProfileTheServerLost() throws Exception {
        JsonObject user = register("lea@example.org", "secret1", true);
        JsonObject family = newGroup("Home", 3);
        post("/users/groups.json", json("user_id", id(user), "AddGroups", List.of(url(family))));
        // Saving the user makes it the current profile without going through the sign-in page.
        new ProfileHandler(app).saveUser(new Gson().fromJson(user, User.class));
        // A SignUpFragment is injected only to borrow the MyProfileService the app's component
        // provides; it is never shown.
        SignUpFragment holder = new SignUpFragment();
        ((ComponentProvider) app).appComponent().injectSignUpFragment(holder);

        MyProfileService service = holder.getMyProfileService();
        // blockingAwait waits until the group sync has finished before the check below.
        service.requestGroupOperation(true).subscribeOn(Schedulers.io()).blockingAwait();
        assertFalse(db.isAccountExists(url(family))); // only "2..." (mess) groups become accounts

        // The user is deleted on the server while the device still holds it.
        post("/users/delete.json", json("user_id", id(user)));
        // After the deletion the sync answers "-997", and the next assertion shows that the device
        // has dropped its current user.
        assertEquals("-997", service.requestGroupOperation(true).subscribeOn(Schedulers.io()).blockingGet().getMessage());
        assertNull(new ProfileHandler(app).getCurrentUser());
    }

    @Test
    public void homeSeeingANewerProfileVersionPullsTheProfilesGroups() throws Exception {
        JsonObject user = register("max@example.org", "secret1", true);
        new ProfileHandler(app).saveUser(new Gson().fromJson(user, User.class));
        JsonObject elsewhere = newGroup("Flat C", 2);
        post("/users/groups.json", json("user_id", id(user), "AddGroups", List.of(url(elsewhere))));
        // another device raised the profile's version to 3
        FirebaseDBManager firebase = FirebaseDBManager.getInstance(app);
        // The server-side version is now above anything stored locally for this user.
        RealtimeDb.setValue(firebase.getMyProfileUserPath(id(user)) + "/ver", 3L);

        screens.start(ActivityHome.class, null);
        // Starting home is enough for the app to notice the higher version, copy 3 into its local
        // record and pull the profile's groups.
        waitUntil(() -> firebase.getLocalFireBaseVersion(id(user)) == 3);
        assertEquals(3, firebase.getLocalFireBaseVersion(id(user)));
        assertTrue(db.isAccountExists(url(elsewhere)));
    }

    @Test
    public void signInRefusesAWrongPasswordAndAnUnverifiedUser() throws Exception {
        register("eve@example.org", "secret1", true);
        register("fay@example.org", "secret1", false);
        openProfile();

        // A wrong password and an unverified user both end in the same error text, and neither
        // leaves a current user.
        signIn("eve@example.org", "wrong");
        assertEquals(string(R.string.err_incorrect_email_password_or_not_verified), text(R.id.tv_error));

        signIn("fay@example.org", "secret1");
        assertEquals(string(R.string.err_incorrect_email_password_or_not_verified), text(R.id.tv_error));
        assertNull(new ProfileHandler(app).getCurrentUser());
    }

    @Test
    public void googleSignInWithoutAGoogleAccountShowsTheFailureMessage() {
        openProfile();
        // Drains the activities started before the tap, so the next one read is the one the tap
        // starts.
        while (shadowOf(screen).getNextStartedActivityForResult() != null) {
            // the activities started before the tap
        }
        // a tap lands on the button's own child view (Google's button face, or its placeholder)
        ((ViewGroup) view(R.id.btn_google_sign_in)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The picker must have been started for a result; a request code of 0 or more shows that.
        assertTrue(picker.requestCode >= 0);

        // the Google sign-in page answers without an account
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        AppScreens.idle();
        // An empty result shows the configuration message and leaves the sign-in page in place.
        assertEquals(string(R.string.firebase_configuration_issue), text(R.id.tv_error));
        assertTrue(page() instanceof SignInFragment);
    }

    @Test
    public void forgotPasswordForAKnownAddressShowsTheSuccessView() throws Exception {
        register("gus@example.org", "secret1", true);
        openProfile();
        // Opens the forgot-password page, whose views replace the sign-in page's ids.
        click(R.id.forget_password);

        type(R.id.email_input, "gus@example.org");
        click(R.id.submitButton);
        waitUntil(() -> shown(R.id.success_view));
        assertEquals(string(R.string.password_reset_sent), text(R.id.success_view));
        // The server prints a line instead of sending the reset mail, and the test reads it from
        // captured stdout.
        assertTrue(printed.toString().contains("password reset mail would be sent to gus@example.org"));
    }

    @Test
    public void forgotPasswordRefusesUnknownAndUnverifiedAddresses() throws Exception {
        register("hal@example.org", "secret1", false);
        openProfile();
        click(R.id.forget_password);

        type(R.id.email_input, "nobody@example.org");
        click(R.id.submitButton);
        waitUntil(() -> shown(R.id.error_view));
        // An unknown address shows the error view with this message.
        assertEquals(string(R.string.mp_profile_incorrect_password), text(R.id.error_view));

        type(R.id.email_input, "hal@example.org");
        click(R.id.submitButton);
        waitUntil(() -> shown(R.id.verifyButton));
        // An unverified address shows the success view with the not-verified text, plus the verify
        // button.
        assertEquals(string(R.string.mp_email_not_verified), text(R.id.success_view));
        // its verify button sends the verification mail again
        String before = lastLink("hal@example.org");
        click(R.id.verifyButton);
        waitUntil(() -> !before.equals(lastLink("hal@example.org")));
        // After the resend, the success view switches to the mail-sent message.
        waitUntil(() -> text(R.id.success_view).equals(string(R.string.mp_verification_email_sent)));
    }

    @Test
    public void forgotPasswordHidesItsProgressWhenTheServerCannotBeReached() throws Exception {
        openProfile();
        click(R.id.forget_password);
        type(R.id.email_input, "ned@example.org");
        // ned is not registered yet, so this first tap only exercises the failed request.
        failsWithTheServerAway(R.id.submitButton);
        // Registered without verification once the server is back, so the next submit shows the
        // verify button, which is then tapped with the server away too.
        register("ned@example.org", "secret1", false);
        click(R.id.submitButton);
        waitUntil(() -> shown(R.id.verifyButton));
        failsWithTheServerAway(R.id.verifyButton);
    }

    /** Taps the button while the server is away (it comes back empty on its port): an error toast, no progress. */
    private void failsWithTheServerAway(int button) throws Exception {
        // Keeps the port so the restarted server answers at the same base URL the app and the
        // class rule use.
        int port = server.server.port();
        server.server.stop();
        try {
            // Clears earlier toasts, so only a toast caused by this tap can end the wait.
            ShadowToast.reset();
            click(button);
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            // The failed request must leave the progress bar hidden.
            assertFalse(shown(R.id.progress_bar));
        } finally {
            // Restarted in finally, so a failed assertion above does not leave the later tests
            // without a server.
            server.server = StandInServer.start(port);
        }
    }

    @Test
    public void anAnswerThatComesAfterItsPageWasLeftIsDropped() throws Exception {
        register("ola@example.org", "secret1", true);
        openProfile();
        type(R.id.et_email, "ola@example.org");
        type(R.id.et_password, "secret1");
        // performClick without idling leaves the sign-in request in flight when the page is left
        // on the next line.
        view(R.id.btn_sign_in_email).performClick();
        click(R.id.forget_password); // left while signing in
        idleAWhile();
        // The late answer must arrive without its page and be dropped, recording no RxJava error.
        assertEquals(List.of(), errors);

        type(R.id.email_input, "nobody@example.org");
        view(R.id.submitButton).performClick();
        // Pops the forgot-password page while its request is still running.
        NavHostFragment.findNavController(page()).popBackStack(); // left while asking
        idleAWhile();
        assertEquals(List.of(), errors);
    }

    /** A profile signed in on this device earlier: the profile screen opens on its page. */
    private User signedIn(JsonObject user) {
        // Saves the user as signed in before opening the profile, so the screen opens on the
        // profile page.
        User u = new Gson().fromJson(user, User.class);
        new ProfileHandler(app).saveUser(u);
        openProfile();
        assertTrue(page() instanceof MyProfileFragment);
        return u;
    }

    @Test
    public void logOutClearsTheProfileAndReturnsToSignIn() throws Exception {
        signedIn(register("ida@example.org", "secret1", true));
        waitUntil(() -> "ida@example.org".equals(text(R.id.profile_id)));

        click(R.id.logoutButton);
        // Confirms the logout prompt; the profile page is replaced by sign-in and the stored user
        // is cleared.
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertTrue(page() instanceof SignInFragment);
        assertNull(new ProfileHandler(app).getCurrentUser());
    }

    @Test
    public void deleteProfileRemovesItOnTheServerBumpsItsVersionAndWipesTheDevice() throws Exception {
        User user = signedIn(register("jon@example.org", "secret1", true));
        // A local-only account, with an empty url and a unique id from nanoTime, that the deletion
        // must wipe.
        localAccount("MOB" + System.nanoTime(), "");
        // May be null if the profile's version was never written.
        Object versionBefore = profileVersion(user.getId());

        click(R.id.deleteButton);
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> page() instanceof SignInFragment);

        // Signing in with the deleted address now answers "-998".
        assertEquals("-998", post("/users/signin.json", json("email", "jon@example.org")).get("status").getAsString());
        // The deletion must write a new, non-null version for the profile.
        assertNotEquals(versionBefore, profileVersion(user.getId()));
        assertNotNull(profileVersion(user.getId()));
        // Deleting the profile also removes every local account.
        assertTrue(db.getAllAccounts().isEmpty());
        assertNull(new ProfileHandler(app).getCurrentUser());
    }

    @Test
    public void photosAndCategoriesAskForTheProfileUntilSignedIn() throws Exception {
        register("kim@example.org", "secret1", true);
        // A local account with one participant is enough to open the expense screen through the
        // "key_account" extra.
        Account account = localAccount("MOB" + System.nanoTime(), "");
        Participant ann = new Participant();
        ann.participant_id = "1_0";
        ann.name = "Ann";
        db.insertParticipantsIntoDB(account.account_id, List.of(ann));
        Intent intent = new Intent(app, ActivityMessExpenseAdd.class).putExtra("key_account", account);
        ActivityMessExpenseAdd expense = screens.start(ActivityMessExpenseAdd.class, intent);

        expense.findViewById(R.id.imageViewCategory).performClick();
        assertEquals(string(R.string.complete_your_profile), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        expense.findViewById(R.id.photo_attach_button).performClick();
        // Both the category button and the photo button show the same complete-your-profile prompt
        // while no user is signed in.
        assertEquals(string(R.string.complete_your_profile), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // the prompt's OK leads to the profile
        confirm(DialogInterface.BUTTON_POSITIVE);
        // The prompt's OK started MyProfileActivity, and that intent opens the profile screen.
        openProfile(shadowOf(expense).getNextStartedActivity());
        signIn("kim@example.org", "secret1");
        assertTrue(page() instanceof MyProfileFragment);

        // Camera permission is granted so the photo button shows the picture sources instead of
        // asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        expense.findViewById(R.id.photo_attach_button).performClick();
        CharSequence[] sources = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals(string(R.string.camera_available), sources[0].toString());
        expense.findViewById(R.id.imageViewCategory).performClick();
        // Once signed in, the category button opens ActivityCategory.
        assertEquals(ActivityCategory.class.getName(), shadowOf(expense).getNextStartedActivity().getComponent().getClassName());
    }
}
