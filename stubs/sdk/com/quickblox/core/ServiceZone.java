// Stand-in for the QuickBlox SDK (com.quickblox.core): the service zone named in the settings.
package com.quickblox.core;

public enum ServiceZone {
    PRODUCTION
}
