/*
 * Lists the active expenses of one account in a single category, chosen through the category_id
 * extra. filterItems loads those expenses, sums them into totalAmount and fills in each payer's
 * name from the participant list. initUI sets the adapter, the category id, the empty text and the
 * title, then hands over to the base list setup and adds the total footer. An event-bus server
 * response for the same account replaces the stored account.
 */
package com.zenvaro.category;

import adapter.ExpenseListAdapter;

import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;

import com.zenvaro.R;
import com.zenvaro.activity.BaseExpenseListActivity;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Participant;

import java.util.List;

import app.event.ServerResponse;
import app.util.ExpenseUtils;

public class ActivityFilterChartGroup<T> extends BaseExpenseListActivity {
    private static final String TAG = "ActivityExpenseG";
    private int categoryId;
    private int selectedPosition;

    public ActivityFilterChartGroup() {
        this.selectedPosition = -1;
    }

    protected List<GroupExpenses> filterItems() {
        List<GroupExpenses> items = this.dbManager.getAllActiveExpenses(this.account.account_id, (this.categoryId + ""));
        // The footer total: the sum of the listed expenses, the category's amount in the chart.
        this.totalAmount = 0;
        List<Participant> participants = this.dbManager.getAllActiveParticipants(this.account.account_id);
        for (GroupExpenses g : items) {
            this.totalAmount += g.amount;
            g.paid_by_participantName = ExpenseUtils.findParticipantNameById(participants, g.paid_by_participant_id);
        }
        return items;
    }

    protected void initUI() {
        this.mAdapter = new ExpenseListAdapter(this, this.account.currency, this.categoryManager);
        // A missing category_id extra leaves the id at 0.
        this.categoryId = this.getIntent().getIntExtra("category_id", 0);
        ((TextView) this.findViewById(R.id.label_empty)).setText(R.string.group_category_filter_empty);
        this.setTitle(this.categoryManager.getCategoryName(this.categoryId, 1, this.getString(R.string.grp_exp_all_categories)));
        super.initUI();
        this.addTotalFooter();
    }

    public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {
        Log.v("ActivityExpenseG", "" + position);
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.selectedPosition = position;
        // Returning false leaves the long click unconsumed, so further handling such as a context
        // menu can still run; the position is only stored here.
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action-bar Up button, which is treated as Back.
        if(item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        this.onBackPressed();
        return true;
    }

    @Subscribe public void receivedServerResponse(ServerResponse response) {
        Log.v("ActivityExpenseG", "ActivityFilterFamily>receivedServerResponse");
        // Only a status of 0 for this same account updates it; responses for other accounts, or
        // with a null account id, are ignored.
        if(response.status == 0 && this.account.account_id.equals(response.accountId)) {
            this.setAccount(response.account);
        }
    }
}
