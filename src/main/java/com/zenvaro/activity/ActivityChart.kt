/*
 * Shows a bar chart of daily expense totals for one account above a list of the expenses it
 * counts, and lets the user narrow both to a date range. onCreate injects the database and data
 * source, takes the account from the intent and builds the list header that holds the chart, and
 * onStart starts the loader. onCreateLoader reads expenses and participants, and the loader's
 * background step hands them, with the current range, to ChartDataBuilder, which fills its
 * filtered list as it makes the bars. onLoadFinished then shows the bars and that same filtered
 * list, so both come from one builder instance. Picking a range stores new start and end dates and
 * restarts the loader.
 */
package com.zenvaro.activity

import com.zenvaro.databinding.ActivityChartBinding
import adapter.BaseListAdapter
import adapter.GroupExpenseAdapter
import app.di.ChartDataBuilder
import app.di.ComponentProvider
import app.di.DataSource
import app.util.AppLog
import app.util.DateUtils
import app.util.ExpenseUtils
import app.util.StringUtils
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Pair
import androidx.loader.app.LoaderManager
import androidx.loader.content.AsyncTaskLoader
import androidx.loader.content.Loader
import com.zenvaro.R
import com.zenvaro.database.DBManager
import com.zenvaro.model.Account
import com.zenvaro.model.GroupExpenses
import com.zenvaro.model.Participant
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.google.android.material.datepicker.MaterialDatePicker
import java.util.TimeZone

/**
 * Draws daily sum of expenses.
 *
 * Each expense entry which falls in a particular day is sum of all the individual expenses.
 */
class ActivityChart : AppCompatActivity(), LoaderManager.LoaderCallbacks<BarData> {
    /**
     * Set by injectActivityChart in onCreate and read when the loader is created, so injection
     * must come first.
     */
    lateinit var dbManager: DBManager
    lateinit var dataSource: DataSource

    private val tag = "ActivityChart"

    /**
     * Made on the first onStartLoading and reused for later loads.
     */
    private var progressDialog:
            ProgressDialog? = null
    /**
     * Assigned in setupAdapter from the list header, so configureChart and onLoadFinished need
     * setupAdapter to have run.
     */
    private lateinit var chartView: BarChart
    private var adapter: BaseListAdapter? = null
    private var chartDataBuilder: ChartDataBuilder? = null
    /**
     * Null until a range is picked. The loader reads both fields when it runs, so a restart sees
     * the latest pick.
     */
    private var startDate: String? = null
    private var endDate: String? = null
    private lateinit var binding: ActivityChartBinding
    /**
     * Only the left axis is shown, starting at zero with 10 percent headroom above the tallest
     * bar. The x axis, legend and description are hidden, since the bars' x values are only
     * positions 0, 1, 2 and so on.
     */
    private fun configureChart() {
        chartView.description.isEnabled = false

        chartView.setDrawValueAboveBar(false)

        //hide info box on left bottom
        chartView.legend.isEnabled = false

        chartView.setDrawBarShadow(false)
        chartView.setDrawBarShadow(false)

        chartView.xAxis.isEnabled = false
        chartView.axisRight.isEnabled = false

        // handles y axis
        chartView.axisLeft.spaceTop = 10f
        chartView.axisLeft.axisMinimum = 0f

        // handles y axis
        chartView.axisRight.spaceTop = 10f
        chartView.axisRight.axisMinimum = 0f
    }

    private fun setupAdapter() {
        // For list items
        adapter = GroupExpenseAdapter(this@ActivityChart)
        adapter!!.setCurrency(dataSource.account.currency)

        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, then added as a list header so the chart scrolls with the
        // expense rows.
        val headerView = inflater.inflate(R.layout.header_chart, null, false)
        chartView = headerView.findViewById(R.id.chart)

        // set empty view
        binding.listView.setEmptyView(binding.emptyView)

        // The header is added before the adapter is set, as older ListView versions require.
        binding.listView.addHeaderView(headerView)
        binding.listView.adapter = adapter
    }

    /**
     * Shows [MaterialDatePicker] to specify the date range
     */
    private fun showDateRangePicker(view: View) {
        val picker = MaterialDatePicker.Builder.dateRangePicker().build()
        picker.show(supportFragmentManager, picker.toString())

        // In a zone two hours ahead the offset is 7,200,000 ms, so a picked UTC midnight minus
        // that offset is 22:00 UTC the day before, which is 00:00 local on the chosen day.
        // Restarting the loader drops the old result, so the chart and list are rebuilt for the
        // new range.
        val callback: (Pair<Long, Long>) -> Unit =
            { selection ->
                val dateRangeString = picker.headerText
                Log.d("DatePicker Activity", "Date String = $dateRangeString:: first = ${selection.first}, second = ${selection.second}")

                // The picker's days are UTC midnights; as local midnights they format as the days
                // chosen, whatever the device's time zone.
                startDate = DateUtils.formatUnix(selection.first - TimeZone.getDefault().getOffset(selection.first), DateUtils.serverDateFormat)
                endDate = DateUtils.formatUnix(selection.second - TimeZone.getDefault().getOffset(selection.second), DateUtils.serverDateFormat)


                binding.hintView.visibility = View.GONE
                binding.rangeText.visibility = View.VISIBLE
                binding.rangeText.text = "$startDate To $endDate"

                LoaderManager.getInstance(this@ActivityChart).restartLoader(JOB_ID, null, this@ActivityChart)
            }

        // Only a confirmed selection changes the range. Dismissing the picker leaves the current
        // chart as it is.
        picker.addOnPositiveButtonClickListener { selection ->
            callback.invoke(selection)
        }
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<BarData> {
        Log.v(tag, "#onCreateLoader")
        val account: Account? = dataSource.account
        if (account == null) Log.v(tag, "onCreateLoader>Account is null")

        // The database reads happen here, when the loader is created, not in loadInBackground, and
        // each restart repeats them.
        val expenses: List<GroupExpenses> = dbManager.getAllActiveExpenses(
            account?.account_id)

        val participants: List<Participant> = dbManager.getAllParticipants(
            account?.account_id)

        // With no participants, the screen shows an error and finishes. If the account has a URL,
        // it is first flagged for sync.
        if (participants.isEmpty()) {
            AppLog.log(tag + ", Participant size zero! Something went wrong")
            if (!StringUtils.isBlank(account!!.url)) ExpenseUtils.setSyncFlag(
                this,
                account.url)
            Toast.makeText(
                this, R.string.error_participant_processing,
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }

        return object : AsyncTaskLoader<BarData>(mContext) {
            override fun loadInBackground(): BarData {
                Log.v(tag, "#loadInBackground")

                val entries: MutableList<BarDataSet> = ArrayList()
                // One data set holds all the daily bars. buildChartData also refills the builder's
                // filtered list that onLoadFinished shows.
                entries.add(
                    BarDataSet(
                        chartDataBuilder?.buildChartData(
                            expenses, participants, startDate, endDate),
                        "Daily expenses"
                    )
                )

                return BarData(entries)
            }

            override fun onStartLoading() {
                Log.v(tag, "#onStartLoading")
                if (!isFinishing) {

                    // initiate progress bar
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog(mContext)
                        progressDialog?.window?.setBackgroundDrawable(
                            ColorDrawable(Color.TRANSPARENT))
                        progressDialog?.setCancelable(false)
                    }
                    // The dialog is shown only if it is not already showing, so a restarted load
                    // does not stack a second one. Its body is then set to the spinner layout.
                    if (!isFinishing && !progressDialog!!.isShowing) progressDialog?.show()
                    progressDialog?.setContentView(R.layout.progress_spinner_icon)
                    // forceLoad runs loadInBackground on every start, even if a result is already
                    // held.
                    forceLoad()
                }
            }
        }
    }

    /**
     * Set to this activity in onCreate, and used as the context for the loader and the dialog.
     */
    private lateinit var mContext: Context
    override fun onLoadFinished(loader: Loader<BarData>, data: BarData) {
        Log.v(tag, "#onLoadFinished")
        if (adapter != null) {
            // The list takes the builder's filtered expenses, which the last loadInBackground
            // filled, so it matches the bars.
            adapter?.setItems(chartDataBuilder?.getFilteredExpenses())
            adapter?.notifyDataSetChanged()
        }

        data.setValueTextSize(12f)
        // invalidate makes the chart redraw with the new data.
        chartView.data = data
        chartView.invalidate()

        // Clear the progress loader
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    override fun onLoaderReset(loader: Loader<BarData>) {
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityChartBinding.inflate(layoutInflater)
        setContentView(binding.root)


        (application as ComponentProvider).appComponent().injectActivityChart(this)
        // The account comes with the intent, as for the app's other account screens.
        (intent.getSerializableExtra("key_account") as Account?)?.let { dataSource.account = it }

        title = "Daily expenses"

        mContext = this
        // Built with the application context. The builder reads its labels once and stores no
        // context, so it holds no reference to the activity.
        chartDataBuilder = ChartDataBuilder(applicationContext)
        // setupAdapter must run before configureChart, since it assigns chartView.
        setupAdapter()
        configureChart()

        // Set onclick listener on button
        binding.rangeButton.setOnClickListener { view ->
            showDateRangePicker(view)
        }
    }

    public override fun onStart() {
        super.onStart()
        // initLoader reuses an existing loader with JOB_ID, for example after a rotation, and
        // creates one only if none exists.
        LoaderManager.getInstance(this).initLoader(JOB_ID, null, this)
    }

    companion object {
        /**
         * Shared by initLoader and restartLoader, so a new range replaces the single loader rather
         * than adding another.
         */
        private const val JOB_ID = 1
    }
}
