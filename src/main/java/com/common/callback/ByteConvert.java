package com.common.callback;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns an OkHttp reply into its raw body bytes.
 */
public class ByteConvert {

    /**
     * Reads the whole reply body; null when the reply has no body.
     */
    public byte[] convertResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        return body == null ? null : body.bytes();
    }
}
