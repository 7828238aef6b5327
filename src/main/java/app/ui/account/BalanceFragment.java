/*
 * Shows an account's participant balances, suggested settlements and per-participant meal
 * balances, all recomputed from the database by a fresh MealCalculator on each load. onCreateView
 * wires three collapsible ListViews to their adapters and then calls loadData, which fills the
 * adapters, the summary texts and the cached meal cost. RefreshEvent, AccountRefreshEvent and
 * AccountChangedEvent all go through the inherited refresh, which runs resetState and then
 * loadData again. Tapping a balance or meal row opens a per-participant filter screen with request
 * code 1. Taps on settlement rows go to the inherited handler that opens the settlement dialog.
 */
package app.ui.account;

import org.greenrobot.eventbus.Subscribe;
import adapter.BalanceAdapter;
import adapter.MealBalanceAdapter;
import adapter.SettleAdapter;

import app.calc.MealCalculator;
import app.event.AccountChangedEvent;
import app.event.AccountRefreshEvent;
import app.event.RefreshEvent;
import app.sync.PendingOperations;
import app.util.AppLog;
import app.util.ExpenseUtils;
import app.util.ExpenseValidator;
import app.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.zenvaro.R;
import com.zenvaro.activity.ActivityFilterGroup;
import com.zenvaro.activity.ActivityFilterMeals;
import com.zenvaro.model.Balance;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.MealBalance;

import java.util.List;
import java.util.Locale;

public class BalanceFragment extends BaseBalanceFragment implements View.OnClickListener{

    private TextView totalText;
    private View settlesContainer;
    private ListView mealBalanceList;
    private Button toggleMealsButton;
    private Button toggleSettlesButton;
    private Button toggleBalancesButton;
    private TextView totalsText;
    private TextView summaryText;
    private TextView balanceText;
    private TextView hintText;
    private MealBalanceAdapter mealBalanceAdapter;
    /**
     * Replaced by a new instance on every loadData, so the balance-row listener reads
     * per-participant meal totals from the most recent computation.
     */
    MealCalculator calculator = new MealCalculator();
    /**
     * Both values are copied from the calculator at the end of loadData; mealCost is sent to the
     * balance filter screen as "meal_cost".
     */
    private double totalMeals = 0.0;
    private double mealCost = 0.0;








    public static BaseFragment newInstance(){
        return new BalanceFragment();
    }

    /**
     * Each section title and its toggle button flip the same list between GONE and VISIBLE. The
     * button background shows the state: bg_detail when collapsed, bg_options when expanded.
     */
    @Override
    public void onClick(View v) {

        // Balances section
        if (v.getId() == R.id.balances_text || v.getId() == R.id.toggle_balances_button) {

            if (balancesList.isShown()) {
                balancesList.setVisibility(View.GONE);
                toggleBalancesButton.setBackgroundResource(R.drawable.bg_detail);
            } else {
                balancesList.setVisibility(View.VISIBLE);
                toggleBalancesButton.setBackgroundResource(R.drawable.bg_options);
            }
        }



        else if (v.getId() == R.id.settle_text || v.getId() == R.id.toggle_settles_button) {

            if (settlesList.isShown()) {
                settlesList.setVisibility(View.GONE);
                toggleSettlesButton.setBackgroundResource(R.drawable.bg_detail);
            } else {
                settlesList.setVisibility(View.VISIBLE);
                toggleSettlesButton.setBackgroundResource(R.drawable.bg_options);
            }
        }

        else if (v.getId() == R.id.meals_title || v.getId() == R.id.toggle_meals_button) {

            if (mealBalanceList.isShown()) {
                mealBalanceList.setVisibility(View.GONE);
                toggleMealsButton.setBackgroundResource(R.drawable.bg_detail);
            } else {
                mealBalanceList.setVisibility(View.VISIBLE);
                toggleMealsButton.setBackgroundResource(R.drawable.bg_options);
            }
        }

        // The meal list height is re-measured only for accounts whose expense_type is 2, while the
        // balances and settles lists are re-measured after every toggle.
        if(account.expense_type == 2){
            ExpenseValidator.setListViewHeight(mealBalanceList);

        }

        ExpenseValidator.setListViewHeight(balancesList);
        ExpenseValidator.setListViewHeight(settlesList);

        updateBottomNavVisibility();
    }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_balance, container, false);
            bottomNavigation = (AHBottomNavigation) getActivity().findViewById(R.id.navigation_view);

            // Without an account the host activity is finished and the bare inflated view is
            // returned, so none of the views, adapters or listeners below get assigned.
            if (account == null) {
                AppLog.log("account is null in FragmentBalance");
                getActivity().finish();
                return view;
            }

            // Setup UI elements
            view.findViewById(R.id.progress_container).setVisibility(View.VISIBLE);
            summaryText = view.findViewById(R.id.summary_text);
            totalsText = view.findViewById(R.id.totals_text);


            balanceText = view.findViewById(R.id.balance_text);
            hintText = view.findViewById(R.id.hint_text);
            hintText.setVisibility(View.VISIBLE);

            view.findViewById(R.id.message_container).setVisibility(View.VISIBLE);





            balancesList = (ListView) view.findViewById(R.id.balances_list);

            // Row taps are refused while a type 2 pending operation exists for this account. They
            // are also refused when the row's name matches no active participant. Otherwise the
            // filter screen opens with that participant's data.
            balancesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Balance item = (Balance) balanceAdapter.getItem(position);

                    if (item != null) {
                        if (PendingOperations.INSTANCE.matchesKey(account.account_id) &&
                                PendingOperations.INSTANCE.type == 2) {
                            Toast.makeText(getActivity(), 
                                    getString(R.string.alert_wait_sync), Toast.LENGTH_SHORT).show();

                            return;

                        }


                        // Participants are matched by display name, so a balance row whose name no
                        // longer resolves gives an empty id and only a toast.
                        String participantId = ExpenseUtils.findParticipantIdByName(participants, item.name);
                        if(StringUtils.isEmpty(participantId)){
                            Toast.makeText(getActivity(), 
                                    getString(R.string.participant_missing), Toast.LENGTH_SHORT).show();
                            return;

                        }

                        Intent intent = new Intent(getActivity(), ActivityFilterGroup.class);
                        intent.putExtra("account_id",account.account_id);
                        intent.putExtra("unique_url", account.url);
                        intent.putExtra("key_account", account);
                        // total_meals is this participant's meal total from the calculator.
                        // meal_cost is the account-wide rate cached by the last loadData.
                        intent.putExtra("total_meals", calculator.getTotalMeal(participantId));
                        intent.putExtra("meal_cost", mealCost);

                        intent.putExtra("participant_id", participantId);
                        // Request code 1; a RESULT_OK reply is handled by the base
                        // onActivityResult, which defers the reload to onResume.
                        startActivityForResult(intent, 1);

                    }
                }
            });

            balanceAdapter = new BalanceAdapter(context, account.currency);
            balancesList.setAdapter(balanceAdapter);




            mealBalanceList = (ListView) view.findViewById(R.id.meal_balances_list);

            mealBalanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    MealBalance item = (MealBalance) mealBalanceAdapter.getItem(position);

                    if (item != null) {
                        if (PendingOperations.INSTANCE.matchesKey(account.account_id) &&
                                PendingOperations.INSTANCE.type == 2) {
                            Toast.makeText(getActivity(), 
                                    getString(R.string.alert_wait_sync), Toast.LENGTH_SHORT).show();

                            return;

                        }

            Intent intent = new Intent(getActivity(), ActivityFilterMeals.class);
            // is_filter and participant_id are the extras MealsFragment reads from its host
            // activity's intent to list only one participant's meals.
            intent.putExtra("participant_id", ExpenseUtils.findParticipantIdByName(participants, item.name));
            intent.putExtra("is_filter", true);

                        intent.putExtra("key_account", account);
                        startActivityForResult(intent, 1);

                    }
                }
            });

            mealBalanceList.setVisibility(View.VISIBLE);
            mealBalanceAdapter = new MealBalanceAdapter(context);
            mealBalanceList.setAdapter(mealBalanceAdapter);


            toggleMealsButton = (Button)view.findViewById(R.id.toggle_meals_button);
            toggleMealsButton.setOnClickListener(this);
            toggleMealsButton.setVisibility(View.VISIBLE);

            View mealsTitle = view.findViewById(R.id.meals_title);
            mealsTitle.setOnClickListener(this);
            mealsTitle.setVisibility(View.VISIBLE);


            totalText = (TextView) view.findViewById(R.id.total_meals_text);




            // The settle adapter must exist before loadData runs, since loadData fills all three
            // adapters.
            settleAdapter = new SettleAdapter(context, account.currency);

            settlesList = (ListView) view.findViewById(R.id.settles_list);
            // Settlement taps go to the inherited onItemClick, which opens the settlement dialog
            // for the tapped suggestion.
            settlesList.setOnItemClickListener(this);
            settlesList.setAdapter(settleAdapter);

            // The settle_text header doubles as the collapse target, and updateVisibility hides it
            // together with the list when there are no settlements.
            settlesContainer = view.findViewById(R.id.settle_text);
            settlesContainer.setOnClickListener(this);

            toggleBalancesButton = (Button) view.findViewById(R.id.toggle_balances_button);
            toggleBalancesButton.setOnClickListener(this);

            View toggleBalancesTitle = view.findViewById(R.id.balances_text);
            toggleBalancesTitle.setOnClickListener(this);

            toggleSettlesButton = (Button) view.findViewById(R.id.toggle_settles_button);
            toggleSettlesButton.setOnClickListener(this);

            // Runs before the views are laid out, so the list heights set here may be measured too
            // early; the layout listener below repeats them.
            loadData();


            // The listener removes itself on its first call, so updateVisibility runs exactly once
            // after the first layout pass, when the list rows can be measured.
            settlesList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    settlesList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    updateVisibility();
                }
            });

            return view;
    }

    /**
     * Each of the three event subscriptions triggers the same full reload through refresh.
     */
    @Subscribe
    public void onRefresh(RefreshEvent e) {
        refresh();
    }

    @Override
    protected void loadData() {
        if (account == null) {
            finishWithError();
            return;
        }

        // Stored in the shared base field, which the row listeners and saveSettlement use to
        // resolve participant names to ids.
        participants = dbManager.getAllActiveParticipants(account.account_id);

        // Load expenses
        List<GroupExpenses> expenses = dbManager.getAllActiveExpenses(account.account_id);

        // Calculate balances and meal ratios
        calculator = new MealCalculator();
        // A new calculator is built on each load, so totals from an earlier load never add into
        // the new ones.
        calculator.applyExpenses(getActivity(), expenses, participants,dbManager,account);

        calculator.computeMealRatios(dbManager.getAllActiveMeals(account.account_id));

        // Set data to adapters
        balanceAdapter.setItems(calculator.getBalances());
        balanceAdapter.setCurrency(account.currency);
        mealBalanceAdapter.setItems(calculator.getMealBalances());
        settleAdapter.setItems(calculator.getSettlements());
        settleAdapter.setCurrency(account.currency);

        // Writes the special and shared totals into totalsText in the account currency.
        ExpenseValidator.showAmountSummary(getActivity(), calculator.totalSpecial, calculator.totalShared, 
                account.currency, totalsText);

        // Notify adapters of data changes
        balanceAdapter.notifyDataSetChanged();
        mealBalanceAdapter.notifyDataSetChanged();
        settleAdapter.notifyDataSetChanged();

        // Update total display
        totalText.setText(getResources().getString(R.string.total_meal) + " " + 
                String.format(Locale.US, "%.2f", calculator.totalMeal));

        // Update summary with exemption info
        String summary = getString(R.string.total_expense) + " " + 
                String.format(Locale.US, "%.2f", calculator.totalRegular) + " " + account.currency;

            // The exempt part is always appended, so an account with no exemptions still shows "(…
            // 0.00 …)" after the total.
            summary += " (" + getResources().getString(R.string.exempt_amount) + 
                " " + String.format(Locale.US, "%.2f", 
                    calculator.exemptTotal) + " " + 
                    account.currency + ")";

        summaryText.setText(summary);

        // Update meal balance label
        if (calculator.totalMeal == 0) {
            balanceText.setText("0.00 " + account.currency);
        } else if (calculator.mealRatio < 1 && calculator.mealRatio != 0) {
            balanceText.setText(String.format(Locale.US, "%.6f", 
                    Double.valueOf(calculator.mealRatio)) + " " + account.currency);
        } else {
            balanceText.setText(String.format(Locale.US, "%.2f", 
                    Double.valueOf(calculator.mealRatio)) + " " + account.currency);
        }

        hintText.setText(getResources().getString(R.string.hint_meal_balance));

        // Cached for the balance-row listener, which sends mealCost to the filter screen.
        this.totalMeals = calculator.totalMeal;
        this.mealCost = calculator.mealRatio;

        updateVisibility();
    }

    /**
     * Re-measures all list heights. It also shows or hides the whole settlements section, header
     * included, depending on whether any suggestions exist.
     */
    private void updateVisibility(){
        ExpenseValidator.setListViewHeight(mealBalanceList);

        // Setup balances list
        ExpenseValidator.setListViewHeight(balancesList);

        // Handle settles list
        if (settleAdapter.getCount() > 0) {
            settlesList.setVisibility(View.VISIBLE);
            settlesContainer.setVisibility(View.VISIBLE);
            ExpenseValidator.setListViewHeight(settlesList);
        } else {
            settlesList.setVisibility(View.GONE);
            settlesContainer.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onRefresh(AccountRefreshEvent e) {
        refresh();
    }

    @Subscribe
    public void onRefresh(AccountChangedEvent e) {
        refresh();
    }

}
