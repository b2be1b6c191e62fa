/*
 * Shows the PK invite setup screen: a top bar with settings and close buttons, a vertical list of
 * anchors, and a confirm button. setPlayers preselects players and sets whether confirm is
 * enabled. Each tap reported by the adapter flips that anchor's selected flag, with at most two
 * selected at once, and confirm is enabled once two or more are selected. On confirm the
 * controller runs, in order: the DialogController callback, PkCompetitionUtils.onInviteConfirm,
 * setting the static LianmaiPkController.pkStateCode to 1, and then the manager's startPkInvite
 * with a type-1 invite info and the anchors selected at that moment. The settings button opens a
 * dialog built by LianmaiPkController when an activity is available.
 */
package com.prinono.zego.lianmaipk.view;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.lite.R;
import com.bralefen.pk.competition.model.PKCompetitionInviteInfo;
import com.bralefen.pk.competition.utils.PkCompetitionUtils;
import com.bralefen.pk.competition.views.PkDialogTopBar;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.recyclerview.GridItemDecoration;
import com.prinono.zego.lianmaipk.LianmaiPkController;
import com.prinono.zego.lianmaipk.adapter.LianmaiPkPlayersAdapter;

import java.util.ArrayList;
import java.util.List;

public class LianmaiPkPrepareView extends LianmaiPkBaseViewController implements View.OnClickListener, LianmaiPkPlayersAdapter.OnPlayerSelectListener, PkDialogTopBar.DialogTopbarCallback{

    private LianmaiPkPlayersAdapter playersAdapter;

    private Button confirmButton;

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        PkDialogTopBar pkDialogTopBar = findViewById(R.id.dhn);
        pkDialogTopBar.setBackVisible(false);
        pkDialogTopBar.setTitle(StringUtils.getString( R.string.ap0));
        pkDialogTopBar.setSettingVisible(true);
        pkDialogTopBar.setHelpVisible(false);
        pkDialogTopBar.setCloseVisible(true);
        pkDialogTopBar.setCallback(this);
        RecyclerView recyclerView = findViewById(R.id.cvp);
        LinearLayoutManager layoutManager =  new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        int spacing = DisplayUtils.dip2px(8f);
        recyclerView.addItemDecoration(new GridItemDecoration(spacing, spacing));

        playersAdapter = new LianmaiPkPlayersAdapter();
        playersAdapter.setPlayerSelectListener(this);
        recyclerView.setAdapter(playersAdapter);

        confirmButton = findViewById(R.id.qu);
        confirmButton.setOnClickListener(this);
        // Disabled until setPlayers or a selection brings the selected count to two.
        confirmButton.setEnabled(false);
    }

    /**
     * Selected anchors in adapter order; null entries are skipped.
     */
    private List<AuchorBean> getSelectedAnchors(){
        List<AuchorBean> list = new ArrayList<>();
        for(AuchorBean bean : playersAdapter.getData()){
            if(bean != null && bean.selected){
                list.add(bean);
            }
        }
        return list;
    }

    private int countSelected(){
        int count = 0;
        for(AuchorBean bean : playersAdapter.getData()){
            if(bean != null && bean.selected){
                count++;
            }
        }
        return count;
    }

    /**
     * With two players, both are preselected. With three, the first two are. Any other size
     * preselects nothing and disables the confirm button.
     */
    public void setPlayers(List<AuchorBean> players){
        // The flags are written on the given beans before they reach the adapter. For other list
        // sizes the beans keep whatever selected flags they already have.
        if(Utils.getListSize(players) == 2){
            for(AuchorBean bean : players){
                bean.selected = true;
            }
            confirmButton.setEnabled(true);
        }else if(Utils.getListSize(players) == 3){
            players.get(0).selected = true;
            players.get(1).selected = true;
            players.get(2).selected = false;
            confirmButton.setEnabled(true);
        }else{
            confirmButton.setEnabled(false);
        }
        playersAdapter.setData(players);
    }

    @Override
    public void onPlayerSelected(AuchorBean player) {
        // With exactly two players, taps are ignored, so both stay selected.
        if(playersAdapter.getItemCount() == 2){
            return;
        }
        int count = countSelected();
        // A third selection is refused while two are already selected, but deselecting is still
        // allowed. With three players and A and B selected, tapping C shows a toast; tapping A
        // clears it, the count drops to 1, and confirm is disabled.
        if(count >= 2 && !player.selected){
            ToastUtils.showToast(getContext(), StringUtils.getString(R.string.an1));
            return;
        }

        List<AuchorBean> data = playersAdapter.getData();
        for (AuchorBean auchorBean : data) {
            // The tapped bean is matched by reference, so only that instance is flipped.
            if (player == auchorBean) {
                auchorBean.selected = !auchorBean.selected;
            }
        }
        playersAdapter.notifyDataSetChanged();
        // The count is taken again after the flip so the button matches the new selection.
        count = countSelected();
        confirmButton.setEnabled(count >= 2);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.qu){
            getDialogController().onConfirmed();
            PkCompetitionUtils.onInviteConfirm();
            PKCompetitionInviteInfo info = new PKCompetitionInviteInfo();
            info.type = 1;
            LianmaiPkController.pkStateCode = 1;
            // The selection is read when the button is clicked, not when it was made.
            getManager().startPkInvite(info, getSelectedAnchors());
        }
    }

    @Override
    public void onSettingClick() {
        // Without an activity, no settings dialog is built.
        if(getActivity() == null) {
            return;
        }
        Dialog dialog = LianmaiPkController.createSettingDialog(getActivity(), DisplayUtils.getDimensionPixelSize(getActivity(), R.dimen.qp));
        if(dialog != null){
            dialog.show();
        }
    }

    /**
     * Left empty; the back button is hidden in onViewCreated.
     */
    @Override
    public void onBackClick() {

    }
}
