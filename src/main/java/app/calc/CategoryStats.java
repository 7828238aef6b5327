/*
 * Totals expense and income amounts per category and turns each total into a chart entry and a
 * percentage slice. loadGroup and loadFamily fetch active records from DBManager, the compute
 * methods clear the shared maps, lists and totals and refill them, and fillChart turns a
 * category-to-amount map into CategoryChartItem objects and ChartSlice percents. Callers reach one
 * shared object through getInstance, and the getters hand out the internal lists themselves, so
 * their contents change on the next load.
 */
package app.calc;

import app.util.ExpenseUtils;

import chart.ChartSlice;

import android.content.Context;

import com.zenvaro.R;
import com.zenvaro.category.CategoryChartItem;
import com.zenvaro.category.CategoryManager;
import com.zenvaro.category.model.CategoryItem;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.FamilyExpenses;
import com.zenvaro.model.GroupExpenses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CategoryStats
{
    /**
     * Sum of income amounts from the last loadFamily; a group load leaves it untouched.
     */
    public double familyTotal = 0;
    /**
     * Sum of charted amounts from the last load: group expenses outside the skipped categories, or
     * family expenses.
     */
    public double groupTotal = 0;

    /**
     * Category name to Double sum; the family load fills this with incomes and amountByCategory
     * with expenses, while the group load uses only amountByCategory.
     */
    private HashMap familyAmountByCategory;
    private HashMap amountByCategory;
    private List familyChartItems, chartItems;
    private List familyPercents, percents;

    private CategoryManager categoryManager;

    /**
     * volatile so a thread that sees a non-null reference in the unlocked check of getInstance
     * also sees a fully built object.
     */
    private static volatile CategoryStats INSTANCE;

    public CategoryStats()
    {
        super();

        amountByCategory = new HashMap();
        familyAmountByCategory = new HashMap();

        familyChartItems = new ArrayList();
        chartItems = new ArrayList();

        familyPercents = new ArrayList();
        percents = new ArrayList();
    }

    /**
     * categoryManager must already be set, since it is used here without a null check; loadGroup
     * assigns it just before calling.
     */
    private void computeGroupChart(Context appContext, List expenses)
    {
        String other = appContext.getString(R.string.default_no_category);

        groupTotal = 0;
        amountByCategory.clear();
        percents.clear();
        chartItems.clear();

        for(int i = 0; i < expenses.size(); i++)
        {
            GroupExpenses item = (GroupExpenses)expenses.get(i);

            // categories 24 and 25 are left out of the chart
            if (item.category_id == 24
                || item.category_id == 25) continue;

            // The localized no-category label is passed as the fallback name, so expenses without
            // a known name share one key.
            String cat = categoryManager.getCategoryName(item.category_id, other);

            // Running sum per name: expenses of 10 and 5 under one name store 15.0, and the first
            // one only seeds the entry.
            if(amountByCategory.containsKey(cat) )
            {
                amountByCategory.put(cat,((Double)amountByCategory.get(cat)).doubleValue()+((GroupExpenses)expenses.get(i)).amount);
            }
            else
            {
                amountByCategory.put(cat,((GroupExpenses)expenses.get(i)).amount);
            }

            groupTotal+= item.amount;
        }
        // Show the chart
        fillChart(appContext, amountByCategory, chartItems, percents, groupTotal);

    }

    /**
     * Categories come straight from each record's category string, not from categoryManager.
     */
    private void computeFamilyChart(Context appContext, List expenses, List incomes)
    {
        groupTotal = 0;
        familyTotal = 0;

        amountByCategory.clear();
        familyAmountByCategory.clear();
        familyPercents.clear();
        percents.clear();

        familyChartItems.clear();
        chartItems.clear();

        // show income as total and category percent: percent as income amount against total income
        for(int i = 0; i < incomes.size(); i++)
        {
            FamilyExpenses item = (FamilyExpenses)incomes.get(i);

            if(familyAmountByCategory.containsKey(item.category) )
            {
                familyAmountByCategory.put(item.category,((Double)familyAmountByCategory.get(item.category)).doubleValue()+((FamilyExpenses)incomes.get(i)).amount);
            }
            else
            {
                familyAmountByCategory.put(item.category,item.amount);
            }
            familyTotal+= item.amount;
        }

        // change to show expenses as total and category percent: percent as expenses amount against total expense
        for(int i = 0; i < expenses.size(); i++)
        {
            FamilyExpenses item = (FamilyExpenses)expenses.get(i);

            if(amountByCategory.containsKey(item.category) )
            {
                amountByCategory.put(item.category,((Double)amountByCategory.get(item.category)).doubleValue()+((FamilyExpenses)expenses.get(i)).amount);
            }
            else
            {
                amountByCategory.put(item.category,((FamilyExpenses)expenses.get(i)).amount);
            }

            groupTotal+= item.amount;
        }

        // show family chart
        fillChart(appContext, familyAmountByCategory, familyChartItems, familyPercents, familyTotal);

        // show expenses chart
        fillChart(appContext, amountByCategory, chartItems, percents, groupTotal);
    }

    private void fillChart(Context appContext, HashMap amountByCategory, List chartItems, List percents, double total) {

        // Colors follow the key's position in HashMap iteration, starting at 1, so a category's
        // color depends on which other categories are present.
        int colorIndex = 1;
        for (Iterator iterator = amountByCategory.keySet().iterator(); iterator.hasNext(); colorIndex++)
        {
            int color = ExpenseUtils.getColorForIndex(appContext, colorIndex);

            String key = (String) iterator.next();

            ChartSlice curSlice = new ChartSlice();

            //calculate percent
            double val = (Double)amountByCategory.get(key);

            int id = 0;
            if (this.categoryManager != null) {
                // The id stays 0 when no manager is set or the name is unknown; loadFamily never
                // sets the manager, so family ids come only from a manager left by an earlier
                // loadGroup.
                CategoryItem item = categoryManager.getCategoryItem(key);
                if (item != null){
                    id = item.getId();
                }
            }

            chartItems.add(new CategoryChartItem(key, val, color, id));

            // Share of the given total, e.g. 25 of 200 gives 12.5.
            curSlice.setPercent((float)(val/total)*100f);
            curSlice.setColor(color);
            // percents keeps map order while chartItems is sorted below, so equal indexes in the
            // two lists need not describe the same category.
            percents.add(curSlice);
        }

        // sort chartItems
        Collections.sort(chartItems);
    }

    /**
     * Double-checked locking: the outer check skips the lock once built, and the inner one stops
     * two threads from both creating an object.
     */
    public static CategoryStats getInstance() {
        if(INSTANCE == null)
        {
            synchronized(CategoryStats.class)
            {
                if(INSTANCE == null)
                {
                    INSTANCE = new CategoryStats();
                }
            }
        }
        return INSTANCE;
    }

    public List getChartItems() {
        return chartItems;
    }
    public List getPercents() {
        return percents;
    }
    public List getFamilyChartItems() {
        return familyChartItems;
    }
    public List getFamilyPercents() {
        return familyPercents;
    }
    public void loadGroup(Context appContext, DBManager db, String account_id, CategoryManager categoryManager) {
        this.categoryManager = categoryManager;
        computeGroupChart(appContext, db.getAllActiveExpenses(account_id));
    }
    public void loadFamily(Context appContext, DBManager db, String account_id) {
        List expenses = db.getAllActiveFamilyExpenses(account_id);
        List incomes = db.getAllActiveFamilyIncomes(account_id);
        computeFamilyChart(appContext, expenses, incomes);
    }

}
