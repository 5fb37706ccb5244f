package courier.tracking.all.network;

import android.util.Log;

import courier.tracking.all.DialogHelper;
import courier.tracking.all.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Callback whose caller handles only a successful answer. A failed request or an error status
 * dismisses the shared progress dialog, so it never stays up.
 */
public abstract class ResponseCallback<T> implements Callback<T> {

    public abstract void onResponse(Response<T> response);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onResponse(response);
        } else {
            onFailure(call, new Exception(response.code() + " " + response.message()));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.e("ResponseCallback", "request failed", t);
        DialogHelper.dismissProgress(MyApplication.getAppContext());
    }
}
