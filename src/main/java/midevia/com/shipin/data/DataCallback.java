package midevia.com.shipin.data;

/** The answer of a RemoteDataSource fetch, given on the main thread. */
public interface DataCallback<T> {
    void onSuccess(T data);

    void onFail(Exception e);
}
