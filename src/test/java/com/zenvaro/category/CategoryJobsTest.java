/*
 * Robolectric tests for picking a category for an expense and for an account's category settings:
 * premium-only adding, name rules, the 15-entry limit, syncing with a server, and editing and
 * deleting. A class-wide ServerSetting rule runs a server that groupOnServer posts to, and the
 * per-test AppScreens rule supplies the application, database and screen starter. Custom
 * categories are kept on the account as a JSON array of name, id and type; the helpers seed that
 * field, open the settings screen from the details tab, and add names through the add dialog.
 * Added categories go to the account directly for demo accounts and through the server for synced
 * groups.
 */
package com.zenvaro.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvaro.R;
import com.zenvaro.activity.ActivityMessExpenseAdd;
import com.zenvaro.activity.ActivityNav;
import com.zenvaro.category.model.CategoryItem;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.myprofile.model.User;
import com.zenvaro.testing.AppScreens;
import com.zenvaro.testing.ServerSetting;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.profile.ProfileHandler;
import app.ui.account.AccountDetailsFragment;

/**
 * Jobs 1 and 2 of the category screens: picking a category for an expense, and the category
 * settings of an account (premium add, name rules, edit and delete).
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {
    /**
     * Static and a class rule, so one server serves every test in the class.
     */
    @ClassRule
    public static final ServerSetting server = new ServerSetting();
    @Rule
    public final AppScreens screens = new AppScreens();
    private final Application app = screens.app;

    /** A group another member already put online: its link. */
    private static String groupOnServer() throws Exception {
        // Posts a new group to the server's add endpoint and returns the unique_url from
        // response.data.Expense; that link is what marks an account as already online.
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/meservices/addMessExpense.json").openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("{\"Expense\":{\"id\":\"g1\",\"title\":\"Flat\",\"expense_type\":2}}".getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream sends the request and reads the body; an error status makes it throw,
        // failing the test.
        String body = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new JSONObject(body).getJSONObject("response").getJSONObject("data").getJSONObject("Expense").getString("unique_url");
    }

    /** A local mess account with two members. */
    private Account account(String idPrefix, String customCategories) {
        Account a = screens.account(idPrefix, "Flat", 2, "Ann", "Bob");
        // The categories JSON is written to the database; null leaves the account with no custom
        // categories.
        a.custom_categories = customCategories;
        screens.db.updateAccount(a);
        return a;
    }

    private static String dialogMessage() {
        // Reads the message view of the most recent dialog, which covers both message dialogs and
        // alert dialogs.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static CategoryItem row(ListView list, int position) {
        return (CategoryItem) list.getAdapter().getItem(position);
    }

    private static void tap(ListView list, int position) {
        // Clicks a freshly built row view at that position, using the position as the row id too,
        // then idles.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppScreens.idle();
    }

    /** Account screen, details tab, "Categories": the category screen in config flow. */
    private ActivityCategory openCategorySettings(Account account) {
        Intent intent = new Intent(app, ActivityNav.class).putExtra("key_account", account);
        ActivityNav nav = screens.start(ActivityNav.class, intent);
        AppScreens.find(nav, AccountDetailsFragment.class).requireView().findViewById(R.id.btnAccountCategory).performClick();
        // The details tab starts the category screen with is_config_flow set, which the helper
        // checks before starting it.
        Intent open = shadowOf(nav).getNextStartedActivity();
        assertEquals(ActivityCategory.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("is_config_flow", false));
        ActivityCategory screen = screens.start(ActivityCategory.class, open);
        AppScreens.idle();
        return screen;
    }

    /** The add button, the name typed into the dialog, OK. */
    private static void addCategory(ActivityCategory screen, String name) {
        // When adding is allowed this opens the name dialog; the helper types the name and presses
        // OK.
        screen.findViewById(R.id.fab_add_category).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_category_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreens.idle();
    }

    private Fragment shownFragment(ActivityCategory screen) {
        // The fragment in the container shows which mode the screen is in, add list or edit list.
        return screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void categoryPickedForAnExpenseIsSavedWithIt() {
        // One custom category of type 2, id 101, already on the account.
        Account account = account("MOB", "[{\"n\":\"Pets\",\"id\":101,\"t\":2}]");
        Intent intent = new Intent(app, ActivityMessExpenseAdd.class).putExtra("key_account", account);
        ActivityMessExpenseAdd expense = screens.start(ActivityMessExpenseAdd.class, intent);

        // Without a profile the screen asks for one first.
        expense.findViewById(R.id.imageViewCategory).performClick();
        // No user is saved yet, so the tap shows the profile dialog and starts nothing.
        assertEquals(app.getString(R.string.complete_your_profile), dialogMessage());
        assertNull(shadowOf(expense).getNextStartedActivity());

        // Once a user is saved, the same tap starts the picker for a result.
        new ProfileHandler(app).saveUser(new User("u1", "ann@example.org", null, null, 1, null, null, null, null, null, null));
        expense.findViewById(R.id.imageViewCategory).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(expense).getNextStartedActivityForResult();
        // Read with a default of 0, so a 1 shows the key was actually set.
        assertEquals(1, pick.intent.getIntExtra("expene_type", 0));
        ActivityCategory picker = screens.start(ActivityCategory.class, pick.intent);

        // The account's own category, a blank divider, then the 15 defaults.
        ListView list = picker.findViewById(R.id.lv_category);
        // 17 rows: one custom category, one header row as divider, and 15 defaults.
        assertEquals(17, list.getCount());
        assertEquals("Pets", row(list, 0).getN());
        assertEquals(CategoryItem.CATEGORY_HEADER, row(list, 1).getT());
        assertEquals("Groceries", row(list, 2).getN());
        // Row 4 is the third default, the one with id 3, named Rent.
        tap(list, 4);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Robolectric does not deliver results between screens, so the picker's result intent is
        // handed to the expense screen by hand.
        shadowOf(expense).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Rent", ((TextView) expense.findViewById(R.id.tvShowCategory)).getText().toString());

        ((TextView) expense.findViewById(R.id.itemTitle)).setText("May rent");
        ((TextView) expense.findViewById(R.id.amount_paid)).setText("300");
        // Saving stores the expense; its category id must be the picked default's 3.
        expense.findViewById(R.id.editClearAdd).performClick();
        GroupExpenses saved = screens.db.getAllExpenses(account.account_id).get(0);
        assertEquals(3, saved.category_id);
    }

    @Test
    public void customCategoryIsPremiumOnlyAndStaysOnTheDeviceForADemoAccount() {
        // A demo account with no custom categories, stored locally only.
        Account account = account("MOBDemo", null);
        ActivityCategory screen = openCategorySettings(account);

        // Billing answers unpaid: the add button offers the premium version.
        screen.findViewById(R.id.fab_add_category).performClick();
        // The premium flag is unset, so the add button shows the buy-premium message instead of
        // the name dialog.
        assertEquals(app.getString(R.string.buy_premium_versoin), dialogMessage());

        new ProfileHandler(app).setPremium(true);
        // The spaces are trimmed, and the first custom category gets id 100 and type 2.
        addCategory(screen, "  Garden ");

        assertEquals("[{\"n\":\"Garden\",\"id\":100,\"t\":2}]", screens.db.getAccountWithId(account.account_id).custom_categories);
        ListView list = screen.findViewById(R.id.lv_category);
        assertEquals("Garden", row(list, 0).getN());
        // A change made on the settings screen sets RESULT_OK for whoever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void customCategoryOfAnOnlineGroupIsAddedOnTheServer() throws Exception {
        // Premium is set first, or adding would stop at the upgrade dialog.
        new ProfileHandler(app).setPremium(true);
        Account account = account("MOB", null);
        // With the server's link on the account it counts as an online group, so the add goes
        // through the server.
        account.url = groupOnServer();
        assertEquals(1, screens.db.updateAccount(account));
        ActivityCategory screen = openCategorySettings(account);

        addCategory(screen, "Garden");
        // Polls at most 200 times with 20 ms sleeps, about four seconds, idling each time until
        // the server's reply has been stored on the account.
        for (int i = 0; i < 200 && screens.db.getAccountWithId(account.account_id).custom_categories == null; i++) {
            Thread.sleep(20);
            AppScreens.idle();
        }
        // The server's list of the group's categories is what the account keeps.
        assertEquals("[{\"n\":\"Garden\",\"id\":100,\"t\":2}]", screens.db.getAccountWithId(account.account_id).custom_categories);
        assertEquals("Garden", row(screen.findViewById(R.id.lv_category), 0).getN());
    }

    @Test
    public void takenOrInvalidNamesAndFullListsAreRefusedWithTheirMessages() {
        new ProfileHandler(app).setPremium(true);
        ActivityCategory screen = openCategorySettings(account("MOBDemo", "[{\"n\":\"Pets\",\"id\":101,\"t\":2}]"));
        // Names clash without regard to case with a default (groceries) and with a custom category
        // (PETS); a colon or a blank name is invalid.
        String[][] cases = {
                {"groceries", app.getString(R.string.category_already_exist)},
                {"PETS", app.getString(R.string.category_already_exist)},
                {"a:b", app.getString(R.string.invalid_category_name)},
                {"  ", app.getString(R.string.invalid_category_name)},
        };
        for (String[] c : cases) {
            addCategory(screen, c[0]);
            // The tried name is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // 16 rows are the 15 defaults and the header; one more means only the seeded category is
        // there and none of the four names was added.
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_category)).getCount() - 16);

        // A group that was never synced has no link to add the category to.
        addCategory(openCategorySettings(account("MOB", null)), "Garden");
        assertEquals(app.getString(R.string.not_synced_to_add_category), ShadowToast.getTextOfLatestToast());

        // At most 15 custom categories.
        StringBuilder full = new StringBuilder("[");
        for (int i = 0; i < 15; i++) {
            full.append(i == 0 ? "" : ",").append("{\"n\":\"C").append(i).append("\",\"id\":").append(100 + i).append(",\"t\":2}");
        }
        ActivityCategory fullScreen = openCategorySettings(account("MOBDemo", full.append("]").toString()));
        // With the list full, the add button gives a toast instead of the name dialog.
        fullScreen.findViewById(R.id.fab_add_category).performClick();
        assertEquals(app.getString(R.string.cate_count_exceeded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryInUseIsKeptAndAnUnusedOneIsDeleted() {
        // Two custom categories; the expense below puts 101 in use while 102 stays unused.
        Account account = account("MOBDemo", "[{\"n\":\"Pets\",\"id\":101,\"t\":2},{\"n\":\"Garden\",\"id\":102,\"t\":2}]");
        GroupExpenses food = screens.expense(account, "Cat food", 12, "10-Dec-2026");
        food.category_id = 101;
        assertEquals(1, screens.db.updateGroupExpenses(food));
        ActivityCategory screen = openCategorySettings(account);

        // The edit item is in the options menu; clicking it swaps the edit fragment into the
        // container.
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.action_edit).isVisible());
        shadowOf(screen).clickMenuItem(R.id.action_edit);
        AppScreens.idle();
        assertTrue(shownFragment(screen) instanceof CategoryFragmentEdit);
        ListView list = screen.findViewById(R.id.lv_category);
        // The edit list holds only the two custom categories, not the defaults.
        assertEquals(2, list.getCount());

        tap(list, 0);
        // The category in use gets a message and no delete confirmation.
        assertEquals(app.getString(R.string.delete_category_in_use), dialogMessage());

        tap(list, 1);
        // The unused one asks for confirmation by name; OK removes it from the stored JSON and
        // from the list.
        assertEquals("Delete the category \"Garden\"?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppScreens.idle();
        assertEquals(app.getString(R.string.delete_category_success), ShadowToast.getTextOfLatestToast());
        assertEquals("[{\"n\":\"Pets\",\"id\":101,\"t\":2}]", screens.db.getAccountWithId(account.account_id).custom_categories);
        assertEquals(1, list.getCount());

        // Back leaves edit mode for the category list, in the same container.
        screen.getOnBackPressedDispatcher().onBackPressed();
        AppScreens.idle();
        assertTrue(shownFragment(screen) instanceof CategoryFragmentAdd);
        assertFalse(screen.isFinishing());
    }
}
