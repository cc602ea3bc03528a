package com.example.volleyimageloader;

/**
 * Error for a server reply. The NetworkResponse form keeps that reply.
 */
public class ServerError extends VolleyError {
    public ServerError(NetworkResponse response) {
        super(response);
    }

    public ServerError() {
        super();
    }
}
