/*
 * Shared base for balance screens. It turns a tapped settlement suggestion into a recorded
 * settlement expense and reloads after child screens return. Subclasses assign the protected
 * adapters and lists, fill participants and implement loadData; refresh runs resetState and then
 * loadData. A confirmed settlement is inserted as a GroupExpenses row and flagged for sync. It is
 * queued with PendingOperations when the key matches this account, and announced with an
 * AccountChangedEvent so subscribers reload. Activity results set refreshNeeded, and onResume
 * turns that flag into one AccountChangedEvent.
 */
package app.ui.account;

import adapter.BalanceAdapter;
import adapter.SettleAdapter;

import app.event.AccountChangedEvent;
import app.sync.PendingOperations;
import app.util.AppLog;
import app.util.DateUtils;
import app.util.ExpenseIdGenerator;
import app.util.ExpenseUtils;
import app.util.StringUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zenvaro.R;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.SettleItem;

import java.util.List;
import java.util.Locale;

public abstract class BaseBalanceFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    protected BalanceAdapter balanceAdapter;
    protected SettleAdapter settleAdapter;
    protected ListView balancesList;
    protected ListView settlesList;


    /**
     * payerName is the payer's name and receiverName the receiver's; amount is the suggested settlement,
     * which is also the upper limit for the entered value.
     */
    private void showSettleDialog(final String payerName, final String receiverName, final double amount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.settle_amount);

        // The dialog cannot be dismissed by back or outside taps, and it is shown only while the
        // host activity is alive and not finishing.
        View view = getLayoutInflater().inflate(R.layout.dialog_add_settle, null);
        builder.setView(view);

        final EditText amountText = (EditText) view.findViewById(R.id.settle_amount);
        // Pre-filled with the suggestion rounded to two decimals; the positive button compares the
        // text against this same format.
        amountText.setText(String.format(Locale.US, "%.2f", Double.valueOf(amount)));

        CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Log.v("FragmentBalance", "OnChecked" + isChecked);
            }
        });

        builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Starts from the exact suggested amount so unedited text keeps the full
                // precision.
                double inputAmount = amount;
                String inputText = amountText.getText().toString();

                if (StringUtils.isEmpty(inputText)) {
                    Toast.makeText(getActivity(), 
                        getString(R.string.enter_amount), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Text left as the pre-filled "%.2f" value keeps the exact unrounded amount; only
                // edited text is parsed, and text that fails to parse reads as 0, which is refused
                // below.
                String formattedAmount = String.format(Locale.US, "%.2f", Double.valueOf(amount));
                if (!formattedAmount.equals(inputText)) {
                    try {
                        inputAmount = ExpenseUtils.parseDoubleSafe(inputText);
                    } catch (Exception e) {
                        // Ignore parsing errors
                    }
                }

                // Allows at most one cent over the suggestion and refuses zero. For a suggestion
                // of 25.004 (shown "25.00"), untouched text saves 25.004. Typing "25.01" passes
                // (0.006 over) but "25.02" is refused (0.016 over).
                if ((inputAmount - amount > 0.01) || inputAmount == 0) {
                    Toast.makeText(getActivity(), 
                        getString(R.string.enter_amount), Toast.LENGTH_SHORT).show();
                } else if (saveSettlement(payerName, receiverName, inputAmount)) {
                    // BalanceFragment and MealsFragment subscribe to this event and reload, so the
                    // new settlement shows up at once.
                    eventBus.post(new AccountChangedEvent());
                    updateBottomNavVisibility();
                }
            }
        });

        builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {}
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);

        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Clears state via resetState before the subclass reloads, so the screen is rebuilt from the
     * database.
     */
    public void refresh() {
        Log.v("FragmentBalance", "onRefresh");
        resetState();
        loadData();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload waits until onResume because the fragment may not
        // be resumed yet when the result arrives.
        if (resultCode == Activity.RESULT_OK) {
            refreshNeeded = true;
            if (data != null) {
                // If the child screen returns an account, it becomes the selected one by id before
                // the deferred reload.
                Account account = (Account) data.getSerializableExtra("key_account");
                if (account != null) {
                    selectAccountById(account.account_id);
                }
            }
        }
    }

    /**
     * Bound as the settlements list listener; each SettleItem carries the payer in name, the
     * receiver in whom, and the suggested amount.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Log.v("FragmentBalance", "" + position);
        SettleItem settleItem = (SettleItem) settleAdapter.getItem(position);

        if (settleItem != null) {
            showSettleDialog(settleItem.name, settleItem.whom, settleItem.amount);
        }
    }

    /**
     * The flag is cleared before posting, so a single activity result causes only one reload even
     * across repeated resumes.
     */
    public void onResume() {
        super.onResume();
        if (refreshNeeded) {
            refreshNeeded = false;
            eventBus.post(new AccountChangedEvent());
        }
    }

    /**
     * Records a settlement as a shared expense paid by paidBy with paidTo as its only share. It
     * returns true only after a successful insert. A payer name that resolves to no participant,
     * or a failed insert, shows a toast and returns false.
     */
    protected boolean saveSettlement(String paidBy, String paidTo, double amount) {
        GroupExpenses expense = createExpense();
        expense.account_id = account.account_id;
        expense.paid_by_participant_id = ExpenseUtils.findParticipantIdByName(participants, paidBy);
        // The id is generated after the account and payer fields are set, so the generator sees
        // them on the expense.
        expense.group_expense_id = generateExpenseId(expense);
        expense.expense_date = DateUtils.formatNow(DateUtils.displayDateFormat);
        expense.expense_type = 1;
        expense.update_date = "" + DateUtils.getCurrentUnixTime();
        expense.isDetails = 0;
        expense.what = getString(R.string.settle_title);
        expense.category_id = 24;
        expense.extras_zero_index = 1;
        expense.paid_by_participantName = paidBy;

        // changed_by is left null when no user is signed in.
        if (adManager.getCurrentUser() != null) {
            expense.changed_by = adManager.getCurrentUser().getProfile_id();
        } else {
            expense.changed_by = null;
        }

        if (StringUtils.isEmpty(expense.paid_by_participant_id)) {
            AppLog.log("FragmentBalance>generateGroupExpense>Who paid? field is required");
            showToast(getActivity(), R.string.participant_name_missing);
            return false;
        }

        try {
            expense.amount = amount;
        } catch (Exception e) {
            AppLog.log("FragmentBalance>generateGroupExpense>" + e.getMessage());
            return false;
        }

        // Share string in the form receiverId|1|amount. The amount comes from Java's
        // double-to-string concatenation, so 25 gives "…|1|25.0".
        expense.participant_amount = ExpenseUtils.findParticipantIdByName(
            participants, paidTo) + "|" + 1 + "|" + amount;

        // A positive insert result counts as success; only then is the account's sync flag set.
        if (dbManager.insertGroupExpenseIntoDB(expense) > 0) {
            Log.v("FragmentBalance", "Insert successful");
            ExpenseUtils.setSyncFlag(getActivity(), account.url);
            PendingOperations pendingOps = PendingOperations.INSTANCE;
            // The expense joins the pending batch only when the pending operations belong to this
            // same account.
            if (pendingOps.matchesKey(expense.account_id)) {
                pendingOps.addGroupExpense(expense);
            }
            return true;
        }

        showToast(getActivity(), R.string.error_insert);
        AppLog.log(getString(R.string.error_insert));
        return false;
    }

    /**
     * Base fields shared by new expenses: creation time and status 0. saveSettlement fills the
     * rest.
     */
    protected GroupExpenses createExpense() {
        GroupExpenses expense = new GroupExpenses();
        expense.create_date = DateUtils.formatNow(DateUtils.dateTimeFormat);
        expense.status = 0;
        return expense;
    }

    protected String generateExpenseId(GroupExpenses expense) {
        String id = ExpenseIdGenerator.generate(getActivity(), expense, dbManager, account);
        Log.v("FragmentBalance", "Generated Id: " + id);
        return id;
    }

    protected abstract void loadData();

    /**
     * Raw list of the account's active participants, set by the subclass loadData and searched by
     * name when resolving ids.
     */
    public List participants;
}
