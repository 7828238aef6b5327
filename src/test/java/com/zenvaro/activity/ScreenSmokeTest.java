/*
 * Smoke tests that build each screen of the activity and category packages on a local mess account
 * and pass as long as no lifecycle step throws. The AppScreens rule supplies the application,
 * database and activity starter; start puts the account under key_account, merges any
 * screen-specific extras, and hands the intent to the rule. The last test also follows the
 * drawer's about item to the intent it records and starts that screen from it.
 */
package com.zenvaro.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;
import com.zenvaro.R;
import com.zenvaro.category.ActivityChartCategories;
import com.zenvaro.category.ActivityFilterChartGroup;
import com.zenvaro.model.Account;
import com.zenvaro.model.Meal;
import com.zenvaro.testing.AppScreens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each screen of the activity and category packages starts (create, start, resume) on a local
 * mess account without throwing.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSmokeTest {
    /**
     * A fresh rule per test provides the account, the database and the starting of screens.
     */
    @Rule
    public final AppScreens screens = new AppScreens();
    private Account account;

    @Before
    public void setUp() {
        // A mess account of expense type 2 with two members, created before each test and passed
        // to every screen.
        account = screens.account("MOB", "Flat", 2, "P0", "P1");
    }

    private <T extends Activity> T start(Class<T> c, Intent extra) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("key_account", account);
        if (extra != null) {
            // Extras are merged after the account, so a caller's extra with the same key would
            // replace it.
            i.putExtras(extra);
        }
        return screens.start(c, i);
    }

    @Test
    public void home() {
        start(ActivityHome.class, null);
    }

    @Test
    public void nav() {
        start(ActivityNav.class, null);
    }

    @Test
    public void accountAdd() {
        start(ActivityAccountAdd.class, null);
    }

    @Test
    public void accountEdit() {
        start(ActivityAccountEdit.class, null);
    }

    @Test
    public void converter() {
        // The amount is a double extra; an int would be stored under a different type.
        start(ActivityCurrencyConverter.class, new Intent().putExtra("key_amount", 12.0));
    }

    @Test
    public void filterGroup() {
        // Participant ids take the form seen here, which the meal below also uses in its amount
        // string.
        start(ActivityFilterGroup.class, new Intent().putExtra("participant_id", "1_0"));
    }

    @Test
    public void filterMeals() {
        start(ActivityFilterMeals.class, new Intent().putExtra("participant_id", "1_0"));
    }

    @Test
    public void filterChart() {
        start(ActivityFilterChartGroup.class, new Intent().putExtra("category_id", 3));
    }

    @Test
    public void chartCategories() {
        start(ActivityChartCategories.class, null);
    }

    @Test
    public void mealEdit() {
        // Built only in memory and passed whole as key_item; it is never inserted into the
        // database.
        Meal meal = new Meal();
        meal.account_id = account.account_id;
        meal.meal_id = "00001";
        meal.date = "18-Dec-2026";
        meal.meal_amount = "1_0:1:1:0";
        meal.status = 4;
        start(ActivityMealEdit.class, new Intent().putExtra("key_item", meal));
    }

    @Test
    public void advanceDeposit() {
        start(ActivityMessExpenseAdd.class, new Intent().putExtra("key_advance_deposit", true));
    }

    @Test
    public void aboutFromTheHomeDrawer() {
        ActivityHome home = start(ActivityHome.class, null);
        ((NavigationView) home.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        // Robolectric records started intents instead of launching them, so the about screen is
        // started by hand from the recorded intent.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityAbout.class.getName(), open.getComponent().getClassName());
        screens.start(ActivityAbout.class, open);
    }
}
