/*
 * Lists coin packages in the addon list layout and handles a picked package in one of two ways.
 * When SelectCoinPackageActivity.cart is set, the package is added with count 1 and the user
 * returns to an OrderActivity checkout. Otherwise the payment types are fetched, and the list in
 * container is replaced by one button per type. A button starts the checkout, whose init reply
 * chooses between the payment page, a success toast and the error screen, after which the host
 * activity finishes.
 */
package com.drasalia.android.londris.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.drasalia.android.londris.ErrorApiActivity
import com.drasalia.android.londris.HomeActivity
import com.drasalia.android.londris.OrderActivity
import com.drasalia.android.londris.PayzeeActivity
import com.drasalia.android.londris.R
import com.drasalia.android.londris.SelectCoinPackageActivity
import com.drasalia.android.londris.StartMachinesActivity
import com.drasalia.android.londris.databinding.FragmentSelectAddonBinding
import com.drasalia.android.londris.databinding.FragmentSelectPaymentTypeBinding
import com.drasalia.android.londris.databinding.ItemAddonBinding
import com.drasalia.android.londris.databinding.ViewPaymentTypeButtonBinding
import com.drasalia.android.londris.extensions.addExtras
import com.drasalia.android.londris.models.CoinPackage
import com.drasalia.android.londris.models.OrderType
import com.drasalia.android.londris.parsers.PayzeeResponseParser
import com.drasalia.android.londris.parsers.ResponseParser
import com.drasalia.android.londris.util.ToastHelper

class SelectCoinPackageFragment : BaseFragment() {

    private var packages: List<CoinPackage> = emptyList()
    /**
     * The root of the inflated layout, kept so onPackageSelected can swap the list for the payment
     * buttons.
     */
    private lateinit var container: ViewGroup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSelectAddonBinding.inflate(inflater, container, false)
        this.container = binding.root
        binding.machineName.text = getString(R.string.buy_washcoins)
        val adapter = PackagesAdapter(inflater)
        binding.listAddons.adapter = adapter
        // packages stays empty until the reply arrives, so no row can be tapped before then.
        binding.listAddons.setOnItemClickListener { _, _, position, _ -> onPackageSelected(packages[position]) }
        track({ webService.getCoinPackages(it) }) { response ->
            packages = ResponseParser.parseCoinPackages(response)
            adapter.notifyDataSetChanged()
        }
        return binding.root
    }

    private fun onPackageSelected(coinPackage: CoinPackage) {
        // A non-null cart, held statically on SelectCoinPackageActivity, selects the top-up path.
        if (SelectCoinPackageActivity.cart != null) {
            // The package joins the checkout's cart, and the checkout then pays both.
            mainApplication.isWalletTopUp = true
            track({ webService.postSelectedCoinPackage(coinPackage.id, 1, it) }) {
                // Cleared so that later picks take the payment-type path instead.
                SelectCoinPackageActivity.cart = null
                activity?.let {
                    it.startActivity(Intent(it, OrderActivity::class.java).apply {
                        // The enum goes in through the Serializable branch of addExtras.
                        addExtras(mapOf(HomeActivity.EXTRAS_KEY_ORDER_TYPE to OrderType.CHECKOUT))
                    })
                    it.finish()
                }
            }
            return
        }
        track({ webService.getCoinPackagePaymentTypes(it) }) { response ->
            val binding = FragmentSelectPaymentTypeBinding.inflate(layoutInflater, container, false)
            // The old list is removed before the payment layout is added, so only the buttons
            // remain.
            container.removeAllViews()
            container.addView(binding.root)
            for (paymentType in ResponseParser.parsePaymentTypeItems(response)) {
                // Passing true attaches each button to coinPackagePaymentTypes as it is inflated.
                val button = ViewPaymentTypeButtonBinding.inflate(layoutInflater, binding.coinPackagePaymentTypes, true)
                button.viewPaymentTypeButton.text = paymentType.name
                // A null id is sent as an empty string.
                button.viewPaymentTypeButton.setOnClickListener { checkout(coinPackage, paymentType.id ?: "") }
            }
        }
    }

    private fun checkout(coinPackage: CoinPackage, paymentType: String) {
        track({ webService.postCheckoutCoinPackage(coinPackage, paymentType, it) }) { response ->
            val activity = activity ?: return@track
            when (PayzeeResponseParser.parseInitPaymentResponse(response)) {
                "redirect" -> {
                    // Stored in the session preferences before the payment page opens.
                    mainApplication.sessionPreferences.paymentId = PayzeeResponseParser.parsePaymentId(response)
                    activity.startActivity(Intent(activity, PayzeeActivity::class.java)
                            .putExtra(PayzeeActivity.EXTRA_KEY_URL, PayzeeResponseParser.parseRedirectUrl(response))
                            .putExtra(StartMachinesActivity.EXTRA_KEY_COINS_ONLY, true))
                }
                "success" -> ToastHelper.show(activity, getString(R.string.coins_bought))
                else -> activity.startActivity(Intent(activity, ErrorApiActivity::class.java)
                        .putExtra(ErrorApiActivity.EXTRA_KEY_PAYMENT_ERROR, true))
            }
            // Runs for all three outcomes, so the coin screen closes whatever the result.
            activity.finish()
        }
    }

    inner class PackagesAdapter(private val inflater: LayoutInflater) : BaseAdapter() {
        override fun getCount() = packages.size
        override fun getItem(position: Int) = packages[position]
        /**
         * Row ids are the package ids, not the positions.
         */
        override fun getItemId(position: Int) = packages[position].id

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val binding = convertView?.let { ItemAddonBinding.bind(it) } ?: ItemAddonBinding.inflate(inflater, parent, false)
            val coinPackage = packages[position]
            binding.addonName.text = coinPackage.name
            // The credit count follows the description in brackets.
            binding.addonDescription.text = "${coinPackage.description} (${coinPackage.creditCount})"
            binding.addonPrice.text = "${coinPackage.basePrice} ${getString(R.string.currency_symbol)}"
            binding.ivAddonStar.visibility = View.GONE
            return binding.root
        }
    }
}
