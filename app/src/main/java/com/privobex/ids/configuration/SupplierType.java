package com.privobex.ids.configuration;

/** Whose product the SDK is built into. */
public enum SupplierType {
    VEHICLE
}
