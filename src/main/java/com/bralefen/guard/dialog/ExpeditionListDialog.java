package com.bralefen.guard.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralefen.guard.dialog.net.OccupiedUseCase;
import com.bralefen.guard.model.GuardAdapterBean;
import com.bralefen.guard.model.OccupiedUserBean;
import com.bralefen.guard.model.OccupiedUserList;
import com.bralefen.kotlin.Either;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * The expeditions of the room's guard: those in this live room and in others, one row each with
 * the time they still hold. A tap on a row loads the list again and tells the listener.
 */
public class ExpeditionListDialog extends Dialog {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayAdapter<String> adapter;
    private final List<OccupiedUserBean> rows = new ArrayList<>();
    private ExpeditionListDialogListener listener;
    private String uid;
    private String liveId;

    public ExpeditionListDialog(Activity activity) {
        super(activity);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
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
            if (result instanceof Either.Right) {
                OccupiedUserList data = ((Either.Right<OccupiedUserList>) result).getB();
                mainHandler.post(() -> showRows(data.list));
            }
            return Unit.INSTANCE;
        });
    }

    private void showRows(List<OccupiedUserBean> list) {
        rows.clear();
        rows.addAll(list);
        adapter.clear();
        for (OccupiedUserBean row : list) {
            if (row.type == OccupiedUseCase.Companion.getUserType()) {
                long left = Math.max(0, (row.localExpireTime - android.os.SystemClock.elapsedRealtime()) / 1000);
                adapter.add(row.nickname + "  " + left / 60 + ":" + String.format("%02d", left % 60));
            } else {
                adapter.add(row.nickname);
            }
        }
    }

    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
