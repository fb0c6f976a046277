package com.cyrerex.MeiFu.frame.entity.partHomePage.homeProductsCollection;

/**
 * The "new" section of the home product collection; nothing reads its content.
 */
public class DataNew {
}
