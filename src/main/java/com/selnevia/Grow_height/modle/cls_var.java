package com.selnevia.Grow_height.modle;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One list entry: an exercise (name, count, frames, clip), a dress image or a food. Serializable, as
 * the exercise list travels to the player in an intent.
 */
public class cls_var implements Serializable {
    public int code;
    public String name;
    public String label;
    public String title;
    public String description;
    public int count;
    /** ProgramHelper.isWarmupAction(type) tells seconds from repetitions. */
    public int type;
    /** Asset paths of the exercise's frames. */
    public ArrayList<String> images = new ArrayList<>();
    public String imagePath;
    public String clip;
}
