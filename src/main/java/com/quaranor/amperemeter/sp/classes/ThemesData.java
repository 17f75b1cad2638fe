/*
 * Plain holder for one theme's number, thumbnail and name.
 */
package com.quaranor.amperemeter.sp.classes;

import android.graphics.drawable.Drawable;

public class ThemesData {
    public int theme_no;
    public int theme_thumb;
    public Drawable theme_thumb_drawable;
    public String theme_name;
}
