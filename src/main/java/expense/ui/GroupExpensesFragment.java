/*
 * Shows a group account's expenses in a sticky-header list and lets the user add, edit, delete,
 * sort and filter them. loadExpenses stores a filter mode and restarts loader 22. onCreateLoader
 * reads expenses and participants from dbManager, and the loader runs prepareExpenses in the
 * background to tag and filter them. onLoadFinished then hands the result to showExpenses, which
 * sets up the adapter and dismisses the progress dialog. A RESULT_OK from the add or edit screens,
 * and refresh, account-refresh and account-changed events, all lead back to reload.
 */
package expense.ui;

import adapter.ExpenseListAdapter;

import org.greenrobot.eventbus.Subscribe;

import app.event.AccountChangedEvent;

import app.event.AccountRefreshEvent;

import app.event.RefreshEvent;

import app.scroll.ScrollEvents;

import app.sync.PendingOperations;

import app.ui.account.BaseFragment;

import app.util.AppLog;

import app.util.DateUtils;

import app.util.DeviceUtils;

import app.util.ExpenseUtils;

import app.util.StringUtils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.zenvaro.R;
import com.zenvaro.activity.ActivityChart;
import com.zenvaro.activity.NavigationUtils;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Participant;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupExpensesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, LoaderManager.LoaderCallbacks<List<GroupExpenses>> {
	/**
	 * Created by the loader's onStartLoading, dismissed in showExpenses and onStop, and set to
	 * null in onStop so the next start builds a fresh one.
	 */
	private ProgressDialog progressDialog;
    private ExpenseListAdapter expenseAdapter;
    private String TAG = "FragmentExpenses";

    /**
     * These four strings are read from resources in onCreateView and used by prepareExpenses, so a
     * load needs onCreateView to have run first.
     */
    private String filterStart;
    private String filterEnd;
    private String datePattern;
    private String todayLabel;
    private TextView emptyText;
	/**
	 * Written by onItemLongClick and read later by the delete dialog's OK handler; the dialog is
	 * reused, so this is what ties it to the item last long-pressed.
	 */
	private int selectedPosition = -1;
	private StickyListHeadersListView listView;
    /**
     * prepareExpenses keeps only kind 1 in mode 9, only kind 2 in mode 8, and only the other kinds
     * in mode 7; every other mode, such as 6, keeps all kinds.
     */
    private int filterMode = 0;
    /**
     * Passed to the adapter's setGrouped and stored per account; toggled from the options menu.
     */
    private boolean showSettled = false;
	/**
	 * Passed to the adapter's setShowTotals; it is read from preferences only for premium users,
	 * and a non-premium toggle forces it back to false.
	 */
	private boolean showAdvanceDeposits = false;

	/**
	 * The adapter is set on the list again before sorting. The mode is saved under the same key
	 * that the custom-sort branch of onOptionsItemSelected reads back.
	 */
	private void applySort(int sortMode) {
        listView.setAdapter(expenseAdapter);
        expenseAdapter.applySort(sortMode);
		DeviceUtils.putInt(getActivity(), "pref_sort_group_expense", sortMode);
    }

	/**
	 * Without a usable account id the activity is finished instead. Otherwise the add screen opens
	 * with request code 1, and its RESULT_OK is handled in onActivityResult.
	 */
	private void openNewExpense(boolean isAdvanceExpense) {
		if (account == null || StringUtils.isEmpty(account.account_id)) {
			AppLog.log(TAG + ">onClick>account or accont_id null>go to home screen"
					+ (account == null ? " null" : ""));
			showToast(getActivity(),
					R.string.something_went_wrong_quit_and_restart_this_app);
			getActivity().finish();
			return;
		}
        Intent intent = NavigationUtils.createMessExpenseAddIntent(getActivity());
        intent.putExtra("key_account", account);
        intent.putExtra("key_advance_deposit", isAdvanceExpense);
		startActivityForResult(intent, 1);
	}

	public static BaseFragment newInstance() {
		return new GroupExpensesFragment();
	}

	/**
	 * Builds the list that is shown. Each expense gets its kind, display date and payer name, and
	 * filterMode decides which kinds are kept. Any exception ends the loop and returns the expenses
	 * added so far.
	 */
	private List<GroupExpenses> prepareExpenses(List<GroupExpenses> expenses, List<Participant> members) {
        List<GroupExpenses> safeExpenses = new ArrayList<GroupExpenses>();
        // Maps participant id to name, so each expense's payer name is a single lookup; an id
        // missing from the map leaves paid_by_participantName null.
        HashMap<String, String> memberMap = new HashMap<String, String>();
        for (Participant member : members) {
            memberMap.put(member.participant_id, member.name);
        }
        try {
            for (GroupExpenses expense : expenses) {
                // kinds 1 and 2 are special entries; filter modes 7, 8 and 9 decide which kinds are kept
                expense.extras_zero_index = ExpenseUtils.resolveSplitType(filterStart, filterEnd, expense);
                // Example with filterMode 8: a kind-2 expense passes and gets paid_to_whom, a
                // kind-1 expense is skipped by the inner test, and any other kind is skipped by
                // the else branch.
                if (expense.extras_zero_index == 1 || expense.extras_zero_index == 2) {
                    if (filterMode == 9 && expense.extras_zero_index == 2
                            || filterMode == 8 && expense.extras_zero_index == 1
                            || filterMode == 7) {
                        continue;
                    }
                    // Only kinds 1 and 2 get paid_to_whom filled in.
                    expense.paid_to_whom = ExpenseUtils.getPaidByName(members, expense);
                } else if (filterMode == 9 || filterMode == 8) {
                    continue;
                }

                // the day as a yyyyMMdd number
                expense.expense_date_long = DateUtils.toLongDate(expense.expense_date);
                // Uses datePattern and todayLabel from onCreateView for the text shown per row.
                expense.expense_date_display = DateUtils.getFineDisplayDateFormat(expense.expense_date, DateUtils.displayDateFormat, datePattern, todayLabel);
                expense.paid_by_participantName = memberMap.get(expense.paid_by_participant_id);

                safeExpenses.add(expense);
            }
        } catch (Exception e) {
            // The error is only logged, so the caller gets the partial list built so far and never
            // an exception.
            AppLog.log(e.getMessage() + ", #" + e.getStackTrace());
        }
        return safeExpenses;
    }

	/**
	 * restartLoader drops any load already running under id 22 and calls onCreateLoader again, so
	 * the new mode and fresh database rows are used.
	 */
	public void loadExpenses(int filterMode) {
		this.filterMode = filterMode;
		LoaderManager.getInstance(this).restartLoader(22, null, this);
	}
	
	/**
	 * Before onCreateView has made the adapter, nothing is shown, but the progress dialog is still
	 * dismissed. The adapter's settings are applied before setItems, so new rows use the current
	 * currency, grouping and totals.
	 */
	public void showExpenses(Loader<List<GroupExpenses>> loader,
			List<GroupExpenses> expenses) {
		Log.v (TAG, "#onLoadFinished");
		if (expenseAdapter != null) {
			expenseAdapter.setCurrency(account.currency);
			expenseAdapter.setGrouped(showSettled);
            expenseAdapter.setShowTotals(showAdvanceDeposits);
            expenseAdapter.setCategoryManager(categoryManager);
            expenseAdapter.setItems(expenses);
            expenseAdapter.notifyDataSetChanged();

			// The count is put in the title only when the list holds more than 1000 items.
			if (expenseAdapter.getCount() > 1000)
				getActivity().setTitle(account.title + " (" + expenseAdapter.getCount() + ")");
		}
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
    }

	/**
	 * Re-runs the loader with the current filterMode, so any kind filter that is set stays in place.
	 */
	public void reload() {
        Log.v (TAG, "onRefresh");
		resetState();
		// The account is read again: a server reply can change it (a new link and id after a push).
		loadAccountFromIntent();
		loadExpenses(filterMode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == android.app.Activity.RESULT_OK)
		{
			if (filterMode != 6) {
				filterMode = 6;
				DeviceUtils.saveFilterMode(getActivity(), account.account_id, filterMode);
			}
			eventBus.post(new AccountRefreshEvent());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
            case R.id.fab:
                openNewExpense(false);
                break;

            default:
                break;
		}
	}

	@Override
	public Loader<List<GroupExpenses>> onCreateLoader(int id, Bundle bundle) {
        Log.v (TAG, "#onCreateLoader");
		if (account == null )
			Log.v (TAG, "onCreateLoader>Account is null");

		// fetch the expenses
		final List<GroupExpenses> expenses = dbManager.getAllActiveExpenses(account.account_id);
        final List<Participant> members = dbManager.getAllParticipants(account.account_id);
        // With no participants the account cannot be shown. The last-opened-account preference is
        // removed, a shared account (non-empty url) gets its sync flag set, and the activity is
        // finished, though a loader is still returned.
        if (members.size() == 0) {
            AppLog.log("Participant size zero! Something went wrong");
            DeviceUtils.remove(getActivity(), "last_opened_account");
            if (!StringUtils.isEmpty(account.url)) {
                ExpenseUtils.setSyncFlag(getActivity(), account.url);
            }
            showToastText(getActivity(), getString(R.string.mess_cannot_be_opened_members_not_found));
            getActivity().finish();
        }

		return new AsyncTaskLoader<List<GroupExpenses>>(getActivity()) {

			@Override
			public List<GroupExpenses> loadInBackground() {
				Log.v (TAG, "#loadInBackground");
				return prepareExpenses(expenses, members);
			}

			/**
			 * Handles a request to start the Loader.
			 */
			@Override protected void onStartLoading() {
                Log.v (TAG, "#onStartLoading");
				if (getActivity() != null && !getActivity().isFinishing()) {
					if (progressDialog == null) {
						progressDialog = new ProgressDialog(getActivity());
						progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						progressDialog.setCancelable(false);
					}
					if (progressDialog != null) {
						if (!progressDialog.isShowing())
							progressDialog.show();
						progressDialog.setContentView(R.layout.progress_view);
					}
					forceLoad();
				}
			}
			
		};
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.main, menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list_expenses, container, false);

        filterStart = getString(R.string.filter_start);
        filterEnd = getString(R.string.filter_end);
        datePattern = getString(R.string.date_pattern_dd_mm);
        todayLabel = getString(R.string.date_today);

        expenseAdapter = new ExpenseListAdapter(context);
		expenseAdapter.setCategoryManager(categoryManager);
		listView = (StickyListHeadersListView) v.findViewById(2131296710);
		fab = (FloatingActionButton) v.findViewById(R.id.fab);
		fab.setOnClickListener(this);
		emptyText = (TextView)v.findViewById(2131296825);
	
		listView.setEmptyView(emptyText);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		scrollHelper.attach(listView);

		setHasOptionsMenu(true);
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.v (TAG, String.valueOf(position));
		if (dialog != null && dialog.isShowing())
			return;
		if (account == null || StringUtils.isEmpty(account.account_id)) {
			AppLog.log(TAG + ">onItemClick>account or accont_id null>go to home screen"
					+ (account == null ? " null" : ""));
			showToast(getActivity(),
					R.string.something_went_wrong_quit_and_restart_this_app);
			getActivity().finish();
			return;
		}
		final GroupExpenses item = (GroupExpenses) expenseAdapter.getItem(position);

        if (item.extras_zero_index == 1) {
            showToast(getActivity(), R.string.info_mess_advance_can_only_be_created);
			return;
		}
		if (PendingOperations.INSTANCE.matchesKey(account.account_id) && item.status == 0) {
            Toast.makeText(getActivity(), getString(R.string.info_progress_wait),
                    Toast.LENGTH_SHORT).show();
                return;
		}
        Intent intent = NavigationUtils.createMessExpenseEditIntent(getActivity());
        intent.putExtra("key_item", item);
        intent.putExtra("key_account", account);
        intent.putExtra("key_advance_deposit", item.extras_zero_index == 2);
		startActivityForResult(intent, 1);

	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View v, int position, long id) {
		this.selectedPosition = position;
		// the dialog is created once and reused
		if (this.dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.info_delete_item);
			builder.setPositiveButton(R.string.button_ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            // The item is fetched when OK is pressed, using the position from the
                            // latest long press.
                            final GroupExpenses item = (GroupExpenses) expenseAdapter
                                    .getItem(selectedPosition);
							// Items of an account with no url, and items with status 0, are
							// deleted from the database, unless pending operations match the
							// account; in that case only a wait toast is shown and nothing
							// changes. Any other item is kept with status 3 and is added to the
							// pending operations when they match its account.
							if (StringUtils.isEmpty(account.url) || item.status == 0) {
								if (PendingOperations.INSTANCE.matchesKey(account.account_id)) {
                                    Toast.makeText(getActivity(),
                                            getString(R.string.info_progress_wait),
                                            Toast.LENGTH_SHORT).show();
                                    AppLog.log("FragmentExpense>" + getString(R.string.info_progress_wait) + " Started time: "
                                            + (System.currentTimeMillis() - PendingOperations.INSTANCE.getStartTime()));
                                    return;
                                }
                                dbManager.deleteGroupExpense(item);
							} else {
								item.status = 3;
								dbManager.updateGroupExpenses(item);
                                if (PendingOperations.INSTANCE.matchesKey(item.account_id)) {
                                    PendingOperations.INSTANCE.addGroupExpense(item);
                                }
							}
                            // The row is removed from the adapter directly, then the sync flag is
                            // set and a refresh event is posted for a full reload.
                            expenseAdapter.removeAt(selectedPosition);
                            ExpenseUtils.setSyncFlag(getActivity(), account.url);

							eventBus.post(new AccountRefreshEvent());
							updateBottomNavVisibility();
						}
					});
			builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			this.dialog = builder.create();
		}
		this.dialog.show();
		
		return false;
	}

	@Subscribe
	public void onListViewScrolled(ScrollEvents.ListScrollEvent event) {
		if (isVisible()) {
			if (event.scrollingUp)
				updateBottomNavVisibility();
			else
				adjustFabForBanner();
		}
	}

	@Override
	public void onLoadFinished(Loader<List<GroupExpenses>> loader,
                               List<GroupExpenses> data) {
		showExpenses(loader, data);
	}

	@Override
	public void onLoaderReset(Loader<List<GroupExpenses>> loader) {
		// do nothing
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_advance_expense_add:
                openNewExpense(true);
                break;

            case R.id.action_sort_amount_asc:
				listView.setAreHeadersSticky(false);
                applySort(2);
                break;

            case R.id.action_sort_amount_desc:
				listView.setAreHeadersSticky(false);
                applySort(3);
                break;

            case R.id.action_sort_custom:
				if (adManager.isPremium()) {
					listView.setAreHeadersSticky(true);
					applySort(12);
				} else {
					// For a non-premium user, a saved custom sort (12) is replaced by 0, so mode
					// 12 is not kept for them.
					int defaultSort = DeviceUtils.getInt(context, "pref_sort_group_expense", 1);
					if (defaultSort == 12)
						DeviceUtils.putInt(getActivity(), "pref_sort_group_expense", 0);
					showPremiumDialog();
				}
                break;

            case R.id.action_advance_only_show:
				loadExpenses(9);
                emptyText.setText(R.string.no_advance_recorded);
                break;

            case R.id.action_deposits_only_show:
				loadExpenses(8);
                emptyText.setText(R.string.no_deposit_recorded);
                break;

            case R.id.action_expenses_only_show:
				loadExpenses(7);
                emptyText.setText(R.string.no_expenses_recorded);
                break;

            case 2131296338:
				loadExpenses(6);
                emptyText.setText(2131952085);
                break;

            case 2131296339:
				// The toggle is saved per account and the list reloads with the current filter
				// mode.
				showSettled = !showSettled;
				DeviceUtils.setShowSettled(getActivity(), account.account_id, showSettled);
				loadExpenses(filterMode);
                break;

            case 2131296341:
				if (adManager.isPremium()) {
					showAdvanceDeposits = !showAdvanceDeposits;
					DeviceUtils.setShowAdvanceDeposits(getActivity(), account.account_id, showAdvanceDeposits);
					loadExpenses(filterMode);
				} else {
					showAdvanceDeposits = false;
					showPremiumDialog();
				}
                break;

            case R.id.action_sort_date_asc:
				listView.setAreHeadersSticky(false);
                applySort(1);
                break;

            case R.id.action_sort_date_desc:
				listView.setAreHeadersSticky(true);
                applySort(0);
                break;
            
            case R.id.action_sort_title_asc:
				listView.setAreHeadersSticky(false);
                applySort(4);
                break;

            case R.id.action_daily_chart:
                startActivity(new Intent(getActivity(), ActivityChart.class).putExtra("key_account", account));
                break;
            default:
				return super.onOptionsItemSelected(item);
        }

		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {		
		super.onPrepareOptionsMenu(menu);
	}

	@Subscribe
	public void onRefresh(RefreshEvent e) {
        reload();
    }

	@Override
	public void onStart() {
		super.onStart();

		showSettled = DeviceUtils.isShowSettled(getActivity(), account.account_id);
		if (adManager.isPremium()) {
			showAdvanceDeposits = DeviceUtils.isShowAdvanceDeposits(getActivity(), account.account_id);
		}

		listView.setAdapter(expenseAdapter);
		// This local variable hides the filterMode field, so every start loads in mode 6.
		int filterMode = 6;

		this.loadExpenses(filterMode);

        // create from short-cut icon
        if ("android.intent.action.CREATE_SHORTCUT".equals(getActivity().getIntent().getAction())) {
            openNewExpense(false);
        }
	}

	@Override
	public void onStop() {
	    super.onStop();
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
	}
	
	@Subscribe
	public void onRefresh(AccountRefreshEvent e) {
        reload();
    }

	@Subscribe
	public void onRefresh(AccountChangedEvent e) {
		reload();
	}
}
