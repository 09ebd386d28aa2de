/*
 * Republishes four slide animation ids of sdk.core.R under the same names, in alphabetical order;
 * renaming any of those R fields stops this class from compiling.
 */
package app.resources;

import sdk.core.R;

/** Animation resource ids, read from sdk.core.R. */
public final class AnimationIds {
    public static final int hs__slide_in_from_left = R.anim.hs__slide_in_from_left;
    public static final int hs__slide_in_from_right = R.anim.hs__slide_in_from_right;
    public static final int hs__slide_out_to_left = R.anim.hs__slide_out_to_left;
    public static final int hs__slide_out_to_right = R.anim.hs__slide_out_to_right;
}
