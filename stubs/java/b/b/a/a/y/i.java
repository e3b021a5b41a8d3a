// Stand-in for the theme helpers that material.radio.MaterialRadioButton calls, kept under the
// name that the code imports.
package b.b.a.a.y;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class i {
    /** The context that a view is built with: here the caller's own, with no overlay theme. */
    public static Context d(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        return context;
    }

    /** The view's styled attributes, read from its layout, its default style and its theme. */
    public static TypedArray e(Context context, AttributeSet attrs, int[] styleable,
            int defStyleAttr, int defStyleRes) {
        return context.obtainStyledAttributes(attrs, styleable, defStyleAttr, defStyleRes);
    }
}
