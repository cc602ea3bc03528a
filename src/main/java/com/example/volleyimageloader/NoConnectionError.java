/*
 * A NetworkError subtype with two constructors, one bare and one wrapping a cause.
 */
package com.example.volleyimageloader;

import com.android.volley.NetworkError;

public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
