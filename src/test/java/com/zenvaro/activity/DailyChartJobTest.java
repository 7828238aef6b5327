/*
 * Exercises the daily expense chart under Robolectric: account() seeds dated expenses, openChart()
 * reaches the chart from the expenses list menu, and bars() and listedExpenses() read the per-day
 * totals and the list beside them. Each test reads the full chart, picks a range with
 * chooseRange(), then reads again. The second test also swaps the default time zone, which
 * tearDown restores.
 */
package com.zenvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.android.material.datepicker.DateSelector;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.zenvaro.R;
import com.zenvaro.model.Account;
import com.zenvaro.testing.AppScreens;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import expense.ui.GroupExpensesFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5: the daily expense chart of an account, opened from its expenses list menu, over a
 * chosen date range.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyChartJobTest {
    @Rule
    public final AppScreens screens = new AppScreens();
    private final Application app = screens.app;
    /**
     * Taken per test instance before any test body runs, so tearDown can put back whatever zone a
     * test replaced.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        // Otherwise the New York zone set by the second test would stay the default for later
        // tests in the same JVM.
        TimeZone.setDefault(zone);
    }

    private Account account() {
        Account a = screens.account("MOB", "Trip", 1, "Ann", "Bob");
        // Two rows share 12-Dec, so the chart must add them into one bar: 5 + 7 = 12.
        String[][] rows = {{"09-Dec-2026", "10"}, {"10-Dec-2026", "20"}, {"12-Dec-2026", "5"}, {"12-Dec-2026", "7"}, {"13-Dec-2026", "40"}};
        for (String[] row : rows) {
            screens.expense(a, "Day " + row[0], Double.parseDouble(row[1]), row[0]);
        }
        return a;
    }

    /** The account's expenses list, its menu's daily chart. */
    private ActivityChart openChart(Account a) {
        ActivityNav nav = screens.start(ActivityNav.class, new Intent(app, ActivityNav.class).putExtra("key_account", a));
        AppScreens.tapMenuItem(AppScreens.find(nav, GroupExpensesFragment.class), "Daily chart");
        // Robolectric only records the launch. The intent is taken, its target checked, then
        // started by hand so the chart receives the same extras.
        Intent open = shadowOf(nav).getNextStartedActivity();
        assertEquals(ActivityChart.class.getName(), open.getComponent().getClassName());
        return screens.start(ActivityChart.class, open);
    }

    /** The day bars, in date order, once the loader has delivered them. */
    private static List<Float> bars(ActivityChart screen, int expected) throws InterruptedException {
        BarChart chart = screen.findViewById(R.id.chart);
        List<Float> values = new ArrayList<>();
        // Up to 200 tries of a main-looper idle and a 20 ms sleep, about 4 s, until the first data
        // set holds the expected bar count. After the last try, whatever the chart holds is read
        // anyway.
        for (int i = 0; i < 200; i++) {
            AppScreens.idle();
            if (chart.getData() != null && chart.getData().getDataSets().get(0).getEntryCount() == expected) {
                break;
            }
            Thread.sleep(20);
        }
        BarDataSet days = chart.getData().getDataSets().get(0);
        for (int i = 0; i < days.getEntryCount(); i++) {
            values.add(days.getEntryForIndex(i).getY());
        }
        return values;
    }

    private static int listedExpenses(ActivityChart screen) {
        ListView list = screen.findViewById(R.id.listView);
        // Header rows count in getCount but are not expenses.
        return list.getCount() - list.getHeaderViewsCount();
    }

    /** The range button, the two days (UTC midnights, as the picker gives them), OK. */
    @SuppressWarnings("unchecked")
    private static void chooseRange(ActivityChart screen, long first, long last) throws Exception {
        screen.findViewById(R.id.range_button).performClick();
        AppScreens.idle();
        MaterialDatePicker<?> picker = AppScreens.find(screen, MaterialDatePicker.class);
        // Reads the picker's private dateSelector by reflection to select days directly. On a
        // range selector the first select sets the start and the second the end.
        Field selector = MaterialDatePicker.class.getDeclaredField("dateSelector");
        selector.setAccessible(true);
        DateSelector<?> days = (DateSelector<?>) selector.get(picker);
        days.select(first);
        days.select(last);
        View confirm = picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button);
        confirm.performClick();
        AppScreens.idle();
    }

    /**
     * With 2 * DAY added, the range runs from the UTC midnight of 10 December to that of 12
     * December.
     */
    private static final long DEC_10_2026_UTC = 1796860800000L;
    private static final long DAY = 86400000L;

    @Test
    public void barsPerDayFollowTheChosenRange() throws Exception {
        Account a = account();
        screens.expense(a, "Noon of 11-Dec-2026", 3, "1796990400"); // a date kept as unix seconds
        ActivityChart screen = openChart(a);

        // One bar per day, expenses of a day added up; every expense listed beside them.
        assertEquals(List.of(10f, 20f, 3f, 12f, 40f), bars(screen, 5));
        // Six expenses but five bars, the 12th's two sharing one. The unix-seconds expense
        // supplies the 3 for the 11th.
        assertEquals(6, listedExpenses(screen));

        chooseRange(screen, DEC_10_2026_UTC, DEC_10_2026_UTC + 2 * DAY);
        // The 9th and 13th drop out, leaving four expenses: one each on the 10th and 11th, and two
        // on the 12th.
        assertEquals(List.of(20f, 3f, 12f), bars(screen, 3));
        assertEquals(4, listedExpenses(screen));
        assertEquals("2026-Dec-10 To 2026-Dec-12", ((TextView) screen.findViewById(R.id.range_text)).getText().toString());
    }

    @Test
    public void chosenDaysAreTheSameWestOfGreenwich() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        ActivityChart screen = openChart(account());
        // Waits for the four bars (11 December has no expense here) before choosing a range.
        bars(screen, 4);

        chooseRange(screen, DEC_10_2026_UTC, DEC_10_2026_UTC + 2 * DAY);
        // In New York these UTC midnights fall on the evening before. Expecting 20 and 12 checks
        // that the range still means 10 to 12 December, not 9 to 11.
        assertEquals(List.of(20f, 12f), bars(screen, 2));
    }
}
