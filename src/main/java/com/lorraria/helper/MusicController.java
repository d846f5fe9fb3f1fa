package com.lorraria.helper;

import android.content.Context;
import android.widget.MediaController;

/**
 * The media controller type of Review's and ReviewMedia's controller field.
 */
public class MusicController extends MediaController {

    public MusicController(Context context) {
        super(context);
    }
}
