/*
 * Stand-in for the maker's own unserved library com.connect.service: the progress message of a
 * background task and the steps such a task implements. Only the members the app calls.
 */
package com.connect.service;

public class ServiceListener {

    /** A task: onTaskStart first, onTaskProcess off the main thread, onTaskComplete with its result. */
    public interface OnTaskExecute<T> {
        void onTaskStart();

        T onTaskProcess();

        void onTaskComplete(T result);
    }

    private String message;

    /** The text to show while the task runs. */
    public void setMessage(String message) {
        this.message = message;
    }
}
