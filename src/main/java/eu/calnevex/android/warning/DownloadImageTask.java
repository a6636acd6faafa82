/*
 * Downloads an image on a background thread and scales it to the target ImageView's current width
 * using RenderScript. It blurs first and then resizes bicubically, and the UI-thread callback
 * shows the result in the view. The Context is used only to create the RenderScript context.
 */
package eu.calnevex.android.warning;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicResize;
import android.renderscript.Type;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    private final ImageView mDestination;
    private final String mUrl;
    private final Context context;

    public DownloadImageTask(Context context, ImageView imageView, String imageUrl) {
        this.mDestination = imageView;
        this.mUrl = imageUrl;
        this.context = context;
    }

    /**
     * Height keeps the source aspect ratio. The result is null for a null source or a zero target
     * width, and it is the source itself when the source has no size.
     */
    public static Bitmap resizeBitmap(RenderScript rs, Bitmap srcBitmap, int dstWidth) {
        Bitmap destBitmap = null;
        if (null == srcBitmap) {
            return null;
        }

        Bitmap.Config config = srcBitmap.getConfig();
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();

        if (srcWidth > 0 && srcHeight > 0) {
            // Example: a 1000×600 source to width 250 gives 250 / (1000/600) = 150.
            int dstHeight = (int) ((float) dstWidth / ((float) srcWidth / srcHeight));

            // Blur radius derived from the downscale factor, clamped to the range RenderScript accepts
            float sigma = (((float) srcWidth / dstWidth) / 3.1415927F * 2.5F - 1.5F);

            final Allocation input = Allocation.createFromBitmap(rs, srcBitmap);
            final Allocation output = Allocation.createTyped(rs, input.getType());


            final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, input.getElement());
            // Example: 1000 px down to 250 px gives 4 / π × 2.5 − 1.5 ≈ 1.68. Upscaling gives a
            // negative value, which is raised to 0.0001. A zero target width gives infinity, which
            // is cut to 25.
            sigma = Math.max(0.0001F, sigma);
            sigma = Math.min(25F, sigma);
            script.setRadius(sigma);
            script.setInput(input);
            script.forEach(output);

            // The blurred output allocation is still needed as input to the resize, so it is
            // destroyed only after this block.
            input.destroy();

            script.destroy();
// When the view has width 0, dstHeight is also 0, nothing is created and null is returned.
if ((dstHeight > 0) && (dstWidth > 0)) {
  destBitmap = Bitmap.createBitmap(dstWidth, dstHeight, config);

  Type t = Type.createXY(rs, output.getElement(), dstWidth, dstHeight);
  Allocation resizedOutput = Allocation.createTyped(rs, t);
  ScriptIntrinsicResize resizeScript = ScriptIntrinsicResize.create(rs);
  resizeScript.setInput(output);
  resizeScript.forEach_bicubic(resizedOutput);
  resizedOutput.copyTo(destBitmap);
  resizedOutput.destroy();
  resizeScript.destroy();
}
            output.destroy();
        } else {
            destBitmap = srcBitmap;
        }

        return destBitmap;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap bitmap = null;
        // Reads from the URL given to the constructor; any failure leaves bitmap null, which
        // resizeBitmap returns as null.
        try (InputStream in = new URL(mUrl).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        // A new RenderScript context is created on every run and destroyed after it.
        RenderScript renderScript = RenderScript.create(context);
        // getWidth is read when the task runs, so the view's laid-out width decides the output
        // size.
        Bitmap resized = resizeBitmap(renderScript, bitmap, mDestination.getWidth());
        renderScript.destroy();
        return resized;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // A null result leaves the view's current image untouched.
        if (result != null) {
            mDestination.setImageBitmap(result);
        }
    }

}
