/*
 * Receives the Either result of the live-status check started by ListenerImpl.jumpIfLiving and
 * folds it. A Failure goes to LivingCheckFailureCallback, and a CheckUserIsLivingResult goes to
 * LivingCheckResultCallback. It holds the listener, context and user id that both branches read.
 */
package com.bralefen.main.focus;

import android.content.Context;

import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.welcome.video.CheckUserIsLivingResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class LivingCheckCallback implements Function1<Either<? extends Failure, ? extends CheckUserIsLivingResult>, Unit> {
    final SubFocusFragment.ListenerImpl outer;
    final Context context;
    final String userId;

    LivingCheckCallback(SubFocusFragment.ListenerImpl outer, Context context, String userId) {
        this.outer = outer;
        this.context = context;
        this.userId = userId;
    }

    @Override
    public Unit invoke(Either<? extends Failure, ? extends CheckUserIsLivingResult> result) {
        result.fold(new LivingCheckFailureCallback(this), new LivingCheckResultCallback(this));
        return Unit.INSTANCE;
    }
}
