/*
 * Abstract OkGo callback that turns an HTTP response into a byte array with a byte converter, then
 * closes the response before handing back the bytes.
 */
package com.common.callback;

import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;

public abstract class SynoriaByteBack extends AbsCallback<byte[]> {

    private ByteConvert convert = new ByteConvert();

    @Override
    public byte[] convertResponse(Response response) throws Throwable {
        byte[] data = convert.convertResponse(response);
        response.close();
        return data;
    }

}
