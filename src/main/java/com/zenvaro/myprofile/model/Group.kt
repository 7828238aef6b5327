/*
 * Describes a group whose toString yields only unique_url; the token fields declared in the body
 * are left out of equals and copy.
 */
package com.zenvaro.myprofile.model

data class Group(
	var unique_url: String,
	var id: String? = null,
	var participant_id: String? = null,
	var title: String? = null,
	var create_date: String? = null,
	var status: Int = 0
) {
	override fun toString(): String = unique_url

	var access_token: String? = null
	var device_id: String? = null
	lateinit var random_number: String

	companion object {
		const val ADDED = 0
		const val DELETED = 1
	}
}
