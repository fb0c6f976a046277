/*
 * Holds a single title for a popup entry; the public field is read, and may be replaced, directly.
 */
package com.cyrerex.MeiFu.frame.widget.dialogs;

/**
 * One entry of a TitlePopup (e.g. "赞" / "取消赞"); the popup shows mTitle.
 */
public class ActionItem {

    public CharSequence mTitle;

    public ActionItem(CharSequence title) {
        this.mTitle = title;
    }
}
