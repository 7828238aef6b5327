/*
 * Gathers navigation and presentation constants behind static methods: activity launches, the
 * five-page fragment map and its bottom-bar tabs, store links, storage names and chart entries.
 * The tab list, createFragment and getPageCount line up by index, so adding a page means changing
 * all three. The only state is three Boolean constants chained from flagEnabled. Every other
 * method builds a new object, intent or list on each call, so callers may change a returned list
 * without affecting later calls.
 */
package com.zenvaro.activity;

import app.ui.account.AccountConfigFragment;
import app.ui.account.AccountDetailsFragment;
import app.ui.account.BalanceFragment;
import app.ui.account.MealsFragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

import chart.ChartEntry;

import expense.ui.GroupExpensesFragment;
import expense.ui.ShareGroupFragment;

import com.zenvaro.R;
import com.zenvaro.category.ActivityFilterChartGroup;
import com.zenvaro.category.CategoryChartItem;
import com.zenvaro.model.Account;

import java.util.ArrayList;
import java.util.Scanner;

public abstract class NavigationUtils {
    /**
     * flagCopy and flagNewUi are both copied from flagEnabled, so all three are true, and changing
     * flagEnabled switches every flag at once.
     */
    public static final Boolean flagEnabled = true;
    public static final Boolean flagCopy = flagEnabled;
    public static final Boolean flagNewUi = flagCopy;

    public static void openAccountAdd(Activity activity) {
        Intent intent = new Intent(activity, ActivityAccountAdd.class);
        activity.startActivity(intent);
    }

    public static int getTabCount() {
        return 2;
    }

    public static View findMainView(View view) {
        return view.findViewById(R.id.lay_tabbar);
    }

    public static String getAppStoreUrl() {
        return "https://itunes.apple.com/us/app/messexpense/id1179871989?mt=8";
    }

    public static String getAppName(Activity activity) {
        return activity.getString(R.string.app_name);
    }

    /**
     * The sample account that the home screen loads on the first launch (res/raw/demo_data.json).
     */
    public static String getDemoData(Activity activity) {
        // The \\A delimiter matches only at the start of input, so next() returns the whole
        // resource as one token; an empty resource has no token and yields an empty string.
        Scanner scanner = new Scanner(activity.getResources().openRawResource(R.raw.demo_data), "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    public static Intent createMessExpenseAddIntent(Activity activity) {
        return new Intent(activity, ActivityMessExpenseAdd.class);
    }

    public static Intent createMessExpenseEditIntent(Activity activity) {
        return new Intent(activity, ActivityMessExpenseEdit.class);
    }

    public static int getPageCount() {
        // Matches the five cases of createFragment and the five tabs of getTabs.
        return 5;
    }

    // Maps a page position to its fragment; null for unknown positions.
    public static Fragment createFragment(int position) {
        // Positions 0 to 4 follow the tab order; any other value, including a negative one, falls
        // to default and returns null, so callers should stay below getPageCount.
        switch (position) {
            case 0: {
                return GroupExpensesFragment.newInstance();
            }
            case 1: {
                return MealsFragment.newInstance();
            }
            case 2: {
                return BalanceFragment.newInstance();
            }
            case 3: {
                return ShareGroupFragment.newInstance();
            }
            case 4: {
                // flagNewUi is always true, so position 4 yields AccountDetailsFragment; the else
                // branch runs only if flagEnabled is set to false.
                if(flagNewUi) {
                    return AccountDetailsFragment.createFragment();
                }else{
                    return AccountConfigFragment.newInstance();
                }
            }
            default: {
                return null;
            }
        }
    }

    public static String getPlayStoreUrl() {
        return "https://play.google.com/store/apps/details?id=com.zenvaro.messExpense";
    }

    public static TextView findTitleText(View view) {
        return (TextView) view.findViewById(R.id.label_header);
    }

    /**
     * The bottom bar's tabs, one per page of createFragment and in the same order.
     */
    public static ArrayList<AHBottomNavigationItem> getTabs() {
        ArrayList<AHBottomNavigationItem> tabs = new ArrayList<>();
        tabs.add(new AHBottomNavigationItem(R.string.mess_expense, R.drawable.chart_1, R.color.colorPrimary));
        tabs.add(new AHBottomNavigationItem(R.string.txt_meals, R.drawable.chart_2, R.color.colorPrimary));
        tabs.add(new AHBottomNavigationItem(R.string.summary_balances, R.drawable.chart_3, R.color.colorPrimary));
        tabs.add(new AHBottomNavigationItem(R.string.share_account, R.drawable.chart_4, R.color.colorPrimary));
        tabs.add(new AHBottomNavigationItem(R.string.activity_title_account, R.drawable.chart_5, R.color.colorPrimary));
        return tabs;
    }

    public static String getUserNodeName() {
        return "MessExpense";
    }

    public static String getStoragePrefix() {
        return "prod/MessExpense/";
    }

    public static ArrayList getChartItems() {
        // Builds five chart entries in a raw list; they all share one color resource and differ
        // only in label and drawable.
        ArrayList list = new ArrayList();
        ChartEntry meatEntry = new ChartEntry(R.string.mess_meat, R.drawable.chart_2, R.color.mess_meat);
        ChartEntry maalEntry = new ChartEntry(R.string.mess_maal, R.drawable.chart_3, R.color.mess_meat);
        ChartEntry viableMeatEntry = new ChartEntry(R.string.mess_viable_meat, R.drawable.chart_1, R.color.mess_meat);
        ChartEntry rentEntry = new ChartEntry(R.string.mess_rent, R.drawable.chart_5, R.color.mess_meat);
        ChartEntry servicesEntry = new ChartEntry(R.string.mess_services, R.drawable.chart_4, R.color.mess_meat);
        list.add(meatEntry);
        list.add(maalEntry);
        list.add(viableMeatEntry);
        list.add(rentEntry);
        list.add(servicesEntry);
        return list;
    }

    public static String getMeKey() {
        return "me";
    }

    /**
     * The account goes under key_account, the category id under category_id and the type under
     * type_transaction; the result returns to the caller's onActivityResult with request code 1.
     * item must not be null, because its category id is read without a check.
     */
    public static void openFilterChart(Activity activity, Account account, CategoryChartItem item, int transactionType) {
        Intent intent = new Intent(activity, ActivityFilterChartGroup.class);
        intent.putExtra("key_account", account);
        intent.putExtra("category_id", item.getCategoryId());
        intent.putExtra("type_transaction", transactionType);
        activity.startActivityForResult(intent, 1);
    }
}
