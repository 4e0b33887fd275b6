/*
 * Shared null check for models: isValidate is true for any non-null object.
 */
package com.galdetix.env.repository.model;

public class DTOBaseModel {

    public static boolean isValidate(Object model) {
        return model != null;
    }
}
