// Stand-in for the OpenMediation ad SDK (com.openmediation.sdk), not rebuilt here: no ad ever fills.
package com.openmediation.sdk;

public class InitConfiguration {
    private final String appKey;

    private InitConfiguration(String appKey) {
        this.appKey = appKey;
    }

    public static class Builder {
        private String appKey;

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder preloadAdTypes(OmAds.AD_TYPE... types) {
            return this;
        }

        public Builder logEnable(boolean enable) {
            return this;
        }

        public InitConfiguration build() {
            return new InitConfiguration(appKey);
        }
    }
}
