// Stand-in for the button tint and theme colour helpers that material.radio.MaterialRadioButton
// calls, kept under the name that the code imports.
package a.b.k;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;

public final class r {
    /** The button's current tint list. */
    public static ColorStateList I(CompoundButton button) {
        return button.getButtonTintList();
    }

    /** Sets the button's tint list; null clears it. */
    public static void L0(CompoundButton button, ColorStateList tint) {
        button.setButtonTintList(tint);
    }

    /** A colour attribute resolved from the view's theme; fails when the theme does not set it. */
    public static int K(View view, int attr) {
        TypedValue value = new TypedValue();
        if (!view.getContext().getTheme().resolveAttribute(attr, value, true)) {
            throw new IllegalArgumentException(view.getClass().getName()
                    + " requires a value for the attribute "
                    + view.getResources().getResourceName(attr) + " in its theme");
        }
        return value.data;
    }

    /** The overlay colour, its alpha scaled by overlayAlpha, composited over the background. */
    public static int n0(int background, int overlay, float overlayAlpha) {
        int fa = Math.round(Color.alpha(overlay) * overlayAlpha);
        int ba = Color.alpha(background);
        int a = 255 - (255 - ba) * (255 - fa) / 255;
        if (a == 0) {
            return Color.TRANSPARENT;
        }
        return Color.argb(a,
                channel(Color.red(overlay), fa, Color.red(background), ba, a),
                channel(Color.green(overlay), fa, Color.green(background), ba, a),
                channel(Color.blue(overlay), fa, Color.blue(background), ba, a));
    }

    private static int channel(int fc, int fa, int bc, int ba, int a) {
        return (255 * fc * fa + bc * ba * (255 - fa)) / (a * 255);
    }
}
