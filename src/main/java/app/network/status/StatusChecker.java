package app.network.status;

import app.network.handler.HttpStatus;

/**
 * This class implements the template method pattern.
 * <p>
 * The accepts() method handles certain edge cases on behalf of
 * all subclasses.
 * <p>
 * It does not allow 102 Processing statuses.
 */

public abstract class StatusChecker implements StatusPredicate {

    /**
     * 102 is rejected here before any subclass runs, so no subclass can accept it.
     */
    @Override
    public final boolean accepts(final int httpStatus) {
        if (httpStatus == HttpStatus.HTTP_PROCESSING) {
            return false;
        }
        return isAcceptedStatus(httpStatus);
    }

    /**
     * Decides acceptance for every status other than 102.
     */
    public abstract boolean isAcceptedStatus(final int httpStatus);
}
