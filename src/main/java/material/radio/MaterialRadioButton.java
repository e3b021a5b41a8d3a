/*
 * A radio button that can build a color state list from three theme colors, one color for each
 * pair of enabled and checked states. The constructor reads the useMaterialThemeColors attribute.
 * onAttachedToWindow then applies the theme colors only when that flag is set and a.b.k.r.I
 * returns null for this view. The list is built on first use and cached in tintList.
 */
package material.radio;

import a.b.p.r;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import b.b.a.a.y.i;

import com.google.android.material.R;

/**
 * Add support to RadioButton for products using Theme.MaterialComponents.
 */
public class MaterialRadioButton extends r {

  public static final int DEF_STYLE_RES = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;

  /**
   * Row order fixes which color each state gets: enabled checked, enabled unchecked, disabled
   * checked, then disabled unchecked. A negative attribute means that state is absent.
   */
  public static final int[][] colorStates =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked},
      };
  /**
   * Set only on the first build and never cleared here, so the theme colors are read once per
   * view.
   */
  public ColorStateList tintList;
  public boolean useMaterialThemeColors;

  public MaterialRadioButton(Context context, AttributeSet attrs) {
    super(i.d(context, attrs, R.attr.radioButtonStyle, DEF_STYLE_RES), attrs, R.attr.radioButtonStyle);

    TypedArray a = i.e(
            getContext(),
            attrs,
            R.styleable.MaterialRadioButton,
            R.attr.radioButtonStyle,
            DEF_STYLE_RES);

    // Defaults to false when neither the layout nor the style sets the attribute.
    useMaterialThemeColors =
        a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);
    // The TypedArray is recycled once the flag has been read.
    a.recycle();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (useMaterialThemeColors && a.b.k.r.I(this) == null) {
      setUseMaterialThemeColors(true);
    }
  }

  private ColorStateList getMaterialThemeColorsTintList() {
    if (tintList == null) {
      int controlActivatedColor = a.b.k.r.K(this, R.attr.colorControlActivated);
      int controlHighlightColor = a.b.k.r.K(this, R.attr.colorOnSurface);
      int backgroundColor = a.b.k.r.K(this, R.attr.colorSurface);
      int[] radioColors = new int[colorStates.length];
      // Each entry is given by n0 from the surface color, a second theme color and a factor: 1 for
      // enabled checked, 0.54 for enabled unchecked and 0.38 for both disabled rows.
      float disabledAlpha = 0.38f;
      radioColors[0] = a.b.k.r.n0(backgroundColor, controlActivatedColor, 1f);
      radioColors[1] = a.b.k.r.n0(backgroundColor, controlHighlightColor, 0.54f);
      radioColors[2] = a.b.k.r.n0(backgroundColor, controlHighlightColor, disabledAlpha);
      radioColors[3] = a.b.k.r.n0(backgroundColor, controlHighlightColor, disabledAlpha);
      // Entry i of radioColors pairs with row i of colorStates.
      tintList = new ColorStateList(colorStates, radioColors);
    }
    return tintList;
  }

  /**
   * Sets whether to use Material theme (Theme.MaterialComponents) colors to tint the Widget.
   *
   * <p>This replaces the button tint; passing <code>false</code> clears it.
   */
  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    // Passing false hands null instead of the list, but tintList stays cached for a later call
    // with true.
    a.b.k.r.L0(this,
            useMaterialThemeColors ? getMaterialThemeColorsTintList() : null);
  }
}
