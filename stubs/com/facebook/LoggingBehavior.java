package com.facebook;

/**
 * Stand-in for the Facebook SDK's logging switches (a sign-in service, not rebuilt).
 */
public enum LoggingBehavior {
    REQUESTS,
    DEVELOPER_ERRORS,
    GRAPH_API_DEBUG_WARNING,
    GRAPH_API_DEBUG_INFO
}
