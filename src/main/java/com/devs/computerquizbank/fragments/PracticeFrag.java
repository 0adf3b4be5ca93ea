/*
 * Runs a timed practice quiz of TOTAL_QUIZ random questions shown as a deck of cards, with three
 * options per card. The answer flow goes onOptionClick, then a delayed reveal, then either
 * swipeLeftWidDelay for a right answer or showCorrectAns and blinkLayout for a wrong one. Each
 * card then swipes away and startPBCounter restarts the countdown. The right and wrong counters,
 * takenTime and the single animationOuter are shared across cards. When the question whose
 * top-card item id is TOTAL_QUIZ - 1 ends, showResultFrag passes the totals to ResultFrag. If the
 * countdown runs out first, the card swipes right without being counted.
 */
package com.devs.computerquizbank.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daprlabs.aaron.swipedeck.SwipeDeck;
import com.devs.computerquizbank.R;
import com.devs.computerquizbank.adapter.SwipeDeckAdapter;
import com.devs.computerquizbank.dao.DataBaseHelper;
import com.devs.computerquizbank.utils.Utilities;
import com.devs.gkquizbank.dto.Quiz;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class PracticeFrag extends Fragment implements SwipeDeck.SwipeDeckCallback, SwipeDeckAdapter.OnOptionClickListener {


    public static final String TAG = PracticeFrag.class.getSimpleName();

    /**
     * Scale of the countdown bar; tvCount shows progress / 10, so 100 maps to a displayed 10.
     */
    private static final int MAX_PROGRESS = 100;
    /**
     * Seconds allowed per question; ResultFrag also multiplies attempts by this value to get the
     * total time available.
     */
    static final int COUNT_DOWN = 10;
    private static final int CARD_SWIPE_DURATION = 500;
    /**
     * Pause in milliseconds after a right answer turns green, before the card swipes left.
     */
    private static final int CARD_SWIPE_DELAY = 2000;
    /**
     * Number of questions requested from the database, and the denominator of both score labels.
     */
    private static final int TOTAL_QUIZ = 20;

    private TextView tvRight, tvWrong, tvCount;
    private SwipeDeck cardStack;
    private ProgressBar progressBarOuter;
    private List<Quiz> quizList;
    private int right = 0;
    private int wrong = 0;
    /**
     * Seconds used on answered questions, summed from the countdown; timed-out questions add
     * nothing.
     */
    private int takenTime = 0;
    private boolean isUserClicked = false;
    /**
     * Countdown for the current card; it is replaced on every card, and its end listener swipes
     * the card away on timeout.
     */
    ObjectAnimator animationOuter;
    private Handler handler;
    /**
     * Blink animation, built once and reused for every wrong answer, so its listener is shared
     * across cards.
     */
    private Animation anim;
    /**
     * Set on devices below API 19 once an option is picked, to stop the update listener from
     * changing tvCount.
     */
    boolean toPauseBelowKitkat = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_practice, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The banner is loaded only when Utilities reports a network; otherwise it takes no space.
        AdView adView = (AdView) view.findViewById(R.id.ad_banner);
        if (Utilities.getInstance(getActivity()).isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequestBanner = new AdRequest.Builder().build();
            adView.loadAd(adRequestBanner);
        } else {
            adView.setVisibility(View.GONE);
        }

        cardStack = (SwipeDeck) view.findViewById(R.id.swipe_deck);
        progressBarOuter = (ProgressBar) view.findViewById(R.id.pb_outer);
        tvCount = (TextView) view.findViewById(R.id.tv_count);
        tvRight = (TextView) view.findViewById(R.id.tv_right);
        tvRight.setText(String.format("%d / %d", right, TOTAL_QUIZ));
        tvWrong = (TextView) view.findViewById(R.id.tv_wrong);
        tvWrong.setText(String.format("%d / %d", wrong, TOTAL_QUIZ));
        progressBarOuter.setMax(MAX_PROGRESS);

        handler = new Handler();
        // Starts the first card's countdown before the deck is filled, so tvCount starts moving at
        // once.
        startPBCounter();
        // The adapter builds its cards from this list; the end-of-quiz checks assume it yields
        // TOTAL_QUIZ cards.
        quizList = DataBaseHelper.getInstance(getActivity()).getRandomQues(TOTAL_QUIZ);
        SwipeDeckAdapter adapter = new SwipeDeckAdapter(quizList, getActivity());
        adapter.setOnOptionClickListener(this);
        cardStack.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        cardStack.setCallback(this);
    }

    @Override
    public void cardSwipedLeft(long itemId) {

    }

    @Override
    public void cardSwipedRight(long itemId) {

    }

    @Override
    public boolean isDragEnabled(long itemId) {
        // Cards can't be dragged by hand; they move only through the swipe calls in the answer and
        // timeout paths.
        return false;
    }

    @Override
    public void onOptionClick(final View view, final Quiz quiz, final int userAns) {
        if (!isUserClicked) {
            // Elapsed seconds come from the displayed count. For example, a shown count of 7 adds
            // 10 - 7 = 3 seconds.
            takenTime = takenTime + COUNT_DOWN - Integer.valueOf(tvCount.getText().toString());
            // Disables the three options at once, so a second tap can't start another reveal on
            // the same card.
            enableOptions(false, view);
            // Animator.pause() needs API 19. On older versions the bar keeps running, its end no
            // longer swipes the card, and the shown count is frozen through toPauseBelowKitkat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animationOuter.pause();
            } else {
                toPauseBelowKitkat = true;
                animationOuter.removeAllListeners();
            }
            // The picked option turns yellow first; the verdict colour replaces it one second
            // later.
            switch (userAns) {
                case 1:
                    LinearLayout layoutB1 = (LinearLayout) view.findViewById(R.id.layout_b1);
                    layoutB1.setBackgroundResource(R.drawable.border_yellow_bg);
                    break;
                case 2:
                    LinearLayout layoutB2 = (LinearLayout) view.findViewById(R.id.layout_b2);
                    layoutB2.setBackgroundResource(R.drawable.border_yellow_bg);
                    break;
                case 3:
                    LinearLayout layoutB3 = (LinearLayout) view.findViewById(R.id.layout_b3);
                    layoutB3.setBackgroundResource(R.drawable.border_yellow_bg);
                    break;
            }
            // After 1000 ms, a right pick turns green and the card swipes left; a wrong pick turns
            // red and the correct option blinks.
            handler.postDelayed(
                    new Runnable() {
                        public void run() {
                            switch (userAns) {
                                case 1:
                                    if (userAns == quiz.getAnswer()) {
                                        ((TextView) view.findViewById(R.id.tv1)).setTextColor(Color.WHITE);
                                        LinearLayout layoutCorrect = (LinearLayout) view.findViewById(R.id.layout_b1);
                                        layoutCorrect.setBackgroundResource(R.drawable.border_green_bg);
                                        swipeLeftWidDelay();
                                    } else {
                                        ((TextView) view.findViewById(R.id.tv1)).setTextColor(Color.WHITE);
                                        LinearLayout layoutWrong = (LinearLayout) view.findViewById(R.id.layout_b1);
                                        layoutWrong.setBackgroundResource(R.drawable.border_red_bg);
                                        showCorrectAns(view, quiz.getAnswer());
                                    }
                                    break;
                                case 2:
                                    if (userAns == quiz.getAnswer()) {
                                        ((TextView) view.findViewById(R.id.tv2)).setTextColor(Color.WHITE);
                                        LinearLayout layoutCorrect = (LinearLayout) view.findViewById(R.id.layout_b2);
                                        layoutCorrect.setBackgroundResource(R.drawable.border_green_bg);
                                        swipeLeftWidDelay();
                                    } else {
                                        ((TextView) view.findViewById(R.id.tv2)).setTextColor(Color.WHITE);
                                        LinearLayout layoutWrong = (LinearLayout) view.findViewById(R.id.layout_b2);
                                        layoutWrong.setBackgroundResource(R.drawable.border_red_bg);
                                        showCorrectAns(view, quiz.getAnswer());
                                    }
                                    break;
                                case 3:
                                    if (userAns == quiz.getAnswer()) {
                                        ((TextView) view.findViewById(R.id.tv3)).setTextColor(Color.WHITE);
                                        LinearLayout layoutCorrect = (LinearLayout) view.findViewById(R.id.layout_b3);
                                        layoutCorrect.setBackgroundResource(R.drawable.border_green_bg);
                                        swipeLeftWidDelay();
                                    } else {
                                        ((TextView) view.findViewById(R.id.tv3)).setTextColor(Color.WHITE);
                                        LinearLayout layoutWrong = (LinearLayout) view.findViewById(R.id.layout_b3);
                                        layoutWrong.setBackgroundResource(R.drawable.border_red_bg);
                                        showCorrectAns(view, quiz.getAnswer());
                                    }
                                    break;
                            }
                        }
                    }, 1000);
        }

    }

    /**
     * Counts a right answer after CARD_SWIPE_DELAY, then moves to the next card or ends the quiz.
     */
    private void swipeLeftWidDelay() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ++right;
                tvRight.setText(String.format("%d / %d", right, TOTAL_QUIZ));
                // A top-card item id of TOTAL_QUIZ - 1 (19) marks the last question, so the result
                // screen opens instead of another swipe.
                if (cardStack.getTopCardItemId() != (TOTAL_QUIZ - 1)) {
                    cardStack.swipeTopCardLeft(CARD_SWIPE_DURATION);
                    startPBCounter();
                } else {
                    showResultFrag();
                }
            }

        }, CARD_SWIPE_DELAY);
    }


    /**
     * Toggles only the three option TextViews inside the given card view.
     */
    private void enableOptions(boolean enable, View view) {
        ((TextView) view.findViewById(R.id.tv1)).setEnabled(enable);
        ((TextView) view.findViewById(R.id.tv2)).setEnabled(enable);
        ((TextView) view.findViewById(R.id.tv3)).setEnabled(enable);
    }


    /**
     * Only options 1 to 3 are handled; the right answer turns green and blinks, and blinkLayout's
     * end listener does the scoring.
     */
    private void showCorrectAns(View view, int correctAnswer) {
        switch (correctAnswer) {
            case 1:
                ((TextView) view.findViewById(R.id.tv1)).setTextColor(Color.WHITE);
                blinkLayout((LinearLayout) view.findViewById(R.id.layout_b1));
                break;
            case 2:
                ((TextView) view.findViewById(R.id.tv2)).setTextColor(Color.WHITE);
                blinkLayout((LinearLayout) view.findViewById(R.id.layout_b2));
                break;
            case 3:
                ((TextView) view.findViewById(R.id.tv3)).setTextColor(Color.WHITE);
                blinkLayout((LinearLayout) view.findViewById(R.id.layout_b3));
                break;
        }
    }

    private void blinkLayout(LinearLayout layoutToBlink) {
        layoutToBlink.setBackgroundResource(R.drawable.border_green_bg);
        // Building the animation once means only one listener exists, and it alone counts the
        // wrong answer and swipes.
        if (anim == null) {
            anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(CARD_SWIPE_DURATION); //You can manage the blinking time with this parameter
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            // Five reverse repeats make six 500 ms runs, so the blink lasts about 3 seconds before
            // onAnimationEnd.
            anim.setRepeatCount(5);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Wrong answers are counted here, when the blink ends, not when the option is
                    // tapped.
                    ++wrong;
                    tvWrong.setText(String.format("%d / %d", wrong, TOTAL_QUIZ));
                    if (cardStack.getTopCardItemId() != (TOTAL_QUIZ - 1)) {
                        cardStack.swipeTopCardRight(CARD_SWIPE_DURATION);
                        startPBCounter();
                    } else {
                        showResultFrag();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        layoutToBlink.startAnimation(anim);

    }


    /**
     * Resets the per-card flags and starts a fresh 10-second countdown from 100 to 0 on the outer
     * bar.
     */
    private void startPBCounter() {
        isUserClicked = false;
        toPauseBelowKitkat = false;
        // Listeners go before cancel(), because cancel() also fires onAnimationEnd, which would
        // otherwise swipe a card.
        if (animationOuter != null) {
            animationOuter.removeAllListeners();
            animationOuter.cancel();
        }
        // Drives the bar's progress property through its setter, from MAX_PROGRESS down to 0.
        animationOuter = ObjectAnimator.ofInt(progressBarOuter, "progress", MAX_PROGRESS, 0);
        animationOuter.setDuration(COUNT_DOWN * 1000);
        // With a decelerate curve, the bar moves fast at first and slowly near zero, so the shown
        // seconds aren't even in length.
        animationOuter.setInterpolator(new DecelerateInterpolator());
        animationOuter.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The count changes only on multiples of 10. For example, value 70 shows 7, while
                // 75 leaves the text unchanged.
                if ((Integer) animation.getAnimatedValue() % 10 == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        tvCount.setText(String.valueOf((Integer) animation.getAnimatedValue() / 10));
                    } else {
                        if (!toPauseBelowKitkat) {
                            tvCount.setText(String.valueOf((Integer) animation.getAnimatedValue() / 10));
                        }
                    }


                }
            }
        });
        animationOuter.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A timeout after the fragment has left its activity must not touch the deck or
                // open the result screen.
                if (isAdded()) {
                    // Timeout path: the card swipes right without counting right or wrong.
                    if (cardStack.getTopCardItemId() != (TOTAL_QUIZ - 1)) {
                        cardStack.swipeTopCardRight(CARD_SWIPE_DURATION);
                        startPBCounter();
                    } else {
                        showResultFrag();
                    }
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animationOuter.start();

    }


    /**
     * Packs total, right, wrong and time under the keys that ResultFrag reads back.
     */
    private void showResultFrag() {
        ResultFrag resultFrag = new ResultFrag();
        Bundle bundle = new Bundle();
        bundle.putInt("total", TOTAL_QUIZ);
        bundle.putInt("right", right);
        bundle.putInt("wrong", wrong);
        bundle.putInt("time", takenTime);
        resultFrag.setArguments(bundle);

        // Adds the result screen to the back stack; state loss is allowed because this can run
        // from animation or handler callbacks.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                resultFrag, "ResultFrag").addToBackStack("ResultFrag").commitAllowingStateLoss();
    }


    /**
     * Stops the countdown and the answer steps still posted, so they no longer drive the deck once
     * the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animationOuter != null) {
            animationOuter.removeAllListeners();
            animationOuter.cancel();
            handler.removeCallbacksAndMessages(null);
        }
    }
}
