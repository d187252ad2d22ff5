// Stand-in for the channel SDK's order: the fields GameInvoke.pay reads.
package com.u8.sdk;

/**
 * Setters store an order; only productName reads back, and toString prints all five fields.
 */
public class PayParams {
    private String productId;
    private String productName;
    private int price;
    private int buyNum;
    private String orderID;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    @Override
    public String toString() {
        return "productId=" + productId + ",productName=" + productName + ",price=" + price
                + ",buyNum=" + buyNum + ",orderID=" + orderID;
    }
}
