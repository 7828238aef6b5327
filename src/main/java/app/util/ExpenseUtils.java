/*
 * Static helpers for participants and shared expenses: checking names, building and scanning the
 * comma-joined participant_amount strings whose entries hold an id, a share and an amount split by
 * "|", and looking up participants in lists or through DBManager. Per-account and per-group values
 * live in device storage through DeviceUtils, under keys built from the account URL or group id
 * such as "sync-<url>" and "unique_sequence-<url>", so each setter and its getter must keep the
 * same key format. The scanners replace "|" with ":" before splitting, then read fields by
 * position: 0 is the id and 2 the amount.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvaro.R;
import com.zenvaro.database.DBManager;
import com.zenvaro.model.Account;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Participant;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public abstract class ExpenseUtils {
    /**
     * Sixteen colour resources for getColorForIndex, which wraps indexes with a fixed modulus of
     * 16, so this array must keep at least 16 entries.
     */
    public static int[] colorResources = new int[]{
            R.color.category_color_2,
            R.color.category_color_13,
            R.color.category_color_14,
            R.color.category_color_15,
            R.color.category_color_16,
            R.color.category_color_17,
            R.color.category_color_18,
            R.color.category_color_19,
            R.color.category_color_20,
            R.color.category_color_3,
            R.color.category_color_4,
            R.color.category_color_5,
            R.color.category_color_6,
            R.color.category_color_7,
            R.color.category_color_8,
            R.color.category_color_9,
    };

    /**
     * Rejects names holding any of | , : ' " or %, where "|", "," and ":" are the separators of
     * the participant strings built below. A name with "." passes only if it is longer than one
     * character, so "." alone fails and "A.B" passes; an empty name passes.
     */
    public static boolean isValidName(String name){
        if(name.contains("|") || name.contains(",") || name.contains(":") || name.contains("'") || name.contains("\"") || name.contains("%")){
            return false;
        }
        return !name.contains(".") || name.length() > 1;
    }

    /**
     * Stops at the first name that fails isValidName; an empty list gives true.
     */
    public static boolean allNamesValid(List<Participant> participants){
        for(int i=0;i<participants.size();i++)
            if(!isValidName(participants.get(i).name))
                return false;
        return true;
    }

    // Uses the stored index when set, otherwise 1 if the expense's "what" matches either text, else 0
    public static int resolveSplitType(String firstWhat, String secondWhat, GroupExpenses expense){
        int extrasZeroIndex = expense.extras_zero_index;
        // Only a positive stored index wins; 0 or a negative value falls through, so a stored 2
        // returns 2, while 0 with what equal to secondWhat returns 1.
        if(extrasZeroIndex > 0){
            return extrasZeroIndex;
        }
        if(!firstWhat.equals(expense.what) && !secondWhat.equals(expense.what)){
            return 0;
        }
        return 1;
    }

    public static void openAppStorePage(Activity activity){
        final String packageName = activity.getPackageName();
        // The market: URI is tried first; if no app handles it, the ActivityNotFoundException
        // branch opens the store's web page for the same package id.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+packageName));
        try{
            activity.startActivity(marketIntent);
        }catch(ActivityNotFoundException e){
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Writes under "<group_id>_last_paid_participant", the key getLastPaidParticipant reads; an
     * empty group id writes nothing.
     */
    public static void saveLastPaidParticipant(Context context, String participant_name,String group_id){
        if(!StringUtils.isEmpty(group_id))
            DeviceUtils.putString(context, String.format("%1$s_last_paid_participant", group_id), participant_name);
    }

    /**
     * clearSyncFlag and setSyncFlag write false or true under "sync-<accountUrl>", the key
     * isSynced reads; an empty URL writes nothing.
     */
    public static void clearSyncFlag(Context context,String accountUrl){
        if(!StringUtils.isEmpty(accountUrl)){
            DeviceUtils.putBoolean(context, String.format("sync-%1$s", accountUrl), false);
        }
    }

    public static void setSyncFlag(Context context,String accountUrl){
        if(!StringUtils.isEmpty(accountUrl)){
            DeviceUtils.putBoolean(context, String.format("sync-%1$s", accountUrl), true);
        }
    }

    public static void markExpenseConflict(Context context, DBManager dbManager, GroupExpenses expense, String serverExpenseId,String message,
                                           Account account, Map<String, Participant> participantMap){
        // The message gains the server id, the expense's amount string and one line per map entry.
        // A null map value is logged with its key as the id and name null.
        message += ", id = " + serverExpenseId + ", participant_amount: " + expense.participant_amount + ", group_expense_id: " + expense.group_expense_id;
        for(String key: participantMap.keySet()){
            message += " \nkey: " + key;
            Participant participant = participantMap.get(key);
            if(participant!=null){
                message += " \nvalues: id:" + participant.participant_id + ", name:" +participant.name + ", status:" + participant .status;
            }else{
                message += " \nvalues: id:" + key + ", name:null";
            }
        }
        // Status 4 is saved through updateGroupExpenses before the account's sync flag is raised,
        // and the message is logged whether or not an account was given.
        expense.status = 4;
        dbManager.updateGroupExpenses(expense);
        if(account!=null){
            setSyncFlag(context,account.url);
        }else{
            message = message + "account is null in setExpenseConflict";
        }
        AppLog.log(message);

    }

    /**
     * Pairs with getUniqueSequence under "unique_sequence-<accountUrl>"; an empty URL stores
     * nothing.
     */
    public static void saveUniqueSequence(Context context,long unique_sequence,String accountUrl){
        if(!StringUtils.isEmpty(accountUrl))
            DeviceUtils.putLong(context, String.format("unique_sequence-%1$s", accountUrl), unique_sequence);
    }

    /**
     * Any parse failure, including a null string, prints the stack trace and yields 0.0, so "abc"
     * and "0" both give 0.0.
     */
    public static double parseDoubleSafe(String text){
        double value = 0.0;
        try{
            value = Double.parseDouble(text);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * One entry with the share fixed at 1: ("p7", 12.5) gives "p7|1|12.5", while an amount of 0 or
     * below gives an empty string.
     */
    public static String buildAmountEntry(String participantID,double amount){
        if(amount>0d){
            return participantID + "|1|" + amount;
        }else{
            return "";
        }
    }

    /**
     * Builds comma-joined "id|e|n" entries, such as "a|2|1,b||3" when b has a negative e; unless
     * includeAll is true, participants whose n is 0 or below are left out.
     */
    public static String buildParticipantsString(List<Participant> participants, boolean includeAll) {
        String selections = "";
        int participant_index = 0;
        for(int i = 0;i<participants.size();i++){
            Participant participant = participants.get(i);
            if(participant.details.amount > 0 || includeAll){
                // participant_index counts only entries already written, so when the first
                // participants are left out, no comma leads the first entry that is written.
                if (participant_index > 0) {
                    // The id is looked up again by name, so participants sharing a name all get
                    // the first match's id.
                    selections = selections + "," + ExpenseUtils.findParticipantIdByName(participants, participant.name) + "|";
                } else {
                    selections = selections + ExpenseUtils.findParticipantIdByName(participants, participant.name) + "|";
                }
                // A share of 0 is still written as "0"; only a negative share leaves the field
                // empty.
                if (participant.details.share >= 0) {
                    selections = selections + participant.details.share + "|" + participant.details.amount;
                } else {
                    selections += "|" + participant.details.amount;
                }
                participant_index++;
            }
        }
        return selections;
    }

    /**
     * Base64.DEFAULT wraps long output and ends it with a newline, so callers get line breaks in
     * the result. Empty input comes back unchanged.
     */
    public static String encodeBase64(String stringToEncode){
        if(!StringUtils.isEmpty(stringToEncode)){
            byte[] data = stringToEncode.getBytes(StandardCharsets.UTF_8);
            return "" + Base64.encodeToString(data, Base64.DEFAULT);
        }else{
            return stringToEncode;
        }

    }

    /**
     * Hashes the device id, the random number and a fixed suffix, concatenated, and returns the
     * 64-character lowercase hex of the SHA-256 digest. getBytes here uses the platform charset,
     * not UTF-8. If SHA-256 is unavailable, the unhashed concatenation is logged and returned.
     */
    public static String sha256Hex(String deviceId,String randomNumber){
        String encoded = deviceId +  randomNumber + "TOKEN_SALT_PLACEHOLDER";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(encoded.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < hash.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                // keeping the zero pad: byte 0x0a gives "10a", then "0a".
                hexString.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
            }
            encoded = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            AppLog.log("getAccessToken: "+e.getMessage());
        }
        return encoded;
    }

    /**
     * Every entry whose id matches adds its amount, so repeated ids accumulate:
     * "a|1|5,b|1|2,a|1|3" with "a" sums to 8.0. Entries with fewer than three fields or an
     * unparsable amount add nothing.
     */
    public static double sumAmountForParticipant(String participantId, String participantAmount){
        double sum = 0;
        String[] participants = participantAmount.replace("|",":").split(",");
        for (String participant:participants){
            String[] data = participant.split(":");
            if(data[0].equals(participantId)){
                if(data.length > 2){
                    sum+=parseDoubleSafe(data[2]);
                }
            }
        }
        return sum;
    }

    /**
     * Falls back to a fresh random UUID when ANDROID_ID is empty or equals one specific fixed
     * value. That UUID is not stored, so each fallback call returns a different id.
     */
    public static String getDeviceId(Context context){
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if((StringUtils.isEmpty(id) || (id!=null && id.equals("9774d56d682e549c")))){
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    public static String getPaidByName(List<Participant> participant_list, GroupExpenses row){
        String participantAmount = row.participant_amount;
        participantAmount = participantAmount.replace("|", ":");
        // The string is split on ":" only, so amounts[0] is the id of the first entry:
        // "p1|1|5,p2|1|3" yields p1's name, or "" when no participant has that id.
        final String[] amounts = participantAmount.split(":");
        if(amounts.length > 0){
            return findParticipantNameById(participant_list, amounts[0]);
        }
        return "";
    }

    /**
     * Returns "" for an empty group id, otherwise whatever DeviceUtils.getString holds under the
     * key saveLastPaidParticipant writes.
     */
    public static String getLastPaidParticipant(Context context, String group_id){
        String participant = "";
        if(!StringUtils.isEmpty(group_id)){
            participant = DeviceUtils.getString(context, String.format("%1$s_last_paid_participant", group_id));
        }
        return participant;
    }

    /**
     * False for an empty URL or when the key was never written.
     */
    public static boolean isSynced(Context context, String accountUrl){
        boolean flag = false;
        if(!StringUtils.isEmpty(accountUrl)){
            flag = DeviceUtils.getBoolean(context, String.format("sync-%1$s", accountUrl), false);
        }
        return flag;
    }

    /**
     * Falls back to the default_currency resource when nothing is stored under
     * "last_saved_currency".
     */
    public static String getLastSavedCurrency(Context context){
        String currency = DeviceUtils.getString(context, "last_saved_currency");
        if (StringUtils.isEmpty(currency)) {
            currency = context.getString(R.string.default_currency);
        }
        return currency;
    }

    /**
     * The first exact, case-sensitive name match wins; "" when none matches.
     */
    public static String findParticipantIdByName(List<Participant> list_participants, String name){
        for(int i = 0; i< list_participants.size(); i++){
            Participant participant = list_participants.get(i);
            if(name.equals(participant.name)){
                return participant.participant_id;
            }
        }
        return "";
    }

    /**
     * The first participant with an equal id wins; "" when none matches.
     */
    public static String findParticipantNameById(List<Participant> list_participants, String id){
        for (Participant participant : list_participants) {
            if (participant.participant_id.equals(id)) {
                return participant.name;
            }
        }
        return "";
    }

    public static int getColorForIndex(Context context, int index){
        int resValue  = index;
        // Indexes above 15 wrap modulo 16: 17 picks entry 1, category_color_13.
        if(index>15){
            resValue = index % 16;
        }
        return context.getResources().getColor(colorResources[resValue]);
    }

    public static String generateRandomCode(){
        Random r = new Random();
        // Random is seeded per call; the result ranges from 100000 to 999999.
        int num = r.nextInt(900000) + 100000;
        return String.valueOf(num);
    }

    /**
     * Reads what saveUniqueSequence stores; 0 for an empty URL or an unset key.
     */
    public static long getUniqueSequence(Context context,String accountUrl){
        long unique_sequence = 0;
        if(!StringUtils.isEmpty(accountUrl)){
            unique_sequence = DeviceUtils.getLong(context, String.format("unique_sequence-%1$s", accountUrl), 0);
        }
        return  unique_sequence;
    }

    public static Boolean isDeletedParticipantName(DBManager dbManager,String group_id,String name){
        // The deleted list is fetched on every call and names are compared exactly, with case.
        List<Participant> deleted_participants = dbManager.getAllDeletedParticipants(group_id);
        for (Participant participant:deleted_participants){
            if(participant.name.equals(name)){
                return true;
            }
        }
        return false;
    }

    public static Boolean hasDeletedParticipantMatch(DBManager dbManager,String group_id,List<Participant> participants){
        List<Participant> deleted_participants = dbManager.getAllDeletedParticipants(group_id);
        Participant participant;
        for(int i = 0;i<participants.size();i++){
            participant = participants.get(i);
            // Only participants with status 0 are checked against the deleted list; the first name
            // match returns true.
            if(participant.status == 0){
                for (Participant deletedParticipant : deleted_participants) {
                    if (deletedParticipant.name.equals(participant.name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static Boolean hasDuplicateNamesInLayout(LinearLayout container){
        HashSet<String> names = new HashSet<>();
        // result matters only at the first repeat, which returns at once, so reaching the end
        // means no duplicates; an empty container gives false.
        boolean result = false;
        EditText nameEdit;
        for(int i=0;i<container.getChildCount();i++){
            View view = container.getChildAt(i);
            nameEdit = view.findViewById(R.id.participant_edit);
            if (nameEdit == null) nameEdit = view.findViewById(R.id.edit_text_participant);
            // Names are compared trimmed and lowercased, so "Ann " and "ann" count as duplicates;
            // a row is ActivityAccountEdit's (participant_edit) or ActivityParticipantsEdit's.
            result = !names.add(nameEdit.getText().toString().trim().toLowerCase(Locale.getDefault()));
            if(result){
                return true;
            }
        }
        return result;
    }

    public static Boolean hasDuplicateParticipantNames(List<Participant> user_list){
        HashSet<String> names = new HashSet<>();
        boolean result = false;
        for(Participant participant: user_list){
            // Unlike the layout check, names are lowercased but not trimmed, so "Ann" and "ann"
            // collide while "Ann" and "ann " do not.
            result = !names.add(participant.name.toLowerCase(Locale.getDefault()));
            if(result){
                return true;
            }
        }
        return result;
    }

    public static boolean containsParticipant(String participantID,String participantAmount){
        final String[] participants = participantAmount.replace("|",":").split(",");
        for(int j = 0; j< participants.length; j++) {
            // Only the id field of each entry is compared, so "a|1|5" holds "a" but not "5".
            final String[] amounts = participants[j].split(":");
            if(amounts[0].equals(participantID)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isParticipantInvolved(String participantId,List<GroupExpenses> expenses){
        for(GroupExpenses expense:expenses) {
            // Expenses with status 3 are skipped. For the rest the payer counts, and the amount
            // list is scanned only when expense_type is not 2.
            if(expense.status != 3) {
                if (expense.paid_by_participant_id.equals(participantId)) {
                    return true;
                } else if (expense.expense_type != 2){
                    if(containsParticipant(participantId,expense.participant_amount)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isParticipantInExpenses(String participantId, List<GroupExpenses> expenses){
        for(GroupExpenses row: expenses) {
            // Unlike isParticipantInvolved, only status-3 expenses have their current amount list
            // scanned; every expense is then checked for its payer and any non-empty
            // participant_amount_old list.
            if(row.status == 3){
                String data = row.participant_amount;
                if(!StringUtils.isEmpty(data)){
                    if(containsParticipant(participantId,data)){
                        return true;
                    }
                }
            }
            if (row.paid_by_participant_id.equals(participantId)) {
                return true;
            }
            String participant_amount_old = row.participant_amount_old;
            if (participant_amount_old != null && participant_amount_old.length()>0) {
                if(containsParticipant(participantId,participant_amount_old)){
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isRemoteApiNewer(Context context){
        int remoteApiVersion = DeviceUtils.getInt(context,"RemoteApiVersion",0);
        // With nothing stored the default 0 gives false; only stored values above 3 give true.
        return remoteApiVersion > 3;
    }

    public static boolean updateRemoteApiVersion(Context context,int localVersion,String remoteVersion){
        if(remoteVersion!=null){
            // The value is stored before the comparison, so isRemoteApiNewer sees it even when
            // this returns false: local 3 with remote "5" stores 5 and returns true. A non-numeric
            // string throws before anything is stored.
            int data = Integer.parseInt(remoteVersion);
            DeviceUtils.putInt(context,"RemoteApiVersion",data);
            return data>localVersion;
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        Network nw = connectivityManager.getActiveNetwork();
        if (nw == null) return false;
        NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(nw);
        if (actNw == null) return false;
        // Only the transport type of the active network is checked, not whether it reaches the
        // internet.
        return actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                actNw.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public static Boolean isActiveParticipantName(String name,String group_id,DBManager dbManager){
        // Active participants are loaded on every call and names are compared exactly, so case
        // differences do not match.
        List<Participant> all_users = dbManager.getAllActiveParticipants(group_id);
        for(Participant user:all_users){
            if(user.name.equals(name)){
                return true;
            }
        }
        return false;
    }
}
