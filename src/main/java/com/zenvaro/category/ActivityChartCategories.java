/*
 * Shows category totals for one account as a chart list, read from the shared CategoryStats
 * singleton: the family set for type 2 and the group set for any other type. onCreate reads the
 * account and type from the intent, builds the adapter and fills it. Tapping a row opens the
 * filter screen. When that screen returns RESULT_OK, the stats are reloaded from the database and
 * the list is refilled. initData writes into the adapter, so the adapter must exist before
 * initData runs.
 */
package com.zenvaro.category;

import adapter.CategoryChartAdapter;

import app.calc.CategoryStats;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvaro.R;
import com.zenvaro.activity.BaseActivity;
import com.zenvaro.activity.NavigationUtils;
import com.zenvaro.model.Account;

import java.util.List;

public class ActivityChartCategories extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "ActivityChartCategories";
    private Account account;
    private CategoryChartAdapter mAdapter;
    private int type;
    protected boolean shouldNetworkRequest;

    public ActivityChartCategories() {
        this.type = 1;
        this.shouldNetworkRequest = false;

    }

    private void initData() {
        List chartItems ;
        List percents ;
        CategoryStats stats = CategoryStats.getInstance();
        // type comes from the key_item extra, default 1; only 2 selects family data, and every
        // other value shows group data.
        if(this.type == 2) {
            chartItems = stats.getFamilyChartItems();
            percents = stats.getFamilyPercents();
            mAdapter.totalAmount = stats.familyTotal;
            this.setTitle(R.string.type_family);
        }
        else {
            chartItems = stats.getChartItems();
            percents = stats.getPercents();
            mAdapter.totalAmount = stats.groupTotal;
            this.setTitle(R.string.type_mess);
        }
        // An empty result shows the empty label and hides the list.
        // Nothing is reset when data later arrives.
        if(percents.isEmpty()) {
            this.findViewById(R.id.label_empty).setVisibility(View.VISIBLE);
            this.findViewById(R.id.lv_category_chart).setVisibility(View.GONE);
        }
        mAdapter.setChartData(chartItems, percents);
    }

    private void showFilterActivity(CategoryChartItem item, int transactionType) {
        if(item != null) {
            NavigationUtils.openFilterChart(this, this.account, item, transactionType);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Propagating RESULT_OK tells this screen's caller that data changed too.
        if(resultCode == RESULT_OK) {
            this.setResult(RESULT_OK);
            this.shouldNetworkRequest = true;
            if(data != null) {
                Account resultAccount = ((Account)data.getSerializableExtra("key_account"));
                if(resultAccount != null) {
                    this.account = resultAccount;
                }
            }
            // This branches on the account's expense_type, not on this screen's type: 3 reloads
            // family stats, and any other value reloads group stats with the category manager,
            // before initData reads them.
            if(this.account.expense_type == 3) {
                CategoryStats.getInstance().loadFamily(this, this.dbManager, this.account.account_id);
            }
            else {
                CategoryStats.getInstance().loadGroup(this, this.dbManager, this.account.account_id, this.categoryManager);
            }
            this.initData();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chart_category);
        this.account = (Account) this.getIntent().getSerializableExtra("key_account");
        this.type = this.getIntent().getIntExtra("key_item", 1);
        // The key_account extra must be present, because its currency is read here without a null
        // check.
        this.mAdapter = new CategoryChartAdapter(this, this.account.currency);
        ListView listView = (ListView) this.findViewById(R.id.lv_category_chart);
        listView.setOnItemClickListener(this);
        // Adding the footer before setAdapter suits older platform versions that require that
        // order; passing false makes the footer unselectable.
        listView.addFooterView(this.getLayoutInflater().inflate(R.layout.drop_down_footer, null), null, false);
        listView.setAdapter(this.mAdapter);
        this.initData();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored and other rows are read one back, so list position 1 maps to the
        // adapter's item 0.
        if(position == 0) {
            return;
        }
        this.showFilterActivity(((CategoryChartItem) mAdapter.getItem(position - 1)), this.type);
    }

    protected void onResume() {
        super.onResume();
        // Redraws the rows on every resume, including the return from the filter screen.
        mAdapter.notifyDataSetChanged();
    }
}
