package icy;

import java.io.DataInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stands in for the ICY (SHOUTcast) stream metadata reader that PlayerService calls: opens the
 * stream asking for in-band metadata, skips icy-metaint audio bytes and reads the StreamTitle of
 * the first metadata block, split into artist and title at " - ".
 */
public class IcyStreamMeta {

    private String streamTitle = null;
    private String artist = null;
    private String title = null;

    // Reads the first metadata block of the stream at url.
    public void setStreamUrl(URL url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestProperty("Icy-MetaData", "1");
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        try {
            String metaInt = connection.getHeaderField("icy-metaint");
            if (metaInt == null) {
                return;
            }
            DataInputStream in = new DataInputStream(connection.getInputStream());
            in.skipBytes(Integer.parseInt(metaInt.trim()));
            byte[] block = new byte[in.readUnsignedByte() * 16];
            in.readFully(block);
            String meta = new String(block, "UTF-8");
            int start = meta.indexOf("StreamTitle='");
            if (start < 0) {
                return;
            }
            start += "StreamTitle='".length();
            int end = meta.indexOf("';", start);
            streamTitle = meta.substring(start, end < 0 ? meta.indexOf('\'', start) : end);
            int dash = streamTitle.indexOf(" - ");
            if (dash < 0) {
                title = streamTitle;
            } else {
                artist = streamTitle.substring(0, dash);
                title = streamTitle.substring(dash + 3);
            }
        } finally {
            connection.disconnect();
        }
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    // The whole StreamTitle as sent.
    public String getStreamTitle() {
        return streamTitle;
    }
}
