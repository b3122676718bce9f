package com.obsalia.infra.model;

/**
 * A support email kept in the emailSentLog table while offline. The constructor takes the table's
 * columns in order: _id, subject, message, email, loggedAt.
 */
public class Email {

    public int id;
    public String subject;
    public String message;
    public String email;
    /** Seconds since the epoch when the email was logged. */
    public int loggedAt;

    public Email(int id, String subject, String message, String email, int loggedAt) {
        this.id = id;
        this.subject = subject;
        this.message = message;
        this.email = email;
        this.loggedAt = loggedAt;
    }
}
