/*
 * Failure branch of the live-status check: whatever the failure, it opens the user's profile
 * through the outer listener.
 */
package com.bralefen.main.focus;

import com.bralefen.kotlin.Failure;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class LivingCheckFailureCallback implements Function1<Failure, Unit> {
    final LivingCheckCallback parent;

    LivingCheckFailureCallback(LivingCheckCallback parent) {
        this.parent = parent;
    }

    @Override
    public Unit invoke(Failure it) {
        parent.outer.jumpToProfile(parent.context, parent.userId);
        return Unit.INSTANCE;
    }
}
