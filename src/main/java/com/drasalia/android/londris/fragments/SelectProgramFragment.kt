/*
 * Shows the programs of one machine, whose id and name come from the arguments set by newInstance.
 * Programs load through track into ProgramsAdapter; tapping one posts the machine and program ids
 * and, once accepted, asks OrderActivity for the checkout. programs is the list that both the
 * click handler and the adapter index.
 */
package com.drasalia.android.londris.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.drasalia.android.londris.OrderActivity
import com.drasalia.android.londris.databinding.FragmentSelectProgramBinding
import com.drasalia.android.londris.databinding.ItemProgramBinding
import com.drasalia.android.londris.models.Program
import com.drasalia.android.londris.parsers.ResponseParser

/** Picks the program of the selected machine, then goes on to the checkout. */
class SelectProgramFragment : BaseFragment() {

    private var programs: List<Program> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSelectProgramBinding.inflate(inflater, container, false)
        // requireArguments throws when no arguments were set, and a bundle without the id yields
        // 0.
        val machineId = requireArguments().getLong(ARG_MACHINE_ID)
        binding.machineName.text = requireArguments().getString(ARG_MACHINE_NAME)
        val adapter = ProgramsAdapter(inflater)
        binding.listPrograms.adapter = adapter
        binding.listPrograms.setOnItemClickListener { _, _, position, _ ->
            track({ webService.postSelectedProgram(machineId, programs[position].id, it) }) {
                (activity as? OrderActivity)?.showCheckout()
            }
        }
        // The list fills in when the reply arrives; until then the adapter has zero rows, so no
        // tap can index an empty programs list.
        track({ webService.getPrograms(machineId, it) }) { response ->
            programs = ResponseParser.parsePrograms(response)
            adapter.notifyDataSetChanged()
        }
        return binding.root
    }

    /**
     * Reads programs from the fragment on each call, so notifyDataSetChanged after replacing the
     * list is enough to redraw it.
     */
    inner class ProgramsAdapter(private val inflater: LayoutInflater) : BaseAdapter() {
        override fun getCount() = programs.size
        override fun getItem(position: Int) = programs[position]
        /**
         * Row ids are the program ids.
         */
        override fun getItemId(position: Int) = programs[position].id

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val binding = convertView?.let { ItemProgramBinding.bind(it) } ?: ItemProgramBinding.inflate(inflater, parent, false)
            val program = programs[position]
            binding.programName.text = program.name
            binding.programDescription.text = program.description
            // For example, temperature 40 shows "40 °C" and duration 60 shows "60 min".
            binding.programTemperature.text = "${program.temperature} °C"
            binding.programDuration.text = "${program.duration} min"
            binding.programPrice.text = program.price.toString()
            binding.ivProgramStar.visibility = if (mainApplication.walletEnabled) View.VISIBLE else View.GONE
            return binding.root
        }
    }

    companion object {
        private const val ARG_MACHINE_ID = "machine_id"
        private const val ARG_MACHINE_NAME = "machine_name"

        /**
         * Packs the machine id and name into the arguments that onCreateView reads back.
         */
        fun newInstance(machineId: Long, machineName: String) = SelectProgramFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_MACHINE_ID, machineId)
                putString(ARG_MACHINE_NAME, machineName)
            }
        }
    }
}
