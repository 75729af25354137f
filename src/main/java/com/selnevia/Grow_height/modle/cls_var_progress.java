package com.selnevia.Grow_height.modle;

import java.util.List;

/**
 * The progress of each day of a program, 0..100, index 0 being day 1.
 */
public class cls_var_progress {
    private List<Float> progressValues;

    public cls_var_progress(List<Float> progressValues) {
        this.progressValues = progressValues;
    }

    public List<Float> getProgressValues() {
        return progressValues;
    }
}
