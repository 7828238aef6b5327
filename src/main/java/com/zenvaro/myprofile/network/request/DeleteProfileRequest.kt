/*
 * Profile deletion request with action defaulting to "DELETE" and tokens from RequestBase.
 */
package com.zenvaro.myprofile.network.request

data class DeleteProfileRequest(
    val user_id: String,
    val deviceId: String,
    val action: String = "DELETE",
    ) : RequestBase(deviceId)
