/*
 * Shows one local picture on a page: newInstance stores the path in the fragment's arguments, and
 * onCreateView reads it back and loads it with Glide into a code-built ImageView.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen.leboimage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * One page of the casting preview: the local picture at the "path" argument, fitted to the page.
 */
public class ImagePreviewFragment extends Fragment {

    public static ImagePreviewFragment newInstance(String path) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        Bundle args = new Bundle();
        // The framework restores arguments when it recreates the fragment, so the path survives
        // where a plain field would not.
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Expects the fragment to come from newInstance; otherwise getArguments() returns null.
        Glide.with(getContext()).load(getArguments().getString("path")).into(image);
        return image;
    }
}
