/*
 * Profile record where only id is required; profile_type defaults to 1 and every other field to
 * null.
 */
package com.zenvaro.myprofile.model

data class User(
	var id: String,
	var profile_id: String? = null,
	var first_name: String? = null,
	var last_name: String? = null,
	var profile_type: Int? = 1,
	var verified: String? = null,
	var nick_name: String? = null,
	var preferences: String? = null,
	var version: String? = null,
	var create_date: String? = null,
	var update_date: String? = null
)
