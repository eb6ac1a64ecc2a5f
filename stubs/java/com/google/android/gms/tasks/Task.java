package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Task. The stand-ins' work is done by the time they hand a task
 * back, so a task is complete when made: a result, or the exception that it failed with.
 */
public final class Task<TResult> {

  private final TResult mResult;
  private final Exception mException;

  Task(TResult result, Exception exception) {
    mResult = result;
    mException = exception;
  }

  public boolean isSuccessful() {
    return mException == null;
  }

  public TResult getResult() {
    if (mException != null) {
      throw new IllegalStateException(mException);
    }
    return mResult;
  }

  public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
    // Runs at once on the calling thread; Play services posts to the main thread.
    if (mException == null) {
      listener.onSuccess(mResult);
    }
    return this;
  }
}
