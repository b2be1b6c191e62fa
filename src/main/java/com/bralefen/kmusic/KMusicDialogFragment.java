package com.bralefen.kmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bralefen.kmusic.bean.search.Songs;
import androidx.fragment.app.Fragment;
import com.bralefen.kmusic.helper.MusicSelectedListener;
import com.bralefen.music.listener.FragmentListener;
import com.bralefen.user.UserUtilsLite;

/**
 * The karaoke song list: its main page lists the songs sung in the anchor's lives; a song picked
 * there goes to the room's listener and the dialog closes.
 */
public class KMusicDialogFragment extends DialogFragment implements FragmentListener {
    /** The page of the sung songs (KMusicMainFragment), made by the fragment factory as a restored page is. */
    private static final String MAIN_PAGE = "com.bralefen.kmusic.fragment.KMusicMainFragment";
    private static final String STATE_CONTAINER_ID = "state_container_id";
    private int containerId = View.generateViewId();
    private MusicSelectedListener listener;
    private int requestedCount;
    private String liveId;
    private String compereId;

    /** The song list; requestedCount is how many songs viewers asked for. */
    public static KMusicDialogFragment newInstance(MusicSelectedListener listener, int requestedCount) {
        KMusicDialogFragment fragment = new KMusicDialogFragment();
        fragment.listener = listener;
        fragment.requestedCount = requestedCount;
        return fragment;
    }

    /** The live whose songs are listed; the anchor is the signed-in user unless set. */
    public void setLive(String liveId, String compereId) {
        this.liveId = liveId;
        this.compereId = compereId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            containerId = savedInstanceState.getInt(STATE_CONTAINER_ID, containerId);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, containerId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(containerId);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState == null) {
            selectTab(0);
        }
    }

    @Override
    public void selectTab(int tab) {
        if (tab != 0) {
            // The other tab is the live itself.
            close();
            return;
        }
        Bundle args = new Bundle();
        args.putInt("bundle_listenercount", requestedCount);
        args.putString("bundle_liveid", liveId);
        args.putString("bundle_comereid", compereId != null ? compereId : UserUtilsLite.getUserId());
        Fragment main = getChildFragmentManager().getFragmentFactory().instantiate(requireContext().getClassLoader(), MAIN_PAGE);
        main.setArguments(args);
        getChildFragmentManager().beginTransaction().replace(containerId, main).commitAllowingStateLoss();
    }

    @Override
    public void openPage(int page) {
        // Local music and search open from the live's own entries; the list makes room for them.
        close();
    }

    @Override
    public void onSongSelected(Songs songs) {
        if (listener != null) {
            listener.onSelected(songs);
        }
        close();
    }

    public void close() {
        dismissAllowingStateLoss();
    }
}
