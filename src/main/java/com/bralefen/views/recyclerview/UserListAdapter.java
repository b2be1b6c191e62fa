/*
 * Builds the audience row as 32dp squares, one per user, labelled with the first character of the
 * verified name. setData merges the named list and the plain list into one de-duplicated list and
 * reports its size. An optional knight group tag takes position 0 and shifts every user one place.
 * A scroll listener, added while the adapter is attached to a RecyclerView, records whether the
 * row is moving.
 */
package com.bralefen.views.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.chat.KnightGroupBusBeanGetter;
import com.bralefen.lite.R;

import com.prinono.zego.NobleInvisibleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's audience row: the named audiences (the anchor's title holders) first, then the
 * others, without repeats; with the knight group shown, its tag leads the row. A tap on a user
 * hands the user (as the view's tag) to the click listener.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.Holder> {
    /** Told how many users the row shows each time it is filled. */
    public interface OnlineCountListener {
        void onOnlineCount(int count);
    }

    private final Context context;
    private final List<AuchorBean> users = new ArrayList<>();
    private View.OnClickListener itemClickListener;
    private boolean knightGroupShown;
    private boolean scrolling;
    /**
     * Read only inside setData, so setRoomInfo must come before setData for the anchor to be left
     * out; the three-argument constructor fills the row while it is still null.
     */
    private String authorId;
    private OnlineCountListener onlineCountListener;
    private NobleInvisibleHelper.InvisibleCallBack invisibleCallBack;

    public UserListAdapter(Context context) {
        this.context = context;
    }

    public UserListAdapter(Context context, List<AuchorBean> userList, View.OnClickListener listener) {
        this(context);
        this.itemClickListener = listener;
        setData(userList, null);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /** An invisible noble who taps the knight group tag leaves invisible mode through the room. */
    public void setInvisibleCallBack(NobleInvisibleHelper.InvisibleCallBack callBack) {
        invisibleCallBack = callBack;
    }

    public void setOnlineCountListener(OnlineCountListener listener) {
        this.onlineCountListener = listener;
    }

    public void setRoomInfo(String authorId, String roomId) {
        this.authorId = authorId;
    }

    /** The row anew: named users, then users, each once; the anchor is left out. */
    public void setData(List<AuchorBean> userList, List<AuchorBean> namingList) {
        // Named users are walked first, so a user in both lists keeps their named place. For
        // example, named [A, B] and users [B, C, anchor] give A, B, C and a count of 3. Null users
        // and users with a null uid are skipped.
        users.clear();
        List<String> uids = new ArrayList<>();
        for (List<AuchorBean> list : new List[]{namingList, userList}) {
            if (list == null) {
                continue;
            }
            for (AuchorBean user : list) {
                if (user != null && user.uid != null && !uids.contains(user.uid) && !user.uid.equals(authorId)) {
                    uids.add(user.uid);
                    users.add(user);
                }
            }
        }
        notifyDataSetChanged();
        // The count is of users only; the knight group tag is never included.
        if (onlineCountListener != null) {
            onlineCountListener.onOnlineCount(users.size());
        }
    }

    public void setKnightGroupInfo(boolean shown, KnightGroupBusBeanGetter bean) {
        boolean show = shown && bean != null && bean.isDisplay();
        // Only a real change refreshes the row; repeated calls with the same outcome do nothing.
        if (show != knightGroupShown) {
            knightGroupShown = show;
            notifyDataSetChanged();
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public boolean isEmpty() {
        return users.isEmpty();
    }

    public void clear() {
        users.clear();
        knightGroupShown = false;
        notifyDataSetChanged();
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
            // Any state other than idle, dragging or settling, counts as scrolling.
            scrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
        }
    };

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView view;

        Holder(TextView view) {
            super(view);
            this.view = view;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setSingleLine(true);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Position 0 belongs to the tag only while it is shown. Its tag is cleared so a recycled
        // user cell does not carry a stale user into this cell.
        if (knightGroupShown && position == 0) {
            holder.view.setText(R.string.knight_group_tag);
            holder.view.setBackgroundColor(0xFF6A1B9A);
            holder.view.setTag(null);
            holder.view.setOnClickListener(v -> {
                if (NobleInvisibleHelper.isInvisible() && invisibleCallBack != null) {
                    invisibleCallBack.onExitInvisible();
                }
            });
            return;
        }
        // With the tag shown, adapter position 1 maps to users index 0.
        AuchorBean user = users.get(knightGroupShown ? position - 1 : position);
        String name = user.getVerifiedName();
        // A null or empty verified name gives a blank cell instead of a substring error.
        holder.view.setText(name == null || name.isEmpty() ? "" : name.substring(0, 1));
        holder.view.setBackgroundColor(0xFF546E7A);
        holder.view.setTag(user);
        holder.view.setOnClickListener(itemClickListener);
    }

    @Override
    public int getItemCount() {
        // One extra item for the tag, matching the offset in onBindViewHolder.
        return users.size() + (knightGroupShown ? 1 : 0);
    }
}
