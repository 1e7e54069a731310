// Stand-in for Play services' Task: an already successful task holding its result.
package com.google.android.gms.tasks;

public class Task<TResult> {

    private final TResult result;

    /**
     * This constructor is public here, while the real Task is abstract.
     */
    public Task(TResult result) {
        this.result = result;
    }

    /** The task is complete, so the listener runs at once on the caller's thread. */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }
}
