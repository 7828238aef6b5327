package app.billing;

/**
 * ConsumeParams contains all the parameters that can be provided when requesting to consume an item.
 */
public final class ConsumeParams {

    private String purchaseToken;

    ConsumeParams(ConsumeParamsMarker marker) {
    }

    /**
     * Creates a new Builder.
     *
     */
    public static Builder newBuilder() {
        return new Builder(null);
    }

    /**
     * Builder for {@see ConsumeParams}.
     */
    public static final class Builder {

        private String purchaseToken;

        Builder(BuilderMarker marker) {
        }

        /**
         * Builds the {@see ConsumeParams}.
         * Throws an exception if any of the required fields are null.
         *
         * @return build {@see ConsumeParams}
         * @exception java.lang.IllegalArgumentException if required fields are null
         */
        public ConsumeParams build() {
            // The token is required; a null token throws IllegalArgumentException here, while an
            // empty string passes.
            String token = this.purchaseToken;

            if (token == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }

            // The constructor ignores its marker argument, so the token is set afterwards through
            // assignPurchaseToken rather than passed in.
            ConsumeParams consumeParams = new ConsumeParams(null);
            ConsumeParams.assignPurchaseToken(consumeParams, token);

            return consumeParams;
        }

        /**
         * Sets the purchase token to be consumed.
         *
         * This field is always required.
         *
         * @param purchaseToken purchase token.
         * @return {@see ConsumeParams.Builder} for chaining
         */
        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }
    }

    /**
     * Package-level setter used by the builder; the instance is left mutable only within this
     * package.
     */
    static void assignPurchaseToken(ConsumeParams second, String first) {
        second.purchaseToken = first;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
