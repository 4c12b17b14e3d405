/*
 * Converts a Call into another result type R, given RequestOptions.
 */
package app.request;

public interface CallAdapter<T, R> {
    R adapt(Call<T> call, RequestOptions requestOptions);
}
