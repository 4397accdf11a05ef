/*
 * Checks that Channel's JSON reading and its list serialization agree: a channel read from
 * API-style JSON, written with serializeList and read back with deserializeList, keeps every
 * value.
 */
package com.garvenex.radio.data.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;

public class ChannelTest {

    @Test
    public void listRoundTripKeepsEveryFieldUnderItsApiKey() throws Exception {
        // The JSON keys ("liked", "lang") differ from the field names, so a rename on either side
        // shows up here; the stream holds two URLs joined by ";", kept as a single string.
        JSONObject json = new JSONObject("{\"id\":\"7\",\"name\":\"Jazz FM\",\"stream\":\"http://a/1;http://a/2.pls\","
                + "\"bitrate\":128,\"liked\":3,\"lang\":\"en\",\"category\":\"Jazz\"}");
        ArrayList<Channel> list = new ArrayList<>();
        list.add(Channel.deserialize(json));

        Channel back = Channel.deserializeList(Channel.serializeList(list)).get(0);

        assertEquals("Jazz FM", back.name);
        assertEquals("http://a/1;http://a/2.pls", back.stream);
        assertEquals(128, back.bitrate);
        assertEquals(3, back.likes);
        assertEquals("en", back.language);
        assertEquals("Jazz", back.category);
        // cover is absent from the input and reads back as an empty string, not null.
        assertEquals("", back.cover);
    }
}
