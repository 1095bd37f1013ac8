package com.fenrovex.cel.mpns.android.app.printing;

import java.io.Serializable;

/**
 * Represents a printing setting.
 * 
 */
public final class PrintOption implements Serializable {

    private String name;

    private int index;

    private String label;

    /**
     * Returns the name of the option.
     * 
     * @return the name of the option.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the index of the option.
     * 
     * @param pIndex
     *            the index of the option.
     */
    public void setIndex(int pIndex) {
        this.index = pIndex;
    }

    /**
     * @param pName
     *            the name to set
     */
    public void setName(String pName) {
        this.name = pName;
    }

    /**
     * Returns the index of the option.
     * 
     * @return the index of the option.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Sets the label of the option.
     * 
     * @param pLabel
     *            the label of the option.
     */
    public void setLabel(String pLabel) {
        this.label = pLabel;
    }

    /**
     * Returns the label of the option.
     * 
     * @return the label of the option.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Only name decides equality; index and label are ignored. Two options with the same name but
     * different labels are equal and collapse into one entry in a set.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        PrintOption other = (PrintOption) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes name alone to match equals. A null name hashes to 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /**
     * Returns the name of the option.
     * 
     * @return the name of the option.
     */
    @Override
    public String toString() {
        // Returns null when no name was set.
        return name;
    }
}
