/*
 * Holds a pattern, a group and a scheme as three id/name pairs with plain setters and getters.
 */
package com.norvalia.Beans;

public class PatternGroupGeSe {

    /**
     * Names start as empty strings rather than null, so the getters return "" before any setter
     * runs; passing null to a setter still stores null.
     */
    private String patternname = "", groupname = "", schemename = "";
    /**
     * Ids start at 0 until set and, being ints, can never be null.
     */
    private int patternid = 0, groupid = 0, schemeid = 0;

    public PatternGroupGeSe(){

    }

    public void setPatternId(int patternid){
        this.patternid = patternid;
    }
    public int getPatternId() {
        return patternid;
    }

    public void setPatternName(String patternname){
        this.patternname = patternname;
    }
    public String getPatternName() {
        return patternname;
    }

    public void setGroupId(int groupid){
        this.groupid = groupid;
    }
    public int getGroupId() {
        return groupid;
    }

    public void setGroupName(String groupname){
        this.groupname = groupname;
    }
    public String getGroupName() {
        return groupname;
    }

    public void setSchemeId(int schemeid){
        this.schemeid = schemeid;
    }
    public int getSchemeId() {
        return schemeid;
    }

    public void setSchemeName(String schemename){
        this.schemename = schemename;
    }
    public String getSchemeName() {
        return schemename;
    }

}
