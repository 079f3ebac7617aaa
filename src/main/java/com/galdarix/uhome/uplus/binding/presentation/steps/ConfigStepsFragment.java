/*
 * Fragment that shows one configuration step at a time: a GIF or still image, a numbered position,
 * the step text and a next button. Taps on the back icon and the next button go to the presenter
 * passed in the constructor, and presenter.start() runs once the hosting activity exists. The
 * package-private show methods write straight to the widgets bound in onCreateView, so they only
 * work after that method has run.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;

import java.io.FileInputStream;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Lint's rule against non-default fragment constructors is suppressed because the presenter is
 * passed in through the constructor.
 */
@SuppressLint("ValidFragment")
public class ConfigStepsFragment extends Fragment {

    private ConfigStepsContract.Presenter presenter;
    private GifImageView givHead;
    private TextView tvPosition;
    private TextView tvText;
    private Button btnNext;

    public ConfigStepsFragment(ConfigStepsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config_steps, container, false);
        // Back goes to executeLastStep, which either steps back or dismisses the steps view when
        // already on the first step.
        view.findViewById(R.id.nav_icon_back).setOnClickListener(v -> presenter.executeLastStep());

        btnNext = (Button) view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(v -> presenter.executeNextStep());
        givHead = (GifImageView) view.findViewById(R.id.giv_main_head);
        tvPosition = (TextView) view.findViewById(R.id.tv_main_position);
        tvText = (TextView) view.findViewById(R.id.tv_main_text);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting here, after onCreateView has bound the widgets, means the first step can be
        // drawn right away.
        presenter.start();
    }

    /**
     * The path is tried as an animated GIF first; if that throws IOException, it is decoded as a
     * still bitmap from the same file. If both fail, the stack trace is printed and the previous
     * image stays.
     */
    void showImage(String img) {
        givHead.setScaleType(ImageView.ScaleType.FIT_CENTER);
        try {
            GifDrawable gifDrawable = new GifDrawable(img);
            givHead.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            try {
                try (FileInputStream stream = new FileInputStream(img)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    givHead.setImageBitmap(bitmap);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    void showPosition(int position) {
        // The position is shown as-is with a trailing dot, so 2 becomes "2.".
        tvPosition.setText(position + ".");
    }

    void showText(String text) {
        tvText.setText(text);
    }

    void showActionText(String text) {
        btnNext.setText(text);
        // Changing the label also disables the button, so it stays off until
        // showActionEnabled(true) is called.
        btnNext.setEnabled(false);
    }

    void showActionEnabled(boolean enabled) {
        btnNext.setEnabled(enabled);
    }
}
