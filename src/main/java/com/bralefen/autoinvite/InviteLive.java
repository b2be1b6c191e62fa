package com.bralefen.autoinvite;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * The invitation waiting to be shown; a watcher hears each one while its owner is started.
 */
public class InviteLive extends MutableLiveData<AutoInvite> {

    public void observeInvite(LifecycleOwner owner, Observer<AutoInvite> observer) {
        observe(owner, observer);
    }
}
