/*
 * Shows a bottom sheet listing string options followed by a dismiss row, and reports which option
 * was tapped. newInstance packs the options into the fragment arguments, and onCreate reads them
 * back. onViewCreated then builds one inflated row per option into the container and appends the
 * dismiss row last. Tapping an option calls operationClickListener with its index and then
 * dismisses the sheet.
 */
package com.bralefen.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bralefen.baseui.R
import kotlin.jvm.JvmStatic

class BottomSelectionDialogFragment : BottomSheetDialogFragment() {
    /**
     * Filled in onCreate from the arguments; it stays empty when the arguments or the array are
     * missing, which leaves only the dismiss row on screen.
     */
    private var options: List<String> = emptyList()
    private var optionContainer: LinearLayout? = null
    /**
     * Set by the caller after construction; while null, tapping an option only dismisses the
     * sheet.
     */
    var operationClickListener: OnOperationClickListener? = null

    interface OnOperationClickListener {
        fun onOptionClick(position: Int)
    }

    companion object {
        /**
         * The options travel in the arguments bundle under the "options" key as a string array,
         * which is the same key and form onCreate reads back.
         */
        @JvmStatic
        fun newInstance(options: List<String>): BottomSelectionDialogFragment {
            val fragment = BottomSelectionDialogFragment()
            val args = Bundle()
            args.putStringArray("options", options.toTypedArray())
            fragment.arguments = args
            return fragment
        }
    }

    override fun getTheme(): Int {
        return R.style.BottomSelectionDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val opts = it.getStringArray("options")
            this.options = opts?.toList() ?: emptyList()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // The dialog window can be null, in which case the animation style is simply not applied.
        window?.setWindowAnimations(R.style.BottomDialogAnimation)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_bottom_selection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        optionContainer = view.findViewById<LinearLayout>(R.id.bottom_selection_container)
        addOptionViews()
    }

    private fun addOptionViews() {
        val n = options.size
        // Rows are added in list order, so each row's position equals its index in options.
        for ((index, option) in options.withIndex()) {
            val itemView = createOptionItem(index, option, n)
            optionContainer?.addView(itemView)
        }
        // The dismiss row always comes after every option row, including when options is empty.
        val dismissItem = createDismissItem()
        optionContainer?.addView(dismissItem)
    }

    private fun createOptionItem(position: Int, text: String, n: Int): TextView {
        val inflater = LayoutInflater.from(activity)
        val item = inflater.inflate(R.layout.item_bottom_selection_option, optionContainer, false) as TextView
        item.text = text
        // Picks the corner shape from the row's place in the list. With n = 3, rows 0, 1 and 2 get
        // the top, middle and bottom backgrounds; a lone option gets the single background, since
        // n == 1 is checked first.
        val background = when {
            n == 1 -> R.drawable.bg_bottom_selection_single
            position == 0 -> R.drawable.bg_bottom_selection_top
            position == n - 1 -> R.drawable.bg_bottom_selection_bottom
            else -> R.drawable.bg_bottom_selection_middle
        }
        item.setBackgroundResource(background)
        // The listener runs before dismiss, so it receives the index while the sheet is still
        // showing.
        item.setOnClickListener {
            operationClickListener?.onOptionClick(position)
            dismiss()
        }
        return item
    }

    private fun createDismissItem(): TextView {
        val inflater = LayoutInflater.from(activity)
        val item = inflater.inflate(R.layout.item_bottom_selection_cancel, optionContainer, false) as TextView
        item.setOnClickListener {
            dismiss()
        }
        return item
    }
}
