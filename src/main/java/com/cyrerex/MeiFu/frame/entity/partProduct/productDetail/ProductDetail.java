/*
 * Wraps the product detail answer. The outer class only holds a nested Product, which carries the
 * product's title, name, brand, picture and effect summary, the user's own review star and text,
 * and whether the user has collected it.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct.productDetail;

/**
 * The product detail answer; the caller reads the product part.
 */
public class ProductDetail {
    private Product product;

    public Product getProduct() {
        return product;
    }

    /**
     * This is a static nested class, so a Product can exist without an outer ProductDetail. Its
     * collection flag is the only value that can change after filling.
     */
    public static class Product {
        private String title;
        private String name;
        private String brand;
        private String pic;
        private String effectAbstract;
        private int review_star;
        private String review_text;
        private boolean isCollection;

        public String getTitle() {
            return title;
        }

        public String getName() {
            return name;
        }

        public String getBrand() {
            return brand;
        }

        public String getPic() {
            return pic;
        }

        public String getEffectAbstract() {
            return effectAbstract;
        }

        /**
         * The user's own review stars; 0 when the user has not reviewed the product.
         */
        public int getReview_star() {
            return review_star;
        }

        public String getReview_text() {
            return review_text;
        }

        public boolean isIsCollection() {
            return isCollection;
        }

        public void setIsCollection(boolean isCollection) {
            this.isCollection = isCollection;
        }
    }
}
