/*
 * Backs each named disk cache with its own SharedPreferences file, wrapping every value in a JSON
 * record with v (value), e (expiry millis, 0 for never) and t (write order). Reads go through get
 * or live(), which delete expired records as they meet them. Writes go through write(), which
 * stamps a strictly rising order and then trims the file back to the maxEntries newest records.
 * Every method logs and swallows failures, so a failed call reads as null or an empty map.
 */
package com.garvenex.radio.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import lib.util.log.Logger;

/**
 * Opens the persistent store behind each disk cache ("CHANNEL", "FAVOURITE", "RECENT", ...): one
 * private SharedPreferences file per name and version. Each value is kept as JSON together with
 * its expiry and its write order, so expired entries read as null and the oldest writes go once
 * the store holds more than maxEntries.
 */
public class DiskCacheFactory {
    private static final String TAG = "DiskCacheFactory";

    public static KeyValueStore create(String name, Context context, int version, int maxEntries) {
        try {
            // Name and version both go into the file name, so a new version opens a different
            // file; create returns null if opening fails, so callers must check.
            return new PrefsStore(context.getSharedPreferences("DISK_" + name + "_" + version, Context.MODE_PRIVATE), maxEntries);
        } catch (Exception e) {
            Logger.error(TAG, "create", e);
        }
        return null;
    }

    private static class PrefsStore implements KeyValueStore {
        private final SharedPreferences prefs;
        private final int maxEntries;
        // Write order survives restarts: it goes on from the newest stored entry.
        private long lastWrite = 0;

        PrefsStore(SharedPreferences prefs, int maxEntries) {
            this.prefs = prefs;
            this.maxEntries = maxEntries;
            for (Map.Entry<String, JSONObject> entry : live()) {
                // optLong gives 0 for a record without t, so an empty store starts from 0; calling
                // live() here also prunes expired records when the store opens.
                lastWrite = Math.max(lastWrite, entry.getValue().optLong("t"));
            }
        }

        private static boolean expired(JSONObject entry) {
            long expiresAt = entry.optLong("e");
            // An expiry of 0 or less means never; otherwise a record is dead once the clock
            // reaches it, so e=1000 is already expired at time 1000.
            return expiresAt > 0 && expiresAt <= System.currentTimeMillis();
        }

        /** Live entries, newest write first; expired or unreadable ones are dropped on the way. */
        private synchronized List<Map.Entry<String, JSONObject>> live() {
            List<Map.Entry<String, JSONObject>> list = new ArrayList<>();
            SharedPreferences.Editor editor = prefs.edit();
            for (Map.Entry<String, ?> row : prefs.getAll().entrySet()) {
                try {
                    // String.valueOf lets a non-string value reach the parser too; anything that
                    // isn't valid JSON throws, is logged and falls through to removal.
                    JSONObject entry = new JSONObject(String.valueOf(row.getValue()));
                    if (!expired(entry)) {
                        list.add(new AbstractMap.SimpleEntry<>(row.getKey(), entry));
                        continue;
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "live", e);
                }
                editor.remove(row.getKey());
            }
            editor.apply();
            // Sorting by t descending puts the newest write at index 0, which both getAll's order
            // and the trim in write() rely on.
            Collections.sort(list, (a, b) -> Long.compare(b.getValue().optLong("t"), a.getValue().optLong("t")));
            return list;
        }

        private synchronized void write(String key, String value, long expiresAt) throws Exception {
            // Keeps the order strictly rising even for two writes in the same millisecond or after
            // the clock steps back: with lastWrite 5000 and the clock at 5000, the new stamp is
            // 5001.
            lastWrite = Math.max(System.currentTimeMillis(), lastWrite + 1);
            JSONObject entry = new JSONObject().put("v", value).put("e", expiresAt).put("t", lastWrite);
            prefs.edit().putString(key, entry.toString()).apply();
            // apply updates the in-memory map at once, so the new record is already counted. With
            // maxEntries 3, a fourth key makes the size 4; live() sorts newest first and the loop
            // removes index 3, the oldest write. Overwriting an existing key doesn't grow the
            // count.
            if (prefs.getAll().size() > maxEntries) {
                List<Map.Entry<String, JSONObject>> list = live();
                SharedPreferences.Editor editor = prefs.edit();
                for (int i = maxEntries; i < list.size(); i++) {
                    editor.remove(list.get(i).getKey());
                }
                editor.apply();
            }
        }

        @Override
        public synchronized String get(String key) {
            try {
                String raw = prefs.getString(key, null);
                if (raw != null) {
                    JSONObject entry = new JSONObject(raw);
                    if (!expired(entry)) {
                        // org.json drops a null value on put, so a stored null has no v and reads
                        // back as null here.
                        return entry.optString("v", null);
                    }
                    // An expired record is deleted on read, so it also stops counting toward
                    // maxEntries.
                    remove(key);
                }
            } catch (Exception e) {
                Logger.error(TAG, "get", e);
            }
            return null;
        }

        @Override
        public void put(String key, String value) {
            try {
                write(key, value, 0);
            } catch (Exception e) {
                Logger.error(TAG, "put", e);
            }
        }

        @Override
        public void putWithExpiry(String key, String value, int ttl) {
            try {
                // ttl is in seconds, and multiplying by 1000L keeps the arithmetic in long so
                // large values don't overflow int. ttl 60 at time T expires at T+60000; ttl 0 sets
                // e to now, which expired() already treats as dead.
                write(key, value, System.currentTimeMillis() + ttl * 1000L);
            } catch (Exception e) {
                Logger.error(TAG, "putWithExpiry", e);
            }
        }

        @Override
        public Map<String, String> getAll() {
            // LinkedHashMap keeps live()'s newest-first order for callers that walk the result.
            Map<String, String> all = new LinkedHashMap<>();
            try {
                for (Map.Entry<String, JSONObject> entry : live()) {
                    all.put(entry.getKey(), entry.getValue().optString("v", null));
                }
            } catch (Exception e) {
                Logger.error(TAG, "getAll", e);
            }
            return all;
        }

        @Override
        public void clear() {
            try {
                // Wipes every record; lastWrite is left as it is, so later writes still stamp
                // above the old ones.
                prefs.edit().clear().apply();
            } catch (Exception e) {
                Logger.error(TAG, "clear", e);
            }
        }

        @Override
        public void remove(String key) {
            try {
                prefs.edit().remove(key).apply();
            } catch (Exception e) {
                Logger.error(TAG, "remove", e);
            }
        }
    }
}
