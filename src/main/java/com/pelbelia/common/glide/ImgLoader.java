package com.pelbelia.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pelbelia.common.R;

/**
 * Picture loading on Glide 3. Urls load asynchronously into the ImageView; resource pictures are
 * set directly. A null ImageView or Context is ignored. Loads run on the application context, so
 * a load finishing after its screen closed does no harm.
 */
public class ImgLoader {

    /** A resource picture. */
    public static void display(Context context, int resId, ImageView imageView) {
        // resId 0 is no picture, and the view keeps what it showed. The context is not used.
        if (imageView == null || resId == 0) {
            return;
        }
        imageView.setImageResource(resId);
    }

    public static void display(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        // dontAnimate sets the loaded picture without Glide's fade, so reused list rows do not
        // flicker.
        Glide.with(context.getApplicationContext()).load(url).dontAnimate().into(imageView);
    }

    /** Centre-cropped with rounded corners of radius dp. */
    public static void display(Context context, String url, ImageView imageView, float radius) {
        if (context == null || imageView == null) {
            return;
        }
        Context app = context.getApplicationContext();
        // The radius is given in dp and turned into pixels: 8 dp at density 3.0 gives 24 px.
        float px = radius * app.getResources().getDisplayMetrics().density;
        // CenterCrop runs first so the corners are rounded on the cropped bitmap. In the other
        // order the crop would cut the rounded corners off.
        Glide.with(app).load(url).dontAnimate()
                .transform(new CenterCrop(app), new RoundTransform(app, px))
                .into(imageView);
    }

    /** An avatar: centre-cropped, with a grey placeholder while loading or when missing. */
    public static void displayAvatar(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context.getApplicationContext()).load(url).dontAnimate()
                .placeholder(R.drawable.img_loader_placeholder)
                .error(R.drawable.img_loader_placeholder)
                .centerCrop()
                .into(imageView);
    }

    /** With a grey placeholder while loading or when missing. */
    public static void displayWithPlaceHolder(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context.getApplicationContext()).load(url).dontAnimate()
                .placeholder(R.drawable.img_loader_placeholder)
                .error(R.drawable.img_loader_placeholder)
                .into(imageView);
    }

    /** The watering animation picture. */
    public static void displayWateringGif(Context context, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setImageResource(R.drawable.img_loader_watering);
    }

    /** The drawable of a resource picture, or null for 0. */
    public static Drawable showResourseImag(int resId, Context context) {
        if (context == null || resId == 0) {
            return null;
        }
        // Passing the theme resolves theme attributes in the drawable against this context's
        // theme.
        return context.getResources().getDrawable(resId, context.getTheme());
    }

    /** Rounds the corners of the (already cropped) bitmap. */
    private static class RoundTransform extends BitmapTransformation {
        private final float mRadius;

        RoundTransform(Context context, float radius) {
            super(context);
            mRadius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null) {
                return null;
            }
            // The rounded copy has the size of the input, which CenterCrop has already fitted to
            // the view.
            int w = toTransform.getWidth();
            int h = toTransform.getHeight();
            // A pooled bitmap of the same size is reused when there is one. ARGB_8888 has the
            // alpha channel the cut corners need.
            Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The rectangle equals the bitmap's size, so the shader maps it pixel for pixel, and
            // CLAMP only matters at the edges.
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide 3 uses this id as part of the cache key, so pictures rounded with different
            // radii are cached apart.
            return "ImgLoader.RoundTransform(" + mRadius + ")";
        }
    }
}
