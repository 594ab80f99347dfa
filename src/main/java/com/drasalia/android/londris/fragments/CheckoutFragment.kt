/*
 * Runs the checkout screen. When attached it asks the web service for the cart, the profile and
 * whether a stored card exists, and each reply is handled by an inner listener that fills the
 * views. A pay or top-up tap may first send company data for an invoice, then confirms the cart. A
 * zero-price cart goes straight to the machines screen, a top-up opens the coin package screen,
 * and any other cart loads the payment types and starts a card payment through initPayzee. Each
 * request calls stateTracker.requestActivation and its listener releases it, and every listener's
 * onRestartRequest repeats its own request with the same arguments.
 */
package com.drasalia.android.londris.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drasalia.android.londris.BuildConfig
import com.drasalia.android.londris.ErrorApiActivity
import com.drasalia.android.londris.MainApplication
import com.drasalia.android.londris.PayzeeActivity
import com.drasalia.android.londris.R
import com.drasalia.android.londris.SelectCoinPackageActivity
import com.drasalia.android.londris.StartMachinesActivity
import com.drasalia.android.londris.adapters.CartItemsAdapter
import com.drasalia.android.londris.custom_views.CheckoutPriceItem
import com.drasalia.android.londris.custom_views.ValidatableInput
import com.drasalia.android.londris.databinding.LayoutCompanyDetailsBinding
import com.drasalia.android.londris.extensions.addExtras
import com.drasalia.android.londris.listeners.AuthRequestResponseListener
import com.drasalia.android.londris.models.Cart
import com.drasalia.android.londris.models.CartItemType
import com.drasalia.android.londris.models.User
import com.drasalia.android.londris.parsers.CartResponseParser
import com.drasalia.android.londris.parsers.PayzeeResponseParser
import com.drasalia.android.londris.parsers.ResponseParser
import com.drasalia.android.londris.util.ToastHelper
import com.drasalia.android.londris.views.Button
import java.math.BigDecimal
import org.json.JSONObject

/**
 * Registers itself with the adapter as the remove listener, so a remove tap on a cart row arrives
 * in onRemove with that row's type and id.
 */
class CheckoutFragment : BaseFragment(), CartItemsAdapter.RemoveClickListener {
    /**
     * Lazy, so requireContext is first called in onViewCreated, after onAttach; calling
     * requireContext while the fragment is detached throws IllegalStateException.
     */
    private val itemsAdapter: CartItemsAdapter by lazy {
        CartItemsAdapter(this.requireContext(), this)
    }
    /**
     * Payment type id sent with initPayzee. It stays null until GetPaymentTypesResponseListener
     * sets it to "washcoin" on the wallet path or a tapped button sets it to that type's id. A
     * later init reuses whatever value was set last.
     */
    private var paymentType: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_checkout, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val itemsRV = view.findViewById<RecyclerView>(R.id.cart_items)
        itemsRV.setHasFixedSize(true)
        itemsRV.layoutManager = LinearLayoutManager(context)
        itemsRV.adapter = itemsAdapter
        // Only the hints are set here. The company container is shown or hidden by the invoice
        // checkbox listener in bindView, and its fields are filled from the profile by
        // bindCompanyData.
        LayoutCompanyDetailsBinding.bind(view.findViewById(R.id.company_details_container)).run {
            inputCompanyName.inputField.setHint(R.string.hint_company_name)
            inputCompanyCode.inputField.setHint(R.string.hint_company_code)
            inputAddress.inputField.setHint(R.string.hint_address)
            inputVatCode.inputField.setHint(R.string.hint_vat_code)
        }
    }

    /**
     * The three requests start before the view exists. Their handlers look up the view and return
     * when it is null, so a reply that comes before onViewCreated leaves the screen unfilled.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        requestCart()
        requestProfileInformation()
        getHasStoredCards()
    }

    /**
     * Runs on every cart reply, including the reloads after a discount, a removal or a balance
     * change, and rebuilds the whole screen from that Cart. Each click listener set here captures
     * this cart and replaces the listener from the previous bind.
     */
    private fun bindView(cart: Cart) {
        val view = view ?: return
        val paymentTypeLayout = view.findViewById<LinearLayout>(R.id.f_checkout_ll_payment_types)
        // Hides the payment type buttons on every bind, so a reloaded cart drops any type choice
        // shown for an earlier cart.
        paymentTypeLayout.visibility = View.GONE
        val header = view.findViewById<TextView>(R.id.location_name)
        header.text = mainApplication.sessionPreferences.locationName
        // The currency text is only shown when the wallet is off. With the wallet on, the star
        // icon appears beside the price instead.
        val currency = resources.getString(R.string.currency_symbol)
        val discount = view.findViewById<View>(R.id.discount)
        CheckoutPriceItem(discount).apply {
            setName(translations.value.get("discount"))
            setPrice(cart.discount.toString())
        }
        val vat = view.findViewById<View>(R.id.vat)
        CheckoutPriceItem(vat).apply {
            setName(translations.value.get("vat"))
            setPrice(cart.vat.toString())
        }
        val total = view.findViewById<View>(R.id.total)
        CheckoutPriceItem(total).apply {
            setName(translations.value.get("total_price_with_vat"))
            setPrice(cart.price.toString())
        }
        formatCurrencySymbol(view, cart, currency)
        formatPaymentButton(view, cart, currency)
        val invoiceCheckbox =
            view.findViewById<CheckBox>(R.id.checkbox_invoice)
        // Only shows or hides the company fields. Whether company data is sent is decided when a
        // pay button is tapped, by reading isChecked then.
        invoiceCheckbox.setOnCheckedChangeListener { _, isChecked ->
            val companyDetailsView = view.findViewById<View>(R.id.company_details_container)
            companyDetailsView.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        // This check uses the balance stored when the cart arrives. GetProfileListener reloads the
        // cart when the profile changes it. A pending top-up is paid by card, so it skips it.
        if (MainApplication.getInstance().walletEnabled && !MainApplication.getInstance().isWalletTopUp) {
            val walletBalanceString =
                mainApplication.userPreferences.walletBalance
            val payFromWalletContainer = view.findViewById<LinearLayout>(R.id.ll_make_payment_enough)
            val notEnoughMoneyTV = view.findViewById<TextView>(R.id.tv_make_payment_not_enough)
            // The stored balance must be a numeric string, because the BigDecimal constructor
            // throws NumberFormatException otherwise. Parsing it gives an exact comparison with
            // the price.
            val walletBalance = BigDecimal(walletBalanceString)
            // For example, a balance of 4.50 against a price of 5.00 is less, so the top-up button
            // replaces the pay button. A balance of 5.00 against 5.00 is not less, so the wallet
            // pay button is shown.
            if (walletBalance < cart.price.value) {
                payFromWalletContainer.visibility = View.GONE
                notEnoughMoneyTV.visibility = View.VISIBLE
                val topUpWalletButton = view.findViewById<View>(R.id.button_top_up)
                topUpWalletButton.visibility = View.VISIBLE
                val payFromWalletButton = view.findViewById<View>(R.id.button_make_payment)
                payFromWalletButton.visibility = View.GONE
            } else {
                val walletBalanceTV = view.findViewById<TextView>(R.id.tv_wallet_balance)
                walletBalanceTV.text = walletBalanceString
                payFromWalletContainer.visibility = View.VISIBLE
                notEnoughMoneyTV.visibility = View.GONE
                val topUpWalletButton = view.findViewById<View>(R.id.button_top_up)
                topUpWalletButton.visibility = View.GONE
                val payFromWalletButton = view.findViewById<View>(R.id.button_make_payment)
                payFromWalletButton.visibility = View.VISIBLE
            }
        }
        // These listeners are set whether or not the wallet block above ran. Which of the two
        // buttons the user can reach depends only on the visibility set above or in the layout.
        val topUpWalletButton = view.findViewById<View>(R.id.button_top_up)
        topUpWalletButton.setOnClickListener {
            // With the invoice box checked, the company data is sent first. On success the cart is
            // then confirmed with the top-up, as without the invoice.
            if (invoiceCheckbox.isChecked) {
                // The true flag travels through RequestInvoiceResponseListener and confirmCart
                // into PostConfirmCartResponseListener. There it sends the user to the coin
                // package screen instead of the payment types.
                requestInvoice(cart, getCompanyData(), true)
            } else {
                confirmCart(cart, true)
            }
        }
        val payFromWalletButton = view.findViewById<View>(R.id.button_make_payment)
        payFromWalletButton.setOnClickListener {
            if (invoiceCheckbox.isChecked) {
                requestInvoice(cart, getCompanyData())
            } else {
                confirmCart(cart)
            }
        }
        val calculateDiscountButton = view.findViewById<View>(R.id.button_calculate)
        calculateDiscountButton.setOnClickListener {
            val discountInputField =
                view.findViewById<EditText>(R.id.input_discount)
            // The code is read when the button is tapped and sent as typed, so an empty field
            // sends an empty code.
            val discountCode = discountInputField.text.toString()
            applyDiscount(discountCode)
        }
        // Hands the new item list to the adapter. Removing an item later reloads the cart and
        // comes back through this bind.
        itemsAdapter.setItems(cart.items)
    }

    /**
     * With the wallet on, shows the bare price next to the star icon. Otherwise it appends the
     * currency, so a price shown as 3.00 becomes "3.00" followed by a space and the currency
     * string.
     */
    private fun formatPaymentButton(
        view: View,
        cart: Cart,
        currency: String?
    ) {
        if (MainApplication.getInstance().walletEnabled) {
            val ivPrice = view.findViewById<ImageView>(R.id.iv_make_payment_star)
            val tvPrice = view.findViewById<TextView>(R.id.make_payment_amount)
            tvPrice.text = cart.price.toString()
            ivPrice.visibility = View.VISIBLE
        } else {
            val payButton = view.findViewById<TextView>(R.id.make_payment_amount)
            payButton.text = "${cart.price} $currency"
        }
    }

    /**
     * Uses the same wallet or currency rule as formatPaymentButton, but for the total price in the
     * location header instead of the pay button.
     */
    private fun formatCurrencySymbol(
        view: View,
        cart: Cart,
        currency: String?
    ) {
        val tvTotalPrice = view.findViewById<TextView>(R.id.location_total_price)
        if (MainApplication.getInstance().walletEnabled) {
            val ivTotalPrice = view.findViewById<ImageView>(R.id.iv_location_total_price)
            tvTotalPrice.text = cart.price.toString()
            ivTotalPrice.visibility = View.VISIBLE
        } else {
            tvTotalPrice.text = "${cart.price} $currency"
        }
    }

    /**
     * Reads the four company inputs as they are when called. It returns a CompanyData of empty
     * strings when the view is gone.
     */
    private fun getCompanyData(): CompanyData {
        val view = view ?: return CompanyData()
        val companyInputContainer = view.findViewById<View>(R.id.input_company_name)
        val companyName = ValidatableInput(companyInputContainer)
        val companyCodeInputContainer = view.findViewById<View>(R.id.input_company_code)
        val companyCode = ValidatableInput(companyCodeInputContainer)
        val addressInputContainer = view.findViewById<View>(R.id.input_address)
        val address = ValidatableInput(addressInputContainer)
        val vatCodeInputContainer = view.findViewById<View>(R.id.input_vat_code)
        val vatCode = ValidatableInput(vatCodeInputContainer)
        val name = companyName.text
        val code = companyCode.text
        val addr = address.text
        val vat = vatCode.text
        return CompanyData(name, code, addr, vat)
    }

    /**
     * Overwrites the four company inputs with the profile values. A profile reply that comes after
     * the user has typed replaces their text.
     */
    private fun bindCompanyData(user: User) {
        val view = view ?: return
        val companyInputContainer = view.findViewById<View>(R.id.input_company_name)
        val companyName = ValidatableInput(companyInputContainer)
        val companyCodeInputContainer = view.findViewById<View>(R.id.input_company_code)
        val companyCode = ValidatableInput(companyCodeInputContainer)
        val addressInputContainer = view.findViewById<View>(R.id.input_address)
        val address = ValidatableInput(addressInputContainer)
        val vatCodeInputContainer = view.findViewById<View>(R.id.input_vat_code)
        val vatCode = ValidatableInput(vatCodeInputContainer)
        companyName.text = user.companyName
        companyCode.text = user.companyCode
        address.text = user.address
        vatCode.text = user.vat
    }

    /**
     * The visibility of the two card containers set here is the state initPayzee reads later. With
     * the wallet on, both are hidden, so initPayzee sends false for both the stored-card and reuse
     * flags.
     */
    private fun bindPaymentDataCheckbox(hasSavedData: Boolean) {
        val view = view ?: return
        val useCardContainer = view.findViewById<View>(R.id.container_checkbox_use_card)
        val saveCardContainer = view.findViewById<View>(R.id.container_checkbox_save_card)
        if (!MainApplication.getInstance().walletEnabled) {
            if (hasSavedData) {
                useCardContainer.visibility = View.VISIBLE
                saveCardContainer.visibility = View.GONE
                val useCardCheckbox = view.findViewById<CheckBox>(R.id.checkbox_use_card)
                // A stored card is pre-selected, so paying reuses it unless the user unchecks the
                // box.
                useCardCheckbox.isChecked = true
            } else {
                useCardContainer.visibility = View.GONE
                saveCardContainer.visibility = View.VISIBLE
            }
        } else {
            saveCardContainer.visibility = View.GONE
            useCardContainer.visibility = View.GONE
        }
    }

    private fun requestCart() {
        stateTracker.requestActivation()
        val webService = getWebService(this)
        // The reply is bound by GetCartResponseListener, which also releases the activation taken
        // above.
        webService.getCart(GetCartResponseListener())
    }

    private fun applyDiscount(discountCode: String) {
        stateTracker.requestActivation()
        val webService = getWebService(this)
        val listener = ApplyDiscountResponseListener(discountCode)
        // The listener keeps the code, so a restart resends the same one.
        webService.applyDiscount(discountCode, listener)
    }

    override fun onRemove(
        type: CartItemType,
        itemId: Long
    ) {
        // Called by the adapter and again by RemoveItemResponseListener on restart, so each call
        // takes a fresh activation.
        stateTracker.requestActivation()
        val listener = RemoveItemResponseListener(type, itemId)
        val webService = getWebService(this)
        webService.removeCartItem(type, itemId, listener)
    }

    /**
     * Called from the two pay buttons directly, or from RequestInvoiceResponseListener after the
     * company data is accepted. needTopUp defaults to false for a direct wallet payment.
     */
    private fun confirmCart(
        cart: Cart,
        needTopUp: Boolean = false
    ) {
        stateTracker.requestActivation()
        val webService = getWebService(this)
        val listener = PostConfirmCartResponseListener(cart, needTopUp)
        webService.postConfirmCart(listener)
    }

    @Suppress("SameParameterValue")
    private fun initPayzee(firstFailed: Boolean = false) {
        val view = view ?: return
        val useCardContainer = view.findViewById<View>(R.id.container_checkbox_use_card)
        val saveCardContainer = view.findViewById<View>(R.id.container_checkbox_save_card)
        val useCardCheckbox = view.findViewById<CheckBox>(R.id.checkbox_use_card)
        val saveCardCheckbox = view.findViewById<CheckBox>(R.id.checkbox_save_card)
        // hasStoredCard means the use-card box is shown. reuseStoredCard takes the box that is
        // visible: for example, the save-card box shown and checked gives hasStoredCard false and
        // reuseStoredCard true. With neither box shown, both are false.
        val hasStoredCard = useCardContainer.visibility == View.VISIBLE
        var reuseStoredCard = false
        if (useCardContainer.visibility == View.VISIBLE) {
            reuseStoredCard = useCardCheckbox.isChecked
        } else if (saveCardContainer.visibility == View.VISIBLE) {
            reuseStoredCard = saveCardCheckbox.isChecked
        }
        if (BuildConfig.DEBUG_MODE) {
            Log.e(TAG, "firstFailed=$firstFailed; hasStoredCard=$hasStoredCard; reuseCard=$reuseStoredCard")
        }
        val webService = getWebService(this)
        // The listener keeps firstFailed, so its restart and its reply handling know whether this
        // is the retry.
        webService.initPayzee(
            hasStoredCard,
            reuseStoredCard,
            firstFailed,
            paymentType,
            InitPayzeeResponseListener(firstFailed)
        )
        stateTracker.requestActivation()
    }

    private fun requestProfileInformation() {
        stateTracker.requestActivation()
        val webService = getWebService(this)
        // The reply updates the stored wallet balance and company fields, and may reload the cart.
        webService.getProfileData(GetProfileListener())
    }

    private fun requestInvoice(
        cart: Cart,
        company: CompanyData,
        needTopUp: Boolean = false
    ) {
        stateTracker.requestActivation()
        val listener = RequestInvoiceResponseListener(cart, company, needTopUp)
        // Only the company data is sent here. The cart and needTopUp stay in the listener for the
        // confirm that follows a successful reply.
        getWebService(this).requestInvoice(company, listener)
    }

    private fun getHasStoredCards() {
        stateTracker.requestActivation()
        val webService = getWebService(this)
        // The reply decides which card checkbox container is shown.
        webService.getHasStoredCard(GetHasStoredCardsResponseListener())
    }

    inner class GetCartResponseListener : AuthRequestResponseListener(mainApplication) {
        override fun onRestartRequest() {
            requestCart()
        }

        override fun onResponse(response: String) {
            super.onResponse(response)
            val model = CartResponseParser.parse(response)
            // Parses the cart and rebuilds the screen, then releases the activation taken in
            // requestCart.
            bindView(model)
            stateTracker.requestDeactivation()
        }
    }

    inner class RequestInvoiceResponseListener constructor(
        private val cart: Cart,
        val company: CompanyData,
        private val needTopUp: Boolean) : AuthRequestResponseListener(mainApplication) {
        /**
         * Repeats the invoice request with the same cart, company data and top-up choice.
         */
        override fun onRestartRequest() {
            requestInvoice(cart, company, needTopUp)
        }

        /**
         * On success it confirms the cart with the same top-up flag. confirmCart takes its own
         * activation before this one is released. On failure the parsed errors are shown and the
         * user stays on checkout.
         */
        override fun onResponse(response: String) {
            super.onResponse(response)
            val success = ResponseParser.parseSuccess(response)
            if (success) {
                confirmCart(cart, needTopUp)
            } else {
                val errors = ResponseParser.parseErrors(response)
                context?.let { ToastHelper.show(it, errors) }
            }
            stateTracker.requestDeactivation()
        }
    }

    inner class GetHasStoredCardsResponseListener:
        AuthRequestResponseListener(mainApplication) {
        override fun onRestartRequest() {
            getHasStoredCards()
        }

        override fun onResponse(response: String) {
            super.onResponse(response)
            // The success flag of the reply is used as the has-stored-card answer. The activation
            // is released before the checkboxes are bound.
            val hasStoredCard = ResponseParser.parseSuccess(response)
            stateTracker.requestDeactivation()
            bindPaymentDataCheckbox(hasStoredCard)
        }
    }

    inner class ApplyDiscountResponseListener
        constructor(private val discountCode: String) : AuthRequestResponseListener(mainApplication) {
        override fun onRestartRequest() {
            applyDiscount(discountCode)
        }

        // The reply is not parsed. The cart is reloaded so the screen shows whatever discount the
        // server now applies.
        override fun onResponse(response: String) {
            super.onResponse(response)
            stateTracker.requestDeactivation()
            requestCart()
        }
    }

    inner class RemoveItemResponseListener
        constructor(val type: CartItemType, private val itemId: Long) :
        AuthRequestResponseListener(mainApplication) {
        override fun onRestartRequest() {
            onRemove(type, itemId)
        }

        // The reply is not parsed. The cart is reloaded so the list and prices drop the removed
        // item.
        override fun onResponse(response: String) {
            super.onResponse(response)
            stateTracker.requestDeactivation()
            requestCart()
        }
    }

    inner class InitPayzeeResponseListener(private val firstFailed: Boolean) : AuthRequestResponseListener(mainApplication) {
        override fun onRestartRequest() {
            initPayzee(firstFailed)
        }

        override fun onResponse(response: String) {
            super.onResponse(response)
            // A retry that fails again is taken as an unrecognised status: the payment error below.
            when (PayzeeResponseParser.parseInitPaymentResponse(response).takeUnless { firstFailed && it == "failed" }) {
                "failed" -> handleResponseFailed()
                "success" -> handleResponseSuccess()
                "redirect" -> {
                    val redirectUrl = PayzeeResponseParser.parseRedirectUrl(response)
                    val paymentId = PayzeeResponseParser.parsePaymentId(response)
                    handleResponseRedirect(redirectUrl, paymentId)
                }
                // Opens the error activity flagged as a payment error and finishes the host
                // activity, so the user does not return to this checkout.
                null -> {
                    val extras = HashMap<String,Boolean>()
                    extras[ErrorApiActivity.EXTRA_KEY_PAYMENT_ERROR] = true
                    activity?.let{
                        val intent = Intent(it, ErrorApiActivity::class.java)
                        intent.addExtras(extras)
                        it.startActivity(intent)
                    }
                    activity?.finish()
                }
            }
        }

        /**
         * The payment id is saved to the session preferences before the payment page opens with
         * the redirect URL. Then the host activity is finished.
         */
        private fun handleResponseRedirect(redirectUrl: String, paymentId: Long) {
            mainApplication.sessionPreferences.paymentId = paymentId
            val extras = HashMap<String,String>()
            extras[PayzeeActivity.EXTRA_KEY_URL] = redirectUrl
            activity?.let {
                val intent = Intent(it, PayzeeActivity::class.java)
                intent.addExtras(extras)
                it.startActivity(intent)
            }
            activity?.finish()
        }

        /**
         * A first failed reply starts one fresh init with firstFailed = true and the same checkbox
         * state, releasing this init's activation for the next one.
         */
        private fun handleResponseFailed() {
            // Released before the new init takes its own activation.
            stateTracker.requestDeactivation()
            initPayzee(true)
        }

        /**
         * The top-up flag is true only when the wallet is on and a top-up is pending, so a plain
         * card payment opens the machines screen with it false.
         */
        private fun handleResponseSuccess() {
            val extras = HashMap<String, Boolean>()
            extras[StartMachinesActivity.EXTRA_KEY_TOP_UP_SUCCESS] =
                MainApplication.getInstance().walletEnabled&&MainApplication.getInstance().isWalletTopUp
            activity?.let {
                val intent = Intent(it, StartMachinesActivity::class.java)
                intent.addExtras(extras)
                it.startActivity(intent)
            }
            activity?.finish()
        }
    }

    inner class PostConfirmCartResponseListener constructor(
        private val cart: Cart,
        private val needTopUp: Boolean = false): AuthRequestResponseListener(mainApplication) {
        override fun onRestartRequest() {
            confirmCart(cart, needTopUp)
        }

        override fun onResponse(response: String) {
            super.onResponse(response)
            val success = ResponseParser.parseSuccess(response)
            // Uses the price of the cart captured when the button was tapped. For example, a price
            // of 0.00 is not greater than zero, so the machines screen opens without any payment
            // step.
            val needsPayment = cart.price.value > BigDecimal.ZERO
            if (success) {
                if (!needsPayment) {
                    activity?.let {
                        it.startActivity(Intent(it, StartMachinesActivity::class.java))
                    }
                    activity?.finish()
                    return
                }
                // Releases the confirm request's activation and takes a new one for the next step.
                // The tracker stays active while the payment types load. The top-up releases it as
                // the coin package screen opens, so checkout is not busy when the user comes back.
                stateTracker.requestDeactivation()
                stateTracker.requestActivation()
                // Top up the wallet before paying
                if (needTopUp) {
                    // The cart is passed to the coin package screen through its static field,
                    // which is set before that activity starts.
                    SelectCoinPackageActivity.cart = cart
                    activity?.let {
                        it.startActivity(Intent(it, SelectCoinPackageActivity::class.java))
                    }
                    stateTracker.requestDeactivation()
                    return
                }
                // This reply only releases the activation when there is at least one payment type.
                getWebService(this@CheckoutFragment).getPaymentTypes(GetPaymentTypesResponseListener())
            } else {
                // On failure the response holds errors.items, else the errors that parseErrors
                // reads, such as errors.machine.
                val json = JSONObject(response)
                val errors = json.optJSONObject("errors")
                // optString gives an empty string when "items" is missing, and a null errors
                // object also gives empty through orEmpty. For example, a reply with only
                // errors.machine falls back to parseErrors.
                val error = errors?.optString("items").orEmpty().ifEmpty { ResponseParser.parseErrors(response) }
                context?.let { ToastHelper.show(it, error) }
                // Any failed confirm shows the error and closes the checkout activity.
                activity?.finish()
            }
        }
    }

    /**
     * Chooses how the payment starts. With the wallet on and no top-up pending, it pays with
     * "washcoin" at once. With a single type, it starts right away without changing paymentType.
     * With more types, it shows one button per type.
     */
    inner class GetPaymentTypesResponseListener: AuthRequestResponseListener(mainApplication) {
        override fun onRestartRequest() {
            getWebService(this@CheckoutFragment).getPaymentTypes(GetPaymentTypesResponseListener())
        }

        override fun onResponse(response: String) {
            super.onResponse(response)

            val paymentTypes = ResponseParser.parsePaymentTypeItems(response)
            // With no types, the activation stays taken and the activity is finished after the
            // error message.
            if (paymentTypes.isEmpty()) {
                context?.let {
                    ToastHelper.show(it, translations.value.get("error_confirm_cart"))
                }
                activity?.finish()
            } else {
                stateTracker.requestDeactivation()
                val paymentTypesContainer = view?.findViewById<LinearLayout>(R.id.f_checkout_ll_payment_types)
                val paymentTypesButtonsContainer = view?.findViewById<LinearLayout>(R.id.f_checkout_ll_payment_types_container)
                paymentTypesButtonsContainer?.removeAllViews()
                if (MainApplication.getInstance().walletEnabled&&!MainApplication.getInstance().isWalletTopUp) {
                    paymentType = "washcoin"
                    initPayzee()
                } else if (paymentTypes.size <= 1) {
                    paymentTypesContainer?.visibility = View.GONE
                    initPayzee()
                } else {
                    paymentTypesContainer?.visibility = View.VISIBLE
                    for (payment_type in paymentTypes) {
                        view?.context?.let { context ->
                            val inflater = context.getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
                            inflater?.let {
                                // Inflated without a parent and then added to the container, so
                                // the container's layout params apply when it is added.
                                val newButtonView = it.inflate(R.layout.view_payment_type_button, null)
                                val newButton = newButtonView.findViewById<Button>(R.id.view_payment_type_button)
                                // A type without a name gets a blank button label.
                                newButton.text = payment_type.name ?: ""
                                newButton.setOnClickListener {
                                    paymentType = payment_type.id
                                    initPayzee()
                                }
                                paymentTypesButtonsContainer?.addView(newButtonView)
                            }
                        }
                    }

                }
            }

        }
    }

    inner class GetProfileListener : AuthRequestResponseListener(mainApplication) {
        override fun onRestartRequest() {
            requestProfileInformation()
        }

        override fun onResponse(response: String) {
            super.onResponse(response)
            val user = ResponseParser.parseUser(response)
            // Stores the balance for later cart binds, then fills the company fields from the
            // profile. A changed balance reloads the cart, which may have been bound with the old one.
            val balanceChanged = mainApplication.userPreferences.walletBalance != user.walletBalance
            mainApplication.userPreferences.walletBalance = user.walletBalance
            bindCompanyData(user)
            stateTracker.requestDeactivation()
            if (balanceChanged) requestCart()
        }
    }

    /**
     * Holds the four company fields sent with an invoice request. The empty defaults are what
     * getCompanyData returns when the view is gone.
     */
    inner class CompanyData(
        val name: String = "",
        val code: String = "",
        val address: String = "",
        val vat: String = "")

    companion object {
        /**
         * Tag for the debug-only log line in initPayzee.
         */
        private const val TAG = "CheckoutFragment"
    }
}
