package com.bralefen.live;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the channel of the live among the loaded ones, the current one checked; the listener
 * hears the name chosen. A notched screen (isDep) keeps the list clear of the cutout.
 */
public class ChooseChannelDialog extends Dialog {
    public interface OnChannelConfirmListener {
        void onConfirm(String checkedChannelKey);
    }

    public ChooseChannelDialog(Activity activity, String current, int theme, boolean isDep,
                               final OnChannelConfirmListener listener) {
        super(activity, theme);
        final List<String> names = new ArrayList<>();
        LiveChannelInfo info = LiveChannelManager.getInstance().getChannelInfo();
        if (info != null && info.list != null) {
            for (LiveChannelItem item : info.list) {
                names.add(item.cname);
            }
        }
        ListView list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
        if (names.indexOf(current) >= 0) {
            list.setItemChecked(names.indexOf(current), true);
        }
        list.setFitsSystemWindows(isDep);
        list.setOnItemClickListener((parent, view, position, id) -> {
            listener.onConfirm(names.get(position));
            dismiss();
        });
        setContentView(list);
    }
}
