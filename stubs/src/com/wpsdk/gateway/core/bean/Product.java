/*
 * Stand-in for the publisher SDK's store product (stubs/): an id and the currency it is priced in.
 */
package com.wpsdk.gateway.core.bean;

public class Product {
    private final String productId;
    private final String currency;

    public Product(String productId, String currency) {
        this.productId = productId;
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        return productId + " " + currency;
    }
}
