/*
 * Holds a list of category items together with an integer v.
 */
package com.zenvaro.category.model

data class Categories(
    val items: List<CategoryItem>,
    val v: Int
)
