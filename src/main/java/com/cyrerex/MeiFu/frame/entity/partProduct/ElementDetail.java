/*
 * Read-only data holder for one ingredient: its name, its Chinese name, a description and three
 * flags.
 */
package com.cyrerex.MeiFu.frame.entity.partProduct;

/**
 * An ingredient: names, description and whether it is a base, an active or a sensitizing one.
 */
public class ElementDetail {
    private String name;
    private String elementChinaName;
    private String detail;
    /**
     * The three flags are independent booleans, so an ingredient can be base, active and
     * sensitizing at once, or none of them. Each flag is false when not filled.
     */
    private boolean baseElement;
    private boolean funcElement;
    private boolean sensitization;

    public String getName() {
        return name;
    }

    public String getElementChinaName() {
        return elementChinaName;
    }

    public String getDetail() {
        return detail;
    }

    public boolean getBaseElement() {
        return baseElement;
    }

    public boolean getFuncElement() {
        return funcElement;
    }

    public boolean getSensitization() {
        return sensitization;
    }
}
