/*
 * Declares request writing (headers, a body sink of given length, flush, finish), response reading
 * (begin, length, intercept) and cancel.
 */
package app.network;

import hg.b0_2;
import hg.x_2;

import tg.a0_2;
import tg.y_2;

public interface HttpCall {
    void finish();

    lg.i_2 getRequest();

    a0_2 intercept(b0_2 response);

    y_2 openSink(x_2 request, long contentLength);

    void cancel();

    b0_2.a_2 beginResponse(boolean forWebSocket);

    long getContentLength(b0_2 response);

    void flush();

    void writeRequestHeaders(x_2 request);
}
