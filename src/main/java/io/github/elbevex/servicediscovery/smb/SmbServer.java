package io.github.elbevex.servicediscovery.smb;

import io.github.elbevex.servicediscovery.Device;
import io.github.elbevex.servicediscovery.DiscoveryManager;

import java.net.InetAddress;

import jcifs.smb.NtlmPasswordAuthentication;

public class SmbServer extends Device {
    /**
     * Null or ANONYMOUS makes getSmbAddressWithAuthentication return the plain address.
     */
    private NtlmPasswordAuthentication authentication;


    public SmbServer(InetAddress host, String serviceName, int port, NtlmPasswordAuthentication authentication, String address) {
        // This type has no trailing dot, unlike the NSD query type. The manager stores devices
        // under it.
        super(host, serviceName, DiscoveryManager.SERVICE_TYPE_SMB, port, address);
        this.authentication = authentication;
    }

    public SmbServer(InetAddress host, String serviceName, int port) {
        // Defaults to anonymous access and a null address, so the address becomes the host's IP
        // text.
        this(host, serviceName, port, NtlmPasswordAuthentication.ANONYMOUS, null);
    }

    public String getSmbAddress() {
        return address;
    }

    public String getSmbAddressWithAuthentication() {
        String smbAddress;
        // Only non-anonymous credentials are written into the address.
        if (authentication == null || authentication.equals(NtlmPasswordAuthentication.ANONYMOUS)) smbAddress = getSmbAddress();
        else {
            String server = address.replace("smb://", "");
            smbAddress = String.format("smb://%s:%s@%s", authentication.getUsername(), authentication.getPassword(), server);
        }
        return smbAddress;
    }

    @Override
    public String toString() {
        // Uses the authenticated form, so with credentials set the text includes the username and
        // password.
        return "Server name: " + serviceName + " | Host: " + getSmbAddressWithAuthentication();
    }

    public NtlmPasswordAuthentication getAuthentication() {
        return authentication;
    }
}
