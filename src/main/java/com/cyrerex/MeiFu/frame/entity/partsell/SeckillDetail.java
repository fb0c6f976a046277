/*
 * Carries the details of one flash-sale order as a mutable bean: order id, quantity, per-item and
 * total price, shipping and discount amounts, refund times, buyer info, coupon and credit options,
 * and organization contact and service fields. Every method apart from toString is a plain getter
 * or setter with no derivation or check. Fields therefore hold whatever the caller last set, or
 * Java defaults (0, 0.0f, false, null). toString prints all fields in one line for logging.
 */
package com.cyrerex.MeiFu.frame.entity.partsell;

import com.cyrerex.MeiFu.frame.entity.partUser.location.BuyerInfo;

public class SeckillDetail {
    private int id;
    private int pid;
    private int buyout_id;
    private int status;
    private int shipping_cost;
    /**
     * discountAmount and shipping_cost are ints while total_price and individual_price are floats.
     * No method here computes total_price from quantity, individual_price, shipping or discount,
     * so the caller is responsible for keeping these values consistent with one another.
     */
    private int discountAmount;
    private float total_price;
    private float individual_price;
    private String order_id;
    private int quantity;
    private String title;
    private String image;
    /**
     * The time fields are plain strings passed through unchanged. This class enforces no format
     * and no ordering between createTime, systemTime and the two refund times.
     */
    private String createTime;
    private String systemTime;
    private String refundAcceptTime;//卖家同意退款时间
    private String refundCompleteTime;//退款成功时间
    private String contactNumber;
    /**
     * 购买者信息
     */
    private BuyerInfo buyerInfo;
    /**
     * 描述
     */
    private String description;
    /**
     * 开启优惠券提示语
     */
    private String display_text;
    /**
     * 最大折扣率
     */
    private int maxDiscount;
    /**
     * 积分兑换比率
     */
    private int creditRatio;
    /**
     * 积分是否可用
     */
    private int creditAvailable;
    /**
     * 优惠券是否可用
     */
    private boolean discountAvailable;

    /**
     * These organization accessors come before the fields they use, which are declared further
     * down; Java allows this because instance fields are in scope throughout the class body
     * whatever their position.
     */
    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOrganizationTelephone() {
        return organizationTelephone;
    }

    public void setOrganizationTelephone(String organizationTelephone) {
        this.organizationTelephone = organizationTelephone;
    }

    public String getOrganizationAddress() {
        return organizationAddress;
    }

    public void setOrganizationAddress(String organizationAddress) {
        this.organizationAddress = organizationAddress;
    }

    public String getServiceTag() {
        return serviceTag;
    }

    public void setServiceTag(String serviceTag) {
        this.serviceTag = serviceTag;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * These five fields appear in toString, but unlike the other string fields they are printed
     * without surrounding single quotes.
     */
    private String organizationName;
    private String organizationTelephone;
    private String organizationAddress;
    private String serviceTag;
    private String expireDate;

    public float getIndividual_price() {
        return individual_price;
    }

    public void setIndividual_price(float individual_price) {
        this.individual_price = individual_price;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    /**
     * quantity is not checked against zero or negatives here, and nothing ties it to total_price.
     */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getBuyout_id() {
        return buyout_id;
    }

    public void setBuyout_id(int buyout_id) {
        this.buyout_id = buyout_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getShipping_cost() {
        return shipping_cost;
    }

    public void setShipping_cost(int shipping_cost) {
        this.shipping_cost = shipping_cost;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public float getTotal_price() {
        return total_price;
    }

    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public String getRefundAcceptTime() {
        return refundAcceptTime;
    }

    public void setRefundAcceptTime(String refundAcceptTime) {
        this.refundAcceptTime = refundAcceptTime;
    }

    public String getRefundCompleteTime() {
        return refundCompleteTime;
    }

    public void setRefundCompleteTime(String refundCompleteTime) {
        this.refundCompleteTime = refundCompleteTime;
    }

    public BuyerInfo getBuyerInfo() {
        return buyerInfo;
    }

    /**
     * The BuyerInfo reference is stored as given, so changes made to that object afterwards are
     * visible through getBuyerInfo and in toString output.
     */
    public void setBuyerInfo(BuyerInfo buyerInfo) {
        this.buyerInfo = buyerInfo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisplay_text() {
        return display_text;
    }

    public void setDisplay_text(String display_text) {
        this.display_text = display_text;
    }

    public int getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(int maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public int getCreditRatio() {
        return creditRatio;
    }

    public void setCreditRatio(int creditRatio) {
        this.creditRatio = creditRatio;
    }

    /**
     * creditAvailable is an int, while the matching coupon flag discountAvailable is a boolean;
     * this class places no limit on which int values it may hold.
     */
    public int getCreditAvailable() {
        return creditAvailable;
    }

    public void setCreditAvailable(int creditAvailable) {
        this.creditAvailable = creditAvailable;
    }

    public boolean isDiscountAvailable() {
        return discountAvailable;
    }

    public void setDiscountAvailable(boolean discountAvailable) {
        this.discountAvailable = discountAvailable;
    }

    /**
     * Fields are listed starting with individual_price, order_id and quantity rather than in
     * declaration order. buyerInfo is rendered through its own toString, and any unset reference
     * field prints as null.
     */
    @Override
    public String toString() {
        return "SeckillDetail{" +
                "individual_price=" + individual_price +
                ", order_id='" + order_id + '\'' +
                ", quantity=" + quantity +
                ", id=" + id +
                ", pid=" + pid +
                ", buyout_id=" + buyout_id +
                ", status=" + status +
                ", shipping_cost=" + shipping_cost +
                ", discountAmount=" + discountAmount +
                ", total_price=" + total_price +
                ", title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", createTime='" + createTime + '\'' +
                ", systemTime='" + systemTime + '\'' +
                ", refundAcceptTime='" + refundAcceptTime + '\'' +
                ", refundCompleteTime='" + refundCompleteTime + '\'' +
                ", buyerInfo=" + buyerInfo +
                ", description='" + description + '\'' +
                ", display_text='" + display_text + '\'' +
                ", maxDiscount=" + maxDiscount +
                ", creditRatio=" + creditRatio +
                ", creditAvailable=" + creditAvailable +
                ", discountAvailable=" + discountAvailable +
                ", organizationName=" + organizationName +
                ", organizationTelephone=" + organizationTelephone +
                ", organizationAddress=" + organizationAddress +
                ", serviceTag=" + serviceTag +
                ", expireDate=" + expireDate +
                '}';
    }
}
