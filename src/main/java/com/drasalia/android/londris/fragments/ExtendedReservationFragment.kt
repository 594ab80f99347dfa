/*
 * Runs a screen for booking one or more washers at a single reservation hour on one of the next
 * seven days, starting from today. On attach it loads the washer list and the extended bookings
 * for that week. A day chosen from the strip plus at least one chosen machine triggers a fetch of
 * booking hours into the time grid. Picking an available hour shows the submit button, which sends
 * one booking request per selected machine, and a per-submit tracker gathers the answers. At least
 * one success opens the confirmation screen; a full failure shows an error dialog whose result
 * either resets the hour or closes the activity.
 */
package com.drasalia.android.londris.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.android.volley.VolleyError
import com.drasalia.android.londris.BookingConfirmationActivity
import com.drasalia.android.londris.BuildConfig
import com.drasalia.android.londris.MainApplication
import com.drasalia.android.londris.R
import com.drasalia.android.londris.adapters.TimeItemsAdapter
import com.drasalia.android.londris.custom_views.ExpandableHeightGridView
import com.drasalia.android.londris.extensions.addExtras
import com.drasalia.android.londris.listeners.AuthRequestResponseListener
import com.drasalia.android.londris.models.BookingHours
import com.drasalia.android.londris.models.Machine
import com.drasalia.android.londris.models.OrderType
import com.drasalia.android.londris.parsers.ResponseParser
import com.drasalia.android.londris.util.ExtendedReservationResponseTracker
import com.drasalia.android.londris.util.ToastHelper
import com.drasalia.android.londris.util.logInfo
import com.drasalia.android.londris.views.Button
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.Locale

/**
 * The selection fields below are reset from the top down: a new day or machine set clears the
 * hour, and checkView clears the hour whenever the date or machines are missing.
 */
class ExtendedReservationFragment : BaseFragment() {

    /**
     * Day slot from 1 to 7, where slot 1 is today; null means no day is picked.
     */
    private var selectedDay: Int? = null
    private var selectedDate: String? = null
    /**
     * Raw hour value sent in booking requests, while selectedHourFormatted is only used for the
     * confirmation text.
     */
    private var selectedHour: String? = null
    private var selectedHourFormatted: String? = null

    /**
     * Used both as the request code given to the error dialog and as the result code that keeps
     * this screen open in onActivityResult.
     */
    private val dialogRequestCode = 1

    /**
     * Maps a machine id to its display name, which already includes the translated prefix; the
     * keys are sent as the machine set for hour lookups and bookings.
     */
    private val selectedMachines = HashMap<Long, String>()
    /**
     * A new tracker is made on each submit, and the answer callbacks read it, so it must exist
     * before any booking request goes out.
     */
    private lateinit var extendedReservationResponseTracker: ExtendedReservationResponseTracker

    /**
     * First used from onAttach through requestMachines, onDaySelected and onTimeSelected, after
     * super.onAttach has set the context that the non-null assertion needs.
     */
    private val gridAdapter: TimeItemsAdapter by lazy { TimeItemsAdapter(context!!) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_extended_reservation, container, false)
    }

    /**
     * Fills the day strip, wires the day, grid and submit clicks, then calls checkView so that the
     * time section and button start hidden until a choice exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.location_name).text = mainApplication.sessionPreferences.locationName

        view.findViewById<View>(R.id.progress_panel).visibility = View.VISIBLE

        // Each listener holds the slot number, while the date itself is read from the clicked
        // view's tag.
        view.findViewById<LinearLayout>(R.id.f_er_day_1).setOnClickListener(DayClickListener(1))
        view.findViewById<LinearLayout>(R.id.f_er_day_2).setOnClickListener(DayClickListener(2))
        view.findViewById<LinearLayout>(R.id.f_er_day_3).setOnClickListener(DayClickListener(3))
        view.findViewById<LinearLayout>(R.id.f_er_day_4).setOnClickListener(DayClickListener(4))
        view.findViewById<LinearLayout>(R.id.f_er_day_5).setOnClickListener(DayClickListener(5))
        view.findViewById<LinearLayout>(R.id.f_er_day_6).setOnClickListener(DayClickListener(6))
        view.findViewById<LinearLayout>(R.id.f_er_day_7).setOnClickListener(DayClickListener(7))

        val sdfYMD = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val sdfEEE = SimpleDateFormat("EEE", Locale.getDefault())
        val sdfD = SimpleDateFormat("d", Locale.getDefault())

        // Offset i gives today plus i days in slot i+1, so each slot's tag holds the yyyy-MM-dd
        // date that DayClickListener passes to onDaySelected.
        for (i in 0..6) {
            val calendar = GregorianCalendar()
            calendar.add(Calendar.DATE, i)

            val dateYMD = sdfYMD.format(calendar.time)
            val dateEEE = sdfEEE.format(calendar.time)
            val dateD = sdfD.format(calendar.time)

            when {
                i == 0 -> {
                    view.findViewById<LinearLayout>(R.id.f_er_day_1).tag = dateYMD
                    view.findViewById<TextView>(R.id.f_er_day_1_name).text = dateEEE
                    view.findViewById<TextView>(R.id.f_er_day_1_number).text = dateD
                }
                i == 1 -> {
                    view.findViewById<LinearLayout>(R.id.f_er_day_2).tag = dateYMD
                    view.findViewById<TextView>(R.id.f_er_day_2_name).text = dateEEE
                    view.findViewById<TextView>(R.id.f_er_day_2_number).text = dateD
                }
                i == 2 -> {
                    view.findViewById<LinearLayout>(R.id.f_er_day_3).tag = dateYMD
                    view.findViewById<TextView>(R.id.f_er_day_3_name).text = dateEEE
                    view.findViewById<TextView>(R.id.f_er_day_3_number).text = dateD
                }
                i == 3 -> {
                    view.findViewById<LinearLayout>(R.id.f_er_day_4).tag = dateYMD
                    view.findViewById<TextView>(R.id.f_er_day_4_name).text = dateEEE
                    view.findViewById<TextView>(R.id.f_er_day_4_number).text = dateD
                }
                i == 4 -> {
                    view.findViewById<LinearLayout>(R.id.f_er_day_5).tag = dateYMD
                    view.findViewById<TextView>(R.id.f_er_day_5_name).text = dateEEE
                    view.findViewById<TextView>(R.id.f_er_day_5_number).text = dateD
                }
                i == 5 -> {
                    view.findViewById<LinearLayout>(R.id.f_er_day_6).tag = dateYMD
                    view.findViewById<TextView>(R.id.f_er_day_6_name).text = dateEEE
                    view.findViewById<TextView>(R.id.f_er_day_6_number).text = dateD
                }
                i == 6 -> {
                    view.findViewById<LinearLayout>(R.id.f_er_day_7).tag = dateYMD
                    view.findViewById<TextView>(R.id.f_er_day_7_name).text = dateEEE
                    view.findViewById<TextView>(R.id.f_er_day_7_number).text = dateD
                }
            }
        }

        val gridView = view.findViewById<ExpandableHeightGridView>(R.id.f_er_ehgv_time)
        gridView.setExpanded(true)
        gridView.adapter = gridAdapter
        // Taken hours still show in the grid but ignore clicks, so only an available hour can
        // become selectedHour.
        gridView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            val bookingHours = gridAdapter.getItem(position)

            if (bookingHours.isAvailable) {
                onTimeSelected(bookingHours)
                val scrollView = this@ExtendedReservationFragment.view?.findViewById<ScrollView>(R.id.f_er_sv)
                // Posting defers the scroll until after the visibility changes from onTimeSelected
                // are applied, so the scroll can reach the newly shown submit button.
                scrollView?.post { scrollView.fullScroll(View.FOCUS_DOWN) }
            }
        }

        view.findViewById<Button>(R.id.f_er_b).setOnClickListener {
            requestMakeExtendedBooking()
        }

        checkView()
    }

    /**
     * Only result code 1 keeps this screen: it drops the chosen hour and refetches hours for the
     * same day and machines, since a failed booking may leave the grid stale; any other code
     * closes the activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != dialogRequestCode) {
            activity?.finish()
            return
        }

        onTimeSelected(null)
        checkView()
        requestBookingHoursWithUserSpecifiedDetails()
    }

    /**
     * Each of the two loads raises the shared state tracker once, and its listener lowers it once
     * on success or error.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        stateTracker.requestActivation()
        requestMachines()
        stateTracker.requestActivation()
        requestListOfExtendedBookings()
    }

    /**
     * Resets the day, and with it the hour, before clearing the machine set, so no hour lookup is
     * sent for a choice that is about to change; also used for a restart, which reruns this reset.
     */
    private fun requestMachines() {
        // In onAttach this runs before onCreateView, so the view is still null and the safe calls
        // inside touch no widgets.
        onDaySelected(null, null)

        selectedMachines.clear()

        getWebService(this).getMachines(OrderType.WASHER, GetMachinesResponseListener())
    }

    /**
     * Asks for today through today plus 6 days, the same seven days as the strip; the answer is
     * only logged.
     */
    private fun requestListOfExtendedBookings() {
        val sdfYMD = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        val calendar = GregorianCalendar()
        val dateFrom = sdfYMD.format(calendar.time)
        calendar.add(Calendar.DATE, 6)
        val dateTo = sdfYMD.format(calendar.time)

        getWebService(this).getListOfExtendedBookings(dateFrom, dateTo, GetListOfExtendedBookingsResponseListener())
    }

    /**
     * Does nothing until both a date and at least one machine are set; every call that sends
     * raises the tracker once, which the listener's response or restart lowers.
     */
    private fun requestBookingHoursWithUserSpecifiedDetails() {
        val date = selectedDate

        if (date != null && selectedMachines.size > 0) {
            stateTracker.requestActivation()
            getWebService(this).getBookingHoursWithUserSpecifiedDetails(selectedMachines.keys, date, GetBookingHoursWithUserSpecifiedDetailsResponseListener())
        }
    }

    /**
     * Needs a date, a machine and an hour, the same three things checkView requires before showing
     * the button.
     */
    private fun requestMakeExtendedBooking() {
        val date = selectedDate
        val time = selectedHour

        if (date != null && selectedMachines.size > 0 && time != null) {
            extendedReservationResponseTracker = ExtendedReservationResponseTracker(
                    { showExtendedReservationProgress() }, { checkExtendedReservationResponse() })
            // The tracker expects one answer per machine, e.g. three selected washers mean three
            // requests and three answers.
            extendedReservationResponseTracker.requestActivation(selectedMachines.size)

            // Each request gets its own listener holding that machine's name and booking values,
            // so the success list can name each machine and a restart can resend one booking.
            for ((machineId, machineName) in selectedMachines) {
                getWebService(this).makeExtendedBooking(machineId, date, time, MakeExtendedBookingResponseListener(machineName, machineId, date, time))
            }
        }
    }

    /**
     * Swaps the form for the second progress panel while the booking answers come in.
     */
    private fun showExtendedReservationProgress() {
        view?.findViewById<View>(R.id.content)?.visibility = View.GONE
        view?.findViewById<View>(R.id.progress_panel_2)?.visibility = View.VISIBLE
    }

    /**
     * Any single successful machine counts as a success for the whole submit; only when all
     * machines fail does the form return with the error dialog.
     */
    private fun checkExtendedReservationResponse() {
        if (extendedReservationResponseTracker.gotAnySuccess()) {
            onExtendedReservationSuccess()
        } else {
            view?.findViewById<View>(R.id.content)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.progress_panel_2)?.visibility = View.GONE

            onExtendedReservationError()
        }
    }

    /**
     * The date comes from a day view's tag, which onViewCreated sets to a String, so the cast
     * holds for those views and for null.
     */
    private fun onDaySelected(day: Int?, date: Any?) {
        selectedDay = day
        selectedDate = date as String?

        onTimeSelected(null)

        if (BuildConfig.DEBUG_MODE) {
            Log.e("ERFragment", "Selected day=" + selectedDay + "; date=" + selectedDate)
        }

        // Exactly one slot is marked selected, or none when day is null, so the strip highlight
        // follows selectedDay.
        if (day == null) {
            view?.findViewById<LinearLayout>(R.id.f_er_day_1)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_2)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_3)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_4)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_5)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_6)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_7)?.isSelected = false
        } else if (day == 1) {
            view?.findViewById<LinearLayout>(R.id.f_er_day_1)?.isSelected = true
            view?.findViewById<LinearLayout>(R.id.f_er_day_2)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_3)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_4)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_5)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_6)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_7)?.isSelected = false
        } else if (day == 2) {
            view?.findViewById<LinearLayout>(R.id.f_er_day_1)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_2)?.isSelected = true
            view?.findViewById<LinearLayout>(R.id.f_er_day_3)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_4)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_5)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_6)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_7)?.isSelected = false
        } else if (day == 3) {
            view?.findViewById<LinearLayout>(R.id.f_er_day_1)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_2)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_3)?.isSelected = true
            view?.findViewById<LinearLayout>(R.id.f_er_day_4)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_5)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_6)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_7)?.isSelected = false
        } else if (day == 4) {
            view?.findViewById<LinearLayout>(R.id.f_er_day_1)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_2)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_3)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_4)?.isSelected = true
            view?.findViewById<LinearLayout>(R.id.f_er_day_5)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_6)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_7)?.isSelected = false
        } else if (day == 5) {
            view?.findViewById<LinearLayout>(R.id.f_er_day_1)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_2)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_3)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_4)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_5)?.isSelected = true
            view?.findViewById<LinearLayout>(R.id.f_er_day_6)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_7)?.isSelected = false
        } else if (day == 6) {
            view?.findViewById<LinearLayout>(R.id.f_er_day_1)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_2)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_3)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_4)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_5)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_6)?.isSelected = true
            view?.findViewById<LinearLayout>(R.id.f_er_day_7)?.isSelected = false
        } else if (day == 7) {
            view?.findViewById<LinearLayout>(R.id.f_er_day_1)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_2)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_3)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_4)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_5)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_6)?.isSelected = false
            view?.findViewById<LinearLayout>(R.id.f_er_day_7)?.isSelected = true
        }

        // Fetches hours for the new day if machines are already chosen, then updates which
        // sections show.
        requestBookingHoursWithUserSpecifiedDetails()

        checkView()
    }

    /**
     * Toggles the machine in the set; with a null view, as in the single-machine case, only the
     * set changes.
     */
    private fun onMachineSelected(machineId: Long?, machineName: String?, v: View?) {
        if (machineId == null || machineName == null) {
            return
        }

        // When the item is already bold, toString drops the span, so the plain text is what gets
        // restored on deselect.
        val originalText = v?.findViewById<TextView>(R.id.i_erm_tv)?.text.toString()

        if (selectedMachines.containsKey(machineId)) {
            selectedMachines.remove(machineId)

            v?.isSelected = false

            v?.findViewById<TextView>(R.id.i_erm_tv)?.text = originalText
        } else {
            selectedMachines[machineId] = machineName

            v?.isSelected = true

            val boldText = Html.fromHtml("<b>" + originalText + "</b>", 0)

            v?.findViewById<TextView>(R.id.i_erm_tv)?.text = boldText
        }

        // A change in machines can change which hours are free, so the hour is dropped and the
        // grid is fetched again.
        onTimeSelected(null)
        checkView()
        requestBookingHoursWithUserSpecifiedDetails()
    }

    /**
     * Null clears the hour; the adapter is told the raw hour so the grid can mark the chosen cell.
     */
    private fun onTimeSelected(bookingHours: BookingHours?) {
        selectedHour = bookingHours?.reservationHour
        selectedHourFormatted = bookingHours?.formattedReservationHour

        gridAdapter.setSelectedReservationHour(bookingHours?.reservationHour)
        gridAdapter.notifyDataSetChanged()

        checkView()
    }

    /**
     * Builds the confirmation extras from the date and hour and the names of the machines that
     * succeeded, then starts the confirmation screen and closes this one.
     */
    private fun onExtendedReservationSuccess() {
        // Yields the date, a space, then the formatted hour; a missing part becomes empty, so with
        // both missing the result is a single space.
        val dateAndHour = (if (selectedDate ?: "" != "") selectedDate ?: ""  else "") +
                " " +
                if (selectedHourFormatted ?: "" != "") selectedHourFormatted else ""

        var machines = ""
        val successMachines = extendedReservationResponseTracker.successMachines
        if (successMachines.size > 0) {
            for (machine in successMachines) {
                // The first name is led by a period and each further one by a comma, so machines A
                // and B give ". A, B".
                machines += if (machines.isEmpty()) ". $machine" else ", $machine"
            }
        }

        activity?.let {
            val extras = mapOf(
                    BookingConfirmationActivity.EXTRA_KEY_IS_EXTENDED_RESERVATION to true,
                    BookingConfirmationActivity.EXTRA_KEY_EXTENDED_RESERVATION_DATE to dateAndHour,
                    BookingConfirmationActivity.EXTRA_KEY_EXTENDED_RESERVATION_TEXT_TO_ADD to machines
            )

            val intent = Intent(it, BookingConfirmationActivity::class.java)
            intent.addExtras(extras)

            it.startActivity(intent)
        }

        activity?.finish()
    }

    /**
     * The dialog reports back through the target fragment with dialogRequestCode, which lands in
     * onActivityResult.
     */
    private fun onExtendedReservationError() {
        activity?.supportFragmentManager?.let {
            val dialog = ExtendedReservationErrorDialogFragment()

            dialog.setTargetFragment(this, dialogRequestCode)
            dialog.show(it, tag)
        }
    }

    /**
     * Fills the time grid for the current day and machines.
     */
    inner class GetBookingHoursWithUserSpecifiedDetailsResponseListener : AuthRequestResponseListener(mainApplication) {

        /**
         * Lowers the tracker before resending, because the resend raises it again, so the count
         * stays even.
         */
        override fun onRestartRequest() {
            stateTracker.requestDeactivation()
            requestBookingHoursWithUserSpecifiedDetails()
        }

        /**
         * Any failure here closes the whole screen after a toast.
         */
        override fun onErrorResponse(error: VolleyError) {
            super.onErrorResponse(error)
            context?.let { ToastHelper.show(it, translations.value.get("no_machines")) }
            activity?.finish()
        }

        /**
         * The tracker is lowered only after the grid is bound.
         */
        override fun onResponse(response: String) {
            super.onResponse(response)
            logInfo(this, response)
            val bookingHoursItems = ResponseParser.parseBookingHoursItems(response)
            bindBookingHours(bookingHoursItems)
            stateTracker.requestDeactivation()
        }
    }

    /**
     * Its answer is only logged; both outcomes lower the tracker raised in onAttach.
     */
    inner class GetListOfExtendedBookingsResponseListener : AuthRequestResponseListener(mainApplication) {

        /**
         * The resend does not raise the tracker again, because the raise from onAttach is still
         * pending.
         */
        override fun onRestartRequest() {
            requestListOfExtendedBookings()
        }

        override fun onErrorResponse(error: VolleyError) {
            super.onErrorResponse(error)
            stateTracker.requestDeactivation()
        }

        override fun onResponse(response: String) {
            super.onResponse(response)
            logInfo(this, response)
            stateTracker.requestDeactivation()
        }
    }

    /**
     * An empty list or an error shows the no_machines toast and closes the activity; otherwise the
     * machines are bound and the tracker is lowered.
     */
    inner class GetMachinesResponseListener : AuthRequestResponseListener(mainApplication) {

        /**
         * Reruns the reset in requestMachines and resends without raising the tracker, whose raise
         * from onAttach is still pending.
         */
        override fun onRestartRequest() {
            requestMachines()
        }

        override fun onErrorResponse(error: VolleyError) {
            super.onErrorResponse(error)
            context?.let { ToastHelper.show(it, translations.value.get("no_machines")) }
            activity?.finish()
        }

        override fun onResponse(response: String) {
            super.onResponse(response)
            logInfo(this, response)
            val orderItems = ResponseParser.parseOrderItems(response)
            if (orderItems.isEmpty()) {
                context?.let { ToastHelper.show(it, translations.value.get("no_machines")) }
                activity?.finish()
            } else {
                bindMachines(orderItems)
                stateTracker.requestDeactivation()
            }
        }
    }

    /**
     * Reports one machine's booking outcome into the tracker made for the current submit.
     */
    inner class MakeExtendedBookingResponseListener(
            private val machineName: String,
            private val machineId: Long,
            private val date: String,
            private val time: String) : AuthRequestResponseListener(mainApplication) {

        override fun onRestartRequest() {
            // A restart resends only this machine's booking, which still reports to the same
            // tracker.
            getWebService(this@ExtendedReservationFragment).makeExtendedBooking(machineId, date, time, this)
        }

        override fun onErrorResponse(error: VolleyError) {
            super.onErrorResponse(error)
            // A refused token is no answer yet: the restart resends this booking, which answers.
            if (isRefusedToken(error)) return
            extendedReservationResponseTracker.addError()
            extendedReservationResponseTracker.requestDeactivation()
        }

        override fun onResponse(response: String) {
            super.onResponse(response)
            logInfo(this, response)

            // A response that parses as not successful counts as an error for this machine, just
            // like a network failure.
            val success = ResponseParser.parseSuccess(response)

            if (success) {
                extendedReservationResponseTracker.addSuccess(machineName)
            } else {
                extendedReservationResponseTracker.addError()
            }

            // Every answer lowers the tracker once, whether the booking worked or not.
            extendedReservationResponseTracker.requestDeactivation()
        }
    }

    inner class DayClickListener(private val day: Int): View.OnClickListener {

        override fun onClick(v: View?) {
            // Passes the slot number and the clicked view's tag, which holds the yyyy-MM-dd date
            // for that slot.
            onDaySelected(day, v?.tag)
        }
    }

    /**
     * The name given here already carries the translated prefix and is what appears in the
     * confirmation text.
     */
    inner class MachineClickListener(private val machineId: Long?, private val machineName: String?): View.OnClickListener {

        override fun onClick(v: View?) {
            onMachineSelected(machineId, machineName, v)
        }
    }

    /**
     * With one machine there is nothing to choose: the list is hidden and that machine is selected
     * right away.
     */
    private fun bindMachines(machineItems: List<Machine>) {
        val lLMachines = view?.findViewById<LinearLayout>(R.id.f_er_ll_machines)

        if (machineItems.size == 1) {
            lLMachines?.visibility = View.GONE

            val machineName = MainApplication.instance.translations.get("dialog_machine_selected_prefix") + " " + machineItems[0].name
            // The null view means only the selection set changes; this also leads to an hour
            // lookup once a day is picked.
            onMachineSelected(machineItems[0].id, machineName, null)
        } else {
            lLMachines?.visibility = View.VISIBLE

            val linearLayout = view?.findViewById<LinearLayout>(R.id.f_er_machines)
            val dialogMachineSelectedPrefix = MainApplication.instance.translations.get("dialog_machine_selected_prefix")
            linearLayout?.run {
                // Removes items from an earlier load, e.g. after a restart reruns requestMachines.
                removeAllViews()

                val layoutInflater = LayoutInflater.from(this@ExtendedReservationFragment.context)

                // Each machine item takes a fifth of the screen width
                val itemWidth = this@ExtendedReservationFragment.resources.displayMetrics.widthPixels / 5

                for (machineItem in machineItems) {
                    val layoutItem = layoutInflater.inflate(R.layout.item_extended_reservation_machine, this, false)

                    // With a screen 1080 pixels wide, each item is 216 pixels wide, so five fit
                    // across.
                    layoutItem.findViewById<LinearLayout>(R.id.i_erm_ll).layoutParams?.width = itemWidth

                    layoutItem.findViewById<LinearLayout>(R.id.i_erm_ll).setOnClickListener(
                            MachineClickListener(machineItem.id, dialogMachineSelectedPrefix + " " + machineItem.name))

                    layoutItem.findViewById<TextView>(R.id.i_erm_tv).text = dialogMachineSelectedPrefix + " " + machineItem.name
                    addView(layoutItem)
                }
            }
        }
    }

    /**
     * An empty list hides the time section and leaves the adapter with its earlier items.
     */
    private fun bindBookingHours(bookingHoursItems: List<BookingHours>) {
        if (bookingHoursItems.isEmpty()) {
            val linearLayout = view?.findViewById<LinearLayout>(R.id.f_er_ll_time)
            linearLayout?.visibility = View.GONE
        } else {
            gridAdapter.setItems(bookingHoursItems)

            val linearLayout = view?.findViewById<LinearLayout>(R.id.f_er_ll_time)
            linearLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the layout in step with the selection: the time section needs a date and a machine,
     * and the button also needs an hour.
     */
    private fun checkView() {
        val llTime = view?.findViewById<LinearLayout>(R.id.f_er_ll_time)
        if (selectedDate != null && selectedMachines.size > 0) {
            llTime?.visibility = View.VISIBLE
        } else {
            llTime?.visibility = View.GONE

            // Without a date or a machine, any chosen hour is dropped so it cannot be submitted
            // later.
            selectedHour = null
            selectedHourFormatted = null
        }

        val button = view?.findViewById<Button>(R.id.f_er_b)
        if (selectedDate == null || selectedMachines.size == 0 || selectedHour == null) {
            button?.visibility = View.GONE
        } else {
            button?.visibility = View.VISIBLE
        }
    }
}
