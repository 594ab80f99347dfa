/*
 * Binds a view holding the input_validatable layout; text reads the input field through toString
 * and writes it with setText.
 */
package com.drasalia.android.londris.custom_views

import android.view.View
import com.drasalia.android.londris.databinding.InputValidatableBinding

/** The text of an included input_validatable. */
class ValidatableInput(view: View) {

    private val binding = InputValidatableBinding.bind(view)

    var text: String
        get() = binding.inputField.text.toString()
        set(value) = binding.inputField.setText(value)
}
