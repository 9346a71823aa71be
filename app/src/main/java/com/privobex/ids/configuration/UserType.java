package com.privobex.ids.configuration;

/** Who uses the SDK; the ordinal is the login user type (0 expert, 1 technician). */
public enum UserType {
    EXPERT, TECHNICIAN
}
