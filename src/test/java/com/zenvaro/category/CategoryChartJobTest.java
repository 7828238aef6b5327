/*
 * Robolectric tests for the category chart reached from the share tab of the account screen.
 * Expenses are created through the AppScreens rule, given category ids, and written back; a tap on
 * the chart button is followed through the recorded intents into the chart and then into one
 * category's expense list. The second test checks that a non-demo account gets the premium dialog
 * and no screen until the premium flag is stored.
 */
package com.zenvaro.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvaro.R;
import com.zenvaro.activity.ActivityNav;
import com.zenvaro.chart.Pacpie;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.testing.AppScreens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.profile.ProfileHandler;
import chart.ChartSlice;
import expense.ui.ShareGroupFragment;

/**
 * Job 3: the category chart of the share tab, and the expenses of one category from it.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryChartJobTest {
    @Rule
    public final AppScreens screens = new AppScreens();
    /**
     * Taken from the rule during field initialisation, which runs after screens is assigned just
     * above.
     */
    private final Application app = screens.app;

    private Account account(String idPrefix) {
        // An account of expense type 1 with two members; the prefix decides whether it counts as a
        // demo account.
        return screens.account(idPrefix, "Trip", 1, "Ann", "Bob");
    }

    private void expense(Account a, String what, double amount, int categoryId) {
        // The rule creates the expense; the category is set afterwards and written back, and
        // exactly one updated row is required.
        GroupExpenses g = screens.expense(a, what, amount, "10-Dec-2026");
        g.category_id = categoryId;
        assertEquals(1, screens.db.updateGroupExpenses(g));
    }

    /** The account screen; its share tab's chart button. */
    private ActivityNav tapChartButton(Account account) {
        Intent intent = new Intent(app, ActivityNav.class).putExtra("key_account", account);
        ActivityNav nav = screens.start(ActivityNav.class, intent);
        // The chart button lives in the share fragment's view; idling lets the click's posted work
        // finish before the caller reads intents or dialogs.
        AppScreens.find(nav, ShareGroupFragment.class).requireView().findViewById(R.id.button_action_chart).performClick();
        AppScreens.idle();
        return nav;
    }

    private static String text(View row, int id) {
        // Reads a TextView inside a list row by id.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chartShowsEachCategorysShareAndOpensItsExpenses() {
        // The demo prefix lets the chart open without premium, as the second test shows for a
        // plain prefix.
        Account account = account("MOBDemo");
        // Category 3 gets 60 and category 1 gets 30 + 10 = 40, a total of 100; category 24 is a
        // settlement and is left out of the chart.
        expense(account, "Flat", 60, 3);
        expense(account, "Market", 30, 1);
        expense(account, "Bakery", 10, 1);
        expense(account, "Settle up", 5, 24);

        Intent open = shadowOf(tapChartButton(account)).getNextStartedActivity();
        assertEquals(ActivityChartCategories.class.getName(), open.getComponent().getClassName());
        ActivityChartCategories chart = screens.start(ActivityChartCategories.class, open);

        // Row 0 is the pie; then the categories, largest first; settlements stay out.
        ListView list = chart.findViewById(R.id.lv_category_chart);
        // Position 0 of the adapter is the pie row; the chart view is found inside it.
        Pacpie pie = list.getAdapter().getView(0, null, list).findViewById(R.id.chart_box);
        float percents = 0;
        for (ChartSlice slice : pie.getValues()) {
            percents += slice.getPercent();
        }
        // Two slices, for categories 3 and 1, whose percents add to 100 within 0.01.
        assertEquals(2, pie.getValues().size());
        assertEquals(100f, percents, 0.01f);
        View rent = list.getAdapter().getView(1, null, list);
        assertEquals("Rent", text(rent, R.id.categoryName));
        // 60 of 100 gives 60.00%, shown after the amount in the account's currency.
        assertEquals("60.00 EUR (60.00%)", text(rent, R.id.tvAmount));
        View groceries = list.getAdapter().getView(2, null, list);
        assertEquals("Groceries", text(groceries, R.id.categoryName));
        assertEquals("40.00 EUR (40.00%)", text(groceries, R.id.tvAmount));

        // Tapping the groceries row opens the filtered expense list for that category.
        list.performItemClick(groceries, 2, 0);
        Intent filter = shadowOf(chart).getNextStartedActivity();
        assertEquals(ActivityFilterChartGroup.class.getName(), filter.getComponent().getClassName());
        ActivityFilterChartGroup<?> expenses = screens.start(ActivityFilterChartGroup.class, filter);
        assertEquals("Groceries", expenses.getTitle().toString());
        ListView rows = expenses.findViewById(R.id.lv_category_chart);
        // The footer row is excluded from the count: the two expenses of category 1, of 30 and 10.
        assertEquals(2, rows.getCount() - rows.getFooterViewsCount());
        assertEquals("Paid by Ann", text(rows.getAdapter().getView(0, null, rows), R.id.tv_description));
        // The last adapter position is the footer, whose total is 30 + 10 = 40.
        View footer = rows.getAdapter().getView(rows.getCount() - 1, null, rows);
        assertEquals("40.00 EUR", text(footer, R.id.tv_total_amount));
    }

    @Test
    public void chartIsPremiumOutsideDemoAccounts() {
        Account account = account("MOB");
        expense(account, "Flat", 60, 3);

        ActivityNav nav = tapChartButton(account);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.alert_upgrade_to_premium_feature),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While the upgrade dialog is up, no activity has been started.
        assertNull(shadowOf(nav).getNextStartedActivity());

        // A new handler on the same application sets the stored flag, which the next tap reads.
        new ProfileHandler(app).setPremium(true);
        Intent open = shadowOf(tapChartButton(account)).getNextStartedActivity();
        assertEquals(ActivityChartCategories.class.getName(), open.getComponent().getClassName());
    }
}
