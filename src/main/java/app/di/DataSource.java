/*
 * Holds in-memory lists of categories, expenses, accounts, tags and payments, a cache map and
 * three double totals starting at zero, together with the current Account. Construction pulls its
 * collaborators from the Application's component and then subscribes to the EventBus. setAccount
 * hands each new non-null Account to the CategoryManager to load its custom categories.
 */
package app.di;

import android.content.Context;
import android.util.Log;

import com.zenvaro.category.CategoryManager;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;

import app.calc.BalanceSettler;
import app.event.ServerResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataSource {

    public List categories = new ArrayList<>();
    public List expenses = new ArrayList<>();
    public List accounts = new ArrayList<>();
    public List tags = new ArrayList<>();
    public List payments = new ArrayList<>();
    public HashMap cache = new HashMap<>();
    public double totalIncome = 0;
    public double totalExpense = 0;
    public double balance = 0;

    EventBus eventBus;

    public CategoryManager categoryManager;

    DBManager dbManager;

    private Account account;
    private BalanceSettler balanceSettler = new BalanceSettler();

    public Account getAccount() {
        return account;
    }


    /**
     * A null argument is ignored, so the previous Account stays current and loadCustomCategory is
     * not called.
     */
    public void setAccount(Account account) {
        Log.v("DataSource", "##Account set in DataSource");

        if(account!=null) {
            this.account = account;
            Log.v("DataSource","Account set in DataSource, Url:" + this.account.url +", Title:" + this.account.title);

            categoryManager.loadCustomCategory(account);
        }
    }


    @Subscribe
    public void receivedServerResponse(ServerResponse response) {
        Log.v("DataSource", "dataSource>receivedServerResponse, Task: " + response.task + ", Type: " + response.taskType+", statusCode:"+response.status);
    }

    /**
     * The Context must be the Application implementing ComponentProvider; injection must run
     * before register because eventBus is null until then.
     */
    public DataSource(Context context) {
        ((ComponentProvider) context).appComponent().injectDataSource(this);
        eventBus.register(this);
    }
}
