/*
 * Shows an account's details screen: a header with title, currency and description, a participant
 * count, and action buttons whose visibility depends on account.expense_type. onCreateView
 * inflates the layout, chooses which buttons are visible, adjusts their dividers and wires click
 * handlers; onStart binds the header views. Share clicks either share at once or record
 * pendingAction and post an IntPair on the event bus; when an AccountChangedEvent arrives, reload
 * runs and a queued Runnable performs the recorded share. Results from launched activities set
 * accountChanged or refreshNeeded, which onResume turns into bus posts.
 */
package app.ui.account;

import app.event.AccountChangedEvent;
import app.event.AccountRefreshEvent;
import app.event.IntPair;
import app.event.RefreshEvent;
import app.sync.PendingOperations;
import app.util.AppLog;
import app.util.ExpenseUtils;
import app.util.ExpenseValidator;
import app.util.StringUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zenvaro.R;
import com.zenvaro.activity.ActivityMealCostRatioEdit;
import com.zenvaro.activity.ActivityParticipantsShow;
import com.zenvaro.activity.ActivityTitleDetailsEdit;
import com.zenvaro.activity.PermissionActivity;
import com.zenvaro.activity.NavigationUtils;
import com.zenvaro.category.ActivityCategory;
import com.zenvaro.model.Participant;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AccountDetailsFragment extends BaseFragment {

    private View rootView;
    /**
     * Written by the share handlers, read once by the Runnable in the AccountChangedEvent handler,
     * and reset to 0 there and on every onResume.
     */
    protected int pendingAction = 0; // 0 = none, 1 = share account, 2 = share
    // link
    private TextView titleView;
    private TextView currencyView;
    private TextView descriptionView;
    private TextView participantCountView;
    /**
     * Set by any OK activity result and cleared in onResume after one RefreshEvent is posted.
     */
    public boolean accountChanged = false;


    /**
     * Reloads from the intent only when account is null; if that fails, it shows a toast and
     * finishes the host activity before any view is written.
     */
    private void refreshHeader() {
        if (account == null) {
            loadAccountFromIntent();

            if (account == null) {
                AppLog.log("account can not restored >initAccountDetails");
                showToast(getActivity(), R.string.account_can_not_edited);
                getActivity().finish();
                return;
            }
            AppLog.log("account restored >initAccountDetails");
        }

        titleView.setText(account.title);
        currencyView.setText(account.currency);

        if (!StringUtils.isBlank(account.description)) {
            descriptionView.setText(account.description);
        } else {
            descriptionView.setText(R.string.no_account_description);
        }

    }

    /**
     * For example, 6 active participants show "(6)", while 5 or fewer hide the count view.
     */
    private void showParticipantCount() {
        List<Participant> list = dbManager.getAllActiveParticipants(account.account_id);

        // show count if participants more than 5
        if (list.size() > 5) {
            participantCountView.setVisibility(View.VISIBLE);
            participantCountView.setText("(" + list.size() + ")");
        } else {
            participantCountView.setVisibility(View.GONE);
        }

    }

    /**
     * Each lookup is null-checked, so a button missing from the layout is skipped; the listeners
     * are method references to the click handlers below.
     */
    private void bindActionButtons() {

        // Title and Description
        View v = rootView.findViewById(R.id.btnAccountTitle_Header);
        if (v != null) {
            v.setOnClickListener(this::openTitleEdit);
        }

        // Participants
        v = rootView.findViewById(R.id.btnAccountParticipant);
        if (v != null) {
            v.setOnClickListener(this::openParticipants);
        }

        // Categories
        v = rootView.findViewById(R.id.btnAccountCategory);
        if (v != null) {
            v.setOnClickListener(this::onCategoryClick);
        }

        // Permissions/Co-Managers
        v = rootView.findViewById(R.id.btnAccountPermissions);
        if (v != null) {
            v.setOnClickListener(this::openPermissions);
        }

        // Meal Cost Ratio
        v = rootView.findViewById(R.id.btnAccountCostRatio);
        if (v != null) {
            v.setOnClickListener(this::openCostRatioEdit);
        }

        // Share Section Buttons
        View shareLayout = rootView.findViewById(R.id.layoutLink_Header);
        // The three share buttons are looked up inside the link section, which
        // updateButtonVisibility shows only for type 3.
        if (shareLayout != null) {
            View btnShareSharable = shareLayout.findViewById(R.id.btnLinkShareSharable);
            View btnShareLink = shareLayout.findViewById(R.id.btnLinkShareLink);
            View btnToggleLink = shareLayout.findViewById(R.id.btnLinkToggle);

            View.OnClickListener onShareButtonClick = this::onShareButtonClick;
            View.OnClickListener onShareLinkClick = this::onShareLinkClick;
            View.OnClickListener onLinkToggleClick = this::onLinkToggleClick;

            if (btnShareSharable != null)
                btnShareSharable.setOnClickListener(onShareButtonClick);

            if (btnShareLink != null)
                btnShareLink.setOnClickListener(onShareLinkClick);

            if (btnToggleLink != null)
                btnToggleLink.setOnClickListener(onLinkToggleClick);
        }
    }

    private void openTitleEdit(View v) {
        Intent intent = new Intent(getActivity(), ActivityTitleDetailsEdit.class);
        intent.putExtra("key_account", account);
        startActivityForResult(intent, 1);
    }

    private void openParticipants(View v) {
        Intent intent = new Intent(getActivity(), ActivityParticipantsShow.class);
        intent.putExtra("key_account", account);
        startActivityForResult(intent, 1);
    }

    /**
     * Type 3 first asks which category type to open; any other type opens categories with 1.
     */
    private void onCategoryClick(View v) {
        if (account.expense_type == 3) {
            showCategoryTypeDialog();
        } else {
            openCategories(1);
        }
    }

    /**
     * Uses startActivity, so no result comes back and onActivityResult is not triggered.
     */
    private void openPermissions(View v) {
        Intent intent = new Intent(getActivity(), PermissionActivity.class);
        intent.putExtra("key_account", account);
        startActivity(intent);
    }

    private void openCostRatioEdit(View v) {
        Intent intent = new Intent(getActivity(), ActivityMealCostRatioEdit.class);
        intent.putExtra("key_account", account);
        startActivityForResult(intent, 1);
    }

    /**
     * Accounts whose id contains "Demo" are refused. If the account already has a url, the share
     * sheet opens immediately. Without a url, network is required; the handler records
     * pendingAction 1 and posts IntPair(2, 1), and the actual share waits for the
     * AccountChangedEvent handler.
     */
    private void onShareButtonClick(View v) {
        if (!account.account_id.contains("Demo")) {
            if (StringUtils.isBlank(account.url)) {
                if (!ExpenseUtils.isNetworkAvailable(requireActivity())) {
                    showToast(getActivity(), R.string.offline_message);
                } else {
                    this.pendingAction = 1;
                    eventBus.post(new IntPair(2, 1));
                }
            } else {
                shareAccount();
            }
        } else {
            showToast(getActivity(), R.string.no_operation_demo_mode);
        }
    }

    /**
     * Unlike onShareButtonClick, network is checked before the url. With no url, it records
     * pendingAction 2 and posts IntPair(2, 1). With a url that isSynced reports as synced, it
     * records 2 and posts IntPair(1, 1). Otherwise it shares the link immediately.
     */
    private void onShareLinkClick(View v) {
        if (!account.account_id.contains("Demo")) {
            if (!ExpenseUtils.isNetworkAvailable(requireActivity())) {
                showToast(getActivity(), R.string.offline_message);
            } else {
                if (StringUtils.isBlank(account.url)) {
                    this.pendingAction = 2;
                    eventBus.post(new IntPair(2, 1));
                } else {
                    if (ExpenseUtils.isSynced(getActivity(), account.url)) {
                        this.pendingAction = 2;
                        eventBus.post(new IntPair(1, 1));
                    } else {
                        ExpenseValidator.shareLink(requireActivity(), account.url, adManager.currentProfileId());
                    }
                }
            }
        } else {
            showToast(getActivity(), R.string.no_operation_demo_mode);
        }
    }

    /**
     * Posts IntPair(1, 1) when a url exists and IntPair(2, 1) otherwise. No pendingAction is
     * recorded, so no share follows the resulting account change.
     */
    private void onLinkToggleClick(View v) {
        if (!account.account_id.contains("Demo")) {
            if (!ExpenseUtils.isNetworkAvailable(requireActivity())) {
                showToast(getActivity(), R.string.offline_message);
            } else {
                if (!StringUtils.isBlank(account.url)) {
                    eventBus.post(new IntPair(1, 1));
                } else {
                    eventBus.post(new IntPair(2, 1));
                }
            }
        } else {
            showToast(getActivity(), R.string.no_operation_demo_mode);
        }
    }

    public static BaseFragment createFragment() {
        return new AccountDetailsFragment();
    }

    /**
     * A view missing from the layout is ignored rather than failing.
     */
    private void setButtonVisibility(int buttonId, int visibility) {
        View button = rootView.findViewById(buttonId);
        if (button != null) {
            button.setVisibility(visibility);
        }
    }


    /**
     * The chosen label is compared with the sales string: sales opens categories with 2, and the
     * other option opens them with 1. Cancelling only dismisses the dialog.
     */
    private void showCategoryTypeDialog() {
        final String[] options = {getString(R.string.sales_title), getString(R.string.purchase_title)};
        new AlertDialog.Builder(requireContext())
                .setTitle("Select Category Type")
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (options[which].equals(getString(R.string.sales_title))) {
                            openCategories(2);
                        } else {
                            openCategories(1);
                        }
                    }
                })
                .setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * The subject quotes the account title, and the body is the formatted message followed by a
     * share address ending in account.url. Request code 111 lets onActivityResult check the sync
     * state after the chooser closes.
     */
    private void shareAccount() {
        String subject = getString(R.string.activity_title_account) + " \"" + account.title + "\"";
        String messageBody = String.format(getString(R.string.share_account_msg_body), account.title);

        // generate url
        String url = messageBody + "https://shared-ledger.example/" + account.url;

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        shareIntent.setType("text/plain");

        // subject
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

        // message body
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);

        try {
            // If no app can handle the share, a toast is shown instead of the exception
            // propagating.
            startActivityForResult(Intent.createChooser(shareIntent, getString(R.string.share_account)), 111);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), R.string.no_application_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Walks the four buttons bottom-up: the lowest visible one loses its divider, every visible
     * one above it shows its divider, and hidden ones lose theirs. For example, with only
     * participants and cost ratio visible, the cost-ratio divider is hidden and the participant
     * divider is shown. These lookups are not null-checked, so the layout must contain all eight
     * views.
     */
    private void updateButtonDividers() {
        // Buttons and their corresponding dividers
        int[] buttonIds = {R.id.btnAccountParticipant, R.id.btnAccountCategory,
                R.id.btnAccountPermissions, R.id.btnAccountCostRatio};
        int[] dividerIds = {R.id.btnAccountParticipant_Divider, R.id.btnAccountCategory_Divider,
                R.id.btnAccountPermissions_Divider, R.id.btnAccountCostRatio_Divider};

        // Traverse from last to first
        boolean lastVisibleButtonFound = false;
        for (int i = buttonIds.length - 1; i >= 0; i--) {
            View button = rootView.findViewById(buttonIds[i]);
            View divider = rootView.findViewById(dividerIds[i]);

            if (button.getVisibility() == View.VISIBLE) {
                if (!lastVisibleButtonFound) {
                    // First visible button from last - no divider above it
                    divider.setVisibility(View.GONE);
                    lastVisibleButtonFound = true;
                } else {
                    // Other visible buttons - show divider above them
                    divider.setVisibility(View.VISIBLE);
                }
            } else {
                // Hide divider for invisible buttons
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides five views, then re-shows them by type: 1 shows title and participants, 2 adds cost
     * ratio, and 3 shows title and the link section; any other type leaves all five hidden. The
     * category button is not in the list, so it keeps its layout visibility.
     */
    private void updateButtonVisibility() {
        // Hide all optional buttons first
        setButtonVisibility(R.id.btnAccountTitle_Header, View.GONE);
        setButtonVisibility(R.id.btnAccountParticipant, View.GONE);
        setButtonVisibility(R.id.btnAccountPermissions, View.GONE);
        setButtonVisibility(R.id.btnAccountCostRatio, View.GONE);
        setButtonVisibility(R.id.layoutLink_Header, View.GONE);

        // Show buttons based on account type
        switch (account.expense_type) {
            case 1:
                // Show: Title, Participants
                setButtonVisibility(R.id.btnAccountTitle_Header, View.VISIBLE);
                setButtonVisibility(R.id.btnAccountParticipant, View.VISIBLE);
                break;

            case 2: // Meal Bill with Custom Ratio
                // Show: Title, Participants, Cost Ratio
                setButtonVisibility(R.id.btnAccountTitle_Header, View.VISIBLE);
                setButtonVisibility(R.id.btnAccountParticipant, View.VISIBLE);
                setButtonVisibility(R.id.btnAccountCostRatio, View.VISIBLE);
                break;

            case 3: // Sales & Purchase
                // Show: Title, Link section
                setButtonVisibility(R.id.btnAccountTitle_Header, View.VISIBLE);
                setButtonVisibility(R.id.layoutLink_Header, View.VISIBLE);
                break;
        }
    }


    /**
     * The extra keys are used exactly as spelled, and is_config_flow is always true here.
     */
    private void openCategories(int expenseType) {
        // Initialize the intent
        Intent intent = new Intent(getActivity(), ActivityCategory.class);

        // Add data to the intent
        intent.putExtra("expene_type", expenseType);
        intent.putExtra("is_config_flow", true);

        // Start the activity for result
        startActivityForResult(intent, 1);
    }

    /**
     * Binds the header and queues a one-shot layout listener to fill it; for type 3 it returns
     * before the count view is bound.
     */
    protected void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.textTitle);
        currencyView = (TextView) rootView.findViewById(R.id.textCurrency);
        descriptionView = (TextView) rootView.findViewById(R.id.textDescription);

        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                refreshHeader();
            }
        });

        // DO NOT SHOW LIST In case of Sales & Purchase expense
        if (this.account.expense_type == 3) {
            return;
        }

        // header
        participantCountView = NavigationUtils.findTitleText(rootView);

        showParticipantCount();
    }

    /**
     * Unlike the settings fragment, reload here only refreshes the header; the participant count
     * changes only through bindViews.
     */
    public void reload() {
        Log.v("ActivityAccountConfig", "onRefresh");
        loadAccountFromIntent();

        if (account == null) {
            AppLog.log("account can not restored FragmentAccountConfig>onRefresh>initAccountDetails");

            showToast(getActivity(), R.string.account_can_not_edited);
            getActivity().finish();
            return;
        }

        refreshHeader();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result reselects the account by its current id, not from the result data, then
        // updates the title and sets accountChanged. Request 111 (the share chooser) sets
        // refreshNeeded whenever isSynced reports the url as synced, regardless of the result
        // code.
        if (resultCode == Activity.RESULT_OK) {
            if (account != null) {
                selectAccountById(account.account_id);
                // title changed, so update title.
                requireActivity().setTitle(account.title);
                accountChanged = true;
            }
        }

        if (requestCode == 111) {
            if (ExpenseUtils.isSynced(getActivity(), account.url)) {
                refreshNeeded = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_account_details, parent, false);
        setHasOptionsMenu(true);
        // Visibility must be set before updateButtonDividers reads it, and both read account, so
        // account must already be available when the view is created.
        updateButtonVisibility();
        updateButtonDividers();
        bindActionButtons();

        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * A pending operation only triggers a toast and a log entry; the method returns false either
     * way and handles no menu items itself.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // check sync status.
        if (PendingOperations.INSTANCE.matchesKey(account.account_id)) {

            Toast.makeText(getActivity(), getString(R.string.pending_operation), Toast.LENGTH_SHORT).show();

            AppLog.log("On Click Edit Config: " + this.getString(R.string.pending_operation));

            return false;
        }

		return false;

    }

    @Subscribe
    public void onRefresh(AccountRefreshEvent event) {

        reload();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restore state
        String lastAccountId = configUtils.getLastOpenedAccountId();
        // The last opened account is restored on every resume, before the flags below are
        // processed.
        restoreState(lastAccountId);

        if (accountChanged) {
            accountChanged = false;
            eventBus.post(new RefreshEvent());
        }

        if (refreshNeeded) {
            refreshNeeded = false;
            // Posted once per share-chooser return that isSynced confirmed.
            eventBus.post(new IntPair(1, 3));
        }

        // Clearing this here means a recorded share runs only if the AccountChangedEvent arrives
        // before the next resume.
        this.pendingAction = 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        this.bindViews(rootView);

    }

    @Subscribe
    public void onRefresh(AccountChangedEvent event) {
        reload();

        // The Runnable is queued on the current thread's looper, so the share runs after this
        // handler returns and uses the account that reload just refreshed.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (pendingAction == 1) {
                    shareAccount();
                } else if (pendingAction == 2) {
                    ExpenseValidator.shareLink(requireActivity(), account.url, adManager.currentProfileId());
                }
                pendingAction = 0;
            }
        });

    }

}
