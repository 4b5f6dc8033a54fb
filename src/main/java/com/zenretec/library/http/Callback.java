package com.zenretec.library.http;

public interface Callback<T> {

    void onResponse(Call<T> call, T response);

    void onFailure(Call<T> call, Throwable throwable);
}
