/*
 * Shows the stored countdown events in a list and puts the nearest future date in a header with a
 * live countdown. initView sets up the banner ad, the list adapter and the click handlers.
 * onResume calls refreshCountdowns, which reads every item from CountdownRepository, gives them to
 * the adapter and picks the first date still ahead for the header. Adding, opening and deleting
 * items each run inside an ActionHelper.showInterstitial callback. After a delete, the list is
 * rebuilt and that row's swipe state is closed by the item's id. The isFirst5 flag, set in
 * initView and cleared in onResume, limits the native ad to the first resume after the view is
 * built.
 */
package com.ixlador.osdmlfb.event

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.mh.battery.qjnxsc.R
import com.app.main.event.widget.CountdownView
import com.app.main.event.adapter.EventAdapter
import com.app.main.base.BaseFragment
import app.ui.dialog.DeleteConfirmDialog
import core.common.util.AdManager
import core.util.main.DateFormatUtil
import core.common.util.SpHelper
import core.common.util.ViewClickBinder
import app.common.helper.ActionHelper
import com.data.local.countdown.repository.CountdownRepository
import com.data.local.countdown.model.CountdownItem
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class CountdownFragment : BaseFragment() {

    /**
     * This pattern matches the strings refreshCountdowns builds from year, month and day, so one
     * parser serves every sort comparison.
     */
    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy年MM月dd日")


    /**
     * This is set in initView when the RecyclerView is created and is null before that, which is
     * why the handlers use safe calls.
     */
    private var adapter: EventAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_countdown
    }


    override fun initView() {

        // Marks that the native ad should be shown on the next resume
        SpHelper.put("isFirst5",true)

        AdManager.showBanner(
            activity = requireActivity(),
            container = requireView().findViewById(R.id.rl_top)
        )


        // The layout manager reports that it cannot scroll vertically, so the RecyclerView itself
        // never scrolls.
        val linearLayoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_countdown).apply {
            layoutManager = linearLayoutManager
            // Inside apply, adapter means the RecyclerView's property, so the qualified this is
            // needed to store the same instance in the fragment field.
            adapter = EventAdapter().also { this@CountdownFragment.adapter = it }
        }



        // A blank CountdownItem opens the edit screen for a new entry, and only once the
        // interstitial callback runs.
        ViewClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_add), object : ViewClickBinder.ClickCallback {
            override fun onClick() {
                ActionHelper.showInterstitial(requireActivity()){
                    EventEditActivity.Launcher.start(requireActivity(), CountdownItem())
                }
            }
        })


        adapter?.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The adapter's items are the CountdownItem values given to it by
                // refreshCountdowns.
                val countdownItem = adapter.getItem(position) as CountdownItem

                when(view.id) {
                    R.id.ll_detail -> {
                        ActionHelper.showInterstitial(requireActivity()) {
                            EventEditActivity.Launcher.start(
                                requireActivity(),
                                countdownItem
                            )
                            // Swipe state is keyed by the item id as a string, so the opened row
                            // is closed once the edit screen starts.
                            this@CountdownFragment.adapter?.swipeStates?.close(countdownItem.id.toString())
                        }
                    }
                    R.id.iv_del -> {
                        ActionHelper.showInterstitial(requireActivity()){
                            DeleteConfirmDialog(requireActivity()).apply {
                                setOnDeleteListener(object : DeleteConfirmDialog.DeleteListener{
                                    override fun delete() {
                                        // After the delete, refreshCountdowns rereads the
                                        // repository so both the list and the header drop the
                                        // removed item.
                                        CountdownRepository.delete(countdownItem)
                                        refreshCountdowns()
                                        this@CountdownFragment.adapter?.swipeStates?.close(countdownItem.id.toString())
                                    }
                                })
                            }.show()
                        }


                    }

                    R.id.ll_del -> {
                        ActionHelper.showInterstitial(requireActivity()){
                            // This path deletes at once with no confirmation dialog, unlike the
                            // iv_del path, which deletes only after confirmation.
                            CountdownRepository.delete(countdownItem)
                            refreshCountdowns()
                            this@CountdownFragment.adapter?.swipeStates?.close(countdownItem.id.toString())
                        }

                    }
                }
            }
        })
    }

    override fun initData() {
    }


    override fun onResume() {
        super.onResume()
        // The list is refreshed on every resume, so edits made in EventEditActivity show when
        // the user returns.
        refreshCountdowns()
        // The native ad is shown only once after the view has been set up
        if (SpHelper.get("isFirst5")){
            SpHelper.put("isFirst5", false)
            // The ad is placed in fl_n_a, and no callback is given.
            ActionHelper.showNativeAd(
                activity = requireActivity(),
                container = requireView().findViewById(R.id.fl_n_a),
                callback = null,
            )
        }
    }


    // Milliseconds from now until the start of the given yyyy-MM-dd day
    @SuppressLint("SimpleDateFormat")
    fun getMillisUntil(endString: String): Long {
        // The current moment includes the time of day, so an item dated today comes out negative.
        // At 15:00 it gives -54,000,000, so it is not counted as upcoming, while tomorrow gives
        // 32,400,000.
        val date = Date(System.currentTimeMillis())
        val today = Calendar.getInstance()
        today.setTime(date)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        // SimpleDateFormat is lenient by default, so unpadded parts such as a month of 3 still
        // parse. Text that does not match the pattern throws ParseException.
        val endDate = dateFormat.parse(endString)
        val toCalendar = Calendar.getInstance()
        toCalendar.setTime(endDate)
        // These fields pin the target to 00:00:00.000 local time on the parsed day.
        toCalendar[Calendar.HOUR_OF_DAY] = 0
        toCalendar[Calendar.MINUTE] = 0
        toCalendar[Calendar.SECOND] = 0
        toCalendar[Calendar.MILLISECOND] = 0
        return toCalendar.time.time - today.time.time
    }

    @SuppressLint("SetTextI18n")
    fun refreshCountdowns() {
        val countdowns =  CountdownRepository.getAll()

        // With no stored items, the else branch hides the list area and shows ll_empty instead.
        if (countdowns.size>0){
            requireView().findViewById<NestedScrollView>(R.id.ll_countdown).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE

            // The adapter gets the repository order, and only the header uses the date-sorted
            // copy.
            adapter?.setCountdowns(countdowns)

            // Sort a copy by date so the nearest upcoming countdown comes first
            val sortedCountdowns = arrayListOf<CountdownItem>()
            // Sorting in place would reorder the list already handed to the adapter.
            sortedCountdowns.addAll(countdowns)
            // Items on the same date compare equal, so they keep their stored order.
            sortedCountdowns.sortWith(Comparator { o1, o2 ->
                dateFormat.parse(o1.year.toString() + "年" + o1.month + "月" + o1.day + "日").compareTo(dateFormat.parse(
                    o2.year.toString() + "年" + o2.month + "月" + o2.day + "日"))
            })

            // Because the copy is sorted by date, the items kept here stay in date order, so index
            // 0 is the nearest date still ahead.
            val upcomingCountdowns = arrayListOf<CountdownItem>()
            for (countdownItem in sortedCountdowns) {
                val millisUntil = getMillisUntil(countdownItem.year.toString() + "-" + countdownItem.month + "-" + countdownItem.day)
                if (millisUntil > 0) {
                    upcomingCountdowns.add(countdownItem)
                }
            }

            if (upcomingCountdowns.size > 0) {
                requireView().findViewById<RelativeLayout>(R.id.tv_countdown_all).visibility = View.VISIBLE

                // For example, with items for today, the 10th and the 15th of a later month, today
                // is filtered out and the 10th drives the header.
                val countdownItem = upcomingCountdowns[0]
                // The value is computed again here, so it is a few milliseconds later than the one
                // used in the filter.
                val millisUntil = getMillisUntil(countdownItem.year.toString() + "-" + countdownItem.month + "-" + countdownItem.day)
                requireView().findViewById<CountdownView>(R.id.tv_countdown_time).setCDownDuration(millisUntil)

                // The header shows year.month.day without zero padding, then two spaces and
                // DateFormatUtil's text for the same date.
                requireView().findViewById<TextView>(R.id.tv_countdown_date).text =
                    "${countdownItem.year}.${countdownItem.month}.${countdownItem.day}  " + DateFormatUtil.format(
                        countdownItem.year,
                        countdownItem.month,
                        countdownItem.day
                    )
            } else {
                // If every date has passed, only the header is hidden and the list stays visible.
                requireView().findViewById<RelativeLayout>(R.id.tv_countdown_all).visibility = View.GONE
            }
        }else{
            requireView().findViewById<NestedScrollView>(R.id.ll_countdown).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        }
    }


    /**
     * This only calls the superclass and adds nothing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
