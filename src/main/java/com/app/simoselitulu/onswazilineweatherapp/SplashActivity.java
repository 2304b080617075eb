/*
 * Shows a full-screen splash: it hides the navigation bar, animates two text views and a logo into
 * place, and pans a background image in a KenBurnsView. After five seconds it starts MainActivity
 * and finishes itself. The launch is a runnable posted with a delay on a Handler, and onDestroy
 * clears that Handler so the launch never fires after the activity is gone.
 */
package com.app.simoselitulu.onswazilineweatherapp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.flaviofaria.kenburnsview.KenBurnsView;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before the handoff: 5000 is five seconds, well after the text
     * animations end at 1.7 s (500 ms delay plus 1200 ms).
     */
    private static int SPLASH_TIME_OUT = 5000;
    private KenBurnsView mKenBurns;
    /**
     * Created with the activity on the main thread, so the posted runnable runs on the UI thread;
     * kept as a field so onDestroy can clear what onCreate posted.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // setAnimation looks views up by id, so it has to run after setContentView.
        setAnimation();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        mKenBurns = findViewById(R.id.ken_burns_images);
        mKenBurns.setImageResource(R.drawable.background);
        /* New Handler to start the Main-Activity
         * and close this Splash-Screen after some seconds.*/
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                /* Create an Intent that will start the Main-Activity. */
                Intent mainIntent = new Intent(SplashActivity.this,MainActivity.class);
                SplashActivity.this.startActivity(mainIntent);
                // Finishing after starting MainActivity keeps the splash off the back stack, so
                // Back from MainActivity does not return here.
                SplashActivity.this.finish();
            }
        }, SPLASH_TIME_OUT);

    }

    /** Leaving during the splash, by Back, cancels the handoff to MainActivity. */
    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed launch runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Both text views shrink from five times their size to normal while fading in, each over 1200
     * ms after a 500 ms delay, so they land together at 1.7 s; the logo plays its resource
     * animation at once.
     */
    private void setAnimation() {

        ObjectAnimator animX_txt = ObjectAnimator.ofFloat(findViewById(R.id.welcome_text), "scaleX", 5f, 1f);
        animX_txt.setInterpolator(new AccelerateDecelerateInterpolator());
        animX_txt.setDuration(1200);

        ObjectAnimator animY_txt = ObjectAnimator.ofFloat(findViewById(R.id.welcome_text), "scaleY", 5f, 1f);
        animY_txt.setInterpolator(new AccelerateDecelerateInterpolator());
        animY_txt.setDuration(1200);

        ObjectAnimator alpha_txt = ObjectAnimator.ofFloat(findViewById(R.id.welcome_text), "alpha", 0f, 1f);
        alpha_txt.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha_txt.setDuration(1200);

        ObjectAnimator animationX_txt = ObjectAnimator.ofFloat(findViewById(R.id.presents_txt), "scaleX", 5f, 1f);
        animationX_txt.setInterpolator(new AccelerateDecelerateInterpolator());
        animationX_txt.setDuration(1200);

        ObjectAnimator animationY_txt = ObjectAnimator.ofFloat(findViewById(R.id.presents_txt), "scaleY", 5f, 1f);
        animationY_txt.setInterpolator(new AccelerateDecelerateInterpolator());
        animationY_txt.setDuration(1200);

        ObjectAnimator alphaAnim_txt = ObjectAnimator.ofFloat(findViewById(R.id.presents_txt), "alpha", 0f, 1f);
        alphaAnim_txt.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnim_txt.setDuration(1200);


        // with() starts the three animators of each set together, and the matching start delays
        // keep the two texts in step.
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.play(animationX_txt).with(animationY_txt).with(alphaAnim_txt);
        animatorSet1.setStartDelay(500);
        animatorSet1.start();


        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.play(animX_txt).with(animY_txt).with(alpha_txt);
        animatorSet2.setStartDelay(500);
        animatorSet2.start();

        // Makes the logo fully opaque before its movement starts; a view animation changes only
        // how the view is drawn, not this property.
        findViewById(R.id.imagelogo).setAlpha(1f);
        Animation  translate_to_top = AnimationUtils.loadAnimation(this,R.anim.translate_top_to_center);
        findViewById(R.id.imagelogo).startAnimation(translate_to_top);

    }


}
