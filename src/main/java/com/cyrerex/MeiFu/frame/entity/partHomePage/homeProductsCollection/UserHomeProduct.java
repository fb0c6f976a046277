package com.cyrerex.MeiFu.frame.entity.partHomePage.homeProductsCollection;

/**
 * A product of the home product collection lists; nothing reads its content.
 */
public class UserHomeProduct {
}
