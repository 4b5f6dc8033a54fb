/*
 * Wraps an OkHttp ResponseBody so that reading the body reports a running byte total to a
 * ProgressListener. source() lazily builds one buffered source over a ForwardingSource that counts
 * bytes. Content length and media type pass straight through from the wrapped body. Each read
 * sends the total so far, the wrapped body's content length, and a done flag that is true once the
 * underlying read returns -1.
 */
package com.zenretec.ui.networkspeed.speed.net;

import com.app.core.NonNullMarker;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    /**
     * Built on the first source() call and reused afterwards, so one byte counter covers the whole
     * body.
     */
    private BufferedSource bufferedSource;

    private final ResponseBody responseBody;

    private final ProgressListener progressListener;

    public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;

    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) { // wraps the source to report progress
            long bytesRead = 0;

            @Override
            public long read(@NonNullMarker Buffer sink, long byteCount) throws IOException {
                long readLength = super.read(sink, byteCount);
                // A -1 read marks end of stream and adds nothing. For example, reads of 8192, 3000
                // and then -1 report 8192, 11192 and 11192, with done true only on the last.
                bytesRead += readLength != -1 ? readLength : 0;
                if (progressListener != null && responseBody != null) {
                    progressListener.onProgress(bytesRead, responseBody.contentLength(), readLength == -1);
                }
                return readLength;
            }
        };
    }

    @Override
    public long contentLength() {
        return responseBody == null ? 0 : responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody == null ? null : responseBody.contentType();
    }

    @Override
    public @NonNullMarker BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source())); // wrapped source reports progress
        }
        return bufferedSource;
    }
}
