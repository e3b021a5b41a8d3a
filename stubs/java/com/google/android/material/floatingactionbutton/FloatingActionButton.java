// Stand-in for Google Material's FloatingActionButton, which no reachable registry serves. The app
// only sets its click listener, so a plain Button does; the layout gives it a word.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Material's own FloatingActionButton subclasses ImageButton, not Button.
 */
public class FloatingActionButton extends Button {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
