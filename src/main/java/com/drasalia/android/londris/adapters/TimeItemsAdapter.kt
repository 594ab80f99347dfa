/*
 * Adapter for one day's hours in the extended reservation grid. Each cell shows the formatted hour
 * and its booking count, is disabled where the hour is not available, and is marked selected where
 * its reservationHour equals the stored selected hour.
 */
package com.drasalia.android.londris.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.drasalia.android.londris.databinding.ItemTimeBinding
import com.drasalia.android.londris.models.BookingHours

/** The hours of a day in the extended reservation grid; the selected one is marked. */
class TimeItemsAdapter(private val context: Context) : BaseAdapter() {

    private var items: List<BookingHours> = emptyList()
    private var selectedReservationHour: String? = null

    fun setItems(items: List<BookingHours>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Stores the hour without redrawing, so the mark appears after the next setItems or
     * notifyDataSetChanged.
     */
    fun setSelectedReservationHour(hour: String?) {
        selectedReservationHour = hour
    }

    override fun getCount() = items.size

    override fun getItem(position: Int): BookingHours = items[position]

    /**
     * Ids are positions, so they change whenever the list does.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding = convertView?.let { ItemTimeBinding.bind(it) }
                ?: ItemTimeBinding.inflate(LayoutInflater.from(context), parent, false)
        val item = items[position]
        binding.iTimeHour.text = item.formattedReservationHour
        binding.iTimeCount.text = item.bookingCount.toString()
        binding.iTimeLlRoot.isEnabled = item.isAvailable
        // A null selection marks no hour unless an item's reservationHour is also null.
        binding.iTimeLlRoot.isSelected = item.reservationHour == selectedReservationHour
        return binding.root
    }
}
