/*
 * Shows a mixed list of SealedNearbyPeople items in which NearbyPeople rows are bound by
 * PeopleViewHolder and a NearbyPermission item shows a location permission request view.
 * getItemViewTypeX maps each item's class to a Type constant, onCreateViewHolderX builds the
 * matching holder from that constant, and onBindViewHolderX fills only people rows. One Listener,
 * combining both views' callbacks, is handed to every people and permission view.
 * removePermissionView drops the permission item from the item list and notifies the removal, and
 * people rows start their live avatar animation each time they attach.
 */
package com.bralefen.main.nearby.people

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bralefen.lite.R
import com.bralefen.main.explore.activity.LocationPermissionRequestView
import com.bralefen.main.feed.AdapterLoadingView
import com.bralefen.main.feed.FeedViewHolder
import com.bralefen.main.feed.ListAdapter
import com.bralefen.utils.LivingLog

class NearbyPeopleAdapter(
    private val listener: Listener,
    loadingListener: AdapterLoadingView.Listener,
    context: Context,
) :
    ListAdapter<SealedNearbyPeople>(
        loadingListener, context
    ) {
    /**
     * Resolved once at construction and used as the left and right margin of the permission view.
     */
    private val horizontalMargin = context.resources.getDimensionPixelOffset(R.dimen.xw)

    override fun onViewDetachedFromWindow(holder: FeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    fun removePermissionView() {
        LivingLog.debug("NearbyPeopleAdapter", "removePermissionView")
        // indexOfFirst gives -1 when no permission item exists, and takeIf turns that into null so
        // the block below is skipped; only the first such item is removed.
        val index = getItems().indexOfFirst { it is NearbyPermission }.takeIf { it > -1 }
        index?.apply {
            val data = getItems().toMutableList().apply {
                removeAt(index)
            }
            // The shortened copy replaces the items before notifyItemRemoved, so the item count
            // the RecyclerView reads afterwards already matches the removal.
            setItems(data)
            notifyItemRemoved(index)
        }
    }

    override fun getItemViewTypeX(position: Int): Int {
        // Used as an expression, this when must stay exhaustive, so a new SealedNearbyPeople
        // subtype needs its own branch here.
        return when (getItems()[position]) {
            is NearbyPeople -> Type.PEOPLE
            is NearbyPermission -> Type.PERMISSION
        }
    }

    override fun onBindViewHolderX(holder: FeedViewHolder, position: Int) {
        // A listener kept in the view's tag from an earlier bind is detached first
        if (holder.itemView.tag != null) {
            // Assumes any tag on a reused row view is an OnAttachStateChangeListener; any other
            // tag type makes this cast throw.
            holder.itemView.removeOnAttachStateChangeListener(holder.itemView.tag as View.OnAttachStateChangeListener)
        }
        when (holder) {
            is PeopleViewHolder -> {
                (getItems()[position] as? NearbyPeople)?.let {
                    holder.bindData(it, holder)
                }
            }
        }
    }

    override fun onCreateViewHolderX(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val context = parent.context
        // Every branch of the when below assigns holder before it is returned.
        lateinit var holder: FeedViewHolder
        val inflater = LayoutInflater.from(context)
        when(viewType) {
            Type.PEOPLE -> {
                holder = PeopleViewHolder(
                    listener,
                    inflater.inflate(R.layout.aii, parent, false)
                )
            }
            Type.PERMISSION -> {
                holder = PermissionViewHolder(
                    LocationPermissionRequestView(
                        context,
                        2
                    ).apply {
                        setListener(listener)
                        // Spans the full list width with wrap-content height, inset by
                        // horizontalMargin on both sides.
                        layoutParams = RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            setMargins(
                                horizontalMargin,
                                0,
                                horizontalMargin,
                                0
                            )
                        }
                    })
            }
            else -> {
                // An unrecognized view type gets an empty TextView holder instead of failing.
                holder = FeedViewHolder(TextView(context))
            }
        }
        return holder
    }

    override fun onViewAttachedToWindow(holder: FeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only people rows animate on attach; other holders make the cast yield null.
        val attachedHolder = holder as? PeopleViewHolder
        attachedHolder?.animateLiveAvatar()
    }

    /**
     * Values returned by getItemViewTypeX and matched in onCreateViewHolderX.
     */
    object Type {
        const val PERMISSION = 1
        const val PEOPLE = 2
    }

    interface Listener : PeopleViewHolder.Listener, LocationPermissionRequestView.Listener
}
