/*
 * Names four conversation screen kinds. Being Serializable, a value can travel as an Intent or
 * Bundle extra.
 */
package com.helpshift.support.helpers;

import java.io.Serializable;

public enum ScreenType implements Serializable {
    NEW_CONVERSATION,
    CONVERSATION,
    CONVERSATION_INFO,
    SCREENSHOT_PREVIEW
}
