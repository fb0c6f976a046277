/*
 * Groups SkinStrategy entries into two lists, skinDoing and skinNotdoing. Both start as empty
 * lists, so a freshly built object returns empty lists, not null, unless a setter stores null.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public  class Strategy {
    @Expose
    private List<SkinStrategy> skinDoing = new ArrayList<>();
    @Expose
    private List<SkinStrategy> skinNotdoing = new ArrayList<>();

    public List<SkinStrategy> getSkinDoing() {
        return skinDoing;
    }

    public void setSkinDoing(List<SkinStrategy> skinDoing) {
        this.skinDoing = skinDoing;
    }

    public List<SkinStrategy> getSkinNotdoing() {
        return skinNotdoing;
    }

    public void setSkinNotdoing(List<SkinStrategy> skinNotdoing) {
        this.skinNotdoing = skinNotdoing;
    }
}
