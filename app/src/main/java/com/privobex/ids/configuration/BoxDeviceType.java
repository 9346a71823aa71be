package com.privobex.ids.configuration;

/** The box a vehicle is diagnosed through: the VHG T-Box over the server, or the local VCI. */
public enum BoxDeviceType {
    VHG, VCI
}
