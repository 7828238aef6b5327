package com.zenvaro.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.PopupMenu;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens and the store of one test. Around it the app's static state is let go (the ORMLite
 * helper and JobIntentService's queue keep the first app they saw), so each test starts on a fresh
 * store and its own job scheduler; after it the screens close.
 */
public class AppScreens extends ExternalResource {
    public final Application app = RuntimeEnvironment.getApplication();
    public DBManager db;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Override
    protected void before() {
        letGo();
        db = new DBManager(app);
        WorkQueue.work.clear();
    }

    @Override
    protected void after() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isDestroyed()) {
                screens.get(i).pause().stop().destroy();
            }
        }
        db.release();
        letGo();
    }

    /** Drops what an earlier app left in statics: its ORMLite helper and its JobScheduler. */
    private static void letGo() {
        OpenHelperManager.setHelper(null);
        try {
            Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
            enqueuers.setAccessible(true);
            ((Map<?, ?>) enqueuers.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        idle();
        return screen;
    }

    /** A screen the test built itself: closed with the others. */
    public void add(ActivityController<?> screen) {
        screens.add(screen);
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        return launch(type, intent).get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item of a page's options menu that shows this title, as the overflow would. */
    public static void tapMenuItem(Fragment page, String title) {
        Menu menu = new PopupMenu(page.requireContext(), null).getMenu();
        page.onCreateOptionsMenu(menu, new MenuInflater(page.requireContext()));
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                page.onOptionsItemSelected(menu.getItem(i));
            }
        }
        idle();
    }

    /** The fragment of this type that the screen shows. */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** A local account stored with its members "1_0", "1_1", ...; the first is the creator. */
    public Account account(String idPrefix, String title, int type, String... names) {
        Account a = new Account();
        a.account_id = idPrefix + System.nanoTime();
        a.url = "";
        a.title = title;
        a.currency = "EUR";
        a.expense_type = type;
        a.default_meal = "1|1|0";
        a.create_date = "01-Dec-2026";
        assertEquals(1, db.insertAccountIntoDB(a));
        List<Participant> people = new ArrayList<>();
        for (String name : names) {
            Participant p = new Participant();
            p.participant_id = "1_" + people.size();
            p.name = name;
            p.isCreator = people.isEmpty() ? 1 : 0;
            people.add(p);
        }
        db.insertParticipantsIntoDB(a.account_id, people);
        return a;
    }

    /** A meal stored for the account; amounts as "1_0:1:1:0,1_1:0:1:1". */
    public void meal(Account a, String id, String date, String amounts) {
        Meal meal = new Meal();
        meal.account_id = a.account_id;
        meal.meal_id = id;
        meal.date = date;
        meal.meal_amount = amounts;
        assertEquals(1, db.insertMealIntoDB(meal));
    }

    /** An expense "1_0" paid, shared equally by "1_0" and "1_1". */
    public GroupExpenses expense(Account a, String what, double amount, String date) {
        GroupExpenses g = new GroupExpenses();
        g.account_id = a.account_id;
        g.group_expense_id = "1_0-0000" + (db.getAllExpenses(a.account_id).size() + 1) + "-" + a.account_id;
        g.what = what;
        g.amount = amount;
        g.paid_by_participant_id = "1_0";
        g.participant_amount = "1_0|1|" + amount / 2 + ",1_1|1|" + amount / 2;
        g.expense_date = date;
        g.create_date = date;
        assertEquals(1, db.insertGroupExpenseIntoDB(g));
        return g;
    }
}
