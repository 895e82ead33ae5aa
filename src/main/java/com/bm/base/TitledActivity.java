/*
 * Sets up a title bar from fields the subclass fills before super.onCreateBM runs: the content
 * layout, the title text and whether the back button shows.
 */
package com.bm.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import me.garsalix.easterstreet.R;

/**
 * 带标题栏的界面：子类先设置 layout、title、showBackButton，再调用 super.onCreateBM。
 */
public abstract class TitledActivity extends BaseActivity {

    protected int layout;
    protected String title;
    protected boolean showBackButton;
    protected TextView titleText;
    protected TextView rightButton;

    @Override
    protected void onCreateBM(Bundle savedInstanceState) {
        // layout must already hold a valid layout id when this runs.
        setContentView(layout);
        titleText = (TextView) findViewById(R.id.title);
        // A layout without a title view, or a null title, leaves the text untouched.
        if (titleText != null && title != null) {
            titleText.setText(title);
        }
        rightButton = (TextView) findViewById(R.id.rightbutton);
        View back = findViewById(R.id.back_button);
        if (back != null) {
            // INVISIBLE rather than GONE keeps the button's space in the bar.
            back.setVisibility(showBackButton ? View.VISIBLE : View.INVISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
