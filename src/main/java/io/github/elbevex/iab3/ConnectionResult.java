/*
 * Callback pair for one billing request: a failure code or the result.
 */
package io.github.elbevex.iab3;

public interface ConnectionResult<T> {
    void onFailed(int responseCode);

    void onResult(T result);
}
