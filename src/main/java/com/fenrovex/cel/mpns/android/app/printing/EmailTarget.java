package com.fenrovex.cel.mpns.android.app.printing;

/**
 * Represents a target to which a job could be sent.
 * 
 */
public class EmailTarget {
    private String id;

    private String subject;

    private String emailAddress;

    public EmailTarget() {
    }

    /**
     * Returns a subject for the target.
     * 
     * @return A subject for the target.
     */
    public final String getSubject() {
        return subject;
    }

    /**
     * Sets the subject of the target.
     * 
     * @param subject
     *            the subject of the target.
     */
    public final void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns the target's email address.
     * 
     * @return the target's email address.
     */
    public final String getEmailAddress() {
        return emailAddress;
    }

    /**
     * Sets the target's email address.
     * 
     * @param emailAddress
     *            the target's email address.
     */
    public final void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * Returns the target's id.
     * 
     * @return the target's id.
     */
    public final String getId() {
        return id;
    }

    /**
     * Sets the target's id.
     * 
     * @param id
     *            the target's id.
     */
    public final void setId(String id) {
        this.id = id;
    }

    /**
     * Fields are compared null-safely and the exact class must match, so an instance of a subclass
     * never equals an EmailTarget.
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
        EmailTarget other = (EmailTarget) obj;
        if (emailAddress == null) {
            if (other.emailAddress != null) {
                return false;
            }
        } else if (!emailAddress.equals(other.emailAddress)) {
            return false;
        }
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (subject == null) {
            if (other.subject != null) {
                return false;
            }
        } else if (!subject.equals(other.subject)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same three fields as equals. All three are mutable, so changing one while the
     * object sits in a hash-based collection makes it unfindable there.
     */
    @Override
    public int hashCode() {
        // With all fields null the result is 31 * (31 * (31 * 1 + 0) + 0) + 0 = 29791.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((emailAddress == null) ? 0 : emailAddress.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((subject == null) ? 0 : subject.hashCode());
        return result;
    }
}
