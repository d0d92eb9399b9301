package com.ElbeRel.AnimeFaceChanger.model;

import com.ElbeRel.AnimeFaceChanger.R;

/**
 * The pictures that ship with the app: the cosplay categories and the masks.
 */
public class DataHelper {

    public static Category[] categories = {
            new Category("Anime", R.drawable.cat_anime, new Cosplay[]{new Cosplay(R.drawable.anime_1), new Cosplay(R.drawable.anime_2)}),
            new Category("Cartoon", R.drawable.cat_cartoon, new Cosplay[]{new Cosplay(R.drawable.cartoon_1), new Cosplay(R.drawable.cartoon_2)})
    };

    public static Cosplay[] masks = {new Cosplay(R.drawable.mask_1), new Cosplay(R.drawable.mask_2)};
}
