package com.ElbeRel.AnimeFaceChanger.model;

import java.io.Serializable;

/**
 * A cosplay category: its name, its cover picture and its characters.
 */
public class Category implements Serializable {

    public String catName;
    public int catRes;
    public Cosplay[] items;

    public Category(String catName, int catRes, Cosplay[] items) {
        this.catName = catName;
        this.catRes = catRes;
        this.items = items;
    }
}
