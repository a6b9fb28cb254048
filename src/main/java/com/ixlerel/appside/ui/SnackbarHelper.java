/*
 * Creates a Snackbar for a string resource and recolors its message text according to a
 * SnackbarColor constant.
 */
package com.ixlerel.appside.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.ixlerel.appside.aeYannLeDantec.R;

public final class SnackbarHelper {

    public static Snackbar makeColored(View view, int stringId, int color) {
        Snackbar instance = Snackbar.make(view, stringId);
        if (view == null) {
            return instance;
        }

        Resources resources = view.getResources();
        View snackbarView = instance.mView;
        // Without a snackbar view or resources there is nothing to recolor, so the plain snackbar
        // is returned.
        if (snackbarView == null || resources == null) {
            return instance;
        }

        int textColor;
        // Any value other than the three constants, including 0, falls through to black; WHITE,
        // RED and BLUE read their colors from resources.
        switch (color) {
            default:
                textColor = Color.BLACK;
                break;
            case SnackbarColor.WHITE:
                textColor = resources.getColor(R.color.white);
                break;
            case SnackbarColor.RED:
                textColor = resources.getColor(R.color.red);
                break;
            case SnackbarColor.BLUE:
                textColor = resources.getColor(R.color.blue);
                break;
        }

        // The message TextView is found by its snackbar_text id; if it is absent the snackbar is
        // returned with its text color unchanged.
        TextView textView = (TextView)snackbarView.findViewById(R.id.snackbar_text);
        if (textView != null) {
            textView.setTextColor(textColor);
        }
        return instance;
    }

    public final static class SnackbarColor {
        public static final int WHITE = 1;
        public static final int BLUE = 2;
        public static final int RED = 3;

        private static final int[] VALUES = new int[]{WHITE, BLUE, RED};

        public static int[] values() {
            // Returns a copy so callers cannot change the shared VALUES array.
            return VALUES.clone();
        }
    }

    public static int defaultDuration = 8000;
}
