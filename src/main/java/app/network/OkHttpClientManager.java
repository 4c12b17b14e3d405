/*
 * Builds an OkHttpClient with two application interceptors, which run in the order they were
 * added. The first rewrites each request's URL through ServerSetting.redirect. The second logs the
 * rewritten request and then either its response code and elapsed time or its failure.
 */
package app.network;

import java.io.IOException;

import app.util.Logger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the OkHttp client that App gives to OkGo.
 */
public class OkHttpClientManager {

    /**
     * A client that first sends the app's hosts to the server stand-in (ServerSetting), then logs
     * each request line and the response code and time.
     */
    public static OkHttpClient createLoggingClient() {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Only the URL is replaced, because newBuilder carries over the method,
                        // headers and body. The logging interceptor after this one therefore sees
                        // the redirected URL.
                        return chain.proceed(request.newBuilder().url(ServerSetting.redirect(request.url())).build());
                    }
                })
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // nanoTime is monotonic, and the difference divided by 1,000,000 gives
                        // whole milliseconds, e.g. 2,500,000 ns is logged as 2 ms.
                        long start = System.nanoTime();
                        Logger.debug("--> " + request.method() + " " + request.url());
                        try {
                            Response response = chain.proceed(request);
                            Logger.debug("<-- " + response.code() + " " + request.method() + " " + request.url()
                                    + " (" + (System.nanoTime() - start) / 1000000 + " ms)");
                            return response;
                        } catch (IOException e) {
                            Logger.error("<-- FAILED " + request.method() + " " + request.url() + ": " + e);
                            // Rethrown after logging, so the caller still receives the network
                            // failure.
                            throw e;
                        }
                    }
                })
                .build();
    }
}
