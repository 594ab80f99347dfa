/*
 * RecyclerView adapter for the checkout cart. setItems replaces the whole list and redraws every
 * row, and each row shows the name, count and price, plus a star icon where the wallet is enabled.
 * A row's remove button reports the item's type and id to the RemoveClickListener passed in; the
 * adapter itself removes nothing.
 */
package com.drasalia.android.londris.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drasalia.android.londris.MainApplication
import com.drasalia.android.londris.databinding.ItemCheckoutBinding
import com.drasalia.android.londris.models.CartItem
import com.drasalia.android.londris.models.CartItemType

/** The checkout's cart rows, each with a remove button. */
class CartItemsAdapter(private val context: Context, private val removeClickListener: RemoveClickListener) :
        RecyclerView.Adapter<CartItemsAdapter.ViewHolder>() {

    /**
     * Kept as given, so a later change to the passed list shows only after a notify.
     */
    private var items: List<CartItem> = emptyList()

    fun setItems(items: List<CartItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ViewHolder(ItemCheckoutBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Read at each bind, so a change to walletEnabled shows on the next rebind.
        val wallet = MainApplication.getInstance().walletEnabled
        holder.binding.itemName.text = item.name
        // For example, a count of 2 reads "2 x".
        holder.binding.itemCount.text = "${item.count} x"
        holder.binding.itemPrice.text = item.price.toString()
        holder.binding.ivItemStar.visibility = if (wallet) View.VISIBLE else View.GONE
        // The listener is set on each bind, so a recycled row reports its current item.
        holder.binding.remove.setOnClickListener { removeClickListener.onRemove(item.type, item.id) }
    }

    class ViewHolder(val binding: ItemCheckoutBinding) : RecyclerView.ViewHolder(binding.root)

    interface RemoveClickListener {
        fun onRemove(type: CartItemType, itemId: Long)
    }
}
