// Stand-in for the WeChat SDK constants com.tencent.mm.sdk.constants.ConstantsAPI (not served by any
// Maven registry): the command type of a pay answer.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    /** The type of a payment answer (PayResp.getType()). */
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
