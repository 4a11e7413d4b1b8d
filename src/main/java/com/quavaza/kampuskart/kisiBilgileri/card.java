/*
 * Expandable card view: a tap grows its cardBody from a 60 dp collapsed height to 210 dp, and the
 * next tap shrinks it back, each change animated over 250 ms. All cards share one
 * CardClickListeners set. A tap first notifies every registered card, so any open card collapses,
 * and then toggles the tapped card. The isCardClicked flag lets the tapped card ignore its own
 * notification. This gives one-open-at-a-time behaviour when every card is registered in the same
 * set.
 */
package com.quavaza.kampuskart.kisiBilgileri;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavaza.kampuskart.R;

@SuppressLint("ClickableViewAccessibility")
public class card extends RelativeLayout implements CardClickListeners.CardClickListener{

    /**
     * Starts collapsed, so the first tap opens the card.
     */
    private boolean isCardOpen = false;
    /**
     * Shared with the other cards; every tap on this card notifies all listeners registered in it.
     */
    CardClickListeners mCardClickListeners;
    /**
     * True from this card's own tap until its cardClick clears it.
     */
    private boolean isCardClicked = false;

    /**
     * Pixels per dp, read once when the card is built and used to turn the dp heights into pixels.
     */
    float density;

    public card(Context context, CardClickListeners cardClickListeners) {
        super(context);

        LayoutInflater inflate = LayoutInflater.from(context);
        // Inflated into this view, so cardBody and cardViewBody become children that findViewById
        // can reach.
        inflate.inflate(R.layout.card_view_layout, this);

        //Get Screen Density

        density = screenDensity(context);

        mCardClickListeners = cardClickListeners;


        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // Must be set before notifyListeners, which runs this card's own cardClick
                // synchronously; otherwise that callback would collapse the card it was about to
                // toggle.
                isCardClicked = true;
                mCardClickListeners.notifyListeners();

                if(isCardOpen){
                    isCardOpen = false;

                    final LinearLayout cardBody = (LinearLayout) v.findViewById(R.id.cardBody);

                    final RelativeLayout.LayoutParams cardBodyParams =
                            (RelativeLayout.LayoutParams)cardBody.getLayoutParams();

                    // Collapsing target: with a density of 2.0, ceil(60*2.0) is 120 px; with 1.33,
                    // 79.8 rounds up to 80 px. The animation starts from the current height, so a
                    // tap in mid-animation continues from where the card is.
                    ValueAnimator va = ValueAnimator.ofInt(cardBody.getHeight(), (int)Math.ceil(60*density));
                    va.setDuration(250);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            // Each frame writes the new height into the same params object, and
                            // requestLayout makes it take effect.
                            Integer value = (Integer) animation.getAnimatedValue();
                            cardBodyParams.height = value.intValue();
                            cardBody.requestLayout();

                        }
                    });
                    va.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }

                    });
                    va.start();
                }
                else {
                    isCardOpen = true;

                    final LinearLayout cardBody = (LinearLayout) v.findViewById(R.id.cardBody);

                    final RelativeLayout.LayoutParams cardBodyParams =
                            (RelativeLayout.LayoutParams) cardBody.getLayoutParams();

                    // cardViewBody is only read to log its height.
                    RelativeLayout cardViewBody = (RelativeLayout) v.findViewById(R.id.cardViewBody);
                    LinearLayout.LayoutParams cardViewBodyParams = (LinearLayout.LayoutParams) cardViewBody.getLayoutParams();
                    Log.d("KampusKart", "Height : " + cardViewBodyParams.height);

                    // Opening target 210 dp, for example ceil(210*2.0) = 420 px at a density of
                    // 2.0.
                    ValueAnimator va = ValueAnimator.ofInt(cardBody.getHeight(), (int) Math.ceil(210 * density));
                    va.setDuration(250);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            Integer value = (Integer) animation.getAnimatedValue();
                            cardBodyParams.height = value.intValue();
                            cardBody.requestLayout();

                        }
                    });

                    va.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }
                    });

                    va.start();
                    cardBody.setLayoutParams(cardBodyParams);
                }
            }
        });

    }

    /**
     * Returns the pixels per dp from the resources.
     */
    public float screenDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void cardClick() {

        Log.d("KampusKart", "CardClick CLICK");
        // This card's own tap is being handled, so the toggle in onClick decides what happens and
        // the flag is reset for later taps.
        if(isCardClicked){
            isCardClicked = false;
            Log.d("KampusKart", "Card ALREADY CLICKED");

        }
        else if(isCardOpen) {
            // Another card was tapped while this one was open, so it collapses to 60 dp the same
            // way a second tap would.
            isCardOpen = false;
            final LinearLayout cardBody = (LinearLayout) this.findViewById(R.id.cardBody);

            final RelativeLayout.LayoutParams cardBodyParams =
                    (RelativeLayout.LayoutParams)cardBody.getLayoutParams();

            ValueAnimator va = ValueAnimator.ofInt(cardBody.getHeight(), (int)Math.ceil(60*density));
            va.setDuration(250);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    cardBodyParams.height = value.intValue();
                    cardBody.requestLayout();
                }
            });

            va.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                }

            });
            va.start();
        }
    }
}
