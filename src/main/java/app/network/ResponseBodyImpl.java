/*
 * A c0_2 response body built from stored values: d() returns the given content length, e() parses
 * the media type string or yields null when none was given, and g() returns the source.
 */
package app.network;

import hg.c0_2;
import hg.t_2;

import tg.u_2;

public final class ResponseBodyImpl extends c0_2 {
    public final String mediaType;
    public final long contentLength;
    public final tg.h_2 source;

    public ResponseBodyImpl(String mediaType, long contentLength, u_2 source) {
        this.mediaType = mediaType;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public final long d() {
        return contentLength;
    }

    @Override
    public final t_2 e() {
        // Parses the stored media type string, if there is one
        return mediaType != null ? t_2.a_2.b(mediaType) : null;
    }

    @Override
    public final tg.h_2 g() {
        return source;
    }
}
