/*
 * Base for account tabs: onCreateView inflates the subclass's layout, routes the share and sync
 * buttons to onClick, shows the conflict warning bar and loads a banner. Clicks become IntPair
 * events on the shared event bus or share intents. Returning from the share chooser (request 111)
 * on a synced account sets refreshNeeded. The next onResume then posts IntPair(1, 3) once and
 * clears the flag.
 */
package app.ui.account;

import app.util.ExpenseUtils;
import app.util.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.zenvaro.R;
import com.zenvaro.activity.NavigationUtils;

import app.event.IntPair;

public class BaseListFragment extends BaseFragment implements View.OnClickListener {

    protected TextView conflictWarningView;
    /**
     * Set to 1 when a share has to wait for the account to be created online; reset on every
     * resume.
     */
    protected int pendingAction = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code that shareAccount uses; account must be non-null here.
        if(requestCode == 111 && ExpenseUtils.isSynced(getActivity(), account.url)){
            refreshNeeded =  true;
        }
    }

    @Override
    public void onClick(View view) {
        Log.v("ActivityShareGroup", "Start request...");

        // Other registered ids, such as action_share and action_deleted, match no branch here and
        // do nothing.
        if (view.getId() == R.id.card_share) {
            // No share link yet: it has to be created online first
            if (StringUtils.isEmpty(account.url)) {
                if (!ExpenseUtils.isNetworkAvailable(getActivity())) {
                    showToast(getActivity(), R.string.alert_network_connection_required);
                    return;
                }
                // Remembers that sharing should follow once the online account exists. IntPair(2,
                // 1) is the same event that sync posts for an account without a url.
                pendingAction = 1;
                eventBus.post(new IntPair(2 ,1));
            }else {
                shareAccount();
            }

        } else if (view.getId() == R.id.action_sync) {
            if (!ExpenseUtils.isNetworkAvailable(getActivity())) {
                showToast(getActivity(), R.string.alert_network_connection_required);
                return;
            }
            // An account with a url posts IntPair(1, 1); one without a url posts IntPair(2, 1).
            if (!StringUtils.isEmpty(account.url))
                eventBus.post(new IntPair(1, 1));
            else
                eventBus .post(new IntPair( 2, 1));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getLayoutResId must be overridden with a layout that holds card_share, action_share,
        // action_sync, action_deleted and conflictwarningbar, because each one is used without a
        // null check.
        View view = inflater.inflate(getLayoutResId(), container, false);

        CardView shareCard = (CardView) view.findViewById(R.id.card_share);
        shareCard.setOnClickListener(this);
        View shareImage = view.findViewById(R.id.action_share);
        shareImage.setOnClickListener(this);
        View syncImage = view.findViewById(R.id.action_sync);
        syncImage.setOnClickListener(this);

        view.findViewById(R.id.action_deleted).setOnClickListener(this);

        conflictWarningView = view.findViewById(R.id.conflictwarningbar);
        // Runs after conflictWarningView is assigned, which updateConflictWarning needs.
        updateConflictWarning();
        if(NavigationUtils.flagCopy){
            loadBannerAd(configUtils.getAdUnitId());
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Consumes the flag so that the refresh event is posted once per request.
        if(refreshNeeded){
            refreshNeeded = false;
            eventBus.post(new IntPair(1 ,3));
        }
        pendingAction = 0;
    }

    @Override
    public void showToast(Activity activity, int msg) {
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    protected int getLayoutResId() {
        return 0;
    }

    /**
     * When the tab was last resumed, in unix seconds.
     */
    protected long lastUpdated = 0;

    protected void setLastUpdated(long time) {
        lastUpdated = time;
    }

    /**
     * Shows the HTML report in the layout's report_text view.
     */
    protected void showReport(String report) {
        // Does nothing before the view exists or for a null report; the layout must contain
        // report_text.
        if (getView() == null || report == null) return;
        TextView reportView = getView().findViewById(R.id.report_text);
        reportView.setText(Html.fromHtml(report));
    }

    protected void updateConflictWarning(){
        // Hidden when there is no account or when the database finds no conflicted data for it.
        if(account!=null && dbManager.isConflictedDataExists(account))
            conflictWarningView.setVisibility(View.VISIBLE);
        else
            conflictWarningView.setVisibility(View.GONE);
    }

    /**
     * Reloads the account from the database via the intent extra before checking conflicts, so the
     * warning reflects the fresh row.
     */
    public void onRefresh() {
        Log.v("ActivityShareGroup", "onRefresh");
        loadAccountFromIntent();
        updateConflictWarning();
    }

    /**
     * Builds a text share of the account link, with the title in both the subject and the message.
     * It is started for result with 111 so that onActivityResult can flag a refresh; a device with
     * no handler gets a toast instead.
     */
    protected void shareAccount() {
        String message = String.format(getString(R.string.message_share_deeplink), account.title)
                +  "https://share.example/" + account.url;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.message_share_account)+" \"" + account.title + "\"");
        sendIntent.putExtra(Intent.EXTRA_TEXT,message);
        try {
            startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.message_choose_sharing_method)),111);
        }catch (android.content.ActivityNotFoundException ex){
            Toast.makeText(getActivity(), R.string.alert_no_apps_for_share, Toast.LENGTH_SHORT).show();
        }
    }

    protected void shareByEmail(String htmlBody) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/html");
        // A mailto URI with SENDTO limits the choice to email apps; the HTML body is passed as
        // styled text.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.message_share_account)+" \"" + account.title + "\"");
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody));
        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.message_choose_sharing_method)));
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), R.string.alert_no_apps_for_share, Toast.LENGTH_SHORT).show();

        }
    }
}
