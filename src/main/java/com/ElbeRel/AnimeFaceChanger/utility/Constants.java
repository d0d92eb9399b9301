/*
 * Shared string keys, an app display name and two integer image-size values.
 */
package com.ElbeRel.AnimeFaceChanger.utility;

public interface Constants {

    String SELECTED_IMAGES = "SELECTED_IMAGES";
    String APP_NAME = "Face Changer";
    int IMAGE_SIZE = 1000;
    int CAPTURED_IMAGE_SIZE = 2000;
}
