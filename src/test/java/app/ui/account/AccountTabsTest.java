/*
 * Robolectric tests of the account screens, run on one local account that has two participants,
 * one expense and two meals. The AppScreens rule supplies the database and starts each activity.
 * Every start is followed by settle(), which drains the main looper for about half a second so
 * background loads finish before the views are checked. The tests check that each tab of
 * ActivityNav builds its view, that the meal list shows both meals, and that the share tab's
 * report text is not empty. They also check that a participant filter on ActivityFilterMeals
 * survives a RefreshEvent, and that two onScroll calls post one ListScrollEvent each on the
 * screen's EventBus.
 */
package app.ui.account;

import static com.zenvaro.testing.AppScreens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenvaro.R;
import com.zenvaro.activity.ActivityFilterMeals;
import com.zenvaro.activity.ActivityNav;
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

import app.event.RefreshEvent;
import app.scroll.ScrollEvents;
import expense.ui.GroupExpensesFragment;
import expense.ui.ShareGroupFragment;

/**
 * The account pages on a local mess account: every tab builds its view, the share tab shows the
 * report, a filtered meal list stays filtered when refreshed, and a scrolled list posts a
 * ListScrollEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTabsTest {
    /**
     * A new AppScreens exists for each test; its db field and its account, expense, meal and start
     * helpers all work on that instance.
     */
    @Rule
    public final AppScreens screens = new AppScreens();
    private Account account;
    private DBManager db;

    @Before
    public void setUp() {
        db = screens.db;
        // The two trailing names become the account's two participants.
        account = screens.account("MOB", "Flat", 2, "P0", "P1");
        GroupExpenses expense = screens.expense(account, "Rice", 20, "17-Dec-2026");
        // The creation time is set after the helper has built the expense, so it must be written
        // back. The update must report exactly one changed row.
        expense.create_date = "2026-12-17 10:00:00";
        assertEquals(1, db.updateGroupExpenses(expense));

        // Only the first meal's string names participant 1_1. That is why the filtered list
        // further down expects one row, while the unfiltered account pages expect two.
        screens.meal(account, "00001", "17-Dec-2026", "1_0:1:1:0,1_1:0:1:1");
        screens.meal(account, "00002", "17-Dec-2026", "1_0:1:0:0");
    }

    private <T extends FragmentActivity> T start(Class<T> type, Intent intent) throws InterruptedException {
        // Every screen is followed by settle(), because its lists fill after work that lands on
        // the main looper later.
        T screen = screens.start(type, intent);
        settle();
        return screen;
    }

    /**
     * Fifty rounds of idling the main looper with a 10 ms sleep give roughly half a second. This
     * lets work posted from other threads reach the looper and run before the assertions.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static class ScrollListener {
        final List<ScrollEvents.ListScrollEvent> seen = new ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void on(ScrollEvents.ListScrollEvent e) {
            seen.add(e);
        }
    }

    @Test
    public void everyTabBuildsItsViewAndTheShareTabShowsTheReport() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNav.class)
                .putExtra("key_account", account);
        ActivityNav nav = start(ActivityNav.class, intent);

        // A non-null view shows that the tab's fragment was created and ran its view creation.
        assertNotNull(find(nav, GroupExpensesFragment.class).getView());
        assertNotNull(find(nav, BalanceFragment.class).getView());
        assertNotNull(find(nav, AccountDetailsFragment.class).getView());

        // The unfiltered meal list holds both meals stored in setUp.
        ListView meals = find(nav, MealsFragment.class).getView().findViewById(R.id.meals_list);
        assertEquals(2, meals.getAdapter().getCount());

        TextView report = find(nav, ShareGroupFragment.class).getView().findViewById(R.id.report_text);
        assertFalse(report.getText().toString().isEmpty());
    }

    /**
     * The filter screens open from the account pages, which have put the account in DataSource.
     */
    private void openAccountPages() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNav.class)
                .putExtra("key_account", account);
        // The started screen is dropped; only the side effect of opening the account pages is
        // needed.
        start(ActivityNav.class, intent);
    }

    @Test
    public void aFilteredMealListStaysFilteredWhenRefreshed() throws Exception {
        openAccountPages();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFilterMeals.class)
                .putExtra("key_account", account)
                .putExtra("is_filter", true)
                .putExtra("participant_id", "1_1");
        ActivityFilterMeals screen = start(ActivityFilterMeals.class, intent);
        ListView meals = find(screen, MealsFragment.class).getView().findViewById(R.id.meals_list);
        assertEquals(1, meals.getAdapter().getCount());

        // The RefreshEvent goes on the screen's own bus, and settle() lets the reload finish. The
        // adapter of the same ListView must still hold just the filtered row.
        screen.eventBus.post(new RefreshEvent());
        settle();
        assertEquals(1, meals.getAdapter().getCount());
    }

    @Test
    public void aScrolledListPostsAScrollEvent() throws Exception {
        openAccountPages();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityFilterMeals.class)
                .putExtra("key_account", account);
        ActivityFilterMeals screen = start(ActivityFilterMeals.class, intent);
        MealsFragment fragment = find(screen, MealsFragment.class);
        // The listener is registered before scrolling and unregistered in the finally block, so it
        // never stays on the bus after this test.
        ScrollListener listener = new ScrollListener();
        List<ScrollEvents.ListScrollEvent> seen = listener.seen;
        screen.eventBus.register(listener);
        try {
            ListView list = fragment.getView().findViewById(R.id.meals_list);
            // The position passed goes first to 1 and then back to 0. The flags checked below show
            // the first call counts as not scrolling up and the return to 0 as scrolling up.
            fragment.scrollHelper.onScroll(list, 1, 1, 2);
            fragment.scrollHelper.onScroll(list, 0, 1, 2);
        } finally {
            screen.eventBus.unregister(listener);
        }
        // Exactly two events prove that each onScroll call posts one event and no more.
        assertEquals(2, seen.size());
        assertFalse(seen.get(0).scrollingUp);
        assertTrue(seen.get(1).scrollingUp);
    }
}
