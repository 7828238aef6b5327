/*
 * Builds a text report for a group account in the background, shows it, and handles the chart and
 * pay buttons. onCreateView and the three refresh events restart loader 0. Its background load
 * reads active participants and expenses, then builds either a plain report (expense_type 1) or,
 * after also reading meals, a meal report, which onLoadFinished passes to showReport. The pay
 * button sets pendingAction to 2, and the next AccountChangedEvent acts on it: 1 shares the
 * account, 2 opens the report in the browser, then it goes back to 0.
 */
package expense.ui;

import org.greenrobot.eventbus.Subscribe;

import app.calc.CategoryStats;

import app.calc.ReportBuilder;

import app.event.AccountChangedEvent;

import app.event.AccountRefreshEvent;

import app.event.IntPair;

import app.event.RefreshEvent;

import app.ui.account.BaseFragment;

import app.ui.account.BaseListFragment;

import app.util.DateUtils;

import app.util.ExpenseUtils;

import app.util.ExpenseValidator;

import app.util.StringUtils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.zenvaro.R;
import com.zenvaro.category.ActivityChartCategories;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;

import java.util.List;

public class ShareGroupFragment extends BaseListFragment implements LoaderManager.LoaderCallbacks<String> {

    boolean firstLoad = true;

    public static BaseFragment newInstance() {
        return new ShareGroupFragment();
    }

    /**
     * The inherited dialog field serves as this fragment's progress dialog; it is dismissed here
     * before the report text is shown.
     */
    public void showShareResult(Loader<String> loader, String shareResult) {
        if (this.dialog != null && this.dialog.isShowing())
            this.dialog.dismiss();

        showReport(shareResult);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId != R.id.button_action_chart && account.account_id.contains("Demo")) {
            showToast(getActivity(), R.string.info_not_supported_in_demo_share);
            return;
        }
        if (viewId == R.id.button_action_chart) {
            if (account.account_id.contains("Demo") || adManager.isPremium()) {
                CategoryStats.getInstance().loadGroup(getActivity(), dbManager, account.account_id, categoryManager);
                Intent intent = new Intent(getActivity(), ActivityChartCategories.class);
                intent.putExtra("key_account", account);
                intent.putExtra("key_item", 1);
                startActivityForResult(intent, 100);
            } else
                showPremiumDialog();
        } else if (viewId == R.id.button_action_pay) {

            // Pay needs a network. An unshared account posts IntPair(2, 1) and a synced shared one
            // posts IntPair(1, 1); both set pendingAction to 2 so the browser opens once the
            // account changes. An unsynced shared account opens the browser at once.
            if (!ExpenseUtils.isNetworkAvailable(getActivity())) {
                showToast(getActivity(), R.string.info_need_a_connection_to_perform_action);
                return;
            }

            if (StringUtils.isEmpty(account.url)) { // not shared
                this.pendingAction = 2;
                eventBus.post(new IntPair(2, 1));
            } else if (ExpenseUtils.isSynced(getActivity(), account.url)) {
                this.pendingAction = 2;
                eventBus.post(new IntPair(1, 1));
            } else
            {
                ExpenseValidator.openReportInBrowser(requireActivity(), account.url, adManager.isPremium());
            }
        } else
            super.onClick(view);
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle bundle) {
        return new AsyncTaskLoader<String>(getActivity()) {

            @Override
            public String loadInBackground() {
                Log.v("FragmentShareGroup", "#loadInBackground");
                List<Participant> members = dbManager.getAllActiveParticipants(account.account_id);
                List<GroupExpenses> expenses = dbManager.getAllActiveExpenses(account.account_id);

                if (account.expense_type == 1) {
                    return ReportBuilder.INSTANCE.buildReport(getActivity(), dbManager, account, members, expenses);
                }

                // For meal group
                List<Meal> meals = dbManager.getAllActiveMeals(account.account_id);
                return ReportBuilder.INSTANCE.buildMealReport(getActivity(), account, members, expenses, meals, dbManager);
            }

            /**
             * Handles a request to start the Loader.
             */
            @Override
            protected void onStartLoading() {
                Log.v("FragmentShareGroup", "#onStartLoading");
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (dialog == null) {
                        dialog = new ProgressDialog(getActivity());
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(false);
                    }
                    if (dialog != null) {
                        if (!dialog.isShowing())
                            dialog.show();
                        dialog.setContentView(R.layout.progress_view);
                    }
                    forceLoad();
                }
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<String> loader,
                               String data) {
        showShareResult(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
        // do nothing
    }

    @Subscribe
    public void onRefresh(RefreshEvent e) {
        reloadReport();
    }

    @Override
    public void onResume() {
        super.onResume();
        setLastUpdated(DateUtils.getCurrentUnixTime());
    }

    /**
     * Builds the report again (loader 0) and shows it when done.
     */
    private void reloadReport() {
        LoaderManager.getInstance(this).restartLoader(0, null, this);
    }

    /**
     * The chart and pay buttons go to onClick as well, and the first report is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.button_action_chart).setOnClickListener(this);
        view.findViewById(R.id.button_action_pay).setOnClickListener(this);
        reloadReport();
        return view;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_list_chart_share;
    }

    @Subscribe
    public void onRefresh(AccountRefreshEvent e) {
        reloadReport();
    }

    @Subscribe
    public void onRefresh(AccountChangedEvent e) {
        // The changed account (a new link, say) is read again before the report and the share use it.
        onRefresh();
        reloadReport();
        // The posted Runnable runs after this handler returns, on the main thread's queue. It
        // reads pendingAction and account.url at that point, and resetting to 0 makes the action
        // run only once.
        new Handler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if (pendingAction == 1) {
                    shareAccount();
                } else if (pendingAction == 2) {
                    ExpenseValidator.openReportInBrowser(requireActivity(), account.url, adManager.isPremium());
                }
                pendingAction = 0;
            }
        });
    }
}
