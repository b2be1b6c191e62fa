/*
 * Holds a free-amount entry for a charge. Digits typed into it go to the listener set by
 * setChargeTypeListener. Any non-empty text marks this view selected and clears the pack choice.
 * Unchecking empties the field, which fires the watcher again with empty text, so the listener
 * then hears an amount of 0.
 */
package com.bralefen.payment.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The amount of one's own choosing (yuan); typing one unchecks the pack.
 */
public class ChargeView extends LinearLayout {
    public final EditText editText;
    private ChargeTypeContainer.ChargeTypeListener listener;

    public ChargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHint("其他金额");
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until a listener is set, typing changes nothing, not even the selection.
                if (listener == null) {
                    return;
                }
                // Empty text leaves the selection and the pack alone, but the amount and pay
                // button updates below still run.
                if (s.length() > 0) {
                    setChecked(true);
                    listener.clearSelectedPack();
                }
                listener.onAmountChanged(getAmount());
                listener.updatePayButton(true);
            }
        });
    }

    public void setChargeTypeListener(ChargeTypeContainer.ChargeTypeListener listener) {
        this.listener = listener;
    }

    /** The typed amount; 0 when empty or not a number. */
    public float getAmount() {
        try {
            // The trim lets a padded value such as " 12 " parse as 12.0.
            return Float.parseFloat(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Unchecking clears the amount. */
    public void setChecked(boolean checked) {
        setSelected(checked);
        // The length check skips setText on a field that is already empty.
        if (!checked && editText.length() > 0) {
            editText.setText("");
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
    }
}
