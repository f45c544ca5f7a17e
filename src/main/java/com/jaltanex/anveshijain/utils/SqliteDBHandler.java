/*
 * Caches the app's data offline in a single SQLite table. Each row holds a slot number, up to two
 * text keys, the stored object's class name and the object as Gson JSON. Every typed helper goes
 * through put, find and remove, and the last two share the filter built by where, so a null key
 * widens a query instead of matching null. find turns each row back into the class named in its
 * type column, in insertion order. Update methods delete the matching rows before inserting, which
 * keeps one row per key pair, and callers reach the handler through getInstance.
 */
package com.jaltanex.anveshijain.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltanex.anveshijain.RazrApplication;
import com.jaltanex.anveshijain.models.sqlite.BucketContentsData;
import com.jaltanex.anveshijain.models.sqlite.CommentsListInfo;
import com.jaltanex.anveshijain.models.sqlite.GoLiveGiftsItem;
import com.jaltanex.anveshijain.models.sqlite.PollOption;
import com.jaltanex.anveshijain.models.sqlite.VideoBucketContentsData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline cache. Rows of every kind live in one table, each under the numbered slot its callers
 * use (1 likes, 2 purchases, 4 gifts, 5 bucket contents, 6 video contents, 8 comments, 14 stickers,
 * 15 ledger, 16 poll options), with up to two keys to find them by and the row itself as JSON.
 */
public class SqliteDBHandler extends SQLiteOpenHelper {

    /**
     * These values go into the slot column, so changing one leaves rows already stored under the
     * old number unreachable.
     */
    public static final int LIKES = 1, PURCHASES = 2, GIFTS = 4, BUCKET_CONTENTS = 5, VIDEO_CONTENTS = 6,
            COMMENTS = 8, STICKERS = 14, LEDGER = 15, POLL_OPTIONS = 16;

    private static SqliteDBHandler instance;
    private final Gson gson = new Gson();
    private final Context context;

    private SqliteDBHandler(Context context) {
        // Database version 1. Raising it runs onUpgrade, which discards every cached row.
        super(context, "razr_cache.db", null, 1);
        this.context = context;
    }

    /** One per application instance. */
    public static synchronized SqliteDBHandler getInstance() {
        // Compared by identity, so a different application context object replaces the handler and
        // its open helper.
        if (instance == null || instance.context != RazrApplication.getAppContext()) {
            instance = new SqliteDBHandler(RazrApplication.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE records (slot INTEGER NOT NULL, key1 TEXT, key2 TEXT, type TEXT NOT NULL, json TEXT NOT NULL)");
        // The index columns follow the same order as the filter from where (slot, then key1, then
        // key2), so queries narrowed by the leading keys can use it.
        db.execSQL("CREATE INDEX records_keys ON records (slot, key1, key2)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change throws away the whole cache and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS records");
        onCreate(db);
    }

    // ----- generic slot access -----

    private void put(int slot, String key1, String key2, Object row) {
        ContentValues values = new ContentValues();
        values.put("slot", slot);
        values.put("key1", key1);
        values.put("key2", key2);
        // The class name lets rows of different types share one slot, and lets decode rebuild each
        // row without the caller naming a type.
        values.put("type", row.getClass().getName());
        values.put("json", gson.toJson(row));
        getWritableDatabase().insert("records", null, values);
    }

    /** The rows of the slot, narrowed by each key that is given; its values go into args. */
    private static String where(int slot, String key1, String key2, List<String> args) {
        // Example: slot 5, key1 "abc", key2 null gives "slot = ? AND key1 = ?" with args ["5",
        // "abc"]; key2 is not filtered at all.
        StringBuilder where = new StringBuilder("slot = ?");
        args.add(String.valueOf(slot));
        if (key1 != null) {
            where.append(" AND key1 = ?");
            args.add(key1);
        }
        if (key2 != null) {
            where.append(" AND key2 = ?");
            args.add(key2);
        }
        return where.toString();
    }

    private <T> List<T> find(int slot, String key1, String key2) {
        List<String> args = new ArrayList<>();
        String where = where(slot, key1, key2, args);
        List<T> rows = new ArrayList<>();
        // Sorting by rowid returns rows in insertion order, and try-with-resources closes the
        // cursor even when decode throws.
        try (Cursor cursor = getReadableDatabase().query("records", new String[]{"type", "json"},
                where, args.toArray(new String[0]), null, null, "rowid")) {
            while (cursor.moveToNext()) {
                // The cast to T is unchecked, so a caller expecting the wrong type fails only
                // later, where an element is used.
                rows.add(decode(cursor.getString(0), cursor.getString(1)));
            }
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private <T> T decode(String type, String json) {
        try {
            return (T) gson.fromJson(json, Class.forName(type));
        } catch (ClassNotFoundException e) {
            // A row whose stored class name no longer resolves aborts the whole find, not just
            // that row.
            throw new IllegalStateException(e);
        }
    }

    private void remove(int slot, String key1, String key2) {
        List<String> args = new ArrayList<>();
        String where = where(slot, key1, key2, args);
        // This uses the same filter as find, so a remove followed by put replaces exactly the rows
        // a find with those keys would return.
        getWritableDatabase().delete("records", where, args.toArray(new String[0]));
    }

    private static <T> T first(List<T> rows) {
        // The earliest inserted match, or null when nothing matches.
        return rows.isEmpty() ? null : rows.get(0);
    }

    public void insert(int slot, Object row) {
        put(slot, null, null, row);
    }

    public <T> List<T> getRecords(int slot) {
        return find(slot, null, null);
    }

    /**
     * Counts every row in the slot whatever its keys, without decoding any JSON.
     */
    public int getRecordCount(int slot) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "records", "slot = ?",
                new String[]{String.valueOf(slot)});
    }

    public void deleteAll(int slot) {
        remove(slot, null, null);
    }

    // ----- comments (slot 8, by bucket and content) -----

    public void insertComment(int slot, CommentsListInfo comment) {
        // The slot comes from the caller, but getComments reads only COMMENTS, so comments stored
        // under any other slot are not found by it.
        put(slot, String.valueOf(comment.bucketId), String.valueOf(comment.contentId), comment);
    }

    public List<CommentsListInfo> getComments(String bucketId, String contentId) {
        // String.valueOf of a null String yields "null", so a null id matches rows keyed "null"
        // instead of dropping that filter.
        return find(COMMENTS, String.valueOf(bucketId), String.valueOf(contentId));
    }

    public void deleteComments(String bucketId, String contentId) {
        remove(COMMENTS, String.valueOf(bucketId), String.valueOf(contentId));
    }

    // ----- gifts (slot 4, by type) -----

    public void insertGift(int slot, GoLiveGiftsItem gift) {
        // The id is stored as key2, but getGifts and deleteGifts filter by type only.
        put(slot, gift.type, gift._id, gift);
    }

    public List<GoLiveGiftsItem> getGifts(String type) {
        return find(GIFTS, type, null);
    }

    public void deleteGifts(String type) {
        remove(GIFTS, type, null);
    }

    // ----- bucket contents (slot 5, by bucket code and content id) -----

    public void insertBucketContent(BucketContentsData content) {
        put(BUCKET_CONTENTS, content.code, content._id, content);
    }

    public BucketContentsData getBucketContent(String bucketCode, String contentId) {
        // Returns the earliest row for this code and id, or null.
        return first(find(BUCKET_CONTENTS, bucketCode, contentId));
    }

    public List<BucketContentsData> getBucketContents(String bucketCode) {
        return find(BUCKET_CONTENTS, bucketCode, null);
    }

    public void deleteBucketContents(String bucketCode) {
        remove(BUCKET_CONTENTS, bucketCode, null);
    }

    public void updateBucketContent(BucketContentsData content) {
        if (content == null) {
            return;
        }
        // Deleting first keeps one row per code and id, and the new row moves to the end of
        // insertion order. A null code or null id drops that filter, so it removes matching rows
        // across every bucket or every id.
        remove(BUCKET_CONTENTS, content.code, content._id);
        insertBucketContent(content);
    }

    // ----- video contents (slot 6, by content id) -----

    public void insertBucketContent(int slot, VideoBucketContentsData content) {
        // key1 stays null, so video rows can be found by id alone.
        put(slot, null, content._id, content);
    }

    public List<VideoBucketContentsData> getBucketContents(int slot) {
        // Reads whatever slot it is given, not just VIDEO_CONTENTS.
        return getRecords(slot);
    }

    public VideoBucketContentsData getVideoContent(String contentId) {
        // Matches on the id alone, whichever row was inserted first.
        return first(find(VIDEO_CONTENTS, null, contentId));
    }

    public void updateVideoBucketContent(VideoBucketContentsData content) {
        if (content == null) {
            return;
        }
        // Removing by id first keeps a single row per video id.
        remove(VIDEO_CONTENTS, null, content._id);
        insertBucketContent(VIDEO_CONTENTS, content);
    }

    // ----- poll options (slot 16, by poll id) -----

    /** Replaces the answers kept for the poll with these. */
    public void savePollOptions(String pollId, List<PollOption> options) {
        // All earlier answers for the poll go first, so a shorter list leaves no stale options. A
        // null pollId drops the key filter and clears every poll's options. options must not be
        // null.
        remove(POLL_OPTIONS, pollId, null);
        for (PollOption option : options) {
            put(POLL_OPTIONS, pollId, option._id, option);
        }
    }

    public List<PollOption> getPollOptions(String pollId) {
        // A null pollId becomes the text "null" here, unlike in savePollOptions, where null drops
        // the filter.
        return find(POLL_OPTIONS, String.valueOf(pollId), null);
    }
}
