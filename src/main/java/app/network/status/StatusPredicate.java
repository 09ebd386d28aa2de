package app.network.status;

/**
 * This allows to determine whether or not a given Http status code is accepted.
 */
public interface StatusPredicate {

    /**
     * Returns whether the (desired) status is accepted.
     */
    boolean accepts(int httpStatus);
}
