package com.videogo.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of the SDK's web screens: an optional back button, the title, and a progress
 * icon on the right that the screen spins while a page loads.
 */
public class TitleBar extends LinearLayout {

    private final TextView mTitle;

    public TitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(38, 50, 56));
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(18);
        mTitle.setSingleLine(true);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** Puts a "Back" button before the title. */
    public Button addBackButton(View.OnClickListener listener) {
        Button back = new Button(getContext());
        back.setText("Back");
        back.setOnClickListener(listener);
        addView(back, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return back;
    }

    /** Puts the progress icon after the title. */
    public ImageView addRightProgress() {
        ImageView progress = new ImageView(getContext());
        progress.setImageResource(R.drawable.title_progress);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return progress;
    }
}
