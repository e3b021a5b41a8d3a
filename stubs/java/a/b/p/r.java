// Stand-in for the radio button base class that material.radio.MaterialRadioButton extends,
// kept under the name that the code imports.
package a.b.p;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class r extends RadioButton {
    public r(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
