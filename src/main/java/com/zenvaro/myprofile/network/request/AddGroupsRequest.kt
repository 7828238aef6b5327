/*
 * Request body carrying groups to add; RequestBase supplies its token fields from deviceID.
 */
package com.zenvaro.myprofile.network.request

import com.zenvaro.myprofile.model.Group

data class AddGroupsRequest(
    private val deviceID: String,
    private val user_id:String,
    val groups: List<Group>
): RequestBase(device_id = deviceID)
