/*
 * Group update request whose caller must supply access_token and random_number, since it does not
 * extend RequestBase.
 */
package com.zenvaro.myprofile.network.request

data class UpdateGroupRequest(
    val user_id: String,
    val unique_url: String = "1",
    val participant_id: String,
    val access_token: String,
    val device_id: String,
    val random_number: String,
)
