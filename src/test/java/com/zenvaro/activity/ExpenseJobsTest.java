/*
 * Drives a three-person account (Ann 1_0, Bob 1_1, Cy 1_2) through the screens reached from
 * ActivityNav, then checks DBManager rows, list adapters and toasts. Data enters either through
 * the screens or straight into the store via addExpense, openBalances and the rule's meal helper.
 * Robolectric records started activities without running them. Each test therefore takes the next
 * intent from the shadow and starts it with start(), which also runs settle() so background
 * loaders can post. It then hands results back with receiveResult before reading the refreshed
 * list.
 */
package com.zenvaro.activity;

import static com.zenvaro.testing.AppScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvaro.R;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.testing.AppScreens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.ExpenseUtils;
import expense.ui.GroupExpensesFragment;

/**
 * Expenses, meals and balances driven from the account pages (ActivityNav) on a local mess
 * account, the way a user reaches each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpenseJobsTest {
    @Rule
    public final AppScreens screens = new AppScreens();
    private DBManager db;
    private Account account;

    @Before
    public void setUp() {
        db = screens.db;
        // The names are given in order, and the tests treat them as participant ids 1_0, 1_1 and
        // 1_2.
        account = screens.account("MOB", "Flat", 2, "Ann", "Bob", "Cy");
        // A url unique to each run; the sync check in the first test is made against it.
        account.url = "u" + System.nanoTime();
        account.create_date = "18-Dec-2026";
        // updateAccount must report one changed row, so the url and create date are stored before
        // any screen loads the account.
        assertEquals(1, db.updateAccount(account));
    }

    private static void settle() throws InterruptedException {
        // Always 40 rounds of a main-looper idle and a 10 ms sleep, about 0.4 s, with no stop
        // condition. This gives work posted from background threads time to reach the main thread.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) throws InterruptedException {
        T screen = screens.start(type, intent);
        settle();
        return screen;
    }

    private ActivityNav openAccount() throws InterruptedException {
        return start(ActivityNav.class, new Intent(RuntimeEnvironment.getApplication(), ActivityNav.class)
                .putExtra("key_account", account));
    }

    /** The expense list's adapter, found by type in the fragment's view. */
    private static android.widget.ListAdapter listOf(Fragment f) {
        // findList returns null when the fragment's view tree has no ListView, and getAdapter
        // would then throw.
        return findList(f.getView()).getAdapter();
    }

    private static android.widget.ListView findList(View v) {
        // Depth-first over the view tree, returning the first ListView in child order, or null
        // when none is found.
        if (v instanceof android.widget.ListView) {
            return (android.widget.ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void untick(ViewGroup rows, int id, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            CheckBox box = rows.getChildAt(i).findViewById(id);
            // Every row whose check box label equals the name is unticked, so a repeated name
            // would untick more than one row.
            if (name.contentEquals(box.getText())) {
                box.setChecked(false);
            }
        }
    }

    private String lastToast() {
        // Only the most recent toast is kept, so each check reads the toast of the click just
        // before it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Job 1: the FAB on the expenses tab opens the add screen; a split among the ticked people is saved, listed and flagged for sync. */
    @Test
    public void addAnExpenseSplitEquallyAmongTheTicked() throws Exception {
        ActivityNav nav = openAccount();
        GroupExpensesFragment list = find(nav, GroupExpensesFragment.class);
        // The expenses tab's floating button; the add screen it starts is captured from the shadow
        // next.
        list.getView().findViewById(R.id.fab).performClick();
        Intent next = shadowOf(nav).getNextStartedActivity();
        assertEquals(ActivityMessExpenseAdd.class.getName(), next.getComponent().getClassName());
        ActivityMessExpenseAdd add = start(ActivityMessExpenseAdd.class, next);

        ((TextView) add.findViewById(R.id.itemTitle)).setText("Gas");
        ((CheckBox) add.findViewById(R.id.check_box_credit)).setChecked(false);
        TextView amount = add.findViewById(R.id.amount_paid);
        // An empty amount is tried first, then text that is not a number. Each must be refused
        // with its own toast while the screen stays open.
        amount.setText("");
        add.findViewById(R.id.editClearAdd).performClick();
        assertEquals(add.getString(R.string.error_please_enter_amount), lastToast());
        amount.setText("abc");
        add.findViewById(R.id.editClearAdd).performClick();
        assertEquals(add.getString(R.string.money_format_invalid), lastToast());

        amount.setText("30");
        // With Cy unticked, 30 is split between Ann and Bob: 30 / 2 = 15 each, and Cy's share
        // reads as 0.
        untick(add.findViewById(R.id.selectParticipantlay), R.id.itemCheckBox, "Cy");
        add.findViewById(R.id.editClearAdd).performClick();
        assertTrue(add.isFinishing());

        List<GroupExpenses> stored = db.getAllExpenses(account.account_id);
        assertEquals(1, stored.size());
        GroupExpenses e = stored.get(0);
        assertEquals(1, e.expense_type);
        assertEquals(30.0, e.amount, 1e-9);
        // The test never picks a payer, yet Ann (1_0) is stored, the first participant.
        assertEquals("1_0", e.paid_by_participant_id);
        assertEquals(15.0, ExpenseUtils.sumAmountForParticipant("1_1", e.participant_amount), 1e-9);
        assertEquals(0.0, ExpenseUtils.sumAmountForParticipant("1_2", e.participant_amount), 1e-9);
        // ExpenseUtils.isSynced must report true for this account's url once the save is done.
        assertTrue(ExpenseUtils.isSynced(add, account.url));

        // The add screen's RESULT_OK is passed back by hand. The list reloads on it and then shows
        // the one stored expense.
        shadowOf(nav).receiveResult(next, Activity.RESULT_OK, null);
        settle();
        assertEquals(1, listOf(list).getCount());
    }

    private void addExpense(String id, String payer, double amount, int type, String split) {
        GroupExpenses e = new GroupExpenses();
        e.account_id = account.account_id;
        // For example, "1_0-00001-" plus the account id. The sort test reads the serial's last
        // digit back out of this text.
        e.group_expense_id = payer + "-" + id + "-" + account.account_id;
        e.what = "x" + id;
        e.amount = amount;
        e.paid_by_participant_id = payer;
        e.expense_type = type;
        // Split entries are comma-separated, one per participant, with the amount last, as in
        // "1_0|1|10.0". Type 2 expenses pass an empty split.
        e.participant_amount = split;
        e.expense_date = "17-Dec-2026";
        e.create_date = "2026-12-17 10:00:00";
        // The insert must report one row, so a failed seed stops the test here rather than showing
        // up later as a wrong balance.
        assertEquals(1, db.insertGroupExpenseIntoDB(e));
    }

    /** Ann pays 30 shared by all three, Bob 20 for the mess, Ann and Bob eat 2 meals each; the balances tab, refreshed. */
    private ActivityNav openBalances() throws InterruptedException {
        addExpense("00001", "1_0", 30, 1, "1_0|1|10.0,1_1|1|10.0,1_2|1|10.0");
        addExpense("00002", "1_1", 20, 2, "");
        // Ann (1_0) and Bob (1_1) each get a meal entry on 10-Dec-2026, which the balances count
        // as two meals each.
        screens.meal(account, "10", "10-Dec-2026", "1_0:1:1:0,1_1:1:1:0");
        ActivityNav nav = openAccount();
        // The tab is refreshed explicitly so it reads the rows inserted above; settle() then waits
        // for its lists to fill.
        find(nav, app.ui.account.BalanceFragment.class).refresh();
        settle();
        return nav;
    }

    /**
     * Job 5: Ann pays 30 shared by all three, Bob 20 for the mess; Ann and Bob eat 2 meals each
     * (rate 5). Ann is owed 10, Cy owes 10 and the balances tab says Cy pays Ann 10; recording
     * that from the settle dialog stores a settlement expense and clears the debts.
     */
    @Test
    public void balancesShowPaidShareMealRateAndWhoPaysWhom() throws Exception {
        ActivityNav nav = openBalances();
        app.ui.account.BalanceFragment tab = find(nav, app.ui.account.BalanceFragment.class);

        android.widget.ListView balances = tab.getView().findViewById(R.id.balances_list);
        // One row per participant. The mess cost of 20 over 4 meals gives a rate of 5. Ann: 30
        // paid − 10 share − 2 × 5 meals = 10 owed to her. Bob: 20 − 10 − 10 = 0. Cy: 0 − 10 = 10
        // owed by him.
        assertEquals(3, balances.getAdapter().getCount());
        // Rows are checked by name, not position; Bob's zero balance is not asserted.
        for (int i = 0; i < 3; i++) {
            com.zenvaro.model.Balance b = (com.zenvaro.model.Balance) balances.getAdapter().getItem(i);
            if (b.name.equals("Ann")) {
                assertEquals(30.0, b.paid_amount, 1e-9);
                assertEquals(10.0, b.amount, 1e-9);
                assertFalse(b.isOwe);
            } else if (b.name.equals("Cy")) {
                assertEquals(10.0, b.amount, 1e-9);
                assertTrue(b.isOwe);
            }
        }
        android.widget.ListView meals = tab.getView().findViewById(R.id.meal_balances_list);
        // The first meal-balance row is taken to be Ann's, holding her two meals.
        com.zenvaro.model.MealBalance ann = (com.zenvaro.model.MealBalance) meals.getAdapter().getItem(0);
        assertEquals(2.0, ann.totalMeal, 1e-9);

        android.widget.ListView settles = tab.getView().findViewById(R.id.settles_list);
        // A single transfer, Cy to Ann for 10, clears both non-zero balances; Bob, at 0, takes no
        // part.
        assertEquals(1, settles.getAdapter().getCount());
        com.zenvaro.model.SettleItem s = (com.zenvaro.model.SettleItem) settles.getAdapter().getItem(0);
        assertEquals("Cy", s.name);
        assertEquals("Ann", s.whom);
        assertEquals(10.0, s.amount, 1e-9);

        // Tapping the transfer opens a confirmation dialog, and its positive button records the
        // payment.
        settles.performItemClick(null, 0, 0);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The store write finishes first; only then does the refresh reload the lists, followed by
        // another settle.
        settle();
        tab.refresh();
        settle();

        // Three expenses: the two seeded ones plus the settlement the dialog stored, after which
        // the transfer list is empty.
        assertEquals(3, db.getAllExpenses(account.account_id).size());
        assertEquals(0, settles.getAdapter().getCount());
    }

    /** Job 4: the meals tab's FAB adds today's meal; a second meal on the same date is refused; a tap edits it. */
    @Test
    public void addAMealOncePerDate() throws Exception {
        ActivityNav nav = openAccount();
        app.ui.account.MealsFragment tab = find(nav, app.ui.account.MealsFragment.class);
        // Two identical rounds on the same day: the first saves today's meal, and the second hits
        // the one-meal-per-date check.
        for (int round = 0; round < 2; round++) {
            tab.getView().findViewById(R.id.fab).performClick();
            Intent next = shadowOf(nav).getNextStartedActivity();
            ActivityMealAdd add = start(ActivityMealAdd.class, next);
            add.findViewById(R.id.btn_save).performClick();
            if (round == 0) {
                assertTrue(add.isFinishing());
                // The result is handed back so the meals list reloads before the second round.
                shadowOf(nav).receiveResult(next, Activity.RESULT_OK, null);
                settle();
            } else {
                // The refused second save leaves its screen open with the meal_exists toast and
                // stores nothing more.
                assertEquals(add.getString(R.string.meal_exists), lastToast());
            }
        }
        assertEquals(1, db.getAllMeals(account.account_id).size());
        android.widget.ListView list = tab.getView().findViewById(R.id.meals_list);
        assertEquals(1, list.getAdapter().getCount());

        // Tapping the only row opens the edit screen, taken from the shadow like the add screen.
        list.performItemClick(null, 0, 0);
        ActivityMealEdit edit = start(ActivityMealEdit.class, shadowOf(nav).getNextStartedActivity());
        ViewGroup rows = edit.findViewById(R.id.meal_participants);
        ((TextView) rows.getChildAt(0).findViewById(R.id.meal_amount_dinner)).setText("3");
        edit.findViewById(R.id.btn_save).performClick();
        assertTrue(edit.isFinishing());
        // The stored text must begin with Ann's entry, whose fourth field now reads 3.0. The text
        // itself serves as the failure message.
        assertTrue(db.getAllMeals(account.account_id).get(0).meal_amount, db.getAllMeals(account.account_id).get(0).meal_amount.startsWith("1_0:1.0:1.0:3.0"));
    }

    /**
     * Job 6: tapping Ann's balance opens her expenses: "all" totals her share (10) plus her meals
     * at the meal rate (2 x 5); "dues" totals what she paid (30).
     */
    @Test
    public void oneParticipantsExpensesAndDuesWithATotal() throws Exception {
        ActivityNav nav = openBalances();
        app.ui.account.BalanceFragment tab = find(nav, app.ui.account.BalanceFragment.class);
        android.widget.ListView balances = tab.getView().findViewById(R.id.balances_list);
        int row = 0;
        // Scans the adapter for Ann's row, since the balance list order is not relied on.
        while (!((com.zenvaro.model.Balance) balances.getAdapter().getItem(row)).name.equals("Ann")) {
            row++;
        }
        balances.performItemClick(null, row, 0);
        Intent next = shadowOf(nav).getNextStartedActivity();
        ActivityFilterGroup screen = start(ActivityFilterGroup.class, next);
        // All of Ann's expenses: her 10 share of the split plus 2 meals at 5 each, 10 + 10 = 20,
        // shown with two decimals and the currency code.
        assertEquals("20.00 EUR", screen.textViewTotal.getText().toString());

        // The all-dues item switches the list to what she paid, so the total becomes the 30 she
        // laid out.
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_item_all_dues));
        settle();
        assertEquals("30.00 EUR", screen.textViewTotal.getText().toString());
    }

    /**
     * Amounts in the adapter's current display order, so the sort and filter tests can compare
     * whole lists.
     */
    private static List<Double> amounts(Fragment list) {
        List<Double> amounts = new ArrayList<>();
        for (int i = 0; i < listOf(list).getCount(); i++) {
            amounts.add(((GroupExpenses) listOf(list).getItem(i)).amount);
        }
        return amounts;
    }

    /** A split amount typed into a row of the "by amounts" panel, then left, as the user does. */
    private static void typeShare(ViewGroup rows, int row, String amount) {
        EditText field = rows.getChildAt(row).findViewById(R.id.paidAmount);
        field.setText(amount);
        // Calls the field's focus listener with hasFocus false, since setText alone moves no
        // focus; the panel's recalculation runs from that callback.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    /** Job 1: split amounts that miss the total are refused; once they add up the split is saved. */
    @Test
    public void splitByAmountsMustAddUpToTheTotal() throws Exception {
        ActivityMessExpenseAdd add = start(ActivityMessExpenseAdd.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityMessExpenseAdd.class).putExtra("key_account", account));
        ((TextView) add.findViewById(R.id.itemTitle)).setText("Gas");
        ((CheckBox) add.findViewById(R.id.check_box_credit)).setChecked(false);
        ((TextView) add.findViewById(R.id.amount_paid)).setText("30");
        // The custom-amount tab lists one editable row per participant in showAmountSplit.
        add.findViewById(R.id.tabCustomAmount).performClick();
        ViewGroup rows = add.findViewById(R.id.showAmountSplit);
        // each typed amount is fixed and the rest is spread over the others: 12, 12, 12 miss 30
        typeShare(rows, 0, "12");
        typeShare(rows, 1, "12");
        // After 12 in rows 0 and 1, the third row holds 30 − 24 = 6. Typing 12 over it gives 12 +
        // 12 + 12 = 36, which misses 30.
        typeShare(rows, 2, "12");
        add.findViewById(R.id.editClearAdd).performClick();
        assertEquals(add.getString(R.string.error_group_participant_amoun_not_equal), lastToast());
        // The refused save writes nothing to the store.
        assertTrue(db.getAllExpenses(account.account_id).isEmpty());

        // Now 12 + 12 + 6 = 30, so the split adds up and Cy's (1_2) share is stored as 6.
        typeShare(rows, 2, "6");
        add.findViewById(R.id.editClearAdd).performClick();
        assertTrue(add.isFinishing());
        assertEquals(6.0, ExpenseUtils.sumAmountForParticipant("1_2", db.getAllExpenses(account.account_id).get(0).participant_amount), 1e-9);
    }

    /** Job 1: the list menu's advance deposit is saved for its recipient and shown by the deposits filter. */
    @Test
    public void advanceDepositFromTheListMenu() throws Exception {
        addExpense("00001", "1_0", 30, 1, "1_0|1|10.0,1_1|1|10.0,1_2|1|10.0");
        ActivityNav nav = openAccount();
        GroupExpensesFragment list = find(nav, GroupExpensesFragment.class);
        // The menu action is called directly with a fake menu item, and the screen it starts must
        // carry key_advance_deposit set to true.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_advance_expense_add));
        Intent next = shadowOf(nav).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("key_advance_deposit", false));
        ActivityMessExpenseAdd add = start(ActivityMessExpenseAdd.class, next);
        ((TextView) add.findViewById(R.id.itemTitle)).setText("Deposit");
        ((TextView) add.findViewById(R.id.amount_paid)).setText("50");
        ((TextView) add.findViewById(R.id.whomToPaidEdit)).setText("Bob");
        add.findViewById(R.id.editClearAdd).performClick();
        // The latest toast is the failure message, so a refused save shows why.
        assertTrue(lastToast(), add.isFinishing());

        // Index 1 is taken as the deposit, with the seeded 30 expense at index 0. getExpense then
        // reloads it by id before its fields are checked.
        GroupExpenses deposit = db.getExpense(db.getAllExpenses(account.account_id).get(1).group_expense_id);
        assertEquals(2, deposit.extras_zero_index);
        assertEquals(25, deposit.category_id);
        // Bob (1_1) receives the whole 50 in the deposit's split.
        assertEquals(50.0, ExpenseUtils.sumAmountForParticipant("1_1", deposit.participant_amount), 1e-9);

        shadowOf(nav).receiveResult(next, Activity.RESULT_OK, null);
        // With the result handed back, the deposits filter lists only the 50, and the expenses
        // filter below lists only the seeded 30.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_deposits_only_show));
        settle();
        assertEquals(List.of(50.0), amounts(list));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_expenses_only_show));
        settle();
        assertEquals(List.of(30.0), amounts(list));
    }

    /** Job 2: the list sorts as its menu titles say; a tap opens the expense for editing; a long-press deletes it. */
    @Test
    public void sortEditAndDeleteFromTheList() throws Exception {
        // Seeded out of serial order (2, 4, 1, 3), so no sort can pass merely by keeping insertion
        // order.
        addExpense("00002", "1_1", 90, 1, "1_0|1|30.0,1_1|1|30.0,1_2|1|30.0");
        addExpense("00004", "1_9", 10, 1, "1_0|1|10.0"); // paid by someone since removed: no payer name
        addExpense("00001", "1_0", 30, 1, "1_0|1|10.0,1_1|1|10.0,1_2|1|10.0");
        addExpense("00003", "1_2", 60, 1, "1_0|1|20.0,1_1|1|20.0,1_2|1|20.0");
        String[] titles = {"Tea", "Bread", "Rice", "Salt"};
        for (GroupExpenses e : db.getAllExpenses(account.account_id)) {
            // Character 8 of ids such as "1_1-00002-" is the serial's last digit, giving 1 Tea, 2
            // Bread, 3 Rice and 4 Salt. This relies on three-character payer ids.
            e.what = titles[Integer.parseInt(e.group_expense_id.substring(8, 9)) - 1];
            db.updateGroupExpenses(e);
        }
        ActivityNav nav = openAccount();
        GroupExpensesFragment list = find(nav, GroupExpensesFragment.class);
        AppScreens.tapMenuItem(list, "Sort by payer");
        // By payer: Ann 30, Bob 90, Cy 60, then the nameless payer's 10 last.
        assertEquals(List.of(30.0, 90.0, 60.0, 10.0), amounts(list));
        AppScreens.tapMenuItem(list, "Sort by amount, lowest first");
        assertEquals(List.of(10.0, 30.0, 60.0, 90.0), amounts(list));
        AppScreens.tapMenuItem(list, "Sort by title");
        // By title: Bread 90, Rice 60, Salt 10, Tea 30.
        assertEquals(List.of(90.0, 60.0, 10.0, 30.0), amounts(list));

        // Position 1 in the title order is Rice, expense 00003 paid by Cy, which the edit changes
        // to 45.
        list.onItemClick(null, null, 1, 0);
        Intent edit = shadowOf(nav).getNextStartedActivity();
        assertEquals(ActivityMessExpenseEdit.class.getName(), edit.getComponent().getClassName());
        ActivityMessExpenseEdit screen = start(ActivityMessExpenseEdit.class, edit);
        ((TextView) screen.findViewById(R.id.amount_paid)).setText("45");
        screen.findViewById(R.id.editClearAdd).performClick();
        assertTrue(lastToast(), screen.isFinishing());
        assertEquals(45.0, db.getExpense("1_2-00003-" + account.account_id).amount, 1e-9);

        // Position 0 is Bread, expense 00002. After the confirm it is gone from the store and
        // three active expenses remain.
        list.onItemLongClick(null, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(null, db.getExpense("1_1-00002-" + account.account_id));
        assertEquals(3, db.getAllActiveExpenses(account.account_id).size());
    }

    /** Job 3: the converter opened from the amount's currency gives other amount x rate back to the amount field. */
    @Test
    public void converterPutsTheConvertedAmountIntoTheAmountField() throws Exception {
        ActivityMessExpenseAdd add = start(ActivityMessExpenseAdd.class, new Intent(RuntimeEnvironment.getApplication(),
                ActivityMessExpenseAdd.class).putExtra("key_account", account));
        TextView amount = add.findViewById(R.id.amount_paid);
        amount.setText("10");
        // The currency label starts the converter for a result, carrying the current amount as
        // key_amount.
        add.findViewById(R.id.accountCurrencyText).performClick();
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(10.0, request.intent.getDoubleExtra("key_amount", 0), 1e-9);
        ActivityCurrencyConverter converter = start(ActivityCurrencyConverter.class, request.intent);
        ((TextView) converter.findViewById(R.id.et_currency_rate)).setText("1.25");
        ((TextView) converter.findViewById(R.id.tv_money_amount_other)).setText("80");
        converter.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_done));
        assertTrue(converter.isFinishing());

        // The converter's result code and intent are handed to the add screen by hand, as
        // Robolectric does not deliver them.
        shadowOf(add).receiveResult(request.intent, shadowOf(converter).getResultCode(), shadowOf(converter).getResultIntent());
        // 80 × 1.25 = 100, written back with two decimals.
        assertEquals("100.00", amount.getText().toString());
    }
}
