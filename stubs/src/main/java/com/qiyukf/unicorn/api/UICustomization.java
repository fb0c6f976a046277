// Stand-in for the Qiyu customer service SDK class com.qiyukf.unicorn.api.UICustomization (not
// served by any Maven registry): look of the chat screen.
package com.qiyukf.unicorn.api;

/**
 * Only rightAvatar exists here; the SDK's class has many more look settings.
 */
public class UICustomization {
    /** Avatar URL shown beside the user's own messages. */
    public String rightAvatar;
}
