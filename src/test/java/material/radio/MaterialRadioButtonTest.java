/*
 * Checks that MaterialRadioButton tints itself from the Material Components light theme only when
 * useMaterialThemeColors is set, and that turning the flag off and on again removes and restores
 * that tint.
 */
package material.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialRadioButtonTest {
    private static final int ENABLED = android.R.attr.state_enabled;
    private static final int CHECKED = android.R.attr.state_checked;

    /** Builds the button under Theme.MaterialComponents.Light and attaches it to a window. */
    private static MaterialRadioButton attached(AttributeSet attrs) {
        // The button is themed through a wrapper, attached as the activity's content and idled
        // before any tint is read, as it would be on screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialRadioButton button = new MaterialRadioButton(
                new ContextThemeWrapper(activity, R.style.Theme_MaterialComponents_Light), attrs);
        activity.setContentView(button);
        shadowOf(activity.getMainLooper()).idle();
        return button;
    }

    @Test
    public void tintsWithTheThemeColoursWhenTheFlagIsSet() {
        MaterialRadioButton button = attached(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.useMaterialThemeColors, "true").build());
        ColorStateList tint = button.getButtonTintList();
        assertEquals(0xFF6200EE, tint.getColorForState(new int[] {ENABLED, CHECKED}, 0));
        // Enabled and checked gets its own colour, enabled unchecked another, and a disabled
        // button the same one whether checked or not.
        assertEquals(0xFF757575, tint.getColorForState(new int[] {ENABLED}, 0));
        assertEquals(0xFF9E9E9E, tint.getColorForState(new int[] {CHECKED}, 0));
        // An empty state set matches the disabled colour too.
        assertEquals(0xFF9E9E9E, tint.getColorForState(new int[] {}, 0));

        button.setUseMaterialThemeColors(false);
        // Clearing the flag sets the tint to null rather than leaving the theme's list.
        assertNull(button.getButtonTintList());
        button.setUseMaterialThemeColors(true);
        assertEquals(tint, button.getButtonTintList());
    }

    @Test
    public void leavesTheTintAloneWithoutTheFlag() {
        assertNull(attached(Robolectric.buildAttributeSet().build()).getButtonTintList());
    }
}
