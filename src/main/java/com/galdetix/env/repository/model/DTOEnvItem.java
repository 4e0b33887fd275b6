/*
 * Row model for the env picker. Each setter assigns one field and returns the item, so a row is
 * built in one chain such as new DTOEnvItem().setEnvName(n).setEnv(e).setSelected(true), and unset
 * fields keep null, 0 or false.
 */
package com.galdetix.env.repository.model;

/**
 * One row of the environment picker.
 */
public class DTOEnvItem extends DTOBaseModel {

    public String envName;
    public String env;
    public int viewType;
    public boolean selected;

    public DTOEnvItem setEnvName(String envName) {
        this.envName = envName;
        return this;
    }

    public DTOEnvItem setEnv(String env) {
        this.env = env;
        return this;
    }

    public DTOEnvItem setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    public DTOEnvItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }
}
