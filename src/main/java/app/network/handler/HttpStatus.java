/*
 * Named HTTP status codes declared as interface constants, which are implicitly public static
 * final. It also holds ERROR_STATUSES, the set that NonRetriableHandler and SuccessStatusPredicate
 * consult to treat a status as a definite client error.
 */
package app.network.handler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * An interface for various http status codes.
 */
@SuppressWarnings({"LocalSuppressions", "FieldHasSetterButNoGetter"})
public interface HttpStatus {

    // StatusChecker never accepts this status, whatever the subclass decides.
    public Integer HTTP_PROCESSING = 102;
    public Integer HTTP_OK = 200;
    public Integer HTTP_NOT_MODIFIED = 304;
    public Integer HTTP_BAD_REQUEST = 400;
    public Integer HTTP_UNAUTHORIZED = 401;
    public Integer HTTP_PAYMENT_REQUIRED = 402;
    public Integer HTTP_FORBIDDEN = 403;
    public Integer HTTP_NOT_FOUND = 404;
    public Integer HTTP_METHOD_NOT_ALLOWED = 405;
    public Integer HTTP_NOT_ACCEPTABLE = 406;
    public Integer HTTP_CONFLICT = 409;
    public Integer HTTP_GONE = 410;
    public Integer HTTP_LENGTH_REQUIRED = 411;
    public Integer HTTP_PRECONDITION_FAILED = 412;
    public Integer HTTP_PAYLOAD_TOO_LARGE = 413;
    public Integer HTTP_URI_TOO_LONG = 414;
    public Integer HTTP_UNSUPPORTED_MEDIA_TYPE = 415;
    public Integer HTTP_RANGE_NOT_SATISFIABLE = 416;
    public Integer HTTP_EXPECTATION_FAILED = 417;
    public Integer HTTP_LOCKED = 423;
    public Integer HTTP_FAILED_DEPENDENCY = 424;
    public Integer HTTP_UPGRADE_REQUIRED = 426;
    public Integer HTTP_PRECONDITION_REQUIRED = 428;
    public Integer HTTP_HEADER_FIELDS_TOO_LARGE = 431;

    // Custom error statuses.
    public Integer HTTP_CUSTOM_441 = 441;
    public Integer HTTP_CUSTOM_443 = 443;
    public Integer HTTP_UNAVAILABLE_LEGAL = 451;

    // contains with an int autoboxes it and compares by value. 401, 441 and 443 are left out, so
    // auth failures never count as NON_RETRIABLE. No 3xx or 5xx code is included either: 503, for
    // example, is neither in this set nor in the 2xx range.
    public Set<Integer> ERROR_STATUSES = new HashSet<>(Arrays.asList(
            HTTP_BAD_REQUEST,
            HTTP_PAYMENT_REQUIRED,
            HTTP_FORBIDDEN,
            HTTP_NOT_FOUND,
            HTTP_METHOD_NOT_ALLOWED,
            HTTP_NOT_ACCEPTABLE,
            HTTP_CONFLICT,
            HTTP_GONE,
            HTTP_LENGTH_REQUIRED,
            HTTP_PRECONDITION_FAILED,
            HTTP_PAYLOAD_TOO_LARGE,
            HTTP_URI_TOO_LONG,
            HTTP_UNSUPPORTED_MEDIA_TYPE,
            HTTP_RANGE_NOT_SATISFIABLE,
            HTTP_EXPECTATION_FAILED,
            HTTP_LOCKED,
            HTTP_FAILED_DEPENDENCY,
            HTTP_UPGRADE_REQUIRED,
            HTTP_PRECONDITION_REQUIRED,
            HTTP_HEADER_FIELDS_TOO_LARGE,
            HTTP_UNAVAILABLE_LEGAL));
}
