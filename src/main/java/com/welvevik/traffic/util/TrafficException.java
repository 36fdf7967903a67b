/*
 * Unchecked exception carrying an error domain, numeric code and optional wrapped cause, built
 * with chained setters and rendered with a readable domain label.
 */
package com.welvevik.traffic.util;

import org.apache.http.HttpStatus;

/**
 * Implementing HttpStatus makes its SC_ status constants reachable through this type.
 */
public class TrafficException extends RuntimeException implements HttpStatus {

    private int domain = TrafficException.DOMAIN_NONE;
    /**
     * Stays -1 unless setCode is called.
     */
    private int code = -1;

    /**
     * Transient and not passed to super, so getCause() is null and a serialized copy, such as one
     * sent in a Bundle, loses it.
     */
    private transient Throwable wrapped;
    private String description;

    public TrafficException() {
        super();
    }

    public TrafficException(Throwable t) {
        super();
        wrapped = t;
    }

    public TrafficException setDomain(int domain) {
        this.domain = domain;
        return this;
    }

    public Throwable getWrapped() {
        return wrapped;
    }

    public TrafficException setCode(int code) {
        this.code = code;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TrafficException.class.getSimpleName());
        sb.append(" (domain:").append(domain);
        // DOMAIN_NONE and any unlisted value print as [application].
        switch (domain) {
        case TrafficException.DOMAIN_NETWORK:
            sb.append("[network]");
            break;
        case TrafficException.DOMAIN_SERVER:
            sb.append("[server]");
            break;
        case TrafficException.DOMAIN_FILESYSTEM:
            sb.append("[filesystem]");
            break;
        case TrafficException.DOMAIN_DB:
            sb.append("[database]");
            break;
        case TrafficException.DOMAIN_PARSER:
            sb.append("[parser]");
            break;
        case TrafficException.DOMAIN_PROTOCOL:
            sb.append("[protocol]");
            break;
        case TrafficException.DOMAIN_CONFIG:
            sb.append("[config]");
            break;
        default:
            sb.append("[application]");
            break;
        }
        sb.append(", code:").append(code);

        if (description != null) {
            sb.append(", descr:").append(description);
        }

        sb.append(')');
        // Example: setDomain(4).setCode(7) prints TrafficException (domain:4[database], code:7)
        // followed directly by super.toString(), which is the class name here since no message is
        // set.
        sb.append(super.toString());
        return sb.toString();
    }

    public static final int DOMAIN_NONE = 0;
    public static final int DOMAIN_NETWORK = 1;
    public static final int DOMAIN_SERVER = 2;
    public static final int DOMAIN_FILESYSTEM = 3;
    public static final int DOMAIN_DB = 4;
    public static final int DOMAIN_PARSER = 5;
    public static final int DOMAIN_CONFIG = 8;
    public static final int DOMAIN_PROTOCOL = 10;
}
