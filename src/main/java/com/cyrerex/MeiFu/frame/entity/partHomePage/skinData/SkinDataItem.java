/*
 * Carries the data for one skin type as mapped by Gson: identity and text fields plus lists of
 * Element, Problem and NursingPlan entries. Each list starts as an empty ArrayList, so a list
 * absent from the JSON still reads as empty, while a setter given null replaces it with null.
 * Serializing an instance with Java serialization also requires Element, Problem and NursingPlan
 * to be Serializable.
 */
package com.cyrerex.MeiFu.frame.entity.partHomePage.skinData;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SkinDataItem implements Serializable {

    /**
     * Primitive int, so a missing id reads as 0.
     */
    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private String alias;
    @Expose
    private String skinAbstract;
    @Expose
    private String skinDescription;
    /**
     * functionElement and dangerElement share the Element type; only the field holding an entry
     * tells which group it belongs to.
     */
    @Expose
    private List<Element> functionElement = new ArrayList<>();
    @Expose
    private List<Element> dangerElement = new ArrayList<>();
    @Expose
    private List<Problem> problem = new ArrayList<>();
    @Expose
    private List<NursingPlan> nursingPlan = new ArrayList<>();
    /**
     * Separate from skinAbstract and skinDescription; no field here is derived from another.
     */
    @Expose
    private String skinShortDescription;//肌肤知多少

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getSkinAbstract() {
        return skinAbstract;
    }

    public void setSkinAbstract(String skinAbstract) {
        this.skinAbstract = skinAbstract;
    }

    public String getSkinDescription() {
        return skinDescription;
    }

    public void setSkinDescription(String skinDescription) {
        this.skinDescription = skinDescription;
    }

    public List<Element> getFunctionElement() {
        return functionElement;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through this
     * object; the same holds for every list setter here.
     */
    public void setFunctionElement(List<Element> functionElement) {
        this.functionElement = functionElement;
    }

    public List<Element> getDangerElement() {
        return dangerElement;
    }

    public void setDangerElement(List<Element> dangerElement) {
        this.dangerElement = dangerElement;
    }

    public List<Problem> getProblem() {
        return problem;
    }

    public void setProblem(List<Problem> problem) {
        this.problem = problem;
    }

    public List<NursingPlan> getNursingPlan() {
        return nursingPlan;
    }

    public void setNursingPlan(List<NursingPlan> nursingPlan) {
        this.nursingPlan = nursingPlan;
    }

    public String getSkinShortDescription() {
        return skinShortDescription;
    }

    public void setSkinShortDescription(String skinShortDescription) {
        this.skinShortDescription = skinShortDescription;
    }
}
