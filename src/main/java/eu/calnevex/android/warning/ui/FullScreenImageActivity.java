package eu.calnevex.android.warning.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import eu.calnevex.android.warning.R;

public class FullScreenImageActivity extends AppCompatActivity implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    private ImageView imgDisplay;
    private ScaleGestureDetector mScaleGestureDetector;
    private float mScaleFactor = 1.0f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide title bar of the activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // show the activity full screen, hiding the status bar
        setContentView(R.layout.activity_full_screen_image);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // get intent data
        Intent i = getIntent();

        // Selected image URL
        String imageUrl = i.getExtras().getString("imageUri", null);

        // The activity itself is the gesture listener, so onScale and onScaleEnd below update the
        // shared mScaleFactor.
        mScaleGestureDetector = new ScaleGestureDetector(this, this);

        imgDisplay = findViewById(R.id.imgDisplay);
        Button btnClose = findViewById(R.id.btnClose);

        // A null imageUrl makes Picasso leave the view empty rather than load anything; a missing
        // extras bundle fails earlier on getExtras().
        Picasso.get().load(imageUrl).into(imgDisplay);

        // close button click event
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // close this activity
                finish();
            }
        });

        imgDisplay
                .setOnTouchListener(this);

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        Log.e("FSI", String.valueOf(detector.getScaleFactor()));

        // The factor is cumulative: two pinches of 2.0 and 1.5 give 3.0, then it is clamped to the
        // 0.1 to 10 range.
        mScaleFactor *= detector.getScaleFactor();

        // Don't let the object get too small or too large.
        mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

        imgDisplay.setScaleX(mScaleFactor);
        imgDisplay.setScaleY(mScaleFactor);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on with this gesture and call onScale.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Applies the last step's factor once more at gesture end, using the same clamp as
        // onScale.
        mScaleFactor *= detector.getScaleFactor();

        // Don't let the object get too small or too large.
        mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

        imgDisplay.setScaleX(mScaleFactor);
        imgDisplay.setScaleY(mScaleFactor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true so the image view keeps receiving the move events the detector needs to
        // measure a pinch.
        mScaleGestureDetector.onTouchEvent(event);
        return true;
    }
}
