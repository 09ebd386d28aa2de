/*
 * Republishes six theme attribute ids of sdk.core.R in alphabetical order; they are attr ids, to
 * be resolved against a theme rather than used directly as colors.
 */
package app.resources;

import sdk.core.R;

/** Theme attribute ids, read from sdk.core.R. */
public final class ResourceIds {
    public static final int colorAccent = R.attr.colorAccent;
    public static final int hs__actionButtonIconColor = R.attr.hs__actionButtonIconColor;
    public static final int hs__chatBubbleAdminBackgroundColor = R.attr.hs__chatBubbleAdminBackgroundColor;
    public static final int hs__chatBubbleMediaBackgroundColor = R.attr.hs__chatBubbleMediaBackgroundColor;
    public static final int hs__errorTextColor = R.attr.hs__errorTextColor;
    public static final int hs__searchHighlightColor = R.attr.hs__searchHighlightColor;
}
