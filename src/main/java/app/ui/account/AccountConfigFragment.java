/*
 * Shows an account's settings screen: a header with title, currency and description, three meal
 * default values for expense type 2, and a list of active participants for any type but 3.
 * onCreateView only inflates the layout; views are looked up in onStart through bindViews, and a
 * one-shot layout listener then fills the header. The edit menu item and the participant header
 * both launch the edit activity with request code 1, unless a sync operation is pending for the
 * account. An OK result reselects the account and sets accountChanged, which the next onResume
 * turns into a RefreshEvent; both subscribed bus events call reload.
 */
package app.ui.account;

import app.event.AccountChangedEvent;
import app.event.AccountRefreshEvent;
import app.event.RefreshEvent;
import app.sync.PendingOperations;
import app.util.AppLog;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvaro.R;
import com.zenvaro.activity.ActivityAccountEdit;
import com.zenvaro.activity.NavigationUtils;
import com.zenvaro.model.Account;
import com.zenvaro.model.Participant;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AccountConfigFragment extends BaseFragment {

private View rootView;
private TextView titleView;
private TextView currencyView;
private TextView descriptionView;
private TextView participantCountView;
private TextView mealFirstView;
private TextView mealSecondView;
private TextView mealThirdView;

private LinearLayout participantsContainer;
/**
 * Set only by an OK edit result and cleared in onResume, so each change produces exactly one
 * RefreshEvent post.
 */
public boolean accountChanged = false;

	private void showMealDefaults() {
		// Both '|' and ':' act as separators, so "a|b:c" becomes {"a","b","c"}; the first three
		// pieces fill the meal views, which bindViews looks up only for type 2, so callers check
		// the type first.
		String[] mealDefaults = account.default_meal.replace("|", ":").split(":");
		mealFirstView.setText(mealDefaults[0]);
		mealSecondView.setText(mealDefaults[1]);
		mealThirdView.setText(mealDefaults[2]);

	}

	private void showParticipants() {

		LayoutInflater inflater = getActivity().getLayoutInflater();

		// Only active participants are listed; the container is emptied first so repeated reloads
		// replace the rows instead of appending duplicates.
		List<Participant> list = dbManager.getAllActiveParticipants(account.account_id);

		//clear previous
		participantsContainer.removeAllViews();

		int count = list.size();
		for (int i = 0; i < count; i++) {
			Participant participant = list.get(i);
			// The row is inflated without a parent and is attached only by the addView below.
			View v = inflater.inflate(R.layout.list_item_participant_pic, null);
			v.setClickable(true);
			((TextView) v.findViewById(R.id.text)).setText(participant.name);
			// Rows for participants with status 4 show the deactivated marker; other rows keep the
			// image as laid out.
			if (participant.status == 4) {
				v.findViewById(R.id.deactivedImage).setVisibility(View.VISIBLE);
			}

			// A failing addView is logged and skipped so the remaining rows are still added.
			try {
				participantsContainer.addView(v);
			} catch (Exception ex) {
				Log.e("ActivityAccountConfig", ex.toString());
			}
		}

		//show count if participants more than 5
		if (count > 5) {
			// For example, 7 participants show "(7)", while 5 or fewer hide the count view.
			participantCountView.setVisibility(View.VISIBLE);
			participantCountView.setText("(" + count + ")");
		} else {
			participantCountView.setVisibility(View.GONE);
		}
	}

	public static BaseFragment newInstance() {
		return new AccountConfigFragment();
	}

	/**
	 * Reloads from the intent only when account is null; if it is still null, the method shows a
	 * toast and finishes the host activity without touching any views.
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
	 * Unlike refreshHeader, this always reloads from the intent, then refreshes only the parts
	 * that bindViews bound: meal defaults for type 2 and participants for any type but 3.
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

		if (account.expense_type == 2) {
			showMealDefaults();
		}
		if (account.expense_type != 3) {
			showParticipants();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result carrying a "key_account" extra counts; the account is reselected by
		// that extra's id before the activity title is read from it.
		if (resultCode == Activity.RESULT_OK && data != null) {
			Account extracted = (Account) data.getSerializableExtra("key_account");
			if (extracted != null) {
				selectAccountById(extracted.account_id);
				//title changed, so update title.
				getActivity().setTitle(account.title);
				accountChanged = true;
			}
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_account_config, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_account_config, parent, false);
		setHasOptionsMenu(true);
		return rootView;
	}

	/**
	 * Any menu selection is refused while the account id has a pending operation; otherwise the
	 * edit item opens the edit activity with the account under "key_account". Returns false in
	 * every case.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		//check sync status.
		if (PendingOperations.INSTANCE.matchesKey(account.account_id)) {

			Toast.makeText(getActivity(), getString(R.string.pending_operation), Toast.LENGTH_SHORT).show();

			AppLog.log("On Click Edit Config: " + this.getString(R.string.pending_operation));

			return false;
		}

		switch (item.getItemId()) {
			case R.id.menu_account_edit:
				Intent intent = new Intent(getActivity(), ActivityAccountEdit.class);
				intent.putExtra("key_account", account);
				startActivityForResult(intent, 1);

				break;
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
		if (accountChanged) {
			accountChanged = false;
			eventBus.post(new RefreshEvent());	
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Views are rebound on each onStart, so the header listener and participant rows are
		// rebuilt whenever the fragment restarts.
		this.bindViews(rootView);
	}



	protected void bindViews(View rootView) {
		titleView = (TextView) rootView.findViewById(R.id.textTitle);
		currencyView = (TextView) rootView.findViewById(R.id.textCurrency);
		descriptionView = (TextView) rootView.findViewById(R.id.textDescription);

		titleView.getViewTreeObserver().addOnGlobalLayoutListener(
		    new ViewTreeObserver.OnGlobalLayoutListener() {
		        @Override
		        public void onGlobalLayout() {
		        	// The listener removes itself on the first layout pass, so the header fills
		        	// once per bindViews call rather than on every layout.
		        	titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				    refreshHeader();
		        }
		    }
		);
		
		//DO NOT SHOW LIST in case of Sales & Purchase
		if (this.account.expense_type == 3) {
			// For type 3 the container, meal and count views stay unbound, which is why reload
			// skips showParticipants for that type.
			return;
		}
		
		participantsContainer = (LinearLayout) rootView.findViewById(R.id.layoutParticipantsContainer);

		//show meal differently
		if (account.expense_type == 2) {
			mealFirstView = (TextView) rootView.findViewById(R.id.text1);
			mealSecondView = (TextView) rootView.findViewById(R.id.text2);
			mealThirdView = (TextView) rootView.findViewById(R.id.text3);

			showMealDefaults();

			rootView.findViewById(R.id.layoutMealHeader).setVisibility(View.VISIBLE);
		}
		
		//header
		participantCountView = NavigationUtils.findTitleText(rootView);
		View mainView = NavigationUtils.findMainView(rootView);
		// Tapping the participant header opens the edit activity with "add_participant" set, using
		// the same request code and pending-operation check as the edit menu item.
		mainView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//check sync status.
				if (PendingOperations.INSTANCE.matchesKey(account.account_id)) {
					Toast.makeText(getActivity(), getString(R.string.pending_operation), Toast.LENGTH_SHORT).show();
					AppLog.log("On Click add participant: " + AccountConfigFragment.this.getString(R.string.pending_operation));
				} else {
					Intent intent = new Intent(getActivity(), ActivityAccountEdit.class);
					intent.putExtra("add_participant", true);
					intent.putExtra("key_account", account);
					startActivityForResult(intent, 1);	
				}
			}
		});

		showParticipants();
	}

	/**
	 * Both the account-changed and account-refresh events run the same reload.
	 */
	@Subscribe
    public void onRefresh(AccountChangedEvent event) {
        reload();
    }

}
