/*
 * Read-only data holder for one choice offered after the first skin test: a boxed id that is null
 * when unset, the English and Chinese names, and an image.
 */
package com.cyrerex.MeiFu.frame.entity.partStategy;

/**
 * A brand or product offered for choice after the first skin test.
 */
public class FirstTestEntity {
    private Integer id;
    private String name;
    private String brandChinaName;
    private String image;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBrandChinaName() {
        return brandChinaName;
    }

    public String getImage() {
        return image;
    }
}
