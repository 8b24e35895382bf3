/*
 * A button that builds its own background: a StateListDrawable of flat colours for the disabled
 * state, the pressed state and every other state, together with white text.
 */
package com.garvovia.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.garvovia.R;

/**
 * A button whose colour tells its pressed, disabled and normal states apart.
 */
public class StateButton extends AppCompatButton {
    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the order matters: disabled
        // comes before pressed, and the empty state set comes last because it matches every state.
        states.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(getResources().getColor(R.color.button_disabled)));
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(getResources().getColor(R.color.button_pressed)));
        states.addState(new int[]{}, new ColorDrawable(getResources().getColor(R.color.button_normal)));
        setBackground(states);
        setTextColor(getResources().getColor(R.color.text_white));
    }
}
