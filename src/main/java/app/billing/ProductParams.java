package app.billing;

/**
 * ProductParams contains the product type parameter of a query.
 */
public final class ProductParams {

    private final String productType;

    ProductParams(Builder builder, ProductParamsMarker prductParamsMarker) {
        // The type is copied from the builder at construction, so later builder changes do not
        // affect this instance.
        this.productType = Builder.getProductType(builder);
    }

    /**
     * Creates a new Builder.
     */
    public static Builder newBuilder() {
        return new Builder(null);
    }

    public final String getProductType() {
        return productType;
    }

    /**
     * Builder for {@see ProductParams}.
     */
    public static class Builder {

        private String productType;

        Builder(ProductParamsBuilderMarker marker) {
        }

        public ProductParams build() {
            String productType = this.productType;
            // Only null is rejected; an empty string is accepted as a product type.
            if (productType == null) {
                throw new IllegalArgumentException("Product type must be set");
            }
            return new ProductParams(this, null);
        }

        static String getProductType(Builder builder) {
            return builder.productType;
        }

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }
    }
}
