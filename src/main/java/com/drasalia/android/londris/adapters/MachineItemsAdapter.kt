/*
 * Grid adapter for machine tiles. Assigning items or selectedId redraws the whole list. Each tile
 * shows the machine name and size, with the status appended when the machine is not available.
 * Unavailable tiles are disabled both as list positions and as views, and the tile whose id equals
 * selectedId is marked as activated.
 */
package com.drasalia.android.londris.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.drasalia.android.londris.databinding.ItemRememberBinding
import com.drasalia.android.londris.models.Machine

/** Machine tiles (item_remember): name and size; a machine that can't be taken is greyed out. */
class MachineItemsAdapter(private val context: Context) : BaseAdapter() {

    var items: List<Machine> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var selectedId: Long? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount() = items.size

    override fun getItem(position: Int): Machine = items[position]

    /**
     * Ids are machine ids, so the selection is matched by id rather than by position.
     */
    override fun getItemId(position: Int) = items[position].id

    override fun isEnabled(position: Int) = items[position].isAvailable

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding = convertView?.let { ItemRememberBinding.bind(it) }
                ?: ItemRememberBinding.inflate(LayoutInflater.from(context), parent, false)
        val machine = items[position]
        binding.number.text = machine.name
        // For an unavailable machine of size "8 kg" with status "Busy", the text reads "8 kg
        // Busy"; trim drops the stray space when either part is empty.
        binding.size.text = if (machine.isAvailable) machine.size else "${machine.size} ${machine.statusName}".trim()
        binding.root.isEnabled = machine.isAvailable
        // A null selectedId matches no tile.
        binding.root.isActivated = machine.id == selectedId
        return binding.root
    }
}
