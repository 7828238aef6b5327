/*
 * Exercises the expense-splitting calculators under Robolectric with a real DBManager.
 * BalanceCalculator handles ordinary and settlement expenses, and MealCalculator spreads an exempt
 * expense by meal counts. BalanceSettler builds the transfer list. A stored expense whose split
 * names an unknown participant is also checked. Every test uses the same three participants and
 * split strings of participant|weight|amount entries. byName and assertSettlements reduce results
 * to maps and "payer>payee:amount" strings.
 */
package app.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.util.ExpenseUtils;

import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.Balance;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;
import com.zenvaro.model.SettleItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Per-person balances, meal-rate spreading and the "who pays whom" list (A = 1_1, B = 1_2, C = 1_3). */
@RunWith(RobolectricTestRunner.class)
public class BalanceCalculationTest {
    /**
     * Absolute tolerance for every double comparison, so sums such as 30+10+20 compare exactly
     * enough.
     */
    private static final double EPS = 1e-9;
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final DBManager db = new DBManager(ctx);
    private final Account acc = account();

    @After
    public void release() {
        // Each test builds its own DBManager through the field initialiser, so release runs after
        // every test.
        db.release();
    }

    @Test
    public void groupBalancesCoverUnevenSplitAndSettlement() {
        List<GroupExpenses> expenses = Arrays.asList(
                // A pays 90, split equally
                expense("1_1", 90, 1, 0, "1_1|1|30,1_2|1|30,1_3|1|30"),
                // B pays 60, split 1:2:3
                expense("1_2", 60, 1, 0, "1_1|1|10,1_2|2|20,1_3|3|30"),
                // settlement: C pays 20 to A
                expense("1_3", 20, 1, 1, "1_1|1|20"));
        BalanceCalculator calc = new BalanceCalculator(ctx, db, expenses, participants(), acc);

        // paid A 90, B 60, C 20; owed A 30+10+20, B 30+20, C 30+30
        Map<String, Balance> balances = byName(calc.getBalances());
        // Nets: A paid 90 and owes 60, so A is owed 30. B paid 60 and owes 50, so B is owed 10. C
        // paid 20 and owes 60, so C owes 40.
        assertBalance(balances.get("A"), false, 30, 90);
        assertBalance(balances.get("B"), false, 10, 60);
        assertBalance(balances.get("C"), true, 40, 20);
        // totalRegular sums the two ordinary expenses, 90 + 60. The 20 settlement is counted on
        // its own in totalShared.
        assertEquals(150, calc.totalRegular, EPS);
        assertEquals(20, calc.totalShared, EPS);

        // C's 40 debt is divided across both creditors, larger credit first: 30 to A, then 10 to
        // B.
        assertSettlements(calc.getSettlements(), "C>A:30.00", "C>B:10.00");
    }

    @Test
    public void exemptMessExpenseIsSpreadByMealCounts() {
        List<GroupExpenses> expenses = Arrays.asList(
                // exempt mess expense: the split is ignored, the amount goes by meals
                expense("1_1", 120, 2, 0, "1_1|1|40,1_2|1|40,1_3|1|40"),
                // ordinary shared expense
                expense("1_2", 30, 1, 0, "1_1|1|10,1_2|1|10,1_3|1|10"));
        // The two rows use ':' and '|' as separators. The test expects both to parse alike, with
        // each participant's three counts summed.
        List<Meal> meals = Arrays.asList(
                meal("1_1:1:1:1,1_2:0:1:1,1_3:0:0:1"),  // A 3, B 2, C 1
                meal("1_1|0|0|0,1_2|1|1|1,1_3|1|1|1")); // A 0, B 3, C 3
        MealCalculator calc = new MealCalculator();
        calc.applyExpenses(ctx, expenses, participants(), db, acc);
        calc.computeMealRatios(meals);

        // exemptTotal holds only the exempt expense. totalMeal is 3+2+1 + 0+3+3 = 12, so mealRatio
        // is 120 / 12 = 10 per meal.
        assertEquals(120, calc.exemptTotal, EPS);
        assertEquals(12, calc.totalMeal, EPS);
        assertEquals(10, calc.mealRatio, EPS);
        // B's meals across both rows are 2 + 3 = 5.
        assertEquals(5, calc.getTotalMeal("1_2"), EPS);

        // owed A 10+30, B 10+50, C 10+40; paid A 120, B 30
        Map<String, Balance> balances = byName(calc.getBalances());
        // Nets: A 120 − 40 = 80 owed to A; B 30 − 60 = −30; C 0 − 50 = −50.
        assertBalance(balances.get("A"), false, 80, 120);
        assertBalance(balances.get("B"), true, 30, 30);
        assertBalance(balances.get("C"), true, 50, 0);

        // Larger debtor first: C's 50, then B's 30, both to A, the only creditor.
        assertSettlements(calc.getSettlements(), "C>A:50.00", "B>A:30.00");
    }

    @Test
    public void settlerPaysLargestFirstAndDropsTinyTransfers() {
        BalanceSettler settler = new BalanceSettler();
        // Debtors and creditors are added out of size order. Because the expected transfers open
        // with D1 and C1, settle is expected to take each side largest first.
        settler.addDebtor(20, "D2");
        settler.addDebtor(0.004, "D3");
        settler.addDebtor(50, "D1");
        settler.addCreditor(25.004, "C2");
        settler.addCreditor(45, "C1");
        settler.settle();

        // D1->C1 45 leaves D1 at 5; D2->C2 20; D1->C2 5; the last 0.004 is dropped
        assertSettlements(settler.getSettlements(), "D1>C1:45.00", "D2>C2:20.00", "D1>C2:5.00");
    }

    @Test
    public void unknownParticipantInSplitMarksStoredExpenseAsConflict() {
        // 1_9 is not among participants(), which holds only 1_1 to 1_3.
        GroupExpenses exp = expense("1_1", 10, 1, 0, "1_1|1|5,1_9|1|5");
        exp.account_id = acc.account_id;
        exp.group_expense_id = "1_1-00001-acc1";
        // Stored first, so the calculator has a row to update.
        db.insertGroupExpenseIntoDB(exp);

        // Only the constructor runs. The test expects that alone to write the new status back to
        // the stored row.
        new BalanceCalculator(ctx, db, Arrays.asList(exp), participants(), acc);

        // Status 4 is the value the test name calls a conflict.
        assertEquals(4, db.getExpense("1_1-00001-acc1").status);
        assertTrue(ExpenseUtils.isSynced(ctx, acc.url));
    }

    private static Account account() {
        Account a = new Account();
        a.account_id = "acc1";
        a.url = "url1";
        // Copied onto every expense that is stored, as account_id; the url is the key checked by
        // isSynced.
        a.expense_type = 2;
        return a;
    }

    private static List<Participant> participants() {
        List<Participant> list = new ArrayList<>();
        String[] names = {"A", "B", "C"};
        for (int i = 0; i < names.length; i++) {
            Participant p = new Participant();
            p.participant_id = "1_" + (i + 1);
            p.name = names[i];
            list.add(p);
        }
        return list;
    }

    /**
     * type and extrasZeroIndex take the values the tests' comments name: type 2 for the exempt
     * mess expense and extrasZeroIndex 1 for a settlement.
     */
    private static GroupExpenses expense(String payer, double amount, int type, int extrasZeroIndex, String split) {
        GroupExpenses e = new GroupExpenses();
        e.paid_by_participant_id = payer;
        e.amount = amount;
        e.what = "item";
        e.expense_type = type;
        e.extras_zero_index = extrasZeroIndex;
        e.participant_amount = split;
        return e;
    }

    private static Meal meal(String mealAmount) {
        Meal m = new Meal();
        m.meal_amount = mealAmount;
        return m;
    }

    private static Map<String, Balance> byName(List<?> balances) {
        Map<String, Balance> map = new HashMap<>();
        for (Object o : balances) {
            map.put(((Balance) o).name, (Balance) o);
        }
        // Exactly three names must come back, so a missing or duplicated participant fails here.
        assertEquals(3, map.size());
        return map;
    }

    private static void assertBalance(Balance b, boolean owes, double amount, double paid) {
        assertEquals(b.name + " owes", owes, b.isOwe);
        assertEquals(b.name + " amount", amount, b.amount, EPS);
        assertEquals(b.name + " paid", paid, b.paid_amount, EPS);
    }

    private static void assertSettlements(List<?> items, String... expected) {
        List<String> actual = new ArrayList<>();
        for (Object o : items) {
            SettleItem s = (SettleItem) o;
            // Locale.US keeps '.' as the decimal mark. Two decimals hide sub-cent remainders, and
            // list equality also checks the order of the transfers.
            actual.add(String.format(Locale.US, "%s>%s:%.2f", s.name, s.whom, s.amount));
        }
        assertEquals(Arrays.asList(expected), actual);
    }
}
