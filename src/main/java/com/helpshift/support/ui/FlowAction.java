/*
 * Names the two actions a flow can request from its listeners.
 */
package com.helpshift.support.ui;

public enum FlowAction {
    START_NEW_CONVERSATION,
    SCREENSHOT_ATTACHMENT
}
