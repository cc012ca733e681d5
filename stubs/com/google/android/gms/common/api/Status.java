// Stand-in for Play services' call status: a status code (0 success, 4 sign-in required) and a message.
package com.google.android.gms.common.api;

import java.util.Objects;

/**
 * This stub carries no resolution or connection result, which Play services' Status also holds and
 * compares in equals.
 */
public final class Status {
    public final int statusCode;
    public final String statusMessage;

    public Status(int statusCode) {
        this(statusCode, null);
    }

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Status && ((Status) obj).statusCode == statusCode
                && Objects.equals(((Status) obj).statusMessage, statusMessage);
    }

    @Override
    public int hashCode() {
        return Objects.hash(statusCode, statusMessage);
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
