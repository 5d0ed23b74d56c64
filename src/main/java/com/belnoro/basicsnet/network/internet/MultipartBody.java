package com.belnoro.basicsnet.network.internet;

/**
 * A multipart body, handing on to okhttp3.MultipartBody.
 */
public final class MultipartBody extends RequestBody {
    public static final MediaType ALTERNATIVE = new MediaType(okhttp3.MultipartBody.ALTERNATIVE);
    public static final MediaType FORM = new MediaType(okhttp3.MultipartBody.FORM);

    MultipartBody(okhttp3.MultipartBody delegate) {
        super(delegate);
    }

    public static final class Builder {
        private final okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder();

        public Builder setType(MediaType type) {
            builder.setType(type.delegate);
            return this;
        }

        public Builder addPart(RequestBody body) {
            builder.addPart(body.delegate);
            return this;
        }

        public Builder addPart(Headers headers, RequestBody body) {
            builder.addPart(headers.delegate, body.delegate);
            return this;
        }

        public Builder addFormDataPart(String name, String filename, RequestBody body) {
            builder.addFormDataPart(name, filename, body.delegate);
            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(builder.build());
        }
    }
}
