/*
 * A Callback base in which subclasses must implement onResponse; failures are ignored unless
 * onFailure is overridden.
 */
package com.zenretec.library.http;

public abstract class CallbackAdapter<T> implements Callback<T> {
    @Override
    public abstract void onResponse(Call<T> call, T response);

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {

    }
}
