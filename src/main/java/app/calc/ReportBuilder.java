/*
 * Assembles an HTML-formatted summary of an account's balances and settlements, with a meal-based
 * variant. buildReport runs BalanceCalculator and buildMealReport runs MealCalculator; each writes
 * a header into the shared report field, then the private append helpers add balances, transfers
 * and an optional footer in that order. Amounts are formatted with Locale.US so decimals use a
 * dot. INSTANCE is the only value and report is one field, so every build overwrites the previous
 * text.
 */
package app.calc;

import app.util.DateUtils;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Context;

import com.zenvaro.R;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.Balance;
import com.zenvaro.model.MealBalance;
import com.zenvaro.model.SettleItem;

import java.util.List;
import java.util.Locale;

public enum ReportBuilder {
    INSTANCE;

    /**
     * Each build assigns this first, so the append helpers must run only after that assignment.
     */
    private String report;

    private void appendSettlements(Context appContext, List settlements){
        // Null or empty settlements add nothing, not even the heading.
        if (settlements != null && settlements.size() > 0) {
            report += "<br><u>#" + appContext.getString(R.string.summary_who_paid) + "</u>";

            for (Object settlement : settlements) {
                SettleItem item = (SettleItem) settlement;
                report += "<br>" + formatTransfer(appContext, item.name) + " " + formatPerson(appContext, item.whom) + " " + String.format(Locale.US, "%.02f", item.amount);
            }
        }
    }

    private void appendBalances(Context appContext, List balances, Account account){
        report += "<br><u>#" + appContext.getString(R.string.summary_balances) + ":</u><br>";

        for (Object balance : balances) {
            Balance b = (Balance) balance;

            // For debtors the group-expense figure is paid plus debt, which is what they owed:
            // paid 30 and debt 20 print -20.00 and 50.00.
            if (b.isOwe)
            {
                report += b.name + String.format(Locale.US, " --> -%.2f ", b.amount) + account.currency
                        + " (" + appContext.getString(R.string.summary_paid) + String.format(Locale.US, " %.2f", b.paid_amount) + ", "
                        + appContext.getString(R.string.summary_group_expenses) + " " + String.format(Locale.US,"%.02f", b.paid_amount + b.amount) + ") ";
            }
            else
            {
                // For creditors owed is paid minus credit: paid 80 and credit 30 print +30.00 and
                // 50.00.
                report += b.name + String.format(Locale.US, " --> +%.2f ", b.amount) + account.currency
                        + " (" + appContext.getString(R.string.summary_paid) + String.format(Locale.US, " %.2f", b.paid_amount) + ", "
                        + appContext.getString(R.string.summary_group_expenses) + " " + String.format(Locale.US,"%.02f", Math.abs(b.paid_amount - b.amount)) + ") ";
            }
            report += "<br>";
        }
    }

    private void appendFooter(Context appContext, Account account) {
        // The footer is added only when the account has a non-empty url, which is appended to a
        // fixed base address.
        if (!StringUtils.isEmpty(account.url)) {
            report += "<br><br>" + appContext.getString(R.string.summary_online_url) + "<br>";
            report += "https://ledger-app.example/" + account.url;
        }
    }

    private String formatTransfer (Context appContext, String s){
        return String.format(appContext.getString(R.string.summary_transfer_from_fmt), s);
    }

    private String formatPerson (Context appContext, String s){
        return String.format(appContext.getString(R.string.summary_person_fmt), s);
    }

    public String buildReport(Activity appContext, DBManager db, Account account, List participants, List expenses) {
        BalanceCalculator calculator = new BalanceCalculator(appContext, db, expenses, participants, account);
        // getBalances must run before getSettlements, because it is what feeds each debtor and
        // creditor into the calculator's settler.
        List balances = calculator.getBalances();
        List settlements = calculator.getSettlements();

        // The headline total is totalRegular, the sum of expenses whose resolved split type is
        // neither 1 nor 2.
        report = "<b>" + appContext.getString(R.string.summary_total_title)
                + String.format(Locale.US," %.02f", calculator.totalRegular) + " " + account.currency + "</b><br>";

        String cd = appContext.getString(R.string.summary_created_date);
        try {
            report += appContext.getString(R.string.summary_run_on) + " "
                + DateUtils.getFineDisplayDate(account.create_date, DateUtils.displayDateFormat, cd);
        }
        catch (NumberFormatException ex)
        {
            // When formatting create_date directly throws NumberFormatException, it is parsed with
            // displayDateFormat into a long and formatted again from that value.
            long tDate = DateUtils.parseUnixDate(account.create_date, DateUtils.displayDateFormat);
            report += appContext.getString(R.string.summary_run_on) + " "
                    + DateUtils.getFineDisplayDate("" + tDate, DateUtils.displayDateFormat, cd);
        }

        report += "<br>";

        appendBalances(appContext, balances, account);
        appendSettlements(appContext, calculator.getSettlements());
        appendFooter(appContext, account);

        return report;
    }

    public String buildMealReport(Activity appContext, Account account, List participants, List expenses, List meals, DBManager db) {
        MealCalculator calculator = new MealCalculator();

        // Order matters: applyExpenses sets payments, owed shares and exemptTotal,
        // computeMealRatios uses exemptTotal and adds each meal share to owed, and only then can
        // getBalances derive debts and credits.
        calculator.applyExpenses(appContext, expenses, participants, db, account);
        calculator.computeMealRatios(meals);

        if (calculator.totalMeal == 0) { // 1. no meals
            report = appContext.getString(R.string.summary_total_group_expenses) +
                    ((calculator.totalRegular > 0) ? " " + String.format(Locale.US, "%.2f ", calculator.totalRegular) : " 0.00 ");
            report += account.currency;
        } else {
            // mealRatio is exemptTotal over totalMeal: 120 over 40 meals gives 3.00 and takes this
            // branch, while 3 over 40 gives 0.075 and prints as 0.075000 below.
            if (calculator.mealRatio >= 1 || calculator.mealRatio == 0) {
                report = String.format(Locale.US,"%.2f", calculator.mealRatio) + " " + account.currency;
                report += appContext.getResources().getString(R.string.summary_all_exempt) + "<br>";
                report += appContext.getResources().getString(R.string.summary_total_meal_amount)
                        + " " + String.format(Locale.US, "%.2f", calculator.exemptTotal) + " " + account.currency;

                if(calculator.totalRegular != calculator.exemptTotal) // if group expenses <> meal expenses
                    report += " (Out of " + String.format(Locale.US, "%.2f", calculator.totalRegular) + " " + account.currency + ")";
            } else
                report = "<br>" + String.format(Locale.US,"%.6f", calculator.mealRatio) + " " + account.currency;
        }


        String cd = appContext.getString(R.string.summary_created_date);
        try {
            report += "<br>" + appContext.getString(R.string.summary_run_on) + " "
                    + DateUtils.getFineDisplayDate(account.create_date, DateUtils.displayDateFormat, cd);
        }
        catch (NumberFormatException ex)
        {
            long tDate = DateUtils.parseUnixDate(account.create_date, DateUtils.displayDateFormat);
            report += appContext.getString(R.string.summary_run_on) + " "
                    + DateUtils.getFineDisplayDate("" + tDate, DateUtils.displayDateFormat, cd);
        }
        // totalMeal is concatenated as a raw double, so 12 meals print as 12.0.
        report += "<br><br><u>#" + appContext.getString(R.string.summary_total_meals) + " " + calculator.totalMeal + "</u><br>";

        List mealBalances = calculator.getMealBalances();
        for (Object b : mealBalances) {
            MealBalance meal = (MealBalance)b;
            report += meal.name + String.format(Locale.US," --> %.2f<br>", meal.totalMeal);
        }

        List balances = calculator.getBalances();
        appendBalances(appContext, balances, account);

        List settlements = calculator.getSettlements();
        appendSettlements(appContext, settlements);
        appendFooter(appContext, account);

        return report;
    }
}
