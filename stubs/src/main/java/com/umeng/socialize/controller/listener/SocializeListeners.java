// Stand-in for the Umeng social SDK class
// com.umeng.socialize.controller.listener.SocializeListeners (not served by any Maven registry):
// the listener interfaces of the social service. Status codes: 200 is success, anything else a
// failure.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {

    private SocializeListeners() {
    }

    /** Result of a share (postShare / directShare). */
    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int statusCode, SocializeEntity entity);
    }

    /** Result of an authorization (doOauthVerify). The bundle carries the platform's tokens. */
    public interface UMAuthListener {
        void onStart(SHARE_MEDIA platform);

        void onComplete(Bundle values, SHARE_MEDIA platform);

        void onError(SocializeException e, SHARE_MEDIA platform);

        void onCancel(SHARE_MEDIA platform);
    }

    /** Result of a user info request (getPlatformInfo); the map is null on failure. */
    public interface UMDataListener {
        void onStart();

        void onComplete(int statusCode, Map<String, Object> info);
    }

    /** Result of an account call (deleteOauth / loginout). */
    public interface SocializeClientListener {
        void onStart();

        void onComplete(int statusCode, SocializeEntity entity);
    }
}
