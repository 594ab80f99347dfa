/*
 * Marks a cart row as either a machine or a detergent.
 */
package com.drasalia.android.londris.models

enum class CartItemType {
    MACHINE,
    ADDON
}
