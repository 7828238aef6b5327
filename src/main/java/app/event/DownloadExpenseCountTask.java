/*
 * Builds a JSON request from the stored URL value and an optional user id, posts it through
 * HttpJsonClient, and hands a good response to the inherited state's parser. execute returns -1
 * without any network call when the URL value is empty, 1 after setting a failure message when the
 * status is not 200 or the body is empty, and 0 after parsing. The fields message, state, account,
 * payload, userId and context used here come from the superclass.
 */
package app.event;

import app.util.HttpClientFactory;
import app.exception.SyncAbortException;
import app.attachment.ImageStore;
import app.util.AppLog;
import app.util.StringUtils;

import android.content.Context;

import com.zenvaro.R;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.server.SyncPayloadBuilder;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadExpenseCountTask extends SyncPayloadBuilder {
    private String uniqueUrl;

    public DownloadExpenseCountTask(Context ctx, String uniqueUrl, DBManager database,
                                    ImageStore imgStore, int option) {
        super(ctx, database, imgStore, option);
        this.uniqueUrl = uniqueUrl;
    }

    @Override
    public int execute(Account activeAccount) throws SyncAbortException {
        if (StringUtils.isEmpty(uniqueUrl)) {
            return -1;
        }

        HttpJsonClient httpClient = new HttpJsonClient();

        String requestParams = buildRequestParams();
        String response = httpClient.postJson(getUrl(), requestParams);

        // Both checks are needed: postJson returns an empty string after an exception while
        // responseCode can still be 0, and a 200 can still carry an empty body.
        if (httpClient.responseCode != HttpURLConnection.HTTP_OK || StringUtils.isEmpty(response)) {
            message = context.getResources().getString(R.string.status_msg_download_failed);
            AppLog.log("OperationPull, Exception: " + httpClient.errorMessage
                    + ", Response: " + response + ", Request: " + requestParams);
            return 1;
        }

        // The parser produces the status message and fills state.account, which is copied into
        // account on the next line.
        message = state.handleParseNoAccount(context, response, requestParams, dbManager, 3, operationType);
        account = state.account;
        return 0;
    }

    protected String buildRequestParams() {
        // A fresh payload on each call, so headers from addHeader come first, then unique_url, and
        // user_id only when it is non-empty.
        payload = new JSONObject();
        addHeader(payload);
        try {
            payload.put("unique_url", uniqueUrl);
            if (!StringUtils.isEmpty(userId)) {
                payload.put("user_id", userId);
            }
        } catch (JSONException e) {
            // On JSONException the partly built payload is still serialized and returned.
            e.printStackTrace();
            AppLog.log("getRequestParam: " + e.getMessage());
        }
        return payload.toString();
    }

    protected String getUrl() {
        return HttpClientFactory.serverUrl("https://ledger.example/services/download.json");
    }
}
