/*
 * Maps a JSON response envelope onto nested Gson-annotated classes: status fields, plus a data
 * object whose settings carry categories and permissions as JSON-encoded strings. Those strings
 * are decoded on demand, and each read of categories or permissions runs a fresh Gson parse into a
 * list. A malformed string is logged and yields an empty list instead of throwing, and so does a
 * null parse result.
 */
package com.zenvaro.category.model

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import android.util.Log

data class CategoryResponse(
    @SerializedName("response")
    val response: Response
) {
    data class Response(
        @SerializedName("status")
        val status: String,
        @SerializedName("status_desc")
        val statusDesc: String,
        @SerializedName("api_version")
        val apiVersion: Int,
        @SerializedName("data")
        val data: Data
    )

    data class Data(
        @SerializedName("settings")
        val settings: Settings
    )

    data class Settings(
        @SerializedName("categories")
        val categoriesString: String,
        @SerializedName("permissions")
        val permissionsString: String
    ) {

        private fun parseCategoriesString(categoriesString: String): List<CategoryItem> {
            return try {
                val gson = Gson()
                val categoriesArray = gson.fromJson(
                    categoriesString,
                    Array<CategoryItem>::class.java
                )
                // A null result from Gson becomes an empty list rather than propagating.
                categoriesArray?.toList<CategoryItem>() ?: emptyList()
            } catch (e: JsonSyntaxException) {
                Log.e("CategoryResponse", "Error parsing categories response", e)
                emptyList()
            }
        }

        private fun parsePermissionsString(permissionsString: String): List<Permission> {
            return try {
                val gson = Gson()
                val permissionArray = gson.fromJson(
                    permissionsString,
                    Array<Permission>::class.java
                )
                permissionArray?.toList<Permission>() ?: emptyList()
            } catch (e: JsonSyntaxException) {
                Log.e("CategoryResponse", "Error parsing categories response", e)
                emptyList()
            }
        }

        /**
         * Recomputed on every access with no caching, so repeated reads repeat the parse; having
         * no backing field, it is left out of equals, hashCode and Gson serialization.
         */
        val categories: List<CategoryItem>
            get() = parseCategoriesString(categoriesString)

        val permissions: List<Permission>
            get() = parsePermissionsString(permissionsString)
    }

    /**
     * One permission entry read from short JSON keys; email is non-null in Kotlin, but Gson can
     * still leave it null when "e" is absent.
     */
    data class Permission(
        @SerializedName("e")
        val email: String,
        @SerializedName("p")
        val permission: Int? = null,
        @SerializedName("per")
        val per: Int? = null,
        @SerializedName("ed")
        val ed: String? = null
    )
}
