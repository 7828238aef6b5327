package app.di

import android.content.Context
import app.util.AppLog
import app.util.DateUtils
import app.util.ExpenseUtils
import com.zenvaro.R
import com.zenvaro.model.GroupExpenses
import com.zenvaro.model.Participant
import com.github.mikephil.charting.data.BarEntry

/**
 * Builds one bar per distinct expense date within an optional date range, and keeps the expenses
 * that were charted for the list below.
 */
class ChartDataBuilder(context: Context) {

    private val tag = "GraphManager"
    private val filteredExpenses = mutableListOf<GroupExpenses>()
    private var participants: List<Participant> = ArrayList()
    private val participantNames = hashMapOf<String, String>()

    private val splitEquallyLabel = context.getString(R.string.split_equally_lable)
    private val specialConditionsLabel = context.getString(R.string.special_conditions_lable)
    private val displayDateFormat = context.getString(R.string.format_date6)
    private val todayLabel = context.getString(R.string.today)

    fun buildChartData(
        expenses: List<GroupExpenses>,
        participantList: List<Participant>,
        startDate: String?,
        endDate: String?
    ): List<BarEntry> {
        // Results accumulate across calls, so the previous run's filtered list is cleared before
        // rebuilding.
        filteredExpenses.clear()
        participants = participantList
        participantList.forEach { participant ->
            participantNames[participant.participant_id] = participant.name
        }

        // one bar per day, keyed by the expense date as a yyyyMMdd number
        val entries = hashMapOf<Long, BarEntry>()

        try {
            for (expense in expenses) {
                if (!DateUtils.isWithinRange(expense.expense_date, startDate, endDate)) {
                    continue
                }

                expense.expense_date_long = DateUtils.toLongDate(expense.expense_date)
                expense.extras_zero_index = ExpenseUtils.resolveSplitType(
                    splitEquallyLabel,
                    specialConditionsLabel,
                    expense
                )

                // Split types 1 and 2 are left out of both the chart and the filtered list; only
                // other split types are drawn.
                if (expense.extras_zero_index == 1 || expense.extras_zero_index == 2) continue

                expense.expense_date_display =
                    DateUtils.getFineDisplayDateFormat(
                        expense.expense_date,
                        DateUtils.displayDateFormat,
                        displayDateFormat,
                        todayLabel
                    )
                // Null when the payer id is not among the given participants.
                expense.paid_by_participantName = participantNames[expense.paid_by_participant_id]

                filteredExpenses.add(expense)

                val entry: BarEntry
                // Expenses sharing the same date value are summed into one bar, and the bar's
                // data list keeps each expense. With amounts 5 and 7 on one date, the bar's y is
                // 12 and its data holds both.
                if (entries.containsKey(expense.expense_date_long)) {
                    entry = entries[expense.expense_date_long] as BarEntry
                    entry.y += expense.amount.toFloat()
                    val expenseList = entry.data as ArrayList<GroupExpenses>
                    expenseList.add(expense)
                } else {
                    entry = BarEntry(expense.expense_date_long.toFloat(), expense.amount.toFloat())
                    val expenseList = arrayListOf(expense)
                    entry.data = expenseList
                }

                entries[expense.expense_date_long] = entry
            }
        } catch (e: Exception) {
            AppLog.log("TAG:$tag, ${e.message}, #${e.stackTrace}")
        }

        // sort by date, then place the bars side by side
        // (by the day keys: as floats, the yyyyMMdd numbers of neighbouring days can be equal)
        return entries.toSortedMap().values
            .mapIndexed { index, entry ->
                entry.x = index.toFloat()
                entry
            }
    }

    /**
     * Returns the live list, which the next buildChartData call clears and refills.
     */
    fun getFilteredExpenses(): List<GroupExpenses> = filteredExpenses
}
