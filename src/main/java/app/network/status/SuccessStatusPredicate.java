package app.network.status;

import app.network.handler.HttpStatus;

/**
 * Accepts the status code if it is 2xx or one of the known error statuses.
 */

public class SuccessStatusPredicate extends StatusChecker {

    @Override
    public boolean isAcceptedStatus(final int httpStatus) {
        // The upper bound is exclusive: 200 to 299 pass and 300 does not. Statuses in
        // ERROR_STATUSES pass too.
        return (httpStatus >= HttpStatus.HTTP_OK && httpStatus < 300) ||
               HttpStatus.ERROR_STATUSES.contains(httpStatus);
    }
}
