/*
 * Request to delete a user's group by unique_url; RequestBase adds token fields.
 */
package com.zenvaro.myprofile.network.request

data class DeleteGroupRequest(
    val user_id: String,
    val unique_url: String="1",
    val deviceId: String
) :RequestBase(deviceId)
