package com.zenvaro.category

class CategoryChartItem(
        val categoryName: String? = null,
        var amount: Double = 0.0,
        var color: Int = 0,
        val categoryId: Int? = 0
) : Comparable<CategoryChartItem> {

    /**
     * Sorts by amount, largest first. The difference is truncated to Int, so amounts less than 1
     * apart compare as equal, for example 5.7 against 5.2 gives 0.
     */
    override operator fun compareTo(another: CategoryChartItem): Int {
        return (another.amount - amount).toInt()
    }
}
