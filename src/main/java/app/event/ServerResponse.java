package app.event;

import com.zenvaro.model.Account;

/**
 * The result of one NetworkJobService job, posted on the EventBus. status: 0 success, 1 failure,
 * 2 initial value, 3 file missing, 4 network error, 5 offline, 6 no participants.
 */
public class ServerResponse {
    public final int status;
    public final String message;
    /** The job: 1 delta sync, 2 full push, other values download. */
    public final int task;
    /** How the screen shows it: 1 blocking dialog, 2 spinner, 3 silent. */
    public final int taskType;
    public final String uniqueUrl;
    public final String accountId;
    public Account account;

    public ServerResponse(int status, String message, int task, int taskType, String uniqueUrl, String accountId) {
        this.status = status;
        this.message = message;
        this.task = task;
        this.taskType = taskType;
        this.uniqueUrl = uniqueUrl;
        this.accountId = accountId;
    }
}
