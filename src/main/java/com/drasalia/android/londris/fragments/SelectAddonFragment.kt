/*
 * Runs a two-step pick in one list. First the list shows the detergents from getAddons; tapping
 * one stores it in selected, retitles the header and switches the same adapter to amounts. Tapping
 * an amount posts the detergent id and that amount, then asks OrderActivity for the checkout.
 * selected is the state that both the click handler and AddonsAdapter read to decide which step is
 * showing.
 */
package com.drasalia.android.londris.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.drasalia.android.londris.OrderActivity
import com.drasalia.android.londris.R
import com.drasalia.android.londris.databinding.FragmentSelectAddonBinding
import com.drasalia.android.londris.databinding.ItemAddonAmountBinding
import com.drasalia.android.londris.databinding.ItemAddonBinding
import com.drasalia.android.londris.models.Addon
import com.drasalia.android.londris.parsers.ResponseParser

/** Picks a detergent, then its amount, then goes on to the checkout. */
class SelectAddonFragment : BaseFragment() {

    private var addons: List<Addon> = emptyList()
    private var selected: Addon? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSelectAddonBinding.inflate(inflater, container, false)
        binding.machineName.text = mainApplication.sessionPreferences.locationName
        val adapter = AddonsAdapter(inflater)
        binding.listAddons.adapter = adapter
        binding.listAddons.setOnItemClickListener { _, _, position, _ ->
            val addon = selected
            if (addon == null) {
                // First step: no request is sent yet, the list only switches to amounts.
                selected = addons[position]
                binding.machineName.text = "${addons[position].name}: ${getString(R.string.choose_amount)}"
                adapter.notifyDataSetChanged()
            } else {
                // Amount rows start at 1, so position 0 posts amount 1.
                track({ webService.postSelectedAddon(addon.id, position + 1, it) }) {
                    (activity as? OrderActivity)?.showCheckout()
                }
            }
        }
        track({ webService.getAddons(it) }) { response ->
            addons = ResponseParser.parseAddons(response)
            adapter.notifyDataSetChanged()
        }
        return binding.root
    }

    /** The detergents, or once one is picked, the amounts 1 to MAX_AMOUNT of it. */
    inner class AddonsAdapter(private val inflater: LayoutInflater) : BaseAdapter() {
        /**
         * The count follows the step: the number of detergents, or MAX_AMOUNT amount rows once one
         * is picked.
         */
        override fun getCount() = if (selected == null) addons.size else MAX_AMOUNT
        override fun getItem(position: Int): Any = if (selected == null) addons[position] else position + 1
        override fun getItemId(position: Int) = position.toLong()
        /**
         * Two view types keep recycled detergent rows from being handed to the amount binding, and
         * the reverse.
         */
        override fun getViewTypeCount() = 2
        override fun getItemViewType(position: Int) = if (selected == null) 0 else 1

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val addon = selected
            if (addon != null) {
                val binding = convertView?.let { ItemAddonAmountBinding.bind(it) } ?: ItemAddonAmountBinding.inflate(inflater, parent, false)
                binding.amountNumber.text = (position + 1).toString()
                // The row price is unit price times amount; for example, 2.50 at position 2 gives
                // 2.50 × 3 = 7.50.
                binding.amountDescription.text = addon.price.value.multiply((position + 1).toBigDecimal()).toPlainString()
                return binding.root
            }
            val binding = convertView?.let { ItemAddonBinding.bind(it) } ?: ItemAddonBinding.inflate(inflater, parent, false)
            binding.addonName.text = addons[position].name
            binding.addonDescription.text = addons[position].description
            binding.addonPrice.text = addons[position].price.toString()
            binding.ivAddonStar.visibility = if (mainApplication.walletEnabled) View.VISIBLE else View.GONE
            return binding.root
        }
    }

    companion object {
        /**
         * Upper bound of the amount list, so the adapter shows 1 through 5.
         */
        private const val MAX_AMOUNT = 5
    }
}
