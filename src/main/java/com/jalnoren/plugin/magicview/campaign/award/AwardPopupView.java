/*
 * Shows a campaign award image as a full-screen popup over a dimmed background, then animates it
 * away. showAward fetches the award from AwardManager, loads its local image file into the image
 * view and shows the overlay. It then records the scene change, sends analytics and marks the
 * award as shown. dismiss hides the buttons and fades out the title, description and background
 * dim, then either shrinks the image toward the AwardManager target view or, with no target, hides
 * it at once. Both dismiss paths end in the base dismiss and switch the scene back to the main
 * screen.
 */
package com.jalnoren.plugin.magicview.campaign.award;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.managers.MainViewActivatingManager;
import com.jalnoren.plugin.magicview.campaign.bean.AwardBean;
import com.jalnoren.plugin.magicview.common.BasePopupView;
import com.jalnoren.umeng.UmengAnalytics;
import com.superdo.magina.autolayout.util.LayoutUtil;

import java.io.File;
import java.io.FileInputStream;

/**
 * 描述：奖状
 */
public class AwardPopupView extends BasePopupView {

    /**
     * Length in milliseconds shared by the text fade, the background fade and the shrink-and-move
     * animation, so all three finish together.
     */
    private final static int ANIMATION_DURATION = 1000;

    /**
     * Award currently on screen; fetched again on each showAward and read for its image path and
     * campaign code.
     */
    protected AwardBean award;

    /**
     * 记录当前是否正在显示-用来判断显示和隐藏界面
     */
    boolean dismissed = false;

    public AwardPopupView(View rootView) {
        super(rootView);
    }

    @Override
    public void bindClickListener() {
        // 点击背景，隐藏奖状
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the dismissed guard, so a tap does nothing while that flag is still
                // true.
                dismiss();
            }
        });
    }

    /**
     * 调用该方法，显示奖状
     */
    public void showAward() {
        // Stops a second show while the image is up; imageShown is cleared only when
        // animateToTarget hides the image.
        if (imageShown) {
            return;
        }
        award = AwardManager.getInstance().fetchAward();
        // With no award or no image path there is nothing to show, so the base popup is dismissed
        // directly and this class's dismiss animation is skipped.
        if (award == null || TextUtils.isEmpty(award.localImgPath)) {
            super.dismiss();
            return;
        } else {
            showOverlay();
            background.setVisibility(View.VISIBLE);
            // Replaces the dismiss listener from bindClickListener with one that does nothing, so
            // background taps are consumed without closing the award; the close button's listener
            // is removed as well.
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            closeButton.setOnClickListener(null);
            imageShown = true;
            // Set to true so dismiss() returns early until getDisplayDuration resets it.
            dismissed = true;
            File file = new File(award.localImgPath);
            if (!file.exists()) { //文件不存在的话，没有图片显示-隐藏界面
                super.dismiss();
                return;
            } else {
                // Decoding errors are only printed; the popup is still shown, with whatever
                // background the image view already had.
                try (FileInputStream fis = new FileInputStream(file)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    BitmapDrawable bd = new BitmapDrawable(bitmap);
                    image.setBackgroundDrawable(bd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs only once the image is in place; the scene change, the shown mark and the
            // statistics follow it.
            show();
            MainViewActivatingManager.intoOtherScene("陪伴式页面");
            AwardManager.getInstance().markAwardShown();
            //图片展示的统计
            UmengAnalytics.get().sendEventWithMap("93e4c6244b0744f48ff9f8aafae45e60", "hd", award.campaignCode);
            // Records the same display event, keyed by the campaign code, in the second analytics
            // service.
            AiolosAnalytics.get().recordEvent("93e4c6244b0744f48ff9f8aafae45e60", "hd", award.campaignCode);
        }

    }

    /**
     * 显示奖状
     */
    private void showOverlay() {
        LayoutUtil.adapterView4RL(image, 480, 480);
        // Black at alpha 0xcc, the value fadeOut counts down from.
        background.setBackgroundColor(Color.parseColor("#cc000000"));
        // Saves the base class's current overlay state in previousState before the award changes
        // what is visible.
        previousState = overlayState;
        titleView.setVisibility(View.VISIBLE);
        descriptionView.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.VISIBLE);

    }

    @Override
    public int getDisplayDuration() {
        // Clearing the flag here is what lets dismiss() run after the award has been shown.
        dismissed = false;
        return 3000;
    }

    /**
     * 隐藏奖状
     */
    @Override
    public void dismiss() {
        //隐藏过则不继续隐藏-进行隐藏
        if (dismissed) {
            return;
        }
        // Set first, so a second tap or timeout during the animation does not start it again.
        dismissed = true;
        //清除动画
        rightButton.clearAnimation();
        // Running animations on the button and hint are cleared before the views are hidden, so
        // none keeps playing on a gone view.
        hintView.clearAnimation();
        //按钮不显示
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        fadeOut();
        animateToTarget();
    }

    /**
     * 消失效果
     */
    private void fadeOut() {
        //淡出效果
        AlphaAnimation alphaOut = new AlphaAnimation(1.0f, 0.0f);
        alphaOut.setDuration(ANIMATION_DURATION);
        alphaOut.setFillAfter(true);
        titleView.startAnimation(alphaOut);
        descriptionView.startAnimation(alphaOut);
        //遮罩渐进动画
        ValueAnimator animator = ValueAnimator.ofInt(0xcc, 0x00);
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (int) animation.getAnimatedValue();
                String alphaHex = Integer.toHexString(alpha) + "000000";
                // Alpha values below 0x10 give a single hex digit, so the string has seven
                // characters and needs a leading zero; for example 0x0a gives a000000, padded to
                // 0a000000, and 0 gives 0000000, padded to 00000000.
                if (alphaHex.length() < 8) {
                    alphaHex = "0" + alphaHex;
                }
                background.setBackgroundColor(Color.parseColor("#" + alphaHex));

            }
        });
    }

    /**
     * 消失后飞往哪里
     */
    private void animateToTarget() {
        // Without a target view the image is not animated away; it is hidden and the popup
        // dismissed at once.
        if (AwardManager.getInstance().getTargetView() == null) {
            image.setBackgroundDrawable(null);
            image.setVisibility(View.GONE);
            imageShown = false;
            super.dismiss();
            MainViewActivatingManager.intoOtherScene("主界面");
            return;
        }

        //需要跳到的位置
        int[] targetLocation = new int[2];
        // Centre of the target view in window coordinates: its top-left corner plus half its width
        // and height.
        AwardManager.getInstance().getTargetView().getLocationInWindow(targetLocation);
        targetLocation[0] += AwardManager.getInstance().getTargetView().getWidth() / 2;
        targetLocation[1] += AwardManager.getInstance().getTargetView().getHeight() / 2;

        //起始地点位置
        int[] startLocation = new int[2];
        // Centre of the image in the same window coordinates, so the two points can be subtracted
        // directly.
        image.getLocationInWindow(startLocation);
        startLocation[0] += image.getWidth() / 2;
        startLocation[1] += image.getHeight() / 2;

        //组合动画：缩小、移动位置
        AnimationSet animationSet = new AnimationSet(true);
        // Shrinks to zero about the image's own centre; together with the move, the image appears
        // to fly into the target.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(ANIMATION_DURATION);
        scaleAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        // Moves by the difference between the two centres; for example, an image centred at (400,
        // 300) and a target at (600, 100) give a move of 200 across and -200 down.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, targetLocation[0] - startLocation[0], 0, targetLocation[1] - startLocation[1]);
        translateAnimation.setDuration(ANIMATION_DURATION);
        translateAnimation.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The image is cleared and hidden and imageShown is reset before the base dismiss,
                // which is posted 100 ms later on a Handler bound to the current thread's looper.
                image.setBackgroundDrawable(null);
                image.setVisibility(View.GONE);
                imageShown = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AwardPopupView.super.dismiss();
                    }
                }, 100);
                MainViewActivatingManager.intoOtherScene("主界面");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        image.startAnimation(animationSet);
    }


}
