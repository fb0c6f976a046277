package com.cyrerex.MeiFu.frame.entity.partHomePage.skinData;

import java.io.Serializable;

/**
 * An ingredient listed for a skin type. Serializable because SkinDataItem goes into a Bundle.
 */
public class Element implements Serializable {
}
