/*
 * Callback that supplies custom key-value data on demand for a report.
 */
package report;

import java.io.Serializable;
import java.util.Map;

public interface DataSupplier {
    Map<String, Serializable> call();
}
