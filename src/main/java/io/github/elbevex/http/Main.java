package io.github.elbevex.http;

import io.github.elbevex.http.io.File;
import io.github.elbevex.http.io.RemoteData;
import io.github.elbevex.http.io.SmbFile;

import java.io.IOException;

/**
 * Serves a local file (/mp4), an http URL (/remote) and an SMB file (/smb) on port 1811; the system
 * properties mp4, remote and smb point them elsewhere.
 */
public class Main {

    public static void main(String[] args) throws IOException {
        DataServer server = new DataServer(1811);
        server.addData("mp4", new File(new java.io.File(System.getProperty("mp4", "/home/user/Videos/Arduino The Documentary (2010) English HD-SD.mp4")), "video/mp4"));
        server.addData("remote", new RemoteData(System.getProperty("remote", "https://player.vimeo.com/external/121539209.hd.mp4?s=YOUR_SIGNATURE&profile_id=119&oauth2_token_id=YOUR_TOKEN_ID")));
        server.addData("smb", new SmbFile(new jcifs.smb.SmbFile(System.getProperty("smb", "smb://192.168.1.12/public/Videos/343645551.mp4")), "video/mp4"));
        server.start();
    }
}
