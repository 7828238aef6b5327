/*
 * Hosts MealsFragment in the content frame, handing it the intent extras as its arguments. When
 * the intent carries an account, that account is placed in a RESULT_OK result straight away, so
 * the caller gets it back however the screen is closed. Each successful server response for that
 * account posts AccountChangedEvent on the inherited event bus.
 */
package com.zenvaro.activity;

import app.ui.account.MealsFragment;
import app.event.AccountChangedEvent;
import app.event.ServerResponse;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.Subscribe;

import com.zenvaro.R;
import com.zenvaro.model.Account;

public class ActivityFilterMeals extends BaseActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.group_meals);
		Fragment fragment = new MealsFragment();
		// The fragment receives the same extras as the activity, including "key_account".
		fragment.setArguments(this.getIntent().getExtras());
		this.getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		Account selectedAccount = (Account) this.getIntent().getSerializableExtra("key_account");
		if (selectedAccount != null) {
			this.setResultedAccount(selectedAccount);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Subscribe
	public void receivedServerResponse(ServerResponse response) {
		Log.v("ActivityFilterMeals", "ActivityFilterMeals>receivedServerResponse");
		// The account is re-read from the intent on each response, and a missing account makes the
		// response be ignored.
		Account selectedAccount = (Account) this.getIntent().getSerializableExtra("key_account");
		if (selectedAccount != null && response.status == 0 && selectedAccount.account_id.equals(response.accountId)) {
			this.eventBus.post(new AccountChangedEvent());
		}

	}

	protected void setResultedAccount(Account updated) {
		Intent mIntent = new Intent();
		mIntent.putExtra("key_account", updated);
		this.setResult(RESULT_OK, mIntent);
	}
}
