package com.cyrerex.MeiFu.frame.entity.partHomePage.skinData;

import java.io.Serializable;

/**
 * One step of a care routine. Serializable because NursingStep is.
 */
public class StepItem implements Serializable {
}
