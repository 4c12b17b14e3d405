/*
 * Identity adapter that returns the given call unchanged and ignores the options.
 */
package app.request;

public class DefaultCallAdapter<T> implements CallAdapter<T, Call<T>> {

    @Override
    public Call<T> adapt(Call<T> call, RequestOptions requestOptions) {
        return call;
    }
}
