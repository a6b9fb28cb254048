// Stand-in for the Android support design library's Snackbar: a bar at the bottom of the nearest
// suitable parent, showing a message and an optional action, taken away after a while.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.design.R;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
    private static final int DURATION_MS = 2750;

    private final ViewGroup parent;
    /** The snackbar's view, holding the TextView R.id.snackbar_text. */
    public final LinearLayout mView;

    private Snackbar(ViewGroup parent, CharSequence text) {
        this.parent = parent;
        Context context = parent.getContext();
        mView = new LinearLayout(context);
        mView.setBackgroundColor(Color.DKGRAY);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(context);
        textView.setId(R.id.snackbar_text);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        mView.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /** Makes a snackbar showing the string resource resId under the view's nearest suitable parent. */
    public static Snackbar make(View view, int resId) {
        return new Snackbar(findSuitableParent(view), view.getResources().getText(resId));
    }

    /** The window's content frame above the view, else the nearest FrameLayout holding it. */
    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        for (Object p = view.getParent(); p instanceof ViewGroup; p = ((ViewGroup) p).getParent()) {
            if (p instanceof FrameLayout) {
                if (((View) p).getId() == android.R.id.content) return (ViewGroup) p;
                if (fallback == null) fallback = (ViewGroup) p;
            }
        }
        return fallback;
    }

    public Snackbar setAction(int resId, final View.OnClickListener listener) {
        Button button = new Button(mView.getContext());
        button.setText(resId);
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        mView.addView(button);
        return this;
    }

    public void show() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        parent.addView(mView, lp);
        mView.postDelayed(new Runnable() {
            @Override public void run() { dismiss(); }
        }, DURATION_MS);
    }

    private void dismiss() {
        if (mView.getParent() == parent) parent.removeView(mView);
    }
}
