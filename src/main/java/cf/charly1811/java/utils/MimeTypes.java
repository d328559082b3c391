package cf.charly1811.java.utils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Mime types of the media, image and subtitle files the player handles, by file extension.
 */
public class MimeTypes {
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        String[][] types = {
                {"video/mp4", "mp4", "m4v"}, {"video/x-matroska", "mkv"}, {"video/webm", "webm"},
                {"video/3gpp", "3gp"}, {"video/x-msvideo", "avi"}, {"video/quicktime", "mov"},
                {"video/mp2t", "ts"}, {"video/x-flv", "flv"}, {"video/x-ms-wmv", "wmv"},
                {"video/mpeg", "mpg", "mpeg"},
                {"audio/mpeg", "mp3"}, {"audio/mp4", "m4a"}, {"audio/aac", "aac"},
                {"audio/ogg", "ogg", "oga", "opus"}, {"audio/flac", "flac"}, {"audio/x-wav", "wav"},
                {"audio/x-ms-wma", "wma"}, {"audio/midi", "mid", "midi"}, {"audio/amr", "amr"},
                {"audio/x-mpequrl", "m3u"},
                {"image/jpeg", "jpg", "jpeg"}, {"image/png", "png"}, {"image/gif", "gif"},
                {"image/bmp", "bmp"}, {"image/webp", "webp"},
                {"application/x-subrip", "srt"}, {"text/vtt", "vtt"},
        };
        for (String[] type : types)
            for (int i = 1; i < type.length; i++)
                TYPES.put(type[i], type[0]);
    }

    /**
     * Type of a path, file:// or smb:// URI or http link (its query left out); null when unknown.
     */
    public static String getMimeType(String pathOrUrl) {
        String path = pathOrUrl;
        int end = path.length();
        for (char c : new char[]{'?', '#'}) {
            int i = path.indexOf(c);
            if (i >= 0 && i < end)
                end = i;
        }
        path = path.substring(0, end);
        String extension = extensionOf(path.substring(path.lastIndexOf('/') + 1));
        return extension == null ? null : TYPES.get(extension.toLowerCase(Locale.US));
    }

    public static String getMimeType(File file) {
        return getMimeType(file.getName());
    }

    /**
     * The text after the last '.' of the file's name, as written; null when there is none.
     */
    public static String getExtension(File file) {
        return extensionOf(file.getName());
    }

    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot == name.length() - 1 ? null : name.substring(dot + 1);
    }
}
