// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SocializeEntity (not served by
// any Maven registry): the social entity (named by the service's descriptor) that a share or an
// account call was made for; handed to the listeners.
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
