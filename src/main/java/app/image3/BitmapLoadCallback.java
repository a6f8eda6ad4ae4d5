/*
 * Turns a Retrofit ResponseBody callback into bitmap results. A body that decodes goes to
 * onLoaded; a network failure, an undecodable body, or any exception while reading it, such as
 * from a null body, goes to onError instead.
 */
package app.image3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BitmapLoadCallback implements Callback<ResponseBody> {
    @Override
    public void onResponse(Call<ResponseBody> call,
                           Response<ResponseBody> response) {
        try {
            final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
            if (bitmap != null) {
                onLoaded(bitmap);
            } else {
                onError();
            }
        } catch (Exception e) {
            onError();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        onError();
    }

    public abstract void onLoaded(Bitmap result);

    public abstract void onError();
}
