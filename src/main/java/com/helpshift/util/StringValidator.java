package com.helpshift.util;

import app.resources.validation.ValidationException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringValidator {

    /**
     * @param str String to be checked for emptiness.
     * @return true if the given string is not empty
     */
    public static boolean isNotEmptyString(String str) {
        return ! EmptyChecks.isEmpty(str);
    }

    /**
     * @param str String to be checked for blank.
     * @return true if the given string is not null/blank
     */
    public static boolean isNotBlankString(String str) {
        return ! StringUtils.isBlank(str);
    }
    /**
     * @param userInfo string to be checked.
     * @param pattern Regex to validate against.
     * @return true if the string is not empty and matches the pattern
     */
    private static boolean matchesPattern(String userInfo, String pattern) {

        // The matcher is built before the emptiness check, so a null userInfo throws instead of
        // returning false.
        Pattern compiledPattern = PatternCompiler.compile(pattern);
        Matcher matcher = compiledPattern.matcher(userInfo);

        return (!EmptyChecks.isEmpty(userInfo)) && (matcher.matches());
    }


    /**
     * This is an explicit, strict validation only used
     * where the caller is interested in the reason for
     * validation failure only. Otherwise, for boolean
     * success only, clients should use one of the other methods
     * which return a simple boolean.
     * @param name Name string caller provided
     * @param email Email string caller provided
     * @param body Message body string caller provided
     * @return true if all validation checks pass.
     * @throws ValidationException with a reason string
     */
    public static boolean validateFields(String name, String email, String body) throws ValidationException {

        // Checks run in the order name, email, body, and only the first failure is reported. Email
        // must be non-blank by StringUtils.isBlank.
        if (!isNotEmptyString(name))
            throw new ValidationException(qkryt.w.a(3889));

        if (!isNotBlankString(email))
            throw new ValidationException(qkryt.w.a(3888));

        if (!isValidFormat(body))
            throw new ValidationException(qkryt.w.a(3887));

        return true;
    }
	
	/**
     * @param value String to be validated
     * @return true if the string is not empty and has a valid format
     */
    public static boolean isValidFormat(String value) {
        // Emptiness is checked first, so matchesPattern runs here only on non-empty input.
        return !EmptyChecks.isEmpty(value) && matchesPattern(value, qkryt.w.a(3890));
    }

}
