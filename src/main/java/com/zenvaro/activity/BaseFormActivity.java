package com.zenvaro.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvaro.R;
import com.zenvaro.category.ActivityCategory;
import com.zenvaro.category.CategoryManager;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.myprofile.ui.MyProfileActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

import app.attachment.ImageStore;
import app.di.DataSource;
import app.profile.ProfileHandler;
import app.receipts.ExpenseAttachmentHelper;
import app.receipts.ExpenseService;
import app.util.DateUtils;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the expense screens. The injected fields are set by FormActivityInjector through the
 * subclass's own injection in onCreate; the date field and its picker are set up in initViews.
 */
public abstract class BaseFormActivity extends AppCompatActivity {
    public CategoryManager categoryManager;
    public DataSource dataSource;
    public EventBus eventBus;
    public ProfileHandler profileHandler;
    public ImageStore receiptDao;
    public ExpenseService expenseService;

    protected Account account;
    protected DBManager dbManager;
    protected ExpenseAttachmentHelper attachmentHelper;
    /**
     * Holds the receipt writes started on save; they are not disposed with the screen, which
     * closes right after starting them.
     */
    protected CompositeDisposable resultHandler = new CompositeDisposable();

    /** The date picker, opened from the date row. */
    protected DatePickerDialog datePicker;
    /** The date text, in displayDateFormat; ExpenseValidator reads the expense date from it. */
    protected TextView dateLabel;

    private ProgressDialog progressDialog;

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.register(this);
    }

    @Override
    protected void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    protected void setLayout(int layoutId) {
        setContentView(layoutId);
    }

    /**
     * Shows the date of getExpenseCalendar and prepares the picker that changes it.
     */
    protected void initViews() {
        dateLabel = (TextView) findViewById(R.id.datePicker);
        datePicker = datePickerFor(this, dateLabel, getExpenseCalendar());
    }

    /**
     * Shows the start date in the label and builds the picker that writes the chosen date there
     * (the expense and the meal screens share it).
     */
    static DatePickerDialog datePickerFor(Context context, final TextView label, Calendar start) {
        label.setText(DateUtils.formatUnix(start.getTimeInMillis(), DateUtils.displayDateFormat));
        return new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                label.setText(DateUtils.formatUnix(picked.getTimeInMillis(), DateUtils.displayDateFormat));
            }
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * The date the picker starts from; today unless a screen edits a stored date.
     */
    protected Calendar getExpenseCalendar() {
        return Calendar.getInstance();
    }

    protected void showMessage(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Asks for a profile before a feature that needs one; OK opens the profile screen.
     */
    protected void showLoginPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.complete_your_profile);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(BaseFormActivity.this, MyProfileActivity.class));
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    /**
     * Opens the category picker for the given expense type; the chosen category comes back to
     * onActivityResult with request code 103.
     */
    protected void startPicker(int expenseType) {
        Intent intent = new Intent(this, ActivityCategory.class);
        intent.putExtra("expene_type", expenseType);
        startActivityForResult(intent, 103);
    }
}
