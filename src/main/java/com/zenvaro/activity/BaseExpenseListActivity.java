package com.zenvaro.activity;

import adapter.ExpenseListAdapter;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.zenvaro.R;
import com.zenvaro.model.Account;

import java.util.List;
import java.util.Locale;

/**
 * Base of the filtered expense lists (ActivityFilterGroup, ActivityFilterChartGroup): the account
 * from "key_account", a list with an empty label, and the total that filterItems may add up. The
 * list is loaded again on every resume, so it follows edits made from it.
 */
public abstract class BaseExpenseListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    protected Account account;
    /** Built by the subclass in initUI before it calls super.initUI. */
    protected ExpenseListAdapter mAdapter;
    protected ListView listView;
    /** The footer total; only screens that add a footer set it. */
    protected TextView textViewTotal;
    protected double totalAmount = 0;
    protected String todayText;
    protected boolean isAllExpense = true;
    protected AlertDialog deleteDialog;

    /** The rows to show; may set totalAmount. */
    protected abstract List filterItems();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_category);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        todayText = getString(R.string.today);
        account = (Account) getIntent().getSerializableExtra("key_account");
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    protected void initUI() {
        listView = (ListView) findViewById(R.id.lv_category_chart);
        listView.setEmptyView(findViewById(R.id.label_empty));
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setAdapter(mAdapter);
    }

    protected void loadData() {
        mAdapter.setItems(filterItems());
        mAdapter.notifyDataSetChanged();
        if (textViewTotal != null) {
            textViewTotal.setText(String.format(Locale.US, "%.2f", totalAmount) + " " + account.currency);
        }
    }

    /** The footer that shows totalAmount; screens with a total add it after initUI. */
    protected void addTotalFooter() {
        View footerView = this.getLayoutInflater().inflate(R.layout.footer_panel_filterlist, null, false);
        this.textViewTotal = (TextView) footerView.findViewById(R.id.tv_total_amount);
        this.listView.addFooterView(footerView, null, false);
    }

    /**
     * Shows the given account's data; a reply without an account keeps the current one.
     */
    protected void setAccount(Account updated) {
        if (updated != null) {
            account = updated;
        }
        loadData();
    }
}
