/*
 * Deprecated marker type that adds no members to DataSupplier.
 */
package com.helpshift.support;

import report.DataSupplier;

@Deprecated
public interface LegacyFaqListener extends DataSupplier {
}
