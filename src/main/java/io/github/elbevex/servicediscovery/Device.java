/*
 * Holds, in final fields, one discovered network service: its host, name, type and port, plus a
 * text address that falls back to the host's IP. It is serializable, so a device can be passed on
 * whole.
 */
package io.github.elbevex.servicediscovery;

import java.io.Serializable;
import java.net.InetAddress;

public class Device implements Serializable {
    public final InetAddress host;
    public final String serviceName;
    public final String serviceType;
    public final int port;
    public final String address;

    public Device(InetAddress host, String serviceName, String serviceType, int port, String address) {
        this.host = host;
        this.serviceName = serviceName;
        this.serviceType = serviceType;
        this.port = port;
        if (address == null) this.address = host.getHostAddress();
        else this.address = address;
    }

    @Override
    public String toString() {
        return "Name: " + serviceName + " | Type: " + serviceType + " | Host: " + host.toString() + " | Port: " + port;
    }
}
