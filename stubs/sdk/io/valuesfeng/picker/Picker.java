// Stand-in for the picture picker library (not served by any registry): only the members the app calls.
package io.valuesfeng.picker;

import android.app.Activity;
import android.content.Intent;

import io.valuesfeng.picker.engine.GlideEngine;

/**
 * Lets the user pick pictures. The choice is made in the system's content picker; the result
 * arrives in the activity's onActivityResult, to be read with PicturePickerUtils.obtainResult.
 */
public class Picker {

    private final Activity activity;

    private boolean singleChoice = false;

    private Picker(Activity activity) {
        this.activity = activity;
    }

    public static Picker from(Activity activity) {
        return new Picker(activity);
    }

    /** Only one picture may be picked. */
    public Picker singleChoice() {
        singleChoice = true;
        return this;
    }

    /**
     * Offers taking a new photo. The system picker lists the sources itself, so there is nothing
     * to set here.
     */
    public Picker enableCamera(boolean enable) {
        return this;
    }

    /**
     * The loader of the thumbnails. The system picker draws its own, so there is nothing to set
     * here.
     */
    public Picker setEngine(GlideEngine engine) {
        return this;
    }

    /** Opens the picker; the pictures come back to the activity under requestCode. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !singleChoice);
        activity.startActivityForResult(intent, requestCode);
    }
}
