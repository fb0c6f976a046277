/*
 * Gson data holder for one skin strategy entry: numeric id, title, label, url, an int typeInApp, a
 * usage count and a checked flag, each marked @Expose. Gson maps JSON keys by field name, so the
 * flag is read and written under the key isChecked whatever the accessors are called. Primitive
 * fields default to 0 or false when the JSON omits them.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage;

import com.google.gson.annotations.Expose;

public class SkinStrategy {
    @Expose
    private int id;
    @Expose
    private String title;
    @Expose
    private int typeInApp;
    @Expose
    private String label;
    @Expose
    private int usedNum;
    @Expose
    private String url;
    @Expose
    private boolean isChecked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTypeInApp() {
        return typeInApp;
    }

    public void setTypeInApp(int typeInApp) {
        this.typeInApp = typeInApp;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getUsedNum() {
        return usedNum;
    }

    public void setUsedNum(int usedNum) {
        this.usedNum = usedNum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
