/*
 * Handles sign-in, sign-up, password and email requests, profile deletion, and two-way syncing of
 * groups between the server, a Room group table and a local account database. After the API
 * accepts a sign-in, the user is stored, remote shared groups become local accounts, local
 * accounts unknown to the server are queued as group rows, and then requestGroupOperation sends
 * all group rows and syncs accounts again from the reply. addOrDeleteAccount uses the same path by
 * writing one group row and then running a group operation. Server replies carry a status string,
 * where "+000" is success and "-997" leads to the local profile being cleared. The group and
 * deletion paths depend on profileHandler.currentUser having an id.
 */
package app.profile

import android.content.Context
import android.util.Log
import app.di.ComponentProvider
import app.data.ApiService
import app.util.AppLog
import app.util.DeviceUtils
import app.util.StringUtils
import com.zenvaro.database.DBManager
import com.zenvaro.database.FirebaseDBManager
import com.zenvaro.model.Account
import com.zenvaro.myprofile.database.RoomDataHelper
import com.zenvaro.myprofile.model.Group
import com.zenvaro.myprofile.network.request.DeleteProfileRequest
import com.zenvaro.myprofile.network.request.EmailVerificationRequest
import com.zenvaro.myprofile.network.request.ForgotPasswordRequest
import com.zenvaro.myprofile.network.request.GroupOperationRequest
import com.zenvaro.myprofile.network.request.SignInRequest
import com.zenvaro.myprofile.network.request.SignUpRequest
import com.zenvaro.myprofile.network.response.MyProfileResponse
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class MyProfileService(
    private val applicationContext: Context,
    private val profileHandler: ProfileHandler,
    private val remote: ApiService,
    private val dbManager: DBManager
) {

    /**
     * The application context must implement ComponentProvider, or this cast throws when the
     * service is built.
     */
    init {
        (applicationContext as ComponentProvider).appComponent().injectMyProfileService(this)
    }

    /**
     * The steps run in order: the user is inserted into Room, handed to profileHandler, server
     * groups are synced into accounts, and then a group operation runs; a non-"+000" status fails
     * the chain with the status as the message.
     */
    fun signIn(request: SignInRequest, context: Context): Completable =
        remote.signIn(request)
            .flatMap { loginResponse ->
                if (loginResponse.response.status == "+000") {
                    RoomDataHelper.getInstance(applicationContext).userDao
                        .insert(loginResponse.response.user).flatMap { rowId ->
                            Log.d("MyProfileService", "## User inserted to database")
                            profileHandler.saveUser(loginResponse.response.user)
                            Single.just(loginResponse.response)
                        }.flatMap { loginResponseBase ->
                            syncGroupsToAccounts((loginResponseBase.groups ?: arrayListOf()) as ArrayList<Group>)
                            // The status string only acts as a signal to continue, because the
                            // next step ignores it.
                            Single.just(loginResponseBase.status)
                        }
                } else {
                    Single.error(Throwable(loginResponse.response.status))
                }
            }
            .flatMapCompletable {
                requestGroupOperation().cache()
            }
            .doOnError {
                // Errors are logged here and still reach the subscriber.
                AppLog.logError("doSignInRequest> ${it.message}")
            }

    /**
     * Builds a sign-in request with no password, tied to this device's id.
     */
    fun signInWithEmail(email: String, context: Context) : Completable {
        val myDeviceId = DeviceUtils.getDeviceId(context)
        val signInRequest = SignInRequest(email, myDeviceId)
        return signIn(signInRequest, context)
    }

    fun signInWithPassword(email: String, password: String, context: Context) : Completable {
        val myDeviceId = DeviceUtils.getDeviceId(context)
        val signInRequest = SignInRequest(email, myDeviceId, password)
        return signIn(signInRequest, context)
    }

    /**
     * When refreshSync is true, the request is sent even with an empty group table, with both
     * lists empty; without a current user id, this returns an error that says "userId is null!".
     */
    fun requestGroupOperation(refreshSync: Boolean = false): Completable {
        Log.d("MyProfileService", "## requestGroupOperation method")
        return profileHandler.currentUser?.id?.let { userId ->
            RoomDataHelper.getInstance(applicationContext).getGroupDao()
                    .all
                    .flatMapCompletable { list ->
                        if (list.isEmpty() && !refreshSync) return@flatMapCompletable Completable.complete()
                        // Each stored row goes into exactly one list: rows with status DELETED are
                        // removed, and rows with any other status are added.
                        val addList: ArrayList<String> = ArrayList()
                        val removeList: ArrayList<String> = ArrayList()
                        list.forEach { group ->
                            if (group.status == Group.DELETED) {
                                removeList.add(group.unique_url)
                            } else {
                                addList.add(group.unique_url)
                            }
                        }
                        if (addList.isEmpty() && removeList.isEmpty() && !refreshSync) {
                            return@flatMapCompletable Completable.complete()
                        }

                        Log.d("MyProfileService", "## requestGroupOperation")
                        val myDeviceId = DeviceUtils.getDeviceId(applicationContext)
                        val groupOperationRequest = GroupOperationRequest(userId, "2", myDeviceId, addList, removeList)
                        remote.groupOperation(groupOperationRequest)
                                .flatMap {
                                    // On success, the server's group list becomes the new source
                                    // for syncGroupsToAccounts; "-997" clears the stored profile
                                    // before the error is returned.
                                    if (it.response.status == "+000") {
                                        (it.response.groups as ArrayList).let { groups -> syncGroupsToAccounts(groups) }
                                        Single.just(it.response)
                                    } else {
                                        if (it.response.status == "-997") {
                                            profileHandler.clearProfile(applicationContext)
                                        }
                                        Single.error(Throwable(it.response.status))
                                    }
                                }
                                .flatMapCompletable {
                                    // The response body has already been used, so only completion
                                    // is passed on.
                                    Completable.complete()
                                }
                    }
        } ?: Completable.error(Throwable("userId is null!"))
    }

    /**
     * Runs two passes: shared remote groups with no local account become accounts with
     * expense_type 2 and status -1, then local accounts whose id doesn't start with "MOB" and
     * whose url isn't among the remote urls are queued as ADDED group rows. For example, with an
     * empty remote list and local ids "A1" and "MOB7", only A1 is queued.
     */
    fun syncGroupsToAccounts(remoteList: ArrayList<Group>) {
        if (remoteList.isNotEmpty()) {
            // если на сервере есть новые общие группы, то сохраняем их в локальную бд
            val newAccountList: ArrayList<Account> = ArrayList()

            remoteList.forEach { group ->
                if (isSharedGroup(group)) {
                    // Accounts already present for a url are left untouched, so repeated syncs
                    // don't create duplicates.
                    if (!dbManager.isAccountExists(group.unique_url)) {
                        val newAccount = Account()
                        newAccount.account_id = group.id
                        newAccount.url = group.unique_url
                        newAccount.title = group.title
                        newAccount.create_date = group.create_date
                        newAccount.expense_type = 2
                        newAccount.status = -1
                        newAccountList.add(newAccount)
                    }
                }
            }
            if (!newAccountList.isEmpty()) {
                dbManager.insertAccountListIntoDB(newAccountList)
            }
        }

        // если удалено на сервере, сохраняем этот аккаунт в таблицу групп
        val localAccounts = dbManager.allAccounts
        val missingAccounts: ArrayList<Account> = ArrayList()
        localAccounts.forEach { account ->
            if (!account.account_id.startsWith("MOB")) {
                val remoteUrls = remoteList.map { it.unique_url }
                if (!remoteUrls.contains(account.url)) {
                    missingAccounts.add(account)
                }
            }
        }
        // Each missing account becomes a group row with an empty third field and status ADDED, so
        // the next group operation puts it in addList.
        missingAccounts.map {
            Group(it.url, it.account_id, "", it.title, it.create_date, Group.ADDED)
        }.let { missingGroups ->
            RoomDataHelper.getInstance(applicationContext).getGroupDao().all
                    .subscribe({
                        // The insert runs before this returns (callers are on io), so the group
                        // operation after sign-in sends these rows. Any error is dropped by the
                        // empty handler.
                        if (missingGroups.isNotEmpty()) {
                            RoomDataHelper.getInstance(applicationContext).getGroupDao().insertAll(missingGroups)
                        }
                    }, {})
        }
    }

    // url общей группы начинается с "2"
    fun isSharedGroup(group: Group): Boolean {
        // Only the first character is checked, and an empty unique_url throws an index exception.
        return "2" == group.unique_url.get(0).toString()
    }

    fun getProfileHandler(): ProfileHandler {
        return profileHandler
    }

    /**
     * Returns the raw response without checking its status, and the same holds for forgotPassword
     * and signUp.
     */
    fun verifyEmail(email: String, context: Context): Single<MyProfileResponse.EmailVerifyResponse> {
        val myDeviceId = DeviceUtils.getDeviceId(context)
        val emailVerificationRequest = EmailVerificationRequest(email, myDeviceId)
        return remote.verifyEmail(emailVerificationRequest)
    }

    fun forgotPassword(emailId: String, context: Context): Single<MyProfileResponse.ForgotPasswordResponse> {
        val myDeviceId = DeviceUtils.getDeviceId(context)
        val forgotPasswordRequest  = ForgotPasswordRequest(emailId, myDeviceId)
        return remote.forgotPassword(forgotPasswordRequest)
    }

    fun signUp(email: String, password: String, context: Context): Single<MyProfileResponse.SignUpResponse> {
        val myDeviceId = DeviceUtils.getDeviceId(context)
        val signUpRequest = SignUpRequest(email, password, myDeviceId)
        return remote.signUp(signUpRequest)
    }

    /**
     * An empty url or a missing user does nothing; otherwise the row is stored with the given
     * status (DELETED lands in removeList) and a group operation follows on the io scheduler, with
     * every error dropped.
     */
    fun addOrDeleteAccount(account: Account, status: Int) {
        Log.v("MyProfileService", "add/delete this to myProfile")
        if (StringUtils.isEmpty(account.url)) {
            return
        }
        profileHandler.currentUser?.id?.let {
            Group(account.url, account.account_id, "", account.title,
                    account.create_date, status).let {
                RoomDataHelper.getInstance(applicationContext).getGroupDao()
                        .insert(it).flatMapCompletable {
                            requestGroupOperation()
                        }.subscribeOn(Schedulers.io())
                        .subscribe({}, {})
            }

        }
    }

    /**
     * Without a current user id, this completes without any network call; "+000" and "-997" both
     * count as deleted, and any other status fails with an empty message.
     */
    fun deleteProfile(context: Context): Completable {
        val user = profileHandler.currentUser
        val userId = user?.id ?: return Completable.complete()

        val myDeviceId = DeviceUtils.getDeviceId(context)
        return remote.deleteProfile(DeleteProfileRequest(userId, myDeviceId))
                .flatMapCompletable { response ->
                    if (response.response.status == "+000"
                            || response.response.status == "-997") {
                        // This runs before clearProfile while userId is still known, and the local
                        // database wipe comes last.
                        updateGroupVersion(userId)
                        profileHandler.clearProfile(context)
                        dbManager.deleteAll()
                        Completable.complete()
                    } else {
                        Log.d("MyProfileService", "## deleteProfile >> Failed!")
                        Completable.error(Throwable(""))
                    }
                }
    }

    /**
     * Pushes the locally stored group version for userId through FirebaseDBManager.
     */
    private fun updateGroupVersion(userId: String) {
        val databaseRef = FirebaseDBManager.getInstance(applicationContext)
        databaseRef.updateMyProfileGroupVersion(userId, databaseRef.getLocalFireBaseVersion(userId))
    }

    companion object
}
