/*
 * A VolleyError subtype, built from a NetworkResponse or empty, each constructor passing straight
 * to super.
 */
package com.example.volleyimageloader;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
