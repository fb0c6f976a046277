/*
 * One search suggestion that holds either a product keyword or an ingredient id and name.
 * getContent picks which text to return from a flag the caller passes.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

/**
 * A search prompt, hot keyword or history entry. Product entries carry a keyword (content);
 * ingredient entries carry the ingredient's id and name.
 */
public class SearchPrompt {
    private int id;
    /**
     * The keyword of a product prompt.
     */
    private String content;
    /**
     * The name of an ingredient prompt.
     */
    private String name;

    public int getId() {
        return id;
    }

    /**
     * Sets only the keyword; the ingredient name has no setter, so getContent(false) still returns
     * the filled name.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The text shown for the entry: the keyword for products, the name for ingredients.
     */
    public String getContent(boolean isProduct) {
        return isProduct ? content : name;
    }
}
