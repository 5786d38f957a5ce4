/*
 * Reports a result code with a message, an error code alone, or a failure with no details.
 */
package com.example.bookadmin.interf;

public interface UserRequestCallback {

    void handleQueryResult(int code, String message);

    void handleQueryResultError(int code);

    void handleQueryError();
}
