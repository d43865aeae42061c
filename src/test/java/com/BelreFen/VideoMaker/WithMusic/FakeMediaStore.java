/*
 * Stands in for the media store content provider in Robolectric tests: install registers it for
 * MediaStore.AUTHORITY and clears the table, add appends rows, and query answers them. Rows live
 * in a static map keyed by the URI's string, so they are shared by every provider instance, and
 * install must run before add. insert, update and delete change nothing.
 */
package com.BelreFen.VideoMaker.WithMusic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media store, as the host supplies it in tests: rows per content URI, answered with
 * the asked projection; a selection of "col=?" terms joined by AND filters them; order as added.
 */
public class FakeMediaStore extends ContentProvider {
    private static final Map<String, List<Map<String, Object>>> rows = new HashMap<>();

    public static void install() {
        rows.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds a row of alternating column names and values under uri. */
    public static void add(Uri uri, Object... columnsAndValues) {
        Map<String, Object> row = new HashMap<>();
        // The arguments pair up as name then value, and every name must be a String.
        for (int i = 0; i < columnsAndValues.length; i += 2) row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        rows.computeIfAbsent(uri.toString(), k -> new ArrayList<>()).add(row);
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<Map<String, Object>> all = rows.getOrDefault(uri.toString(), new ArrayList<>());
        // Without a projection the first row's columns are used, in HashMap order.
        if (projection == null) projection = all.isEmpty() ? new String[0] : all.get(0).keySet().toArray(new String[0]);
        MatrixCursor cursor = new MatrixCursor(projection);
        // Splitting on AND ignores case; each term is read as column=? or column = ?.
        String[] terms = selection == null || selection.trim().isEmpty() ? new String[0] : selection.split("(?i)\\s+AND\\s+");
        for (Map<String, Object> row : all) {
            boolean match = true;
            for (int t = 0; t < terms.length; t++) {
                String column = terms[t].replace("=?", "").replace("= ?", "").trim();
                // Term t is matched against args[t] as text, so a Long id 1 equals "1" and a
                // missing column compares as "null".
                match &= String.valueOf(row.get(column)).equals(args[t]);
            }
            if (!match) continue;
            Object[] values = new Object[projection.length];
            // A requested column the row lacks becomes a null cell.
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        // sortOrder is not applied; rows come back in the order they were added.
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
