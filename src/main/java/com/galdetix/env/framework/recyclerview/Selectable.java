/*
 * Lets a list row be marked selected or unselected.
 */
package com.galdetix.env.framework.recyclerview;

public interface Selectable {
    void setSelected(boolean selected);
}
