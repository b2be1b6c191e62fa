package com.bralefen.music.chooseasong.choose;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bralefen.kmusic.bean.search.Songs;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.engine.utils.JSONUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The viewer's song chooser in a room that takes song requests: lists the anchor's songs
 * (arguments uid and liveid) and hands the tapped one to the room, to be asked for.
 */
public class ChooseDialogFragment extends DialogFragment {

    public interface OnSeleteMusicCallBack {
        void onMusicSelected(Songs songs, boolean playNow);
    }

    private OnSeleteMusicCallBack callBack;
    private final List<Songs> songs = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public void setOnSelectMusicCallBack(OnSeleteMusicCallBack callBack) {
        this.callBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (callBack != null) {
                callBack.onMusicSelected(songs.get(position), false);
            }
            dismissAllowingStateLoss();
        });
        loadSongs();
        return list;
    }

    private void loadSongs() {
        Bundle args = getArguments();
        JsonRequest request = new JsonRequest(1, HttpConstant.MUSIC.songsUrl, new JsonRequestListener() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json == null ? null : json.optJSONObject("data");
                List<Songs> list = data == null ? null : JSONUtils.parseList(Songs[].class, String.valueOf(data.optJSONArray("songs")));
                if (list == null || adapter == null) {
                    return;
                }
                songs.clear();
                adapter.clear();
                for (Songs item : list) {
                    if (item != null && item.song != null) {
                        songs.add(item);
                        adapter.add(item.song.songname + " - " + item.getFirstSingerName());
                    }
                }
            }

            @Override
            public void onError(HttpError error, int errno, String msg, JSONObject data) {
            }
        });
        if (args != null) {
            request.addPostParameter("uid", args.getString("uid"));
            request.addPostParameter("liveid", args.getString("liveid"));
        }
        HttpClient.send(request);
    }
}
