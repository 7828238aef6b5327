/*
 * Robolectric tests that drive the app's account screens the way a user would, starting from
 * ActivityHome, against a server that a ServerSetting class rule runs once for the class.
 * AppScreens supplies the database and launches and tracks each activity. Screens opened for a
 * result are recorded in requests by openForResult(). back() then hands each finished screen's
 * result to the screen below, following the lifecycle order Android uses. The tests cover creating
 * accounts and listing them by date, the five account pages, editing the title and meal cost
 * ratio, adding, renaming and deleting participants, and deleting a synced account on both the
 * device and the server. They also cover the launcher shortcut and how edits and deletion are
 * refused while a sync of the account is marked as running.
 */
package com.zenvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvaro.R;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Participant;
import com.zenvaro.myprofile.database.RoomDataHelper;
import com.zenvaro.server.NetworkJobService;
import com.zenvaro.testing.AppScreens;
import com.zenvaro.testing.ServerSetting;
import com.zenvaro.testing.WorkQueue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.profile.MyProfileService;
import app.sync.PendingOperations;
import app.util.DeviceUtils;
import app.util.ExpenseUtils;
import io.reactivex.schedulers.Schedulers;

/**
 * The account jobs on screen, from the home screen on, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * A class rule, so the server lives across every test method here, while AppScreens below is
     * rebuilt for each test.
     */
    @ClassRule
    public static final ServerSetting server = new ServerSetting();
    @Rule
    public final AppScreens screens = new AppScreens();
    private DBManager db;
    /**
     * Maps each screen opened by openForResult() to the intent that opened it, so back() can
     * deliver the result against that original request.
     */
    private final Map<Activity, Intent> requests = new HashMap<>();

    @Before
    public void setUp() {
        db = screens.db;
        // a returning user: no sample data on this launch
        DeviceUtils.putBoolean(RuntimeEnvironment.getApplication(), "AppFirstLaunch", false);
    }

    private <T extends Activity> T start(Class<T> c, Intent intent) {
        return screens.start(c, intent);
    }

    /** Opens a screen for a result from the one on top, as the tap did. */
    private <T extends Activity> ActivityController<T> openForResult(Activity from, Class<T> c) {
        // Robolectric removes this request from the recorded queue. A null value means the tap
        // started nothing for a result.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(c.getName(), request.intent.getComponent().getClassName());
        ActivityController<T> screen = screens.launch(c, request.intent);
        requests.put(screen.get(), request.intent);
        return screen;
    }

    /** The screen has finished: the one below gets its result and comes back. */
    private void back(ActivityController<?> below, Activity finished) {
        // Only a screen that has called finish() may hand back a result.
        assertTrue(finished.isFinishing());
        // The screen below goes through pause, stop and restart, and gets its result before
        // resume, matching the order in which Android calls onActivityResult before onResume.
        below.pause().stop().restart();
        shadowOf(below.get()).receiveResult(requests.get(finished), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        below.resume();
        // The screen below usually refreshes from the result asynchronously, so the looper is
        // drained before the test reads its views.
        AppScreens.idle();
    }

    /** Taps a menu item as the action bar would: the screen's own menu, then its item. */
    private static void tapMenu(Activity screen, int itemId) {
        // A PopupMenu with no anchor supplies an empty Menu for the screen to fill. findItem
        // returns null if the screen did not add that id.
        Menu menu = new PopupMenu(screen, null).getMenu();
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(itemId));
        AppScreens.idle();
    }

    private static Fragment page(ActivityNav nav, int page) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". The lookup
        // returns null for a page the adapter has not created yet.
        return nav.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
    }

    /** Home, tap the first account: it opens in ActivityNav on the page given. */
    private ActivityController<ActivityNav> openFromHome(int tab) {
        ActivityHome home = start(ActivityHome.class, null);
        ListView list = home.findViewById(R.id.listView);
        // The list must already hold a laid-out child at position 0 for this click to reach the
        // first account.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // next() checks that the click started ActivityNav, and the same intent then launches it.
        ActivityController<ActivityNav> nav = screens.launch(ActivityNav.class, next(home, ActivityNav.class));
        ((ViewGroup) nav.get().findViewById(R.id.navigation_view)).getChildAt(tab).performClick();
        AppScreens.idle();
        return nav;
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Robolectric removes this intent from the queue, so each call sees the next start in
        // order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static boolean showsText(View view, String text) {
        // The match is on a substring, so longer labels pass. The tree is searched depth first and
        // stops at the first match.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<Account> listed(ActivityHome home) {
        ListView list = home.findViewById(R.id.listView);
        List<Account> accounts = new ArrayList<>();
        // Adapter items that are not Account objects are skipped, so only accounts are returned.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Account) {
                accounts.add((Account) item);
            }
        }
        return accounts;
    }

    /** A local mess account: Ann (creator) and Bob, one expense Ann paid, one meal. */
    private Account localAccount(String url) {
        Account account = screens.account("MOB", "Flat", 2, "Ann", "Bob");
        // An empty url leaves the account unpushed; the tests that need a shared account pass a
        // non-empty one.
        account.url = url;
        account.description = "Second floor";
        account.create_date = "18-Dec-2026";
        // The changes made after the helper built the account are written back, and exactly one
        // row must change.
        assertEquals(1, db.updateAccount(account));
        messExpense(account, "Rice", 30, "1_0");
        screens.meal(account, "00001", "17-Dec-2026", "1_0:1:1:0,1_1:0:1:0");
        return account;
    }

    /** A mess expense: one member paid, the meal rate shares it. */
    private void messExpense(Account account, String what, double amount, String paidBy) {
        GroupExpenses expense = screens.expense(account, what, amount, "18-Dec-2026");
        expense.paid_by_participant_id = paidBy;
        // participant_amount is emptied so that no per-person split is stored; as the javadoc
        // says, the meal rate decides the shares.
        expense.expense_type = 2;
        expense.participant_amount = "";
        assertEquals(1, db.updateGroupExpenses(expense));
    }

    @Test
    public void createAccountFromHome() throws Exception {
        ActivityHome home = start(ActivityHome.class, null);
        home.findViewById(R.id.add_account).performClick();
        ActivityAccountAdd add = start(ActivityAccountAdd.class, next(home, ActivityAccountAdd.class));

        View save = add.findViewById(R.id.save_account);
        // Saving with nothing filled in is refused first on the empty title, and the names check
        // comes only after a title is set.
        save.performClick();
        assertEquals(text(R.string.title_empty_validate), lastToast());
        ((EditText) add.findViewById(R.id.title_edit)).setText("Flat 7");
        save.performClick();
        assertEquals(text(R.string.names_empty_validate), lastToast());
        ((EditText) add.findViewById(R.id.currency_edit)).setText("EUR");
        ViewGroup rows = add.findViewById(R.id.layout_participants);
        ((EditText) rows.getChildAt(0).findViewById(R.id.participant_edit)).setText("Ann");
        rows.getChildAt(0).findViewById(R.id.plus_add_row).performClick();
        EditText second = rows.getChildAt(1).findViewById(R.id.participant_edit);
        // "ann" differs from "Ann" only in case, yet it is refused as a duplicate. The next
        // assertion shows nothing was stored.
        second.setText("ann");
        save.performClick();
        assertEquals(text(R.string.duplicate_names_both_msgs), lastToast());
        assertTrue(db.getAllAccounts().isEmpty());

        second.setText("Bob");
        // With distinct names the account and both participants are stored locally before any
        // push.
        save.performClick();
        List<Account> stored = db.getAllAccounts();
        assertEquals(1, stored.size());
        Account local = stored.get(0);
        assertEquals("Flat 7", local.title);
        assertEquals("EUR", local.currency);
        assertEquals(2, db.getAllActiveParticipants(local.account_id).size());

        // the push is queued with the job service (task 2), which the system then runs
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // The job with id 1009 must be waiting for NetworkJobService. WorkQueue.run then performs
        // that task's work in the test instead of waiting for the system.
        assertEquals(NetworkJobService.class.getName(), jobs.getPendingJob(1009).getService().getClassName());
        WorkQueue.run(new Intent().putExtra("task", 2).putExtra("key_account", local));

        // the stand-in gave the account its url; the new account opens in ActivityNav
        Intent open = next(add, ActivityNav.class);
        Account pushed = (Account) open.getSerializableExtra("key_account");
        // The pushed account now has a non-empty url, and the same url is written to the database
        // row.
        assertFalse(pushed.url.isEmpty());
        assertEquals(pushed.url, db.getAccountWithId(pushed.account_id).url);
        assertEquals(2, db.getAllActiveParticipants(pushed.account_id).size());
        ActivityNav nav = start(ActivityNav.class, open);
        assertEquals("Flat 7", nav.getTitle().toString());

        // Back on the account pages starts a fresh ActivityHome, whose list must show the new
        // account.
        nav.onBackPressed();
        ActivityHome back = start(ActivityHome.class, next(nav, ActivityHome.class));
        List<Account> listed = listed(back);
        assertEquals(1, listed.size());
        assertEquals("Flat 7", listed.get(0).title);
    }

    @Test
    public void homeListsTheNewestAccountFirst() {
        // Each title equals its creation date, so the order on screen can be read straight from
        // the titles.
        for (String date : new String[] {"18-Dec-2026", "05-Jan-2027", "01-Dec-2026"}) {
            Account account = screens.account("MOB", date, 2, "Ann");
            account.create_date = date;
            assertEquals(1, db.updateAccount(account));
        }
        List<String> titles = new ArrayList<>();
        for (Account account : listed(start(ActivityHome.class, null))) {
            titles.add(account.title);
        }
        // As text, descending order would give 18-Dec, 05-Jan, 01-Dec, and insertion order was
        // 18-Dec, 05-Jan, 01-Dec too. Expecting 05-Jan first shows the list is sorted by the
        // parsed date, newest first.
        assertEquals(List.of("05-Jan-2027", "18-Dec-2026", "01-Dec-2026"), titles);
    }

    @Test
    public void openAccountPages() throws Exception {
        localAccount("");
        ActivityNav nav = openFromHome(0).get();

        ViewGroup bar = nav.findViewById(R.id.navigation_view);
        // The bar has one tab per page that NavigationUtils counts.
        assertEquals(NavigationUtils.getPageCount(), bar.getChildCount());
        androidx.viewpager.widget.ViewPager pager = nav.findViewById(R.id.view_pager);
        // One expected text for each page index, from 0 to 4, in tab order.
        String[] shown = {"Rice", "17 Dec, 2026", "Bob", "Bob pays Ann: 10.00", "Second floor"};
        for (int i = 0; i < shown.length; i++) {
            bar.getChildAt(i).performClick();
            // Each page is polled up to 50 times with a 20 ms sleep and an idle, about one second,
            // and the loop stops as soon as the text shows.
            for (int k = 0; k < 50 && !pageShows(nav, i, shown[i]); k++) {
                Thread.sleep(20);
                AppScreens.idle();
            }
            assertEquals(i, pager.getCurrentItem());
            assertTrue("page " + i + " shows " + shown[i], pageShows(nav, i, shown[i]));
        }
    }

    private static boolean pageShows(ActivityNav nav, int page, String text) {
        Fragment f = page(nav, page);
        // The page fragment or its view may not exist yet while the pager is still switching, so
        // both are checked before searching.
        return f != null && f.getView() != null && showsText(f.getView(), text);
    }

    @Test
    public void editTitleAndMealCostRatio() {
        // This account has a url, so its edits are tracked by ExpenseUtils.isSynced under that
        // url.
        Account account = localAccount("2FLATURL0001");
        // Page 4 is the account details page that holds the edit buttons.
        ActivityController<ActivityNav> navScreen = openFromHome(4);
        ActivityNav nav = navScreen.get();
        View details = page(nav, 4).getView();

        details.findViewById(R.id.btnAccountTitle_Header).performClick();
        ActivityTitleDetailsEdit edit = openForResult(nav, ActivityTitleDetailsEdit.class).get();
        ((EditText) edit.findViewById(R.id.edit_title)).setText("Loft");
        ((EditText) edit.findViewById(R.id.edit_currency)).setText("USD");
        ((EditText) edit.findViewById(R.id.edit_description)).setText("Top floor");
        tapMenu(edit, R.id.menu_item_done);
        // The title screen has finished, and its result refreshes the details page that is read
        // below.
        back(navScreen, edit);

        assertEquals("Loft", ((TextView) details.findViewById(R.id.textTitle)).getText().toString());
        assertEquals("USD", ((TextView) details.findViewById(R.id.textCurrency)).getText().toString());
        assertEquals("Top floor", ((TextView) details.findViewById(R.id.textDescription)).getText().toString());
        Account stored = db.getAccountWithId(account.account_id);
        assertEquals("Loft", stored.title);
        // The stored row's status is 1 after the edit.
        assertEquals(1, stored.status);
        assertTrue(ExpenseUtils.isSynced(nav, account.url));

        // The flag is cleared here so that the check after the ratio edit depends on that edit
        // alone.
        ExpenseUtils.clearSyncFlag(nav, account.url);
        details.findViewById(R.id.btnAccountCostRatio).performClick();
        ActivityMealCostRatioEdit ratio = openForResult(nav, ActivityMealCostRatioEdit.class).get();
        // its close button and title sit in the action bar's custom view
        assertTrue((ratio.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        EditText breakfast = ratio.findViewById(R.id.meal_cost_ratio_breakfast_input_mct12);
        assertEquals("1", breakfast.getText().toString());
        breakfast.setText("2");
        ((EditText) ratio.findViewById(R.id.meal_cost_ratio_dinner_input_mct12)).setText("");
        tapMenu(ratio, R.id.bt_edit_mct12);
        back(navScreen, ratio);

        // The untouched value is "1|1|0", as the last test confirms. Breakfast set to 2 fills the
        // first field, and with dinner emptied the last field is 0.
        assertEquals("2|1|0", db.getAccountWithId(account.account_id).default_meal);
        assertTrue(ExpenseUtils.isSynced(nav, account.url));
        details.findViewById(R.id.btnAccountCostRatio).performClick();
        ratio = openForResult(nav, ActivityMealCostRatioEdit.class).get();
        // Reopening the ratio screen shows the stored 2, so the screen reads its inputs from the
        // saved account.
        assertEquals("2", ((EditText) ratio.findViewById(R.id.meal_cost_ratio_breakfast_input_mct12)).getText().toString());
    }

    private static View row(ViewGroup rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            EditText edit = rows.getChildAt(i).findViewById(R.id.edit_text_participant);
            // contentEquals compares against the EditText's CharSequence, so an empty name finds
            // the blank row that is kept for adding.
            if (name.contentEquals(edit.getText())) {
                return rows.getChildAt(i);
            }
        }
        // Failing loudly here stops a test from acting on the wrong row.
        throw new AssertionError("no row " + name);
    }

    private static List<String> names(List<Participant> people) {
        List<String> names = new ArrayList<>();
        for (Participant p : people) {
            names.add(p.name);
        }
        // The names are sorted so that comparisons do not depend on the order the database
        // returns.
        java.util.Collections.sort(names);
        return names;
    }

    @Test
    public void addRenameAndDeleteParticipants() {
        Account account = localAccount("");
        Participant cy = new Participant();
        cy.participant_id = "1_2";
        cy.name = "Cy";
        db.insertParticipantsIntoDB(account.account_id, java.util.Collections.singletonList(cy));
        // Cy pays the Gas expense, which makes Cy involved in an expense while Bob is involved
        // only through the meal.
        messExpense(account, "Gas", 6, "1_2");

        ActivityController<ActivityNav> navScreen = openFromHome(4);
        page(navScreen.get(), 4).getView().findViewById(R.id.btnAccountParticipant).performClick();
        ActivityController<ActivityParticipantsShow> showScreen = openForResult(navScreen.get(), ActivityParticipantsShow.class);
        ActivityParticipantsShow show = showScreen.get();
        ListView shown = show.findViewById(R.id.list_view_participant);
        // Ann, Bob and Cy are all listed.
        assertEquals(3, shown.getAdapter().getCount());

        tapMenu(show, R.id.action_create_participant);
        ActivityParticipantsEdit edit = openForResult(show, ActivityParticipantsEdit.class).get();
        ViewGroup rows = edit.findViewById(R.id.linear_layout_participants_all);
        // On an existing row this button deletes, and each refusal here has its own message. The
        // creator is refused first, then a payer of an expense, then a member with meals.
        row(rows, "Ann").findViewById(R.id.button_add_participant).performClick();
        assertEquals(text(R.string.delete_creator_error), lastToast());
        row(rows, "Cy").findViewById(R.id.button_add_participant).performClick();
        assertEquals(text(R.string.delete_participant_involved_error), lastToast());
        row(rows, "Bob").findViewById(R.id.button_add_participant).performClick();
        assertEquals(text(R.string.delete_participant_meals_error), lastToast());

        ((EditText) row(rows, "Bob").findViewById(R.id.edit_text_participant)).setText("Bobby");
        // After the rows above, the blank row at the end is the one used for a new name.
        View empty = row(rows, "");
        ((EditText) empty.findViewById(R.id.edit_text_participant)).setText("ann");
        tapMenu(edit, R.id.action_create_participant); // refused; the rename is kept for the next save
        assertEquals(text(R.string.name_already_exist), lastToast());
        ((EditText) empty.findViewById(R.id.edit_text_participant)).setText("Dee");
        // On the blank row the same button adds the name as a participant.
        empty.findViewById(R.id.button_add_participant).performClick();
        tapMenu(edit, R.id.action_create_participant);
        back(showScreen, edit);
        // The saved set holds the rename, the kept Cy and the new Dee; "ann" was never stored.
        assertEquals(java.util.Arrays.asList("Ann", "Bobby", "Cy", "Dee"), names(db.getAllActiveParticipants(account.account_id)));
        // The ListView captured earlier is refreshed through back(), so no new lookup is needed.
        assertEquals(4, shown.getAdapter().getCount());

        tapMenu(show, R.id.action_create_participant);
        edit = openForResult(show, ActivityParticipantsEdit.class).get();
        rows = edit.findViewById(R.id.linear_layout_participants_all);
        // Dee has no expenses and no meals, so deleting her asks for confirmation instead of
        // refusing, and the positive button confirms.
        row(rows, "Dee").findViewById(R.id.button_add_participant).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreens.idle();
        assertEquals(java.util.Arrays.asList("Ann", "Bobby", "Cy"), names(db.getAllActiveParticipants(account.account_id)));
    }

    /** The groups the stand-in lists for a profile, as its sign-in answers them. */
    private static List<String> serverGroups(String email, String password) throws Exception {
        // This request goes straight to the server's sign-in endpoint, not through the app. It
        // returns the unique_url of each group in response.groups.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/users/signin.json").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        JsonObject request = new JsonObject();
        request.addProperty("email", email);
        // The password is sent as the Base64 of its UTF-8 bytes.
        request.addProperty("password", Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)));
        c.getOutputStream().write(request.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("response");
        List<String> urls = new ArrayList<>();
        for (JsonElement g : answer.getAsJsonArray("groups")) {
            urls.add(g.getAsJsonObject().get("unique_url").getAsString());
        }
        return urls;
    }

    @Test
    public void deleteSyncedAccountFromHome() throws Exception {
        Account local = localAccount("");
        // The account is pushed first, so it has a url before the profile exists.
        WorkQueue.run(new Intent().putExtra("task", 2).putExtra("key_account", local));
        Account synced = db.getAllAccounts().get(0);
        assertFalse(synced.url.isEmpty());

        // sign up, open the verification link the stand-in mails (prints), sign in
        ExpenseCountApp app = (ExpenseCountApp) RuntimeEnvironment.getApplication();
        MyProfileService profile = app.myProfileService;
        PrintStream out = System.out;
        ByteArrayOutputStream mail = new ByteArrayOutputStream();
        // The PrintStream and mail.toString() both use the default charset, so the captured text
        // decodes consistently.
        System.setOut(new PrintStream(mail, true));
        try {
            profile.signUp("ann@example.org", "secret1", app).subscribeOn(Schedulers.io()).blockingGet();
        } finally {
            System.setOut(out);
        }
        // The (?s) flag lets the pattern span newlines, and the whole output is replaced by the
        // captured link. If nothing matches, replaceAll returns the output unchanged, and the URL
        // constructor then fails the test.
        String link = mail.toString().replaceAll("(?s).*(http://\\S+/users/confirm\\?token=\\S+).*", "$1");
        new URL(link).openStream().close();
        profile.signInWithPassword("ann@example.org", "secret1", app).subscribeOn(Schedulers.io()).blockingAwait();
        // sign-in queued the synced account as a group of the profile; the queue reaches the server
        for (int i = 0; i < 100 && RoomDataHelper.getInstance(app).getGroupDao().getAll()
                .subscribeOn(Schedulers.io()).blockingGet().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // requestGroupOperation sends the queued groups, after which the server lists exactly this
        // account's url.
        profile.requestGroupOperation(false).subscribeOn(Schedulers.io()).blockingAwait();
        assertEquals(java.util.Collections.singletonList(synced.url), serverGroups("ann@example.org", "secret1"));

        ActivityHome home = start(ActivityHome.class, null);
        ListView list = home.findViewById(R.id.listView);
        // The long click goes through the list's own listener, and the dialog's positive button
        // confirms the deletion.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreens.idle();

        // The account, its participants, expenses and meals must all be gone from the device.
        assertTrue(listed(home).isEmpty());
        assertNull(db.getAccountWithId(synced.account_id));
        assertTrue(db.getAllParticipants(synced.account_id).isEmpty());
        assertTrue(db.getAllExpenses(synced.account_id).isEmpty());
        assertTrue(db.getAllMeals(synced.account_id).isEmpty());
        List<String> groups = serverGroups("ann@example.org", "secret1");
        // Removal on the server happens asynchronously after the local delete, so the group list
        // is polled for up to about two seconds.
        for (int i = 0; i < 100 && !groups.isEmpty(); i++) {
            Thread.sleep(20);
            groups = serverGroups("ann@example.org", "secret1");
        }
        assertTrue(groups.isEmpty());
    }

    @Test
    public void homeShortcutAddsAnExpenseToTheAccount() {
        Account account = localAccount("");
        // opening an account makes it the shortcut account
        openFromHome(0);

        // the launcher asks the home screen for a shortcut
        ActivityController<ActivityHome> asked = Robolectric.buildActivity(ActivityHome.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityHome.class).setAction(Intent.ACTION_CREATE_SHORTCUT));
        shadowOf(asked.get()).setCallingActivity(new ComponentName("launcher", "launcher.Home"));
        asked.create();
        // The controller is handed to the rule so the screen is torn down with the others.
        screens.add(asked);
        assertTrue(asked.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(asked.get()).getResultCode());
        Intent answer = shadowOf(asked.get()).getResultIntent();
        // The shortcut is named after the account opened last, which is "Flat".
        assertEquals("Flat", answer.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = answer.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

        // the shortcut opens the add-expense screen for that account
        ActivityMessExpenseAdd add = start(ActivityMessExpenseAdd.class, shortcut);
        assertEquals("Flat", ((TextView) add.findViewById(R.id.accountNameText)).getText().toString());
        ((TextView) add.findViewById(R.id.itemTitle)).setText("Tea");
        ((TextView) add.findViewById(R.id.amount_paid)).setText("5");
        add.findViewById(R.id.editClearAdd).performClick();
        // Two expenses: the Rice expense from localAccount plus the Tea just saved.
        assertEquals(2, db.getAllExpenses(account.account_id).size());
        next(add, ActivityNav.class);

        // the shortcut of a deleted account goes home
        db.deleteAllFromAccount(db.getAccountWithId(account.account_id), null);
        ActivityController<ActivityMessExpenseAdd> stale = Robolectric.buildActivity(ActivityMessExpenseAdd.class, shortcut).create();
        screens.add(stale);
        assertTrue(stale.get().isFinishing());
        next(stale.get(), ActivityHome.class);
    }

    @Test
    public void accountChangesWaitForARunningSync() {
        Account account = localAccount("2FLATURL0002");
        ActivityController<ActivityNav> navScreen = openFromHome(4);
        View details = page(navScreen.get(), 4).getView();
        // a sync of this account runs (as NetworkJobService marks it)
        PendingOperations.INSTANCE.begin(1);
        PendingOperations.INSTANCE.setKey(account.account_id);
        try {
            details.findViewById(R.id.btnAccountTitle_Header).performClick();
            ActivityTitleDetailsEdit edit = openForResult(navScreen.get(), ActivityTitleDetailsEdit.class).get();
            ((EditText) edit.findViewById(R.id.edit_title)).setText("Loft");
            tapMenu(edit, R.id.menu_item_done);
            // The title edit is refused with the pending-operation message while the sync is
            // marked.
            assertEquals(text(R.string.operation_pending_title), lastToast());

            details.findViewById(R.id.btnAccountCostRatio).performClick();
            ActivityMealCostRatioEdit ratio = openForResult(navScreen.get(), ActivityMealCostRatioEdit.class).get();
            ((EditText) ratio.findViewById(R.id.meal_cost_ratio_breakfast_input_mct12)).setText("3");
            tapMenu(ratio, R.id.bt_edit_mct12);
            // The ratio edit is refused with its own message.
            assertEquals(text(R.string.mssg_account_can_not_editable), lastToast());

            ActivityHome home = start(ActivityHome.class, null);
            ListView list = home.findViewById(R.id.listView);
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            AppScreens.idle();
            // Deletion from home is also refused while the sync runs.
            assertEquals(text(R.string.sync_message), lastToast());
        } finally {
            PendingOperations.INSTANCE.reset();
        }
        Account stored = db.getAccountWithId(account.account_id);
        // Nothing reached the database: the title and the default meal ratio are unchanged, and
        // isSynced stays false for the account's url.
        assertEquals("Flat", stored.title);
        assertEquals("1|1|0", stored.default_meal);
        assertFalse(ExpenseUtils.isSynced(RuntimeEnvironment.getApplication(), account.url));
    }
}
