/*
 * Wraps Retrofit for a service interface T. A constructor builds a Retrofit instance that uses the
 * HttpClient OkHttp client, an RxJava2 call adapter and Gson conversion, then creates the api
 * proxy that service() returns. callService checks connectivity, optionally shows a shared
 * progress dialog, enqueues the call, and routes the result to the CallBack. The two flags decide
 * whether progress and error alerts appear.
 */
package service.library.connection;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import service.library.R;
import service.library.app.DialogCreate;
import service.library.connection.helper.ConnectChecked;
import service.library.connection.listener.CallBack;

public class NetworkConnect<T> {

    private Context context;
    private boolean showProgressDialog = true;
    private boolean showAlertDialog = true;

    /**
     * Created lazily and reused across calls. Concurrent calls share this single dialog, so the
     * first call to finish hides it.
     */
    private ProgressDialog dialog;
    private Retrofit retrofit;
    private T api;

    public NetworkConnect(Context context, String baseUrl, Class<T> service) {
        this.context = context;
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClient.getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(service);
    }

    public NetworkConnect(Context context, String baseUrl, InputStream certificateInputStream, Class<T> service) {
        this.context = context;
        // If building the client throws, the stack trace is printed and retrofit is set to null.
        // api then stays null, and service() returns null.
        try {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(HttpClient.getOkHttpClient(certificateInputStream))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            api = retrofit.create(service);
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
            retrofit = null;
        }
    }

    /**
     * Runs show() on every call, even when the dialog is already visible. Callers ignore the
     * returned value.
     */
    private NetworkConnect<T> createProgressDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.text_dialog_loading));
            dialog.setCancelable(false);
        }

        dialog.show();

        return this;
    }

    public void setShowAlertDialog(boolean showAlertDialog) {
        this.showAlertDialog = showAlertDialog;
    }

    public <M> void callService(final Call<M> observable, final CallBack<M> callBack) {
        // When offline, nothing is enqueued and callBack is never invoked; the user sees only the
        // alert.
        if (ConnectChecked.isConnected(context)) {
            if (isShowProgressDialog()) {
                createProgressDialog();
            }
            // The call runs asynchronously, and Retrofit on Android delivers these callbacks on
            // the main thread.
            observable.enqueue(new Callback<M>() {
                @Override
                public void onResponse(Call<M> call, Response<M> response) {
                    if (response.isSuccessful()) {
                        // onSuccess runs before the dialog is dismissed, so the dialog stays
                        // visible while the callback executes. The body can be null.
                        callBack.onSuccess(call, response.body());
                        dismissProgressDialog();
                    } else {
                        // The HTTP error alert is tied to the progress flag rather than to
                        // showAlertDialog; callBack gets onError for a non-2xx response.
                        callBack.onError(call, new IOException(response.code() + ": " + response.message()));
                        if (isShowProgressDialog()) {
                            dismissProgressDialog();
                            DialogCreate.Alert(context, context.getString(R.string.text_dialog_failed) + "\n" + response.code() + ": " + response.message());
                        }
                    }
                }

                @Override
                public void onFailure(Call<M> call, Throwable t) {
                    callBack.onError(call, t);
                    // Unlike the HTTP-error branch, a transport failure always dismisses the
                    // dialog, whatever the progress flag is.
                    dismissProgressDialog();

                    if (showAlertDialog) {
                        // The Handler binds to the current thread's looper, and the alert appears
                        // 3000 ms after the failure.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogCreate.Alert(context, context.getString(R.string.text_dialog_servernotreturn));
                            }
                        }, 3000);
                    }

                }
            });
        } else {
            DialogCreate.Alert(context, context.getString(R.string.text_dialog_notconnect));
        }
    }

    public boolean isShowProgressDialog() {
        return showProgressDialog;
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    public T service() {
        return api;
    }

    /**
     * Does nothing when no dialog has been created or the dialog is already hidden.
     */
    public void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void gc() {
        System.gc();
        System.runFinalization();
        Runtime.getRuntime().gc();
    }

}
