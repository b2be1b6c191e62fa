/*
 * Provides a two-tab picker for roles and backgrounds. Each tab is a horizontal strip of item
 * tiles built from manager lists, and only one strip is visible at a time. Building a strip
 * restores the highlight from the persisted role id or background path. A click on a tile moves
 * the highlight, persists the choice and notifies the listener. Each tile's view id is set to its
 * list index, so click handlers read the position from the id. While attached, the view listens on
 * the event bus and reports the first role when an update arrives and no role is saved.
 */
package com.bralefen.virtuallive.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralefen.giftnew.manager.virtual.LiveVirtualImageView;
import com.bralefen.lite.R;
import com.bralefen.manager.EventBusManager;
import com.bralefen.virtualimage.VirtualEditActivity;
import com.bralefen.virtuallive.info.VirtualLiveSelectInfo;
import com.bralefen.virtuallive.manager.VirtualLiveBackgroundManager;
import com.bralefen.virtuallive.manager.VirtualLiveManager;
import com.bralefen.virtuallive.manager.VirtualLiveRoleManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VirtualLiveSelectView extends RelativeLayout implements View.OnClickListener {
    private LinearLayout roleContainer;
    private LinearLayout backgroundContainer;
    /**
     * Set to -1 during a rebuild when no tile matches the saved choice.
     */
    private int selectedRoleIndex = 0;
    private VirtualLiveSelectItemView selectedRoleView = null;
    private int selectedBackgroundIndex = 0;
    private VirtualLiveSelectItemView selectedBackgroundView = null;
    private TextView roleTab = null;
    private TextView backgroundTab = null;
    private HorizontalScrollView roleScroll;
    private HorizontalScrollView backgroundScroll;

    public interface VirtualSelectListener {
        void onRoleSelected(VirtualLiveSelectInfo info, int position);

        void onBackgroundSelected(VirtualLiveSelectInfo info, int position);

        /**
         * Called after the edit screen has been started from a self entry's label.
         */
        void onEditRequested();
    }

    private ArrayList<VirtualLiveSelectInfo> roles = new ArrayList<>();
    private ArrayList<VirtualLiveSelectInfo> backgrounds = new ArrayList<>();
    private boolean showingRoleTab = true;
    /**
     * Passed to setSelectable for self entries, which decides whether their label opens the
     * editor.
     */
    private boolean editable = true;
    private VirtualSelectListener listener = null;

    private void loadBackgrounds() {
        backgrounds.clear();
        backgrounds.addAll(VirtualLiveBackgroundManager.loadBackgroundInfos());
    }

    private void buildBackgroundItems() {
        // Rebuilds from a freshly loaded list and drops the old tiles, so ids restart at 0 and
        // match list indices.
        loadBackgrounds();
        backgroundContainer.removeAllViews();
        // Highlights the item whose filePath equals the saved path. If none matches, nothing is
        // highlighted and no index or view is selected.
        selectedBackgroundIndex = -1;
        selectedBackgroundView = null;
        final String selectedPath = VirtualLiveBackgroundManager.getSelectedBackgroundPath();
        for (int i = 0; i < backgrounds.size(); i++) {
            final VirtualLiveSelectItemView itemView = new VirtualLiveSelectItemView(getContext());
            itemView.setImageUrl(backgrounds.get(i).thumbnail);
            if (TextUtils.equals(backgrounds.get(i).filePath, selectedPath)) {
                selectedBackgroundIndex = i;
                itemView.setHighlighted(true);
                selectedBackgroundView = itemView;
            } else {
                itemView.setHighlighted(false);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id was set to the tile's index when the tile was built.
                    int position = v.getId();

                    if (position < backgrounds.size()) {
                        // Clicking the current tile does nothing: nothing is saved and the
                        // listener is not called.
                        if (position != selectedBackgroundIndex) {
                            if (null != selectedBackgroundView) {
                                selectedBackgroundView.setHighlighted(false);
                            }
                            selectedBackgroundView = itemView;
                            selectedBackgroundIndex = position;
                            selectedBackgroundView.setHighlighted(true);
                            // The saved path is what the next rebuild matches against to restore
                            // the highlight.
                            VirtualLiveBackgroundManager.saveSelectedBackground(backgrounds.get(position).filePath);

                            if (listener != null) {
                                listener.onBackgroundSelected(backgrounds.get(position), position);
                            }
                        }
                    }

                }
            });

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setId(i);
            backgroundContainer.addView(itemView, params);
        }
    }

    /**
     * Self entries come first and catalogue roles follow, so index 0 is a self entry whenever one
     * exists. Null or empty lists add nothing.
     */
    private void loadRoles() {
        roles.clear();
        ArrayList<VirtualLiveSelectInfo> selfList = VirtualLiveManager.getSelfSelectList();
        if (selfList != null && selfList.size() > 0) {
            roles.addAll(selfList);
        }

        ArrayList<VirtualLiveSelectInfo> roleList = VirtualLiveManager.getRoleList();
        if (roleList != null && roleList.size() > 0) {
            roles.addAll(roleList);
        }
    }

    private void buildRoleItems() {
        loadRoles();
        roleContainer.removeAllViews();
        long lastSelectedRoleId = VirtualLiveRoleManager.getLastSelectedRoleId();
        selectedRoleIndex = -1;
        selectedRoleView = null;
        for (int i = 0; i < roles.size(); i++) {
            final VirtualLiveSelectItemView itemView = new VirtualLiveSelectItemView(getContext());

            // Self entries get the fixed drawable and an editor-opening label, while other roles
            // load their thumbnail.
            if (roles.get(i).isSelf) {

                itemView.setSelectable(editable, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        VirtualEditActivity.start(getContext());
                        if (null != listener) {
                            listener.onEditRequested();
                        }
                    }
                });
            } else {
                itemView.setImageUrl(roles.get(i).thumbnail);
            }

            // With no saved id, the first tile is highlighted. Otherwise the matching roleId wins.
            // Example: saved id 42 with role ids [7, 42] highlights index 1. If a positive id
            // matches nothing, no tile is highlighted and any click selects.
            if (lastSelectedRoleId <= 0 && i == 0) {
                itemView.setHighlighted(true);
                selectedRoleView = itemView;
                selectedRoleIndex = 0;
            } else if (roles.get(i).roleId == lastSelectedRoleId) {
                selectedRoleIndex = i;
                itemView.setHighlighted(true);
                selectedRoleView = itemView;
            } else {
                itemView.setHighlighted(false);
            }
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = v.getId();
                    if (position < roles.size()) {
                        if (position != selectedRoleIndex) {
                            if (null != selectedRoleView) {
                                selectedRoleView.setHighlighted(false);
                            }
                            selectedRoleView = itemView;
                            selectedRoleIndex = position;
                            selectedRoleView.setHighlighted(true);
                            // The persisted id is read back by the next rebuild and by the update
                            // event handler.
                            VirtualLiveRoleManager.saveSelectedRoleId(roles.get(position).roleId);

                            if (listener != null) {
                                listener.onRoleSelected(roles.get(position), position);
                            }
                        } else {
                            itemView.isChosen();
                        }
                    }
                }
            });

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setId(i);
            roleContainer.addView(itemView, params);
        }
    }

    public VirtualLiveSelectView(Context context) {
        this(context, null);
    }

    public VirtualLiveSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VirtualLiveSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The constructor only inflates and wires the tabs. The strips stay empty until a refresh
     * method builds them.
     */
    private void initViews(Context context) {
        View.inflate(context, R.layout.ak6, this);
        roleContainer = findViewById(R.id.bjf);
        backgroundContainer = findViewById(R.id.biy);
        roleTab = findViewById(R.id.dci);
        backgroundTab = findViewById(R.id.dak);
        roleScroll = findViewById(R.id.a0y);
        backgroundScroll = findViewById(R.id.a0q);
        roleTab.setOnClickListener(this);
        backgroundTab.setOnClickListener(this);

        switchTab(showingRoleTab);
    }

    /**
     * Shows one strip and hides the other. The active tab gets color a5x and the inactive tab gets
     * jd.
     */
    private void switchTab(boolean toRole) {
        showingRoleTab = toRole;
        if (toRole) {
            if (null != roleScroll) {
                roleScroll.setVisibility(View.VISIBLE);
            }
            if (null != backgroundScroll) {
                backgroundScroll.setVisibility(View.GONE);
            }
            if (null != backgroundTab) {
                backgroundTab.setTextColor(getResources().getColor(R.color.jd));
            }
            if (null != roleTab) {
                roleTab.setTextColor(getResources().getColor(R.color.a5x));
            }
        } else {
            if (null != roleScroll) {
                roleScroll.setVisibility(View.GONE);
            }
            if (null != backgroundScroll) {
                backgroundScroll.setVisibility(View.VISIBLE);
            }
            if (null != roleTab) {
                roleTab.setTextColor(getResources().getColor(R.color.jd));
            }
            if (null != backgroundTab) {
                backgroundTab.setTextColor(getResources().getColor(R.color.a5x));
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        // The check keeps repeated attaches from registering twice.
        if (!EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().register(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dak) {
            switchTab(false);
        } else if (id == R.id.dci) {
            switchTab(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBusManager.getInstance().getEventBus().isRegistered(this)) {
            EventBusManager.getInstance().getEventBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LiveVirtualImageView.LiveVirtualImageViewUpdateBean bean) {
        if (bean != null && bean.isUpdate) {
            if (VirtualLiveRoleManager.getLastSelectedRoleId() <= 0 && null != listener && !roles.isEmpty()) {
                listener.onRoleSelected(roles.get(0), 0);
            }
        }
    }

    public void setListener(VirtualSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Both strips are rebuilt on every refresh, and only the tab that ends up visible differs
     * between the two refresh methods.
     */
    public void refreshWithBackgroundTab() {
        buildRoleItems();
        buildBackgroundItems();
        switchTab(false);
    }

    public void refreshWithRoleTab() {
        buildRoleItems();
        buildBackgroundItems();
        switchTab(true);
    }
}
