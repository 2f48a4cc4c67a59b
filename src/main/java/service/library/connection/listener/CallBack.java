/*
 * Receives the end of one Retrofit call: onSuccess with the decoded body, onError with the
 * failure, each with the Call it belongs to.
 */
package service.library.connection.listener;

import retrofit2.Call;

/**
 * Result of a call made through NetworkConnect.callService: the reply body, or the failure.
 */
public interface CallBack<T> {
    void onSuccess(Call<T> call, T response);

    void onError(Call<T> call, Throwable t);
}
