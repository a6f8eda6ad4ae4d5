/*
 * Turns one finished RequestMetrics record into a value of any chosen type.
 */
package app.dalnevia;

 public interface MetricsConverter<T> {
    T convert(RequestMetrics requestMetrics);
}
