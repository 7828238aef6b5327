/*
 * Chart entry holding one category's amount and color, ordered for sorting.
 */
package com.zenvaro.category

class CategoryChartItem(
        val categoryName: String? = null,
        var amount: Double = 0.0,
        var color: Int = 0,
        val categoryId: Int? = 0
) : Comparable<CategoryChartItem> {

    /**
     * Sorts by amount, largest first.
     */
    override operator fun compareTo(another: CategoryChartItem): Int {
        // For items of 5.0 and 9.0, 9.0.compareTo(5.0) is 1, so the 5.0 item sorts after.
        return another.amount.compareTo(amount)
    }
}
