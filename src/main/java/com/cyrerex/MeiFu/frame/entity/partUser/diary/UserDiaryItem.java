package com.cyrerex.MeiFu.frame.entity.partUser.diary;

/**
 * An entry of a diary week record; nothing reads its content.
 */
public class UserDiaryItem {
}
