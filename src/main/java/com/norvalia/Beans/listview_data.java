package com.norvalia.Beans;

/**
 * A row of an icon list: its name, and a service id that also names its drawable.
 */
public class listview_data {
    public int icon;
    private String name;
    private String SERVICEID;

    public listview_data(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSERVICEID() {
        return SERVICEID;
    }

    public void setSERVICEID(String SERVICEID) {
        this.SERVICEID = SERVICEID;
    }
}
