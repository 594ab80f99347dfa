/*
 * Fills two expanded grids, booked and ordered machines, each from its own backend call made
 * through track. Tapping a booked machine posts it as the selection and, once accepted, asks
 * OrderActivity to show its programs. Pull-to-refresh reloads both lists.
 */
package com.drasalia.android.londris.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drasalia.android.londris.OrderActivity
import com.drasalia.android.londris.adapters.MachineItemsAdapter
import com.drasalia.android.londris.databinding.FragmentInfoBinding
import com.drasalia.android.londris.parsers.ResponseParser

/** The user's booked and ordered machines; a booked machine can be bought. */
class InfoFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentInfoBinding.inflate(inflater, container, false)
        val booked = MachineItemsAdapter(inflater.context)
        val ordered = MachineItemsAdapter(inflater.context)
        // Expanded, so each grid is as tall as all its rows inside the scrolling layout.
        binding.bookedMachinesList.setExpanded(true)
        binding.bookedMachinesList.adapter = booked
        binding.orderedMachinesList.setExpanded(true)
        binding.orderedMachinesList.adapter = ordered
        binding.bookedMachinesList.setOnItemClickListener { _, _, position, _ ->
            val machine = booked.getItem(position)
            track({ webService.postSelectedMachine(machine.id, it) }) { (activity as? OrderActivity)?.showPrograms(machine) }
        }
        // The swipe spinner stops at once; the progress panel driven by track shows the reload
        // instead.
        binding.root.setOnRefreshListener { binding.root.isRefreshing = false; load(binding, booked, ordered) }
        load(binding, booked, ordered)
        return binding.root
    }

    private fun load(binding: FragmentInfoBinding, booked: MachineItemsAdapter, ordered: MachineItemsAdapter) {
        // Both calls run side by side and may return in either order, and each fills only its own
        // adapter and empty label.
        track({ webService.getBookings(it) }) { response ->
            booked.items = ResponseParser.parseOrderItems(response)
            binding.bookedMachinesEmpty.visibility = if (booked.isEmpty) View.VISIBLE else View.GONE
        }
        track({ webService.getOrders(it) }) { response ->
            ordered.items = ResponseParser.parseOrderItems(response)
            binding.orderedMachinesEmpty.visibility = if (ordered.isEmpty) View.VISIBLE else View.GONE
        }
    }
}
