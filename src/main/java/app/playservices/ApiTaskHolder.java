/*
 * Groups an ApiCall with an int code and a ResultListener in final fields that only the
 * constructor sets.
 */
package app.playservices;

import app.api.ResultListener;

public final class ApiTaskHolder {

    public final ApiCall task;

    public final int code;

    public final ResultListener listener;

    public ApiTaskHolder(ApiCall task, int code, ResultListener listener) {
        this.task = task;
        this.code = code;
        this.listener = listener;
    }
}
