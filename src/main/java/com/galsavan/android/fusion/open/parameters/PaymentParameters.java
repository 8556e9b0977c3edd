/*
 * A mutable bean that the game fills before a purchase. Every string starts empty and price starts
 * at 0, so an unset field prints as empty rather than null. The role fields come from
 * RoleParameters.
 */
package com.galsavan.android.fusion.open.parameters;

/**
 * A purchase the game asks for: the product, its price and the role that buys it.
 */
public class PaymentParameters extends RoleParameters {
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    /**
     * A long whose unit is not fixed in this class; it is stored and printed exactly as given.
     */
    private long price;
    private String cpOrderId = "";
    private String extension = "";
    /**
     * Has a setter but no getter, so it is visible outside this class only through toString.
     */
    private boolean fixedPayments;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFixedPayments(boolean fixedPayments) {
        this.fixedPayments = fixedPayments;
    }

    @Override
    public String toString() {
        // Builds one log line, with productId first, then the shared role fields, then the rest.
        // Using roleFields means both subclasses print the role the same way.
        return "PaymentParameters{"
                + "productId=" + productId
                + ", " + roleFields()
                + ", productName=" + productName
                + ", productDesc=" + productDesc
                + ", price=" + price
                + ", cpOrderId=" + cpOrderId
                + ", extension=" + extension
                + ", fixedPayments=" + fixedPayments
                + "}";
    }
}
