// Stand-in for okhttplib's HttpInfo (not served by any registry): one request and, once sent, its answer.
package com.okhttplib;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpInfo {
    String url;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> heads = new LinkedHashMap<>();
    String retDetail;

    public static Builder Builder() {
        return new Builder();
    }

    /** The answer's body, or the error when none came. */
    public String getRetDetail() {
        return retDetail;
    }

    public static class Builder {
        private final HttpInfo info = new HttpInfo();

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            info.params.putAll(params);
            return this;
        }

        public Builder addHead(String name, String value) {
            info.heads.put(name, value);
            return this;
        }

        public Builder addHeads(Map<String, String> heads) {
            info.heads.putAll(heads);
            return this;
        }

        public HttpInfo build() {
            return info;
        }
    }
}
