/*
 * Mutable record of one project's env; CoreDataStore matches entries by projectName and rewrites
 * env in place.
 */
package com.galdetix.env.repository.model;

/**
 * One project's environment: display name, project name (its key) and env.
 */
public class DTOEnv extends DTOBaseModel {

    public String name;
    public String projectName;
    public String env;

    public DTOEnv(String name, String projectName, String env) {
        this.name = name;
        this.projectName = projectName;
        this.env = env;
    }
}
