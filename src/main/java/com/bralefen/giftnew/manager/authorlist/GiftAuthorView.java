/*
 * Hosts one gift-receiver list inside this layout, picking a manager for the PK, proom or multi-PK
 * case from an integer type, and passes authors and typed data on to whichever manager is active.
 * Listeners and the PK flag are handed over only when a manager is built in setType, so their
 * setters must run before it. Every update is dropped while the view is hidden, destroyed, has no
 * context, or its Activity is finishing. destroy clears the listeners and context but keeps the
 * type, which revive uses to build the same kind of list again.
 */
package com.bralefen.giftnew.manager.authorlist;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorListener;
import com.bralefen.giftnew.manager.authorlist.multipk.MultipkGiftAuthorViewManager;
import com.bralefen.giftnew.manager.authorlist.pk.PKGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.pk.PKGiftAuthorListener;
import com.bralefen.giftnew.manager.authorlist.pk.PKGiftAuthorViewManager;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorData;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorListener;
import com.bralefen.giftnew.manager.authorlist.proom.ProomGiftAuthorViewManager;

import java.util.HashMap;

public class GiftAuthorView extends RelativeLayout {

    /**
     * The manager for the current type; it is replaced when setType switches to another nonzero
     * type and is left as it is when the type becomes 0.
     */
    private IGiftAuthorViewManager viewManager;
    private Context context;
    private int viewType;
    /**
     * True only while a nonzero type is shown; the data and author updates return early while it
     * is false.
     */
    private boolean visible;
    private boolean pkFlag;
    private boolean destroyed;

    private PKGiftAuthorListener pkListener;
    private ProomGiftAuthorListener proomListener;
    private MultipkGiftAuthorListener multipkListener;

    public GiftAuthorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A finishing Activity also counts as unavailable, so no manager is built or fed while the
     * screen closes.
     */
    private boolean isUnavailable() {
        if (destroyed) {
            return true;
        }
        if (context == null) {
            return true;
        }
        if (((Activity) context).isFinishing()) {
            return true;
        }
        return false;
    }

    // 0 hides the view; 1 = PK, 2 = proom, 3 = multi-PK
    public void setType(int type) {
        if (isUnavailable()) {
            return;
        }
        // Repeating the current type does nothing, so the list is not rebuilt; revive resets
        // viewType to 0 to get past this check.
        if (viewType == type) {
            return;
        }
        viewType = type;
        // Type 0 hides the view and removes its children but does not destroy the manager; that
        // happens on the next nonzero type or in destroy.
        if (type == 0) {
            visible = false;
            removeAllViews();
            setVisibility(GONE);
            return;
        }
        if (!visible) {
            visible = true;
            setVisibility(VISIBLE);
        }
        // The old views and the old manager are cleared before the new one attaches, so the
        // container holds only one list at a time.
        removeAllViews();
        if (viewManager != null) {
            viewManager.destroy();
            viewManager = null;
        }
        viewType = type;
        // The listeners and pkFlag are read only here, so setting them later does not reach a
        // manager that already exists. An unlisted type such as 4 leaves no manager, and the view
        // stays visible but empty.
        switch (type) {
            case 1:
                viewManager = new PKGiftAuthorViewManager(pkListener, pkFlag);
                break;
            case 2:
                viewManager = new ProomGiftAuthorViewManager(proomListener);
                break;
            case 3:
                viewManager = new MultipkGiftAuthorViewManager(multipkListener);
                break;
        }
        if (viewManager != null) {
            viewManager.attach(context, this);
        }
    }

    public void dismissManager() {
        if (viewManager != null) {
            viewManager.dismiss();
        }
    }

    /**
     * viewType and viewManager are kept, so revive can rebuild the same kind of list; the
     * listeners are cleared and have to be set again first.
     */
    public void destroy() {
        destroyed = true;
        context = null;
        visible = false;
        pkListener = null;
        proomListener = null;
        multipkListener = null;
        if (viewManager != null) {
            viewManager.destroy();
        }
    }

    /**
     * Undoes destroy for the panel's next room: its kind of list is made again, with the listeners set before it.
     */
    public void revive() {
        destroyed = false;
        context = getContext();
        int type = viewType;
        // Without this reset, setType would see the same type and return before building anything.
        viewType = 0;
        setType(type);
    }

    public void setInteractive() {
        // Needs a manager, meaning setType was last called with 1, 2 or 3.
        viewManager.setInteractive(true);
    }

    public void setPkFlag(boolean pkFlag) {
        this.pkFlag = pkFlag;
    }

    public void setMultipkListener(MultipkGiftAuthorListener multipkListener) {
        this.multipkListener = multipkListener;
    }

    public void setPkListener(PKGiftAuthorListener pkListener) {
        this.pkListener = pkListener;
    }

    public void setProomListener(ProomGiftAuthorListener proomListener) {
        this.proomListener = proomListener;
    }

    public void clearAuthors() {
        if (viewManager != null) {
            viewManager.clearAuthors();
        }
    }

    public void updateAuthors(HashMap<String, Boolean> authorHashMap) {
        if (!visible) {
            return;
        }
        if (isUnavailable()) {
            return;
        }
        if (viewManager != null) {
            viewManager.updateAuthors(authorHashMap);
        }
    }

    public void setMultipkData(MultipkGiftAuthorData data) {
        if (!visible) {
            return;
        }
        if (isUnavailable()) {
            return;
        }
        if (viewManager == null) {
            return;
        }
        // The instanceof check sends data only to the matching list; for example, multi-PK data is
        // ignored while the type is 1.
        if (viewManager instanceof MultipkGiftAuthorViewManager) {
            viewManager.setData(data);
        }
    }

    public void setPkData(PKGiftAuthorData data) {
        if (!visible) {
            return;
        }
        if (isUnavailable()) {
            return;
        }
        if (viewManager == null) {
            return;
        }
        if (viewManager instanceof PKGiftAuthorViewManager) {
            viewManager.setData(data);
        }
    }

    public void setProomData(ProomGiftAuthorData data) {
        if (!visible) {
            return;
        }
        if (isUnavailable()) {
            return;
        }
        if (viewManager == null) {
            return;
        }
        if (viewManager instanceof ProomGiftAuthorViewManager) {
            viewManager.setData(data);
        }
    }
}
