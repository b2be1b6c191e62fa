package com.bralefen.base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A constraint layout made of its layout: the constructor inflates getLayoutId() into it, then initViews() finds the
 * children.
 */
public abstract class CustomConstraint extends ConstraintLayout {

    public CustomConstraint(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initViews();
    }

    protected abstract void initViews();

    protected abstract int getLayoutId();
}
