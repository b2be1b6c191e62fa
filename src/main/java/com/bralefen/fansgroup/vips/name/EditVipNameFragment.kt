/*
 * Shows an AlertDialog whose EditText starts with the seat's current name. Confirming trims the
 * input, rejects an empty name with a toast, and sends /Club/modifyVipName with the anchor id, the
 * seat position and the name through VipServiceImpl. On success the parent fragment, if it
 * implements OnModifySuccessListener, receives the position and the name exactly as they were
 * sent; on failure a toast shows. Create it through newInstance, because requireArguments throws
 * when no arguments are set.
 */
package com.bralefen.fansgroup.vips.name

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bralefen.fansgroup.joined.showFailureToast
import com.bralefen.fansgroup.vips.search.VipServiceImpl
import com.bralefen.fansgroup.vips.search.VipServiceParams
import com.bralefen.utils.ToastUtils

/** A seat's new name, as the server took it. */
data class ModifyVipNameResult(val position: Int, val name: String)

/**
 * Renames a VIP seat of the anchor's group; the page that opened it hears of the new name.
 */
class EditVipNameFragment : DialogFragment() {
    interface OnModifySuccessListener {
        /**
         * Called with the name that was sent, not with a name read back from the server reply.
         */
        fun onVipNameModified(result: ModifyVipNameResult)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val edit = EditText(requireContext()).apply { setText(args.getString(KEY_NAME)) }
        return AlertDialog.Builder(requireContext())
            .setTitle("修改VIP席位名称")
            .setView(edit)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { _, _ -> modify(edit.text.toString().trim()) }
            .create()
    }

    private fun modify(name: String) {
        // Once the dialog has no context, nothing is sent. The application context is kept for the
        // toasts shown from the request callback.
        val context = context?.applicationContext ?: return
        if (name.isEmpty()) {
            ToastUtils.showToast(context, "名称不能为空", false)
            return
        }
        val position = requireArguments().getInt(KEY_POSITION)
        // The listener is resolved before the request. If the parent does not implement it, a
        // successful rename is not reported to any page.
        val listener = parentFragment as? OnModifySuccessListener
        // A missing anchor id is sent as an empty string, and position goes out as the Int stored
        // by newInstance.
        VipServiceImpl.run(VipServiceParams("/Club/modifyVipName", "anchor_uid" to (requireArguments().getString(KEY_ANCHOR_ID) ?: ""),
            "position" to position, "name" to name)) { result ->
            result.fold({ showFailureToast(it, context) }, { listener?.onVipNameModified(ModifyVipNameResult(position, name)) })
        }
    }

    companion object {
        private const val KEY_NAME = "name"
        private const val KEY_POSITION = "position"
        private const val KEY_ANCHOR_ID = "anchor_id"

        fun newInstance(name: String, position: Int, anchorId: String) = EditVipNameFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_NAME, name)
                putInt(KEY_POSITION, position)
                putString(KEY_ANCHOR_ID, anchorId)
            }
        }
    }
}
