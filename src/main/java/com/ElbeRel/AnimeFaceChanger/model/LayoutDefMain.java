package com.ElbeRel.AnimeFaceChanger.model;

import java.util.ArrayList;

/**
 * The collage layouts for one number of photos, in categories.
 */
public class LayoutDefMain {

    public ArrayList<LayoutCategory> categories = new ArrayList<>();

    public static class LayoutCategory {
        public ArrayList<LayoutDefinition> layoutDefinitions = new ArrayList<>();
    }
}
