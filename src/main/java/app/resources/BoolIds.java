package app.resources;

import sdk.core.R;

/** Boolean resource ids, read from sdk.core.R. */
public final class BoolIds {
    public static final int is_screen_large = R.bool.is_screen_large;
}
