// Stand-in for the ImageViewPopUpHelper library (com.synotor): a tap on an ImageView shows its
// current image enlarged in a title-less dialog (a tap on it closes it); written for this project
// from the app's calls.
package com.synotor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

public class ImageViewPopUpHelper {
    public static void enablePopUpOnClick(final Activity activity, final ImageView view) {
        view.setOnClickListener(v -> {
            Drawable d = view.getDrawable();
            if (d == null || activity.isFinishing()) return;
            Drawable.ConstantState cs = d.getConstantState();
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ImageView big = new ImageView(activity);
            big.setImageDrawable(cs != null ? cs.newDrawable(activity.getResources()) : d);
            big.setAdjustViewBounds(true);
            big.setScaleType(ImageView.ScaleType.FIT_CENTER);
            big.setOnClickListener(x -> dialog.dismiss());
            dialog.setContentView(big, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            if (dialog.getWindow() != null) dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        });
    }
}
