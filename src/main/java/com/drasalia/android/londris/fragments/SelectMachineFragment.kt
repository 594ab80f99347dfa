/*
 * Loads the machines of the current order type into an expanded grid. A tap marks one as selected
 * and reveals the Next button, which acts on that machine. For a purchase, the machine is posted
 * as the selection and OrderActivity shows its programs. For BOOK_WASHER, the machine is booked
 * and, on success, the confirmation screen opens and the host finishes.
 */
package com.drasalia.android.londris.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drasalia.android.londris.BookingConfirmationActivity
import com.drasalia.android.londris.OrderActivity
import com.drasalia.android.londris.adapters.MachineItemsAdapter
import com.drasalia.android.londris.databinding.FragmentSelectMachineBinding
import com.drasalia.android.londris.models.Machine
import com.drasalia.android.londris.models.OrderType
import com.drasalia.android.londris.parsers.ResponseParser
import com.drasalia.android.londris.util.ToastHelper

/** Picks one available machine: to buy (then its program) or, for BOOK_WASHER, to book. */
class SelectMachineFragment : BaseFragment() {

    private val adapter by lazy { MachineItemsAdapter(requireContext()) }
    /**
     * Read from the host on each use; the host must be OrderActivity, or the cast throws.
     */
    private val orderType get() = (activity as OrderActivity).orderType

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSelectMachineBinding.inflate(inflater, container, false)
        binding.locationName.text = mainApplication.sessionPreferences.locationName
        binding.items.setExpanded(true)
        binding.items.adapter = adapter
        binding.items.setOnItemClickListener { _, _, position, _ ->
            adapter.selectedId = adapter.getItem(position).id
            binding.buttonNext.visibility = View.VISIBLE
        }
        // Stays hidden until a tap sets selectedId.
        binding.buttonNext.visibility = View.GONE
        binding.buttonNext.setOnClickListener {
            // The machine is looked up by id in the current items, so nothing happens if no item
            // carries the selected id.
            adapter.items.firstOrNull { it.id == adapter.selectedId }?.let { next(it) }
        }
        // A booking lists washers, since BOOK_WASHER has no catalog path of its own.
        val machineType = if (orderType == OrderType.BOOK_WASHER) OrderType.WASHER else orderType
        track({ webService.getMachines(machineType, it) }) { response ->
            adapter.items = ResponseParser.parseOrderItems(response)
            if (adapter.items.isEmpty()) {
                // The message comes from the translation table under no_machines.
                context?.let { ToastHelper.show(it, translations.value.get("no_machines")) }
            }
        }
        return binding.root
    }

    private fun next(machine: Machine) {
        if (orderType != OrderType.BOOK_WASHER) {
            track({ webService.postSelectedMachine(machine.id, it) }) { (activity as? OrderActivity)?.showPrograms(machine) }
            return
        }
        track({ webService.bookMachine(machine.id, it) }) { response ->
            if (ResponseParser.parseSuccess(response)) {
                activity?.let {
                    it.startActivity(Intent(it, BookingConfirmationActivity::class.java)
                            .putExtra(BookingConfirmationActivity.EXTRA_KEY_EXTENDED_RESERVATION_TEXT_TO_ADD, machine.name))
                    it.finish()
                }
            } else {
                context?.let { ToastHelper.show(it, ResponseParser.parseErrors(response)) }
            }
        }
    }
}
