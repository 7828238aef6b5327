/*
 * Converts an amount between the account's currency and another currency using a rate the user
 * types, then hands one amount back to the calling activity. The three number fields each have a
 * watcher. Editing the rate or the other amount recomputes converted = other × rate. Editing the
 * converted amount recomputes other = converted ÷ rate. Each watcher detaches the watchers of any
 * field it is about to write and reattaches them afterwards, so one edit does not echo back
 * through the others. onCreate must load and check the account before initUI runs. The Done item
 * returns the amount and saves the rate text for the next visit.
 */
package com.zenvaro.activity;

import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.ExpenseValidator;
import app.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvaro.R;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;

import java.util.Locale;

public class ActivityCurrencyConverter extends AppCompatActivity implements View.OnClickListener {

	protected DBManager dbManager;
	public Account account;
	/**
	 * Taken from the "key_amount" intent extra; it only seeds the converted field in initUI.
	 */
	private double initialAmount = 0.0D;
	/**
	 * Toggled by the swap icon. It changes only the labels and equation text, not the arithmetic.
	 * At Done it picks which field's value is returned: the other amount when true, the converted
	 * amount when false.
	 */
	private boolean reversed = false;
	public  TextView baseCurrencyLabel;
	public  TextView otherCurrencyLabel;

	public TextView rateInput;
	public TextView otherAmountInput;
	public TextView convertedAmountInput;

	public TextView equationView;

	protected TextWatcher rateWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// The converted field is rewritten below, so both amount watchers are off during the write
		// and are restored right after it.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Detach the amount watchers so the programmatic update does not trigger them
			otherAmountInput.removeTextChangedListener(otherAmountWatcher);
			convertedAmountInput.removeTextChangedListener(convertedAmountWatcher);
			updateConvertedAmount();

			otherAmountInput.addTextChangedListener(otherAmountWatcher);
			convertedAmountInput.addTextChangedListener(convertedAmountWatcher);

		}
	};
	/**
	 * Only the converted field is written here, so only its watcher is detached. Otherwise that
	 * watcher would divide the rounded result by the rate and overwrite the field the user is
	 * typing in.
	 */
	protected TextWatcher otherAmountWatcher = new TextWatcher() {


		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			convertedAmountInput.removeTextChangedListener(convertedAmountWatcher);
			updateConvertedAmount();
			convertedAmountInput.addTextChangedListener(convertedAmountWatcher);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	protected TextWatcher convertedAmountWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			double rate = parseRate();
			// parseRate yields 0 for an empty or unparsable rate. In that case nothing is written
			// and the other amount keeps its text, which avoids dividing by zero.
			if (rate > 0.0) {

				otherAmountInput.removeTextChangedListener(otherAmountWatcher);
				convertedAmountInput.removeTextChangedListener(convertedAmountWatcher);
				// For example, a converted amount of 30 at rate 1.5 sets the other field to
				// "20.00"; Locale.US keeps a dot as the decimal separator.
				otherAmountInput.setText(
						String.format(
								Locale.US, "%.02f", parseConvertedAmount() / rate
						)
				);

				otherAmountInput.addTextChangedListener(otherAmountWatcher);
				convertedAmountInput.addTextChangedListener(convertedAmountWatcher);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Returns 0.0 when the field is empty or ExpenseValidator.parseAmount throws. The failure is
	 * only logged, so callers treat bad input as zero. parseConvertedAmount and parseRate follow
	 * the same rule for their fields.
	 */
	private double parseOtherAmount() {
		double out = 0.0D;
		String val = otherAmountInput.getText().toString();
		boolean valid = val != null & val.length() > 0;
		if (valid) {
			try {
				out = ExpenseValidator.parseAmount(val);
			} catch (Exception e) {
				Log.e("ActivityExpenseBase", "Invalid amount_other_currency!");
			}
		}
		return out;
	}

	private double parseConvertedAmount() {
		double out = 0.0D;
		String val = convertedAmountInput.getText().toString();
		boolean valid = val != null & val.length() > 0;
		if (valid) {
			try {
				out = ExpenseValidator.parseAmount(val);
			} catch (Exception e) {
				Log.e("ActivityExpenseBase", "Invalid converted amount_other_currency!");
			}
		}
		return out;
	}

	private double parseRate() {
		double out = 0.0D;
		String val = rateInput.getText().toString();
		boolean valid = val != null & val.length() > 0;
		if (valid) {
			try {
				out = ExpenseValidator.parseAmount(val);
			} catch (Exception e) {
				Log.e("ActivityExpenseBase", "Invalid rate number!");
			}
		}
		return out;
	}

	private void updateConvertedAmount() {
		// For example, other amount 10 and rate 1.5 give "15.00". If either field is empty or
		// invalid, the product is 0 and the field shows "0.00".
		double convertedAmount = parseOtherAmount() * parseRate();
		convertedAmountInput.setText(
				String.format(
						Locale.US, "%.02f", convertedAmount
				)
		);
	}

	/**
	 * Requires a non-null account, because the equation and base label read account.currency.
	 */
	protected void initUI() {
		setTitle("Converter");
		findViewById(R.id.iv_currency_swap).setOnClickListener(this);

		baseCurrencyLabel = (TextView) findViewById(R.id.tv_currency_label_base);
		otherCurrencyLabel = (TextView) findViewById(R.id.tv_currency_label_other);


		rateInput = (EditText) findViewById(R.id.et_currency_rate);

		otherAmountInput = (TextView) findViewById(R.id.tv_money_amount_other);
		convertedAmountInput = (TextView) findViewById(R.id.tv_money_amount_converted);

		equationView = (TextView) findViewById(R.id.equation);
		equationView.setText(getText(R.string.estimated_rate) + " * " + getString(R.string.label_other_currency) + " = " + account.currency);
		baseCurrencyLabel.setText(account.currency);

		// Restores the rate text that the Done item saved under the same key.
		rateInput.setText(DeviceUtils.getStringOr1(this, "rate_last_entered"));

		convertedAmountInput.setText(String.format(Locale.US, "%.02f", initialAmount));
		// With no saved rate the rate field reads "1", so the other amount starts equal to the
		// initial amount.
		otherAmountInput.setText(String.format(Locale.US, "%.02f", initialAmount / parseRate()));
		// The watchers are attached only after all initial texts are set, so the setup writes
		// above trigger no recalculation.
		rateInput.addTextChangedListener(rateWatcher);
		otherAmountInput.addTextChangedListener(otherAmountWatcher);
		convertedAmountInput.addTextChangedListener(convertedAmountWatcher);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_currency_swap) {
			reversed = !reversed;
			if (reversed) {
				equationView.setText(account.currency + "*" + getText(R.string.estimated_rate) + " = " + getString(R.string.label_other_currency));
				otherCurrencyLabel.setText(account.currency);
				baseCurrencyLabel.setText(R.string.label_other_currency);
			} else {
				equationView.setText(getText(R.string.estimated_rate) + " * " + getString(R.string.label_other_currency) + " = " + account.currency);
				baseCurrencyLabel.setText(account.currency);
				otherCurrencyLabel.setText(R.string.label_other_currency);
			}

		}


	}

	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_converter);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		dbManager = new DBManager(this);

		// initUI reads account.currency, so it runs only after the null check below.
		account = (Account) getIntent().getSerializableExtra("key_account");
		initialAmount = getIntent().getDoubleExtra("key_amount", 0.0d);

		// An account that is missing or has an empty id shows a toast and logs which case
		// occurred. Half a second later the activity finishes and the process exits. The return
		// keeps initUI from dereferencing the account.
		if (account == null || StringUtils.isEmpty(account.account_id)) {
			this.showToast(R.string.invalid_account);
			if (account == null) {
				AppLog.log("Account nul in ActivityCurrencyConverter");
			} else {
				AppLog.log("Account id is nul in ActivityCurrencyConverter");
			}

			// Create an Handler and post a delayed Runnable:
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
					Runtime.getRuntime().exit(0);
				}
			}, 500L);
			return;
		}

		this.initUI();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_done, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_item_done:
				Intent resultIntent = new Intent();
				// The result is always sent under "key_amount", whichever field it comes from.
				if (this.reversed) {
					resultIntent.putExtra("key_amount", this.parseOtherAmount());
				} else {
					resultIntent.putExtra("key_amount", this.parseConvertedAmount());
				}

				this.setResult(RESULT_OK, resultIntent);
				// Stores the raw rate text, not the parsed number, so the field is restored
				// exactly as typed.
				DeviceUtils.putString(this, "rate_last_entered", this.rateInput.getText().toString());
				this.finish();
				return true;
			case android.R.id.home:
				this.onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	protected void showToast(int res) {
		Toast toast = Toast.makeText(this, res, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.show();
	}


}
