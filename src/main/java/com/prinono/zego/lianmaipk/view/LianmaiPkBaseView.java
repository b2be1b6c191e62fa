/*
 * A base custom view that finds its LianmaiPkManager from its Context: either the Context is the
 * manager itself or it is a provider that returns one. The lookup runs in initView and again
 * lazily from getManager while no manager is known. setManager overrides the lookup.
 */
package com.prinono.zego.lianmaipk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bralefen.base.CustomBaseView;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManager;
import com.prinono.zego.lianmaipk.callback.LianmaiPkManagerProvider;

public abstract class LianmaiPkBaseView extends CustomBaseView {
    private LianmaiPkManager manager;

    public LianmaiPkBaseView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * If the Context is neither a manager nor a provider, the field is left unchanged.
     */
    private void ensureManager(){
        if(getContext() instanceof LianmaiPkManager){
            this.manager = (LianmaiPkManager)getContext();
        } else if (getContext() instanceof LianmaiPkManagerProvider) {
            manager = ((LianmaiPkManagerProvider)getContext()).getPkManager();
        }
    }

    @Override
    protected void initView() {
        ensureManager();
    }

    LianmaiPkManager getManager(){
        // The lookup is retried on each call while the field is null, so this still returns null
        // when the Context supplies no manager.
        if (manager == null) {
            ensureManager();
        }
        return manager;
    }

    public void setManager(LianmaiPkManager manager) {
        this.manager = manager;
    }
}
