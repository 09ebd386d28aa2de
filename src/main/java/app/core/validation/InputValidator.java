/*
 * Checks run from the broadest fault to the narrowest, so a blank value always reports EMPTY
 * before any later check is tried; hasLetterOrDigit serves both the description and the username.
 */
package app.core.validation;

import android.util.Patterns;

import com.helpshift.util.StringUtils;

/**
 * Checks the contact-us form's fields. Each check gives the first fault it finds, or null when the
 * value is fine.
 */
public final class InputValidator {

    public static ValidationResult validateDescription(String description, int minimumLength) {
        if (StringUtils.isBlank(description)) {
            return ValidationResult.EMPTY;
        }
        // Text with no letter or digit, such as "?!", stops here before its length is counted.
        if (!hasLetterOrDigit(description)) {
            return ValidationResult.ONLY_SPECIAL_CHARACTERS;
        }
        // Length is taken after trimming, so "  ab  " with a minimum of 3 counts as 2 and fails.
        if (description.trim().length() < minimumLength) {
            return ValidationResult.LESS_THAN_MINIMUM_LENGTH;
        }
        return null;
    }

    public static ValidationResult validateUsername(String username) {
        if (StringUtils.isBlank(username)) {
            return ValidationResult.EMPTY;
        }
        if (!hasLetterOrDigit(username)) {
            return ValidationResult.ONLY_SPECIAL_CHARACTERS;
        }
        return null;
    }

    /**
     * An empty email is a fault only when the email is required.
     */
    public static ValidationResult validateEmail(String email, boolean required) {
        if (StringUtils.isBlank(email)) {
            return required ? ValidationResult.EMPTY : null;
        }
        // Android's email pattern is matched against the trimmed value, so spaces around an
        // address do not yield INVALID_EMAIL.
        if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            return ValidationResult.INVALID_EMAIL;
        }
        return null;
    }

    /**
     * Returns true at the first letter or digit found, and false for an empty string.
     */
    private static boolean hasLetterOrDigit(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    public enum ValidationResult {
        EMPTY,
        ONLY_SPECIAL_CHARACTERS,
        LESS_THAN_MINIMUM_LENGTH,
        INVALID_EMAIL
    }
}
