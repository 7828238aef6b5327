/*
 * Helpers for expense screens: normalising dates shown in a view, parsing amounts with US
 * separators, and deciding whether an expense of a synced account needs saving. They also handle
 * UI chores such as the amount summary, sharing and report links, list sizing and a dialog
 * offering the app store page. Date work is delegated to DateUtils and the dialog action to
 * ExpenseUtils; none of the methods keep state between calls.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvaro.R;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.GroupExpenses;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public abstract class ExpenseValidator {
    /**
     * Get the fine date from the view
     *
     * @return String
     */
    public static String formatViewDate(Context context, TextView textView) {
        String textValue = textView.getText().toString();
        // In case of empty value use today's date
        if (StringUtils.isEmpty(textValue) || textValue.equals(context.getString(R.string.choose_date))) {
            return DateUtils.formatNow(DateUtils.displayDateFormat);
        }

        // Parses with the device locale and reformats in English, so DateUtils, which parses month
        // names in English, can read it back; an unparsable text gives an empty string.
        return DateUtils.formatDateInEnglish(textValue, DateUtils.displayDateFormat);
    }

    public static void showAmountSummary(Activity activity, double amount, double shopAmount, String currencyCode, TextView tvSummary) {
        if (tvSummary == null) {
            return;
        }

        String howMuch;
        // Shown when either total is positive; 12.5 and 0 in EUR give the total label, " 12.50
        // EUR", a bar, then the shop label and " 0.00 EUR".
        if (amount > 0 || shopAmount > 0) {
            tvSummary.setVisibility(View.VISIBLE);
            howMuch = activity.getString(R.string.total_colon) + String.format(Locale.US, " %.2f", amount) + " " + currencyCode;
            howMuch = howMuch + "  |  " + activity.getString(R.string.shop_amount_colon) + String.format(Locale.US, " %.2f", shopAmount) + " " + currencyCode;
        } else {
            tvSummary.setVisibility(View.GONE);
            howMuch = "";
        }

        tvSummary.setText(howMuch);
    }

    /**
     * With US separators, "1,234.5" gives 1234.5. Parsing stops at the first unreadable character,
     * so "12abc" gives 12, while text with no leading number throws ParseException.
     */
    public static double parseAmount(String amount) throws ParseException {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        Number number;
        number = format.parse(amount);
        return number.doubleValue();
    }

    public static double parseAmountTwoDecimals(String amount) throws ParseException {
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setMinimumFractionDigits(2);
        Number number;
        number = format.parse(amount);
        return number.doubleValue();
    }

    /**
     * Returns whether the expense must be written locally. Accounts without a url always save.
     * Otherwise the stored copy decides: when none is found there is no save, and when one is
     * found its row id is copied onto expense even if the result is false.
     */
    public static boolean shouldSaveExpense(DBManager dbHelper, String accountUrl, GroupExpenses expense) {
        if (StringUtils.isEmpty(accountUrl)) {
            return true;
        }

        GroupExpenses fetchedExpense = dbHelper.getExpense(expense.group_expense_id);
        if (fetchedExpense != null) {
            expense.id = fetchedExpense.id;
            if (fetchedExpense.status == 4) {
                // A stored status of 4 is reset to 1 and the expense is always saved
                expense.status = 1;
                return true;
            }

            // Compares the toString forms, so only fields that toString includes count as a
            // change.
            return !expense.toString().equals(fetchedExpense.toString());
        }

        return false;
    }

    public static void openReportInBrowser(final Activity activity, String reportId, boolean isSent) {
        try {
            Uri.Builder urlBuilder = new Uri.Builder()
                    .scheme("https")
                    .authority("www.reports.example")
                    .path("/Expense/printReport/" + reportId)
                    .appendQueryParameter("sendReport", String.valueOf(isSent));

            Uri uri = urlBuilder.build();

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // Without an app for the view intent a toast is shown instead; any exception while
            // building or starting shows the report-failure toast.
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity, "Ops, couldn't open the browser!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ignore) {
            Toast.makeText(activity, R.string.failed_to_create_report, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers the account's online link, with the token as a query parameter when there is one, to
     * the apps that take plain text.
     */
    public static void shareLink(Activity activity, String url, String token) {
        Uri.Builder linkBuilder = new Uri.Builder()
                .scheme("https")
                .authority("shared-ledger.example")
                .path("/" + url);
        // The token is added only when present, and Uri.Builder encodes it.
        if (!StringUtils.isEmpty(token)) {
            linkBuilder.appendQueryParameter("token", token);
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, linkBuilder.build().toString());
        try {
            // The chooser lists the apps that take plain text each time; a missing handler is
            // caught and reported by a toast.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_link)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(activity, R.string.no_application_message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the list view height to fit all of its items
     */
    public static void setListViewHeight(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        View item = null;
        if (listAdapter == null) return;
        // Before the list is laid out its width is 0, so items are measured against an
        // at-most-zero width.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int size = listAdapter.getCount();
        for (int i = 0; i < size; i++) {
            // Passing the previous view back lets the adapter reuse it; only the first view
            // returned gets explicit layout params.
            item = listAdapter.getView(i, item, listView);
            if (i == 0) {
                item.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Item heights plus the dividers between them: three 50px rows with a 2px divider give 150
        // + 2 × 2 = 154.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static void showAlertDialog(final Activity activity, String callingMethod, String message) {
        // Skips showing on a missing, finishing or destroyed activity, where showing a dialog
        // would fail.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(message).setTitle(callingMethod);

        dialogBuilder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ExpenseUtils.openAppStorePage(activity);
            }
        });

        dialogBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });

        AlertDialog alert = dialogBuilder.create();
        // Back presses and outside touches do not dismiss the dialog; only the two buttons close
        // it.
        alert.setCancelable(false);
        alert.show();
    }

}
