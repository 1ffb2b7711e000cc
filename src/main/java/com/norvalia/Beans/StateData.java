package com.norvalia.Beans;

/**
 * A state as GetStateList returns it: STID and STNM.
 */
public class StateData {
    private int stateID;
    private String stateName;

    public int getStateID() {
        return stateID;
    }

    public void setStateID(int stateID) {
        this.stateID = stateID;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
