/*
 * Builds the home screen in code: one button centred on a white RelativeLayout. A click plays a
 * one-second bounce on the button and, in the same handler, starts MainActivity with the extra
 * flag set to "first", the value AppTest expects. It does not wait for the animation to end.
 */
package ad.games.moto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Home screen: a play button that bounces and opens the game again.
 */
public class first extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Button play = new Button(this);
        play.setText("بازی");
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pivot is half the button's current width and height, so the scale from 0.7
                // back to 1 grows from the centre. The size is read at click time, when the button
                // has been laid out; read in onCreate it would be 0.
                Animation bounce = new ScaleAnimation(0.7f, 1f, 0.7f, 1f, play.getWidth() / 2f, play.getHeight() / 2f);
                bounce.setDuration(1000);
                bounce.setInterpolator(new MyBounceInterpolator(0.2, 20));
                play.startAnimation(bounce);

                Intent game = new Intent(first.this, MainActivity.class);
                game.putExtra("flag", "first");
                startActivity(game);
            }
        });

        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams playParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(play, playParams);
        setContentView(relativeLayout);
    }
}
