/*
 * Checks what the meal and mess-expense entry screens write to DBManager. Each test starts a
 * screen with the "key_account" extra, edits its views, presses save and reads the stored rows
 * back. setUp gives every test the rule's store and a two-person account, and today() supplies the
 * date the screens are expected to stamp. The first test instead wipes the store and lets the home
 * screen load its sample data in the background.
 */
package com.zenvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.testing.AppScreens;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.DateUtils;

/**
 * The meal and mess-expense entry screens on a local account: what a save writes to the store.
 */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {
    @Rule
    public final AppScreens screens = new AppScreens();
    private DBManager db;
    private Account account;

    @Before
    public void setUp() {
        db = screens.db;
        account = screens.account("MOB", "Flat", 2, "Ann", "Bob");
    }

    private static String today() {
        // The current date in the display format, the same text the screens put on new entries, so
        // the date assertions compare like with like.
        return DateUtils.formatNow(DateUtils.displayDateFormat);
    }

    @Test
    public void firstLaunchLoadsTheSampleMess() throws InterruptedException {
        // Emptying the store makes the home screen see a first launch, so it loads the sample
        // data.
        db.deleteAll();
        ActivityHome home = screens.start(ActivityHome.class, null);
        // the loader reads the sample in the background and reports on the main thread
        for (int i = 0; i < 100 && db.getAccountWithId("MOBDemo1") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Account demo = db.getAccountWithId("MOBDemo1");
        assertEquals("Demo mess", demo.title);
        assertTrue(db.getAllActiveParticipants("MOBDemo1").size() > 0);
        home.finish();
    }

    @Test
    public void newMealKeepsOnlyTheCheckedRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMealAdd.class)
                .putExtra("key_account", account);
        ActivityMealAdd screen = screens.start(ActivityMealAdd.class, intent);

        ViewGroup rows = screen.findViewById(R.id.meal_participants);
        // One check-box row per participant: Ann and Bob.
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox box = rows.getChildAt(i).findViewById(R.id.meal_item_part);
            // Rows are matched by the check box label, not by position, so only Bob's row is
            // unticked.
            if ("Bob".contentEquals(box.getText())) {
                box.setChecked(false);
            }
        }
        screen.findViewById(R.id.btn_save).performClick();

        assertTrue(screen.isFinishing());
        List<Meal> meals = db.getAllMeals(account.account_id);
        assertEquals(1, meals.size());
        // Only Ann's entry (id 1_0) survives in the stored meal text. Bob's unticked row leaves no
        // entry at all.
        assertEquals("1_0:1.0:1.0:0.0", meals.get(0).meal_amount);
        assertEquals(today(), meals.get(0).date);
    }

    @Test
    public void newMessExpenseIsStoredAsMessType() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMessExpenseAdd.class)
                .putExtra("key_account", account);
        ActivityMessExpenseAdd screen = screens.start(ActivityMessExpenseAdd.class, intent);

        ((TextView) screen.findViewById(R.id.itemTitle)).setText("Rice");
        ((TextView) screen.findViewById(R.id.amount_paid)).setText("30");
        // editClearAdd is the save action on this screen.
        screen.findViewById(R.id.editClearAdd).performClick();

        assertTrue(screen.isFinishing());
        List<GroupExpenses> expenses = db.getAllExpenses(account.account_id);
        assertEquals(1, expenses.size());
        GroupExpenses stored = expenses.get(0);
        assertEquals("Rice", stored.what);
        assertEquals(30.0, stored.amount, 1e-9);
        // the "mess" check box starts checked: type 2, no per-participant split
        assertEquals(2, stored.expense_type);
        assertEquals(today(), stored.expense_date);
    }

    @Test
    public void editingAnExpenseOfTodayKeepsItsDate() {
        GroupExpenses expense = new GroupExpenses();
        expense.account_id = account.account_id;
        // Payer id, serial and account id joined by dashes; getExpense later looks the row up by
        // this exact text.
        expense.group_expense_id = "1_0-00001-" + account.account_id;
        expense.what = "Rice";
        expense.amount = 30;
        expense.paid_by_participant_id = "1_0";
        expense.paid_by_participantName = "Ann";
        expense.expense_type = 2;
        // A type 2 expense carries no per-participant split, so the split text is left empty.
        expense.participant_amount = "";
        expense.expense_date = today();
        // The insert reports the rows written, so 1 means the row is in the store before the edit
        // screen opens.
        assertEquals(1, db.insertGroupExpenseIntoDB(expense));

        // Reloaded from the store so the screen edits what was saved, not the object built above.
        GroupExpenses item = db.getExpense(expense.group_expense_id);
        // The expense list fills in the payer's name, which is not stored.
        item.paid_by_participantName = "Ann";
        // The edit screen takes both the account and the expense to change, as "key_account" and
        // "key_item".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMessExpenseEdit.class)
                .putExtra("key_account", account)
                .putExtra("key_item", item);
        ActivityMessExpenseEdit screen = screens.start(ActivityMessExpenseEdit.class, intent);

        ((TextView) screen.findViewById(R.id.amount_paid)).setText("40");
        View save = screen.findViewById(R.id.editClearAdd);
        // No finishing check follows; the test only reads back the stored amount and date.
        save.performClick();

        GroupExpenses stored = db.getExpense(expense.group_expense_id);
        assertEquals(40.0, stored.amount, 1e-9);
        // The amount moved to 40 while the date text stays today's, so editing did not restamp or
        // drop it.
        assertEquals(today(), stored.expense_date);
    }
}
