/*
 * Reads a whole asset file as text, parses it with org.json and builds LayoutDefMain categories of
 * LayoutDefinitions and their Frames in the JSON's order. One lazily created instance is shared by
 * all callers. A missing file or malformed JSON becomes an IllegalStateException naming the photo
 * count, so callers never get a partial result.
 */
package com.ElbeRel.AnimeFaceChanger.model;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads the collage layouts that ship as assets, one file per number of photos
 * ("layouts_2.json" for two).
 */
public class SaveSerializableFile {

    private static SaveSerializableFile instance;

    public static SaveSerializableFile getInstance() {
        if (instance == null) {
            instance = new SaveSerializableFile();
        }
        return instance;
    }

    public LayoutDefMain getFrameList(Context context, int photoCount) {
        try (InputStream in = context.getAssets().open("layouts_" + photoCount + ".json")) {
            // The \A delimiter makes Scanner return the whole stream as one token. An empty file
            // makes next() throw NoSuchElementException.
            JSONArray categories = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("categories");
            LayoutDefMain layoutDefMain = new LayoutDefMain();
            for (int c = 0; c < categories.length(); c++) {
                JSONArray layouts = categories.getJSONObject(c).getJSONArray("layoutDefinitions");
                LayoutDefMain.LayoutCategory category = new LayoutDefMain.LayoutCategory();
                for (int l = 0; l < layouts.length(); l++) {
                    category.layoutDefinitions.add(getLayoutDefinition(layouts.getJSONObject(l)));
                }
                layoutDefMain.categories.add(category);
            }
            return layoutDefMain;
        } catch (IOException | JSONException e) {
            // Both checked failures are wrapped in one unchecked exception that keeps the cause.
            throw new IllegalStateException("No collage layouts for " + photoCount + " photos", e);
        }
    }

    private LayoutDefinition getLayoutDefinition(JSONObject json) throws JSONException {
        LayoutDefinition layoutDefinition = new LayoutDefinition();
        // The layout's width and height and each frame's position and size are required; a missing
        // one throws JSONException.
        layoutDefinition.width = (float) json.getDouble("width");
        layoutDefinition.height = (float) json.getDouble("height");
        // With a null fallback, foreground stays null when the key is absent, and
        // getForegroundDrawable then returns no overlay.
        layoutDefinition.foreground = json.optString("foreground", null);
        JSONArray frames = json.getJSONArray("frames");
        for (int i = 0; i < frames.length(); i++) {
            JSONObject frameJson = frames.getJSONObject(i);
            Frame frame = new Frame();
            frame.x = (float) frameJson.getDouble("x");
            frame.y = (float) frameJson.getDouble("y");
            frame.width = (float) frameJson.getDouble("width");
            frame.height = (float) frameJson.getDouble("height");
            frame.path = frameJson.optString("path", null);
            // optBoolean gives false when the key is absent, so a frame is a blur frame only when
            // the JSON marks it.
            frame.isBlur = frameJson.optBoolean("isBlur");
            layoutDefinition.frames.add(frame);
        }
        return layoutDefinition;
    }
}
