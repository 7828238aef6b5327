/*
 * Describes one serializable category entry with fields n and id, and a type t taken from the
 * companion constants, defaulting to CATEGORY_DEFAULT.
 */
package com.zenvaro.category.model

import java.io.Serializable

data class CategoryItem(
    val n: String,
    val id: Int,
    val t: Int = CATEGORY_DEFAULT // default = 0, custom = 2
) : Serializable {

    companion object {
        const val CATEGORY_DEFAULT = 0
        const val CATEGORY_CUSTOM = 2
        const val CATEGORY_HEADER = 3
        const val CATEGORY_ADD = 4
    }
}
