/*
 * An image view that takes a string and loads it either as a keyed image or as a plain URI through
 * Fresco. When the string contains "@", the text after the last "@" becomes the key and the text
 * before it the address, and both go to the inherited two-argument setImageURI. Otherwise a new
 * controller is built for the parsed URI and set on the view.
 */
package com.galdarix.uhome.cam.weight;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.tuya.drawee.view.DecryptImageView;

public class HDoorbellImageView extends DecryptImageView {
    public HDoorbellImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public HDoorbellImageView(Context context) {
        super(context);
    }

    public HDoorbellImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HDoorbellImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HDoorbellImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setImageURI(String mm) {
        if (mm.contains("@")){
            // Because lastIndexOf is used, only the final "@" splits the string, so "u@v@k" gives
            // the address "u@v" and the key "k".
            int  index = mm.lastIndexOf("@");
            try{
                String cryptoKey = mm.substring(index + 1);
                mm = mm.substring(0, index);
                // getBytes is called with no argument, so the key bytes use the platform's default
                // charset.
                setImageURI(mm, cryptoKey.getBytes());
            } catch(Exception e){
                e.printStackTrace();
            }
        } else {
            Uri retPic = null;
            try{
                retPic = Uri.parse(mm);
            } catch(Exception e){
                e.printStackTrace();
            }
            // If parsing threw, retPic stays null and the controller is built with that null URI.
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(retPic)
                    .build();
            setController(draweeController);
        }
    }
}
