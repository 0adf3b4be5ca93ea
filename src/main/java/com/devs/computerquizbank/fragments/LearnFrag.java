/*
 * Presents quiz questions as a swipeable card deck, either for one category whose id and name
 * arrive as arguments or, with no arguments, for the favourite questions. curIndex tracks the list
 * position of the top card and drives the star button, which adds or removes that question from
 * favourites in the database, and the share button, which sends the question with its answer as
 * text. Swiping the last card turns the share button into a back button and reveals a centre
 * banner ad. Tapping an option highlights it, then after one second shows whether it was right and
 * blinks the correct option.
 */
package com.devs.computerquizbank.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daprlabs.aaron.swipedeck.SwipeDeck;
import com.devs.computerquizbank.MainActivity;
import com.devs.computerquizbank.R;
import com.devs.computerquizbank.adapter.SwipeDeckAdapter;
import com.devs.computerquizbank.dao.DataBaseHelper;
import com.devs.computerquizbank.utils.Utilities;
import com.devs.gkquizbank.dto.Quiz;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class LearnFrag extends Fragment implements SwipeDeck.SwipeDeckCallback, SwipeDeckAdapter.OnOptionClickListener, View.OnClickListener {
    private static final String TAG = LearnFrag.class.getSimpleName();
    /**
     * Checked in onOptionClick before an answer is handled, and reset to false whenever a swipe
     * brings up the next card.
     */
    private boolean isUserClicked = false;
    private ImageView ivFav, ivShare;
    /**
     * isFav mirrors the favourite flag of the card at curIndex; enableBack makes iv_share act as a
     * back button instead of share, and is set when the list is empty or the last card has been
     * swiped.
     */
    private boolean isFav = false, enableBack = false;
    private List<Quiz> quizList = null;
    /**
     * quizListSize is cached from quizList so the swipe callbacks can spot the last card; curIndex
     * starts at 0, the first card.
     */
    private int quizListSize = 0, curIndex = 0;
    /**
     * Centre banner, loaded early but kept hidden until the deck is finished.
     */
    private AdView adViewCenter;
    /**
     * Blink animation built on first use in blinkLayout and reused afterwards.
     */
    private Animation anim;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_learn, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdView adView = (AdView) view.findViewById(R.id.ad_banner);
        adViewCenter = (AdView) view.findViewById(R.id.ad_banner_center);
        // The centre banner is hidden now and only made visible in the swipe callbacks after the
        // last card.
        adViewCenter.setVisibility(View.GONE);
        if (Utilities.getInstance(getActivity()).isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequestBanner = new AdRequest.Builder().build();
            adView.loadAd(adRequestBanner);
            AdRequest adRequestBannerCenter = new AdRequest.Builder().build();
            adViewCenter.loadAd(adRequestBannerCenter);
        } else {
            adView.setVisibility(View.GONE);
        }
        // A missing argument bundle selects the favourites list, which is how HomeFrag opens this
        // fragment.
        if (getArguments() != null) {
            quizList = DataBaseHelper.getInstance(getActivity()).getAllQuesOf(getArguments().getInt("cid"));
        } else {
            quizList = DataBaseHelper.getInstance(getActivity()).getAllFavQues();
        }
        final SwipeDeck cardStack = (SwipeDeck) view.findViewById(R.id.swipe_deck);
        ivFav = (ImageView) view.findViewById(R.id.iv_fav);
        ivFav.setOnClickListener(this);
        ivShare = (ImageView) view.findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);
        TextView tvCatName = (TextView) view.findViewById(R.id.tv_cat_name);
        tvCatName.setText(getArguments() != null ? getArguments().getString("cname") : "Important");
        TextView tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        // A null or empty list shows the no-data text, hides the star and the deck, and turns the
        // share icon into a back arrow, so the only action left is leaving.
        if (quizList != null && !quizList.isEmpty()) {
            quizListSize = quizList.size();
            enableBack = false;
            ivShare.setImageResource(R.drawable.ic_share_24dp);
            ivFav.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            cardStack.setVisibility(View.VISIBLE);
            SwipeDeckAdapter adapter = new SwipeDeckAdapter(quizList, getActivity());
            adapter.setOnOptionClickListener(this);
            cardStack.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Swiping is switched on through the deck's public field, and this fragment receives
            // the swipe events.
            cardStack.SWIPE_ENABLED = true;
            cardStack.setCallback(this);
            // isFav() is an int flag where 1 marks a favourite; curIndex is still 0 here, so this
            // sets the star for the first card.
            isFav = quizList.get(curIndex).isFav() == 1;
            if (isFav) {
                ivFav.setImageResource(R.drawable.ic_star_fill_24dp);
            } else {
                ivFav.setImageResource(R.drawable.ic_star_border_24dp);
            }
        } else {
            enableBack = true;
            ivShare.setImageResource(R.drawable.ic_arrow_back_black_24dp);
            ivFav.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            cardStack.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fav:
                // The tap toggles the stored state: not a favourite becomes one, and a favourite
                // is removed.
                if (!isFav) {
                    isFav = true;
                    // The database write and icon change only happen for a nonzero question id.
                    if (quizList.get(curIndex).getId() != 0) {
                        DataBaseHelper.getInstance(getActivity()).addFavQuiz(quizList.get(curIndex).getId());
                        // Any running star animation is cancelled before the new one starts, so
                        // taps don't stack animations.
                        ivFav.animate().cancel();
                        ivFav.setImageResource(R.drawable.ic_star_fill_24dp);
                        // The star grows to 1.8 times its size while turning to 45 degrees; when
                        // that ends it shrinks back to normal size while turning to -45 degrees,
                        // since rotation sets an absolute angle.
                        ivFav.animate().scaleX(1.8f).scaleY(1.8f).rotation(45.0f).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ivFav.animate().scaleX(1.0f).scaleY(1.0f).rotation(-45.0f);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                } else {
                    isFav = false;
                    if (quizList.get(curIndex).getId() != 0) {
                        DataBaseHelper.getInstance(getActivity()).removeFavQuiz(quizList.get(curIndex).getId());
                        ivFav.setImageResource(R.drawable.ic_star_border_24dp);
                    }
                }
                break;

            case R.id.iv_share:
                // Once the deck is empty or finished, this button pops the fragment through
                // MainActivity instead of sharing.
                if (enableBack) {
                    ((MainActivity) getActivity()).popFragment();
                } else {
                    Quiz q = quizList.get(curIndex);
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    // getAnswer() is 1-based while the options list is 0-based, so an answer of 2
                    // shares options.get(1); a short store link from string resources is appended.
                    share.putExtra(Intent.EXTRA_TEXT, q.getQuestion() + "\nAns - " + q.getOptions().get(q.getAnswer() - 1)
                            + "\n\nTo learn more question download CS Master \n" + getString(R.string.play_store_link_short));
                    startActivity(Intent.createChooser(share, "Share via"));
                }
                break;
        }
    }

    /**
     * itemId is the swiped card's position in the list. With 10 questions, swiping item 9 (9 + 1
     * == 10) ends the deck, while swiping item 3 sets curIndex to 4 and refreshes the star from
     * that question's flag.
     */
    @Override
    public void cardSwipedLeft(long itemId) {
        if (itemId + 1 == quizListSize) {
            enableBack = true;
            ivShare.setImageResource(R.drawable.ic_arrow_back_black_24dp);
            ivFav.setVisibility(View.GONE);
            if (Utilities.getInstance(getActivity()).isNetworkAvailable()) {
                // The centre ad only appears when the network is available at the moment the last
                // card goes.
                adViewCenter.setVisibility(View.VISIBLE);
            }
        } else {
            isUserClicked = false;
            // An exception while reading the next question is printed, and the star icon is left
            // as it was.
            try {
                isFav = false;
                curIndex = (int) itemId + 1;
                isFav = quizList.get(curIndex).isFav() == 1;
                if (isFav) {
                    ivFav.setImageResource(R.drawable.ic_star_fill_24dp);
                } else {
                    ivFav.setImageResource(R.drawable.ic_star_border_24dp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cardSwipedRight(long itemId) {
        if (itemId + 1 == quizListSize) {
            enableBack = true;
            ivShare.setImageResource(R.drawable.ic_arrow_back_black_24dp);
            ivFav.setVisibility(View.GONE);
            if (Utilities.getInstance(getActivity()).isNetworkAvailable()) {
                adViewCenter.setVisibility(View.VISIBLE);
            }
        } else {
            isUserClicked = false;
            try {
                isFav = false;
                curIndex = (int) itemId + 1;
                isFav = quizList.get(curIndex).isFav() == 1;
                if (isFav) {
                    ivFav.setImageResource(R.drawable.ic_star_fill_24dp);
                } else {
                    ivFav.setImageResource(R.drawable.ic_star_border_24dp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Every card can be dragged, whatever its position.
     */
    @Override
    public boolean isDragEnabled(long itemId) {
        return true;
    }

    @Override
    public void onOptionClick(final View v, final Quiz q, final int userAns) {
        if (!isUserClicked) {
            // Disables the three option text views on this card before the result is shown.
            enableOptions(false, v);
            switch (userAns) {
                case 1:
                    ((LinearLayout) v.findViewById(R.id.layout_b1)).setBackgroundResource(R.drawable.border_yellow_bg);
                    break;

                case 2:
                    ((LinearLayout) v.findViewById(R.id.layout_b2)).setBackgroundResource(R.drawable.border_yellow_bg);
                    break;

                case 3:
                    ((LinearLayout) v.findViewById(R.id.layout_b3)).setBackgroundResource(R.drawable.border_yellow_bg);
                    break;
            }
            // After one second the yellow highlight is replaced: green when the tapped option
            // matches the answer, otherwise red on the tapped option plus a blinking green on the
            // correct one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    switch (userAns) {
                        case 1:
                            if (userAns == q.getAnswer()) {
                                ((TextView) v.findViewById(R.id.tv1)).setTextColor(Color.WHITE);
                                ((LinearLayout) v.findViewById(R.id.layout_b1)).setBackgroundResource(R.drawable.border_green_bg);
                            } else {
                                ((TextView) v.findViewById(R.id.tv1)).setTextColor(Color.WHITE);
                                ((LinearLayout) v.findViewById(R.id.layout_b1)).setBackgroundResource(R.drawable.border_red_bg);
                                // For example, tapping 1 when the answer is 3 turns option 1 red
                                // and makes option 3 blink green.
                                showCorrectAns(v, q.getAnswer());
                            }
                            break;

                        case 2:
                            if (userAns == q.getAnswer()) {
                                ((TextView) v.findViewById(R.id.tv2)).setTextColor(Color.WHITE);
                                ((LinearLayout) v.findViewById(R.id.layout_b2)).setBackgroundResource(R.drawable.border_green_bg);
                            } else {
                                ((TextView) v.findViewById(R.id.tv2)).setTextColor(Color.WHITE);
                                ((LinearLayout) v.findViewById(R.id.layout_b2)).setBackgroundResource(R.drawable.border_red_bg);
                                showCorrectAns(v, q.getAnswer());
                            }
                            break;

                        case 3:
                            if (userAns == q.getAnswer()) {
                                ((TextView) v.findViewById(R.id.tv3)).setTextColor(Color.WHITE);
                                ((LinearLayout) v.findViewById(R.id.layout_b3)).setBackgroundResource(R.drawable.border_green_bg);
                            } else {
                                ((TextView) v.findViewById(R.id.tv3)).setTextColor(Color.WHITE);
                                ((LinearLayout) v.findViewById(R.id.layout_b3)).setBackgroundResource(R.drawable.border_red_bg);
                                showCorrectAns(v, q.getAnswer());
                            }
                            break;
                    }
                }
            }, 1000);
        }
    }

    /**
     * Only the three option text views are toggled, not their surrounding layouts; within this
     * fragment it is called only with false.
     */
    private void enableOptions(boolean enable, View view) {
        ((TextView) view.findViewById(R.id.tv1)).setEnabled(enable);
        ((TextView) view.findViewById(R.id.tv2)).setEnabled(enable);
        ((TextView) view.findViewById(R.id.tv3)).setEnabled(enable);
    }

    /**
     * A correct value outside 1 to 3 leaves the card unchanged.
     */
    private void showCorrectAns(View view, int correct) {
        switch (correct) {
            case 1:
                ((TextView) view.findViewById(R.id.tv1)).setTextColor(Color.WHITE);
                blinkLayout(((LinearLayout) view.findViewById(R.id.layout_b1)));
                break;

            case 2:
                ((TextView) view.findViewById(R.id.tv2)).setTextColor(Color.WHITE);
                blinkLayout(((LinearLayout) view.findViewById(R.id.layout_b2)));
                break;

            case 3:
                ((TextView) view.findViewById(R.id.tv3)).setTextColor(Color.WHITE);
                blinkLayout(((LinearLayout) view.findViewById(R.id.layout_b3)));
                break;
        }
    }

    /**
     * Sets the green background, then fades the layout from transparent to opaque over 500 ms
     * after a 20 ms start offset, reversing each cycle; a repeat count of 5 gives six runs in all,
     * about three full blinks. Every call shares the same Animation object.
     */
    private void blinkLayout(LinearLayout view) {
        view.setBackgroundResource(R.drawable.border_green_bg);
        if (anim == null) {
            anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500); //You can manage the blinking time with this parameter
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(5);
        }
        view.startAnimation(anim);
    }
}
