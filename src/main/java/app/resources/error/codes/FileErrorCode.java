package app.resources.error.codes;

import app.sdk.core.error.ErrorType;

/**
 * Why an attachment could not be opened.
 */
public enum FileErrorCode implements ErrorType {
    NO_APPS_FOR_OPENING_ATTACHMENT,
    FILE_NOT_FOUND
}
