/*
 * Lists OccupiedUserBean rows in a ListView, and each row's type picks a user, header or
 * placeholder view. showExpedition stores uid and liveId, shows the dialog and loads. A load runs
 * OccupiedUseCase and posts the result to the main thread, where showRows replaces the rows. Guard
 * updates and taps on user rows reload with the stored uid and liveId, so showExpedition has to
 * run first.
 */
package com.bralefen.guard.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bralefen.guard.dialog.net.OccupiedUseCase;
import com.bralefen.guard.dialog.view.OccupiedEmptyView;
import com.bralefen.guard.dialog.view.OccupiedItemView;
import com.bralefen.guard.dialog.view.OccupiedTitleView;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.guard.model.OccupiedUserBean;
import com.bralefen.guard.model.OccupiedUserList;
import com.bralefen.kotlin.Either;
import com.bralefen.lite.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The expeditions of the room's guard: those in this live room and in others, one row each with
 * the time they still hold, under a title row for each group (or a placeholder row when there are none). A tap on a
 * user's row loads the list again and tells the listener.
 */
public class ExpeditionListDialog extends Dialog {
    /**
     * Posting here keeps row and adapter changes on the main thread, whatever thread the use case
     * calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OccupiedUserBean> rows = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Since getItemViewType returns row.type directly, ListView needs every row type to
            // lie between 0 and 3.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OccupiedUserBean row = rows.get(position);
            if (row.type == OccupiedUseCase.Companion.getUserType()) {
                // A recycled view is reused only if it has the right class; otherwise a new one is
                // built.
                OccupiedItemView view = convertView instanceof OccupiedItemView ? (OccupiedItemView) convertView : new OccupiedItemView(getContext());
                view.bindUser(row);
                return view;
            }
            if (row.type == OccupiedUseCase.Companion.getHeaderType()) {
                OccupiedTitleView view = convertView instanceof OccupiedTitleView ? (OccupiedTitleView) convertView : new OccupiedTitleView(getContext());
                view.bindUser(row);
                return view;
            }
            // Any type other than user or header gets the placeholder view.
            OccupiedEmptyView view = convertView instanceof OccupiedEmptyView ? (OccupiedEmptyView) convertView : new OccupiedEmptyView(getContext(), false);
            view.bindUser(row);
            return view;
        }
    };
    private ExpeditionListDialogListener listener;
    private String uid;
    private String liveId;

    public ExpeditionListDialog(Activity activity) {
        super(activity);
        ListView list = new ListView(activity);
        list.setBackgroundResource(R.color.rj);
        list.setAdapter(adapter);
        // Header and placeholder rows ignore taps. A user row reloads first, then tells the
        // listener.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (rows.get(position).type == OccupiedUseCase.Companion.getUserType()) {
                load();
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        setContentView(list);
    }

    public void setListener(ExpeditionListDialogListener listener) {
        this.listener = listener;
    }

    /** The guard changed: its name titles the list, which is loaded again while showing. */
    public void updateGuardBean(GuardAdapterBean bean) {
        setTitle(bean.getNickname());
        // While hidden, only the title changes, and the next showExpedition does the load.
        if (isShowing()) {
            load();
        }
    }

    public void showExpedition(String uid, String liveId, String roomId) {
        this.uid = uid;
        this.liveId = liveId;
        show();
        load();
    }

    private void load() {
        new OccupiedUseCase(liveId, uid).execute(null, result -> {
            // Only a Right result updates the list; any other result leaves the rows as they are.
            // Returning Unit satisfies the Kotlin callback type.
            if (result instanceof Either.Right) {
                OccupiedUserList data = ((Either.Right<OccupiedUserList>) result).getB();
                mainHandler.post(() -> showRows(data.list));
            }
            return Unit.INSTANCE;
        });
    }

    private void showRows(List<OccupiedUserBean> list) {
        // Contents are replaced, not appended, so repeated loads never duplicate rows.
        rows.clear();
        rows.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
