/*
 * Plays a character animation in a LinearLayout from one SVGA file that is parsed once; each
 * animation bean is a frame range in that file and is played by stepping the view to its start
 * frame. Home display, taps, timed events and typed triggers each pick a list of beans.
 * playAnimations waits on a worker thread for the file and a start-up delay, then on the main
 * thread either replaces animationQueue or appends to it, depending on clearPending.
 * SvgaStepCallback watches every frame: when the current bean's endFrame is reached it starts the
 * next queued bean, and refills from the getAnimations list when the queue runs dry. Sounds
 * started along the way are tracked so that the stop paths can silence them, and sprite frame
 * content is prepared for the union of the queued frame ranges.
 */
package com.jalnoren.plugin.magicview.littlefriends;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.managers.ThreadManager;
import com.jalnoren.plugin.magicview.PluginMagicView;
import com.jalnoren.plugin.magicview.R;
import com.jalnoren.plugin.magicview.busand4logo.BusAndLogoState;
import com.jalnoren.plugin.magicview.campaign.award.AwardManager;
import com.jalnoren.plugin.magicview.campaign.bean.AwardBean;
import com.jalnoren.plugin.magicview.common.MagicViewConfig;
import com.jalnoren.plugin.magicview.common.MagicViewMessageBean;
import com.jalnoren.plugin.magicview.common.MagicViewSVGAAnimationBean;
import com.jalnoren.plugin.magicview.common.MagicViewSwitch;
import com.jalnoren.plugin.magicview.littlefriends.recommendapp.LittleFriendsRecommendAppBean;
import com.jalnoren.plugin.magicview.littlefriends.recommendapp.LittleFriendsRecommendManager;
import com.jalnoren.plugin.magicview.littlefriends.recommendapp.LittleFriendsRecommendState;
import com.jalnoren.umeng.UmengAnalytics;
import com.jalnoren.utils.KeyChainUtil;
import com.jalnoren.utils.MediaPlayerUtil;
import com.jalnoren.utils.NotchScreenUtil;
import com.jalnoren.utils.RxBus;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.SVGAVideoSpriteEntity;
import com.superdo.magina.autolayout.util.LayoutUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jonathanfinerty.once.Once;

import org.jetbrains.annotations.NotNull;

public class LittleFriendsController {

    /**
     * Milliseconds after PluginMagicView.initMagicViewTime during which playback is held back.
     * playAnimations spins until this much time has passed, and onResume uses the same window to
     * drop the next scheduled play.
     */
    private static final int INIT_WAIT_MILLIS = 2000;

    /**
     * Static, so every controller shares it. loadSvga sets it once on success and nothing resets
     * it. waitForSvgaLoaded polls it from worker threads.
     */
    private static boolean svgaLoaded = false;

    private Context context;
    private View clickView;
    private LinearLayout container;
    private SVGAVideoEntity videoEntity;
    private SVGAImageView svgaImageView;

    /**
     * Asset path parsed by loadSvga; every bean's frame range refers to this one file.
     */
    private final String svgPath = "svga/qjqiqi_bones.svga";
    /**
     * The keys below are Once tags, or keychain names when App.writeSDCard is set. They hold the
     * last time each kind of animation was shown.
     */
    private final String newUserOpenKey = "show_new_user_first_open_animation";
    private final String openAnimationKey = "show_open_animation";
    private final String birthdayAnimationKey = "show_birthday_animation_time";
    private final String festivalAnimationKey = "show_festival_animation_time";
    private final String exceedThreeDayKey = "show_exceed_three_day_animation_time";
    private final String withinThreeDayKey = "show_within_three_day_animation_time";
    /**
     * Once tag used only to drop taps that arrive within 500 ms of the previous accepted tap.
     */
    private final String clickCheckKey = "little_friends_manger_click_repetition_check";

    /**
     * Beans waiting to play after currentAnimation. Worker threads and the main thread both fill
     * and clear it, so it is a thread-safe queue. onStep polls it on the main thread.
     */
    private BlockingQueue<MagicViewSVGAAnimationBean> animationQueue = new LinkedBlockingQueue<>();
    /**
     * When true, the next main-thread step of playAnimations stops the running animation and its
     * sounds, empties the queue and starts the new list at once instead of appending it. That step
     * then resets the flag.
     */
    private boolean clearPending = false;

    /**
     * Set when a request path starts a new list, and cleared in onStep at the next animation
     * boundary.
     */
    private boolean queueActive = false;

    private PowerManager powerManager;

    /**
     * Ids returned by playSound, kept so the stop and replace paths can silence sounds that are
     * still playing.
     */
    private List<Integer> soundIds = new LinkedList<>();

    /**
     * True until this instance's first playHomeAnimations run. That run takes the new-user or
     * timed path instead of the getAnimations list.
     */
    private boolean firstLaunch = true;
    /**
     * One-shot flag set by onResume inside the start-up window. The next playAnimations
     * main-thread step consumes it and plays nothing.
     */
    private boolean skipNextPlay = false;
    /**
     * Bean now playing. onStep compares each frame with its endFrame to know when to move on.
     */
    private MagicViewSVGAAnimationBean currentAnimation;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the controller.
     * Construction must therefore happen on the main thread for posted view work to run there.
     */
    private Handler mainHandler = new Handler();

    /**
     * Both child views are looked up by id in the container, so the container's layout must hold
     * them.
     */
    public LittleFriendsController(LinearLayout container) {
        context = container.getContext();
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.container = container;
        svgaImageView = container.findViewById(R.id.little_friends_svga_image_view);
        clickView = container.findViewById(R.id.little_friends_svga_image_click_view);
        svgaImageView.setCallback(new SvgaStepCallback());
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重复点击判断
                if (Once.beenDone(500L, clickCheckKey)) {
                    return;
                }
                // Marking after the check starts a fresh 500 ms window with each accepted tap.
                Once.markDone(clickCheckKey);
                // The tap is reported before the recommend and animating checks, so taps that are
                // later ignored are still counted.
                UmengAnalytics.get().sendEvent("32EBDAB0A196669055FF54589757BE38");

                // While a recommendation is in progress, taps do nothing.
                if (LittleFriendsRecommendState.recommending) {
                    return;
                }

                // Taps act only while an animation is running; a stopped view ignores them.
                if (svgaImageView.isAnimating()) {
                    // A tap on a gift animation opens the matching offer instead of starting new
                    // animation, chosen by the animationDesc prefix. "13" with an available
                    // recommend app posts message 13; "15" with an available award posts message
                    // 15. Either way the tap handling ends there.
                    if (isGiftAnimation(currentAnimation)) {

                        String animationDesc = currentAnimation.animationDesc;

                        if (LittleFriendsRecommendManager.getInstance().isAvailable() && animationDesc.startsWith("13")) {
                            RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(13, ""));

                            // The app key is logged only when a recommend app exists; message 13
                            // has already been posted either way.
                            if (LittleFriendsRecommendManager.getInstance().getRecommendApp() != null) {
                                UmengAnalytics.get().sendEventWithMap("940f75cc249c3318799dc0a1ce6d337b", "zmt", LittleFriendsRecommendManager.getInstance().getRecommendApp().appKey);
                                AiolosAnalytics.get().recordEvent("940f75cc249c3318799dc0a1ce6d337b", "zmt", LittleFriendsRecommendManager.getInstance().getRecommendApp().appKey);
                            }
                            return;
                        } else if (AwardManager.getInstance().isAvailable() && animationDesc.startsWith("15")) {
                            AwardBean awardBean = AwardManager.getInstance().getCurrentAward();
                            // With no current award the tap is swallowed: no event is logged and
                            // no message is posted.
                            if (awardBean == null) {
                                return;
                            }
                            UmengAnalytics.get().sendEventWithMap("940f75cc249c3318799dc0a1ce6d337b", "hd", awardBean.campaignCode);
                            AiolosAnalytics.get().recordEvent("940f75cc249c3318799dc0a1ce6d337b", "hd", awardBean.campaignCode);
                            RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(15, ""));
                            return;
                        }
                    }

                    // Reached for non-gift animations, and for gift animations whose prefix or
                    // availability check failed. Type 21 replaces the queue with its list.
                    playAnimationByType(21, "");
                }
            }
        });

        // In display mode 2 on a notched screen, the container layout is adjusted by the notch
        // unit size, with all other values zero.
        if (MagicViewConfig.getDisplayMode() == 2 && NotchScreenUtil.hasNotch(context)) {
            LayoutUtil.adapterView4RL(container, 0.0F, 0.0F, 0.0F, 0.0F, NotchScreenUtil.getNotchUnitSize(context), 0.0F);
        }
    }

    /**
     * True only for the five listed gift names, matched exactly. The bean's field is read first,
     * so the bean must not be null.
     */
    private boolean isGiftAnimation(MagicViewSVGAAnimationBean bean) {
        String animationName = bean.animationName;
        if ("qiqi_liwu1".equals(animationName)) {
            return true;
        }
        if ("qiqi_liwu2".equals(animationName)) {
            return true;
        }
        if ("qiqi_liwu3".equals(animationName)) {
            return true;
        }
        if ("qiqi_liwu6".equals(animationName)) {
            return true;
        }
        if ("qiqi_liwu4".equals(animationName)) {
            return true;
        }
        return false;
    }

    /**
     * Parses the asset in the background through SVGAParser. On success the entity is stored,
     * anti-aliasing is turned on and the static svgaLoaded flag is set. On error nothing is set,
     * so every waitForSvgaLoaded caller gives up after its timeout and plays nothing.
     */
    public void loadSvga() {
        SVGAParser parser = new SVGAParser(context);
        parser.parse(svgPath, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                videoEntity = svgaVideoEntity;
                videoEntity.setAntiAlias(true);
                // Passes the file's frame rate to LittleFriendsAnimationManager through its static
                // INIT_WAIT_MILLIS field.
                LittleFriendsAnimationManager.INIT_WAIT_MILLIS = videoEntity.getFPS();
                svgaLoaded = true;
            }

            @Override
            public void onError() {
                // noop
            }
        }, true);
    }

    /**
     * Attaches the parsed video to the view and applies the on/off switch to visibility, without
     * touching the queue. The wait runs on a worker thread because waitForSvgaLoaded sleeps; the
     * view work is then posted to the main thread.
     */
    private void prepareView(){

        ThreadManager.getInstance().run(new Runnable() {
            @Override
            public void run() {
                if (!waitForSvgaLoaded()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoEntity == null) {
                            return;
                        }

                        // The video item is set only once; later calls reuse the drawable already
                        // on the view.
                        if (svgaImageView.getDrawable() == null) {
                            svgaImageView.setVideoItem(videoEntity);
                        }

                        if (MagicViewSwitch.isEnabled()) {
                            container.setVisibility(View.VISIBLE);
                        } else {
                            container.setVisibility(View.GONE);
                        }

                    }
                });
            }
        });
    }

    /**
     * Entry point for every play request; a null or empty list is ignored. A worker thread
     * restores frame content for the new list, waits for the file, waits until INIT_WAIT_MILLIS
     * has passed since plugin start, then waits a further 200 ms. Only after that does it touch
     * the view on the main thread.
     */
    public void playAnimations(final List<MagicViewSVGAAnimationBean> animations) {
        if (animations == null || animations.size() <= 0) {
            return;
        }

        ThreadManager.getInstance().run(new Runnable() {
            @Override
            public void run() {
                // Runs as its own task so frame preparation proceeds while this thread waits. If
                // the file is not parsed yet, videoEntity is null and the task does nothing.
                ThreadManager.getInstance().run(new Runnable() {
                    @Override
                    public void run() {
                        unremoveSpriteFrames(animations);
                    }
                });

                if (!waitForSvgaLoaded()) {
                    return;
                }

                // Spins, yielding, until 2000 ms have passed since
                // PluginMagicView.initMagicViewTime. For example, a request 500 ms after start
                // waits about 1500 ms more; requests after the window pass straight through.
                while ((System.currentTimeMillis() - PluginMagicView.initMagicViewTime) < INIT_WAIT_MILLIS) {
                    Thread.yield();
                }
                try {
                    // A fixed extra delay applied to every request before the post to the main
                    // thread.
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (videoEntity == null) {
                            return;
                        }

                        // Drops exactly one play after onResume fired inside the start-up window.
                        // The list given to this call is discarded, not queued.
                        if (skipNextPlay) {
                            skipNextPlay = false;
                            return;
                        }

                        if (svgaImageView.getDrawable() == null) {
                            svgaImageView.setVideoItem(videoEntity);
                        }

                        // With the switch off the container is hidden; playSound then stays silent
                        // because it checks for GONE.
                        if (MagicViewSwitch.isEnabled()) {
                            container.setVisibility(View.VISIBLE);
                        } else {
                            container.setVisibility(View.GONE);
                        }

                        // Replace mode: stop the tracked sounds and the running animation and
                        // empty the queue, so the new list is all that remains.
                        if (clearPending) {
                            if (svgaImageView != null) {
                                for (Integer soundId : soundIds) {
                                    MediaPlayerUtil.getInstance().stopSound(soundId);
                                }
                                soundIds.clear();
                            }
                            svgaImageView.stopAnimation();
                            animationQueue.clear();
                        }

                        // In append mode the new beans simply join the queue and start when onStep
                        // finishes the current one.
                        animationQueue.addAll(animations);

                        if (clearPending) {
                            // Starts the first new bean at once by jumping to its startFrame, and
                            // onStep takes over from there. clearPending is reset only once
                            // something has started.
                            currentAnimation = animationQueue.poll();
                            if (currentAnimation == null) {
                                return;
                            }
                            svgaImageView.stepToFrame(currentAnimation.startFrame, true);
                            if (!TextUtils.isEmpty(currentAnimation.getSoundName())) {
                                playSound(currentAnimation.getSoundName());
                            }
                            clearPending = false;
                        }

                        // Rebuilds sprite frame content for whatever is now queued.
                        initSpriteFrames();
                    }
                });
            }
        });
    }

    /**
     * Halts playback, empties the queue, stops every tracked sound and hides the container. The
     * GONE check runs on the calling thread at call time, so a stop while already hidden posts
     * nothing. initSpriteFrames then runs on an empty queue, which gives each sprite an empty
     * frame array.
     */
    public void stopAnimations() {
        if (container.getVisibility() == View.GONE) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (svgaImageView != null) {
                    svgaImageView.stopAnimation();
                    animationQueue.clear();
                    initSpriteFrames();
                }
                for (Integer soundId : soundIds) {
                    MediaPlayerUtil.getInstance().stopSound(soundId);
                }
                soundIds.clear();
                container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Plays sound/<name>.mp3 through MediaPlayerUtil and records its id in soundIds. Nothing plays
     * while the screen is off, the container is hidden or PluginMagicView.isAtGame is set. Any
     * failure is logged and swallowed, so the animation goes on silently.
     */
    private void playSound(String snd) {
        if (!powerManager.isScreenOn()) {
            return;
        }
        try {
            if (container.getVisibility() == View.GONE) {
                return;
            }
            if (PluginMagicView.isAtGame) {
                return;
            }
            int soundId = MediaPlayerUtil.getInstance().playSound("sound/" + snd + ".mp3", false);
            soundIds.add(soundId);
        } catch (Exception e) {
            System.out.println("===================");
            System.out.println("声音播放异常！");
            System.out.println("===================");
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread, polling svgaLoaded every 500 ms up to 120 times (about 60 s in
     * all), and returns whether the file finished loading. Must not run on the main thread. Once
     * the file has loaded it returns at once without sleeping.
     */
    public static boolean waitForSvgaLoaded() {
        int i = 120;
        while (!svgaLoaded && i > 0) {
            try {
                Thread.sleep(500);
            } catch (Exception e){
                e.printStackTrace();
            }
            i--;
        }
        if (svgaLoaded) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Any resume stops playback and hides the view. If the resume lands within INIT_WAIT_MILLIS of
     * plugin start, the next playAnimations main-thread step is skipped too. For example, a resume
     * 800 ms after start drops the start-up play that is still waiting.
     */
    public void onResume() {

        if ((System.currentTimeMillis() - PluginMagicView.initMagicViewTime) < INIT_WAIT_MILLIS) {
            skipNextPlay = true;
        }

        stopAnimations();
    }

    /**
     * Does nothing while PluginMagicView.initMagicViewTime is 0. Otherwise it forces replace mode,
     * prepares the view and queues the getAnimations list.
     */
    public void startOpenAnimations() {
        if (PluginMagicView.initMagicViewTime == 0) {
            return;
        }
        clearPending = true;
        prepareView();
        playAnimations(LittleFriendsAnimationManager.getInstance().getAnimations());
    }

    /**
     * Same effect as onResume.
     */
    public void onShown(){
        onResume();
    }


    /**
     * Chooses what to play when the home view shows; with the switch off it only hides the
     * container. On a worker thread it waits for the file, then takes one path in order: the
     * bus-and-logo case, the first run on this instance, or a later return.
     */
    public void playHomeAnimations() {

        if (!MagicViewSwitch.isEnabled()) {
            container.setVisibility(View.GONE);
            return;
        }
        prepareView();
        ThreadManager.getInstance().run(new Runnable() {
            @Override
            public void run() {
                initSpriteFrames();

                if (!waitForSvgaLoaded()) {
                    return;
                }

                // While BusAndLogoState.inProgress is set, the getAnimations list replaces the
                // queue and the flag is cleared 500 ms later on the main thread. Otherwise the
                // flag is cleared at once, so later calls take the normal paths.
                if (BusAndLogoState.inProgress) {
                    clearPending = true;
                    playAnimations(LittleFriendsAnimationManager.getInstance().getAnimations());
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusAndLogoState.inProgress = false;
                        }
                    }, 500);
                    return;
                } else {
                    BusAndLogoState.inProgress = false;
                }

                // All remaining paths replace the current queue, which is emptied here on this
                // worker thread before any new list is queued.
                clearPending = true;
                queueActive = true;
                animationQueue.clear();
                // Only on this instance's first run. Once.beenDone with an int first argument
                // checks a scope rather than a time span, so a fresh install plays the new-user
                // list once and marks it. Otherwise the timed selection decides.
                if (firstLaunch) {
                    firstLaunch = false;
                    if (!Once.beenDone(0, LittleFriendsController.this.newUserOpenKey)) {
                        playAnimations(LittleFriendsAnimationManager.getInstance().getNewUserAnimations());
                        Once.markDone(newUserOpenKey);
                        return;
                    } else {
                        playTimedAnimations();
                    }
                } else {
                    // Within 3000 ms of plugin start, a running qiqi_pt_shuohua_2,
                    // qiqi_gx_shuohua_2 or qiqi_wq_shuohua_2 is left to finish and nothing new is
                    // queued. The queue was already emptied above, so when that bean ends onStep
                    // falls back to the getAnimations list.
                    if ((System.currentTimeMillis() - PluginMagicView.initMagicViewTime) < 3000 && currentAnimation != null) {
                        if ("qiqi_pt_shuohua_2".equals(currentAnimation.animationName)) {
                            return;
                        } else if ("qiqi_gx_shuohua_2".equals(currentAnimation.animationName)) {
                            return;
                        } else if ("qiqi_wq_shuohua_2".equals(currentAnimation.animationName)) {
                            return;
                        }
                    }

                    playAnimations(LittleFriendsAnimationManager.getInstance().getAnimations());
                }
            }
        });
    }

    /**
     * Picks one list by priority: birthday, festival, more than three days since the last open,
     * more than 24 hours, then time of day. Passing the int 2 to Once.beenDone uses its session
     * scope, so this block runs once per app session. Each dated kind plays at most once per
     * calendar day.
     */
    private void playTimedAnimations() {
        if (!Once.beenDone(2, openAnimationKey)) {

            // The last open time defaults to now, so with no stored time both gap checks below see
            // about zero and fall through.
            long lastTime = System.currentTimeMillis();

            if (App.writeSDCard) {
                // Reads the stored time before overwriting it with now. Reversing the two steps
                // would make every gap zero.
                String lastTimeStr = KeyChainUtil.get().getKeyChain(openAnimationKey, "" + System.currentTimeMillis());
                try {
                    lastTime = Long.parseLong(lastTimeStr);
                } catch(Exception e) {
                    e.printStackTrace();
                }
                KeyChainUtil.get().setKeyChain(openAnimationKey, "" + System.currentTimeMillis());
            } else {
                Date date = Once.lastDone(openAnimationKey);
                if (date != null) {
                    lastTime = date.getTime();
                }
            }
            // Clearing before marking leaves a single record, so Once.lastDone returns this open's
            // time in the next session.
            Once.clearDone(openAnimationKey);
            Once.markDone(openAnimationKey);

            // 显示播放生日动画
            if (MagicViewConfig.isBirthdayEnabled() && isNotShownToday(birthdayAnimationKey)) {
                // The shown time goes to the same store that isNotShownToday reads, which keeps
                // the birthday list from repeating today.
                if (App.writeSDCard) {
                    KeyChainUtil.get().setKeyChain(birthdayAnimationKey, "" + System.currentTimeMillis());
                } else {
                    Once.markDone(birthdayAnimationKey);
                }
                playAnimations(LittleFriendsAnimationManager.getInstance().getBirthdayAnimations());
                return;
            }

            // 当前时间显示播放节日动画
            int festivalType = MagicViewConfig.getFestivalType();
            // A festivalType of 0 means no festival list; any other value is passed to the getter.
            if (festivalType != 0 && isNotShownToday(festivalAnimationKey)) {
                if (App.writeSDCard) {
                    KeyChainUtil.get().setKeyChain(festivalAnimationKey, "" + System.currentTimeMillis());
                } else {
                    Once.markDone(festivalAnimationKey);
                }
                playAnimations(LittleFriendsAnimationManager.getInstance().getFestivalAnimations(festivalType));
                return;
            }

            // 如果超过3天没有打开，显示播放动画
            if (System.currentTimeMillis() - lastTime > (3 * 24 * 60 * 60 * 1000) && isNotShownToday(exceedThreeDayKey)) {
                // Reached when more than 259,200,000 ms (3 × 24 × 60 × 60 × 1000, within int
                // range) have passed since the last open and this list was not shown today. Four
                // days is 345,600,000 ms, for example. If the list was already shown today,
                // control drops to the 24-hour check.
                if (App.writeSDCard) {
                    KeyChainUtil.get().setKeyChain(exceedThreeDayKey, "" + System.currentTimeMillis());
                } else {
                    Once.markDone(exceedThreeDayKey);
                }
                playAnimations(LittleFriendsAnimationManager.getInstance().getExceedThreeDayAnimations());
                return;
            }

            // 如果超过24小时未登录，播放
            if (System.currentTimeMillis() - lastTime > (24 * 60 * 60 * 1000)) {
                // Past 86,400,000 ms (24 hours) since the last open; a 30-hour gap lands here when
                // the three-day list did not play. If this list was already shown today the method
                // returns, and nothing plays at all.
                if (isNotShownToday(withinThreeDayKey)) {
                    if (App.writeSDCard) {
                        KeyChainUtil.get().setKeyChain(withinThreeDayKey, "" + System.currentTimeMillis());
                    } else {
                        Once.markDone(withinThreeDayKey);
                    }
                    playAnimations(LittleFriendsAnimationManager.getInstance().getWithinThreeDayAnimations());
                    return;
                }
                return;
            }

            // 根据当前时间播放动画
            Calendar calendar = Calendar.getInstance();
            // Time-of-day fallback in local time. 06:00 to 08:59 picks the morning list, 11:00 to
            // 12:30 inclusive picks getNightAnimations, and any other time, such as 12:31 or
            // 22:00, picks getEveningAnimations.
            calendar.setTime(new Date(System.currentTimeMillis()));
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour >= 6 && hour < 9) {
                playAnimations(LittleFriendsAnimationManager.getInstance().getMorningAnimations());
                return;
            }
            int minute = calendar.get(Calendar.MINUTE);
            if (hour == 11 || (hour == 12 && minute <= 30)) {
                playAnimations(LittleFriendsAnimationManager.getInstance().getNightAnimations());
            }else{
                playAnimations(LittleFriendsAnimationManager.getInstance().getEveningAnimations());
            }
        }
    }

    /**
     * A stored time of 0, meaning missing or unparsable, counts as not shown. Year, month and day
     * are compared, so the same calendar date in another year counts as not shown.
     */
    private boolean isNotShownToday(String keyName) {
        long lastTime = 0;
        // Reads the store that the callers write to: the keychain string when App.writeSDCard is
        // set, otherwise the time of Once's latest mark.
        if (App.writeSDCard) {
            String lastTimeStr = KeyChainUtil.get().getKeyChain(keyName, "0");
            try {
                lastTime = Long.parseLong(lastTimeStr);
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else {
            Date date = Once.lastDone(keyName);
            if (date != null) {
                lastTime = date.getTime();
            }
        }
        if (lastTime == 0) {
            return true;
        }else{
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(lastTime));
            int lastYear = calendar.get(Calendar.YEAR);
            // Dates are taken in the device's current time zone. A mark at 23:50 followed by a
            // check at 00:10 counts as a different day.
            int lastMonth = calendar.get(Calendar.MONTH) + 1;
            int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.setTime(new Date(System.currentTimeMillis()));
            int currentYear = calendar.get(Calendar.YEAR);
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            return !(lastYear == currentYear && lastMonth == currentMonth && lastDay == currentDay);
        }
    }

    /**
     * Maps a trigger type to its list from LittleFriendsAnimationManager and plays it in replace
     * mode. cardType is passed on only for types 12 and 14. Does nothing while
     * PluginMagicView.isAtGame is set.
     */
    public void playAnimationByType(int type,String cardType) {

        if(PluginMagicView.isAtGame){
            return;
        }
        clearPending = true;
        queueActive = true;
        switch (type) {
            case 1:
                playAnimations(LittleFriendsAnimationManager.getInstance().getAnimations());
                break;
            case 8:
                playAnimations(LittleFriendsAnimationManager.getInstance().getAnimationsType8());
                break;
            case 9:
                playAnimations(LittleFriendsAnimationManager.getInstance().getAnimationsType9());
                break;
            case 10:
                playAnimations(LittleFriendsAnimationManager.getInstance().getAnimationsType10());
                break;
            case 11:
                playAnimations(LittleFriendsAnimationManager.getInstance().getAnimationsType11());
                break;
            case 12:
                playAnimations(LittleFriendsAnimationManager.getInstance().getAnimationsType12(cardType));
                break;
            case 13:
                playAnimations(LittleFriendsAnimationManager.getInstance().getAnimationsType13());
                break;
            case 14:
                playAnimations(LittleFriendsAnimationManager.getInstance().getAnimationsType14(cardType));
                break;
            case 15:
                playAnimations(LittleFriendsAnimationManager.getInstance().getAnimationsType15());
                break;
            case 21:
                playAnimations(LittleFriendsAnimationManager.getInstance().getAnimationsType21());
                break;
            case 25:
                playAnimations(LittleFriendsAnimationManager.getInstance().getAnimationsType25());
                break;
            case 26:
                playAnimations(LittleFriendsAnimationManager.getInstance().getAnimationsType26());
                break;
            // Unlisted types play nothing, but the clearPending and queueActive flags set above
            // stay set. The next playAnimations call therefore still replaces the queue.
            default:
                break;
        }
    }


    /**
     * On a worker thread, gathers the inclusive frame ranges of all queued beans into one sorted
     * set without duplicates. Each sprite then prepares content for exactly those frames; beans
     * spanning 10 to 12 and 11 to 14 give [10, 11, 12, 13, 14]. The queue is read when the task
     * runs, not when it is scheduled.
     */
    private void initSpriteFrames() {
        ThreadManager.getInstance().run(new Runnable() {
            @Override
            public void run() {
                Set<Integer> keySet = new TreeSet<>();
                for (MagicViewSVGAAnimationBean bean : animationQueue) {
                    for (int i = bean.startFrame ; i <= bean.endFrame ; i++) {
                        keySet.add(i);
                    }
                }
                if (videoEntity != null) {
                    // The set is copied into an Integer array, cast element by element, because
                    // the sprite call takes Integer[].
                    Object[] keyObjects = keySet.toArray();
                    Integer[] keyArray = new Integer[keyObjects.length];
                    for (int i = 0 ; i < keyObjects.length ; i++) {
                        keyArray[i] = (Integer)keyObjects[i];
                    }
                    for (SVGAVideoSpriteEntity spriteEntity : videoEntity.getSprites()) {
                        spriteEntity.initFramesContent(keyArray);
                    }
                }
            }
        });
    }

    /**
     * Builds the same frame union as initSpriteFrames, but for the given list, on the caller's
     * thread, and through the sprites' unremoveOldFrameInitFramesContent call. Does nothing until
     * the file has been parsed.
     */
    private void unremoveSpriteFrames(List<MagicViewSVGAAnimationBean> list) {
        Set<Integer> keySet = new TreeSet<>();
        for (MagicViewSVGAAnimationBean bean : list) {
            for (int i = bean.startFrame ; i <= bean.endFrame ; i++) {
                keySet.add(i);
            }
        }
        if (videoEntity != null) {
            Object[] keyObjects = keySet.toArray();
            Integer[] keyArray = new Integer[keyObjects.length];
            for (int i = 0 ; i < keyObjects.length ; i++) {
                keyArray[i] = (Integer)keyObjects[i];
            }
            for (SVGAVideoSpriteEntity spriteEntity : videoEntity.getSprites()) {
                spriteEntity.unremoveOldFrameInitFramesContent(keyArray);
            }
        }
    }


    /**
     * Only onStep acts; all sequencing of queued beans happens there.
     */
    private class SvgaStepCallback implements SVGACallback {

        @Override
        public void onPause() {
            // noop
        }

        @Override
        public void onFinished() {
            // noop
        }

        @Override
        public void onRepeat() {
            // noop
        }

        /**
         * Called for each rendered frame. While the named main activity is current and the
         * container is shown, it posts main-thread work that advances the queue; in any other
         * state it calls onResume.
         */
        @Override
        public void onStep(final int frame, double percentage) {
            if (App.get() != null && App.get().curActivity != null
                    && "com.ralbetec.jalnoren.Main".equals(App.get().curActivity.getLocalClassName())
                    && container.getVisibility() != View.GONE) {
                if (currentAnimation != null) {
                    // One runnable is posted per frame. Each does nothing until frame reaches the
                    // endFrame of whichever bean is current when it runs.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (frame < currentAnimation.endFrame){
                                return;
                            }
                            // The finished bean's end callback runs before the next bean is taken.
                            currentAnimation.executeAnimationEndCallback();
                            currentAnimation = animationQueue.poll();
                            if (queueActive) {
                                queueActive = false;
                            }
                            // An empty queue is refilled from the getAnimations list, so playback
                            // loops, and awardShowing is cleared. Only if that list is empty too
                            // does everything stop.
                            if (currentAnimation == null) {
                                animationQueue.addAll(LittleFriendsAnimationManager.getInstance().getAnimations());
                                currentAnimation = animationQueue.poll();
                                AwardManager.getInstance().awardShowing = false;
                            }
                            if (currentAnimation == null) {
                                stopAnimations();
                                return;
                            }
                            // Jumps to the next bean's first frame; the true argument keeps the
                            // view playing from there.
                            svgaImageView.stepToFrame(currentAnimation.startFrame, true);
                            if (!TextUtils.isEmpty(currentAnimation.getSoundName())) {
                                playSound(currentAnimation.getSoundName());
                            }

                            // Starting qiqi_liwu1 with desc 13gift records that the recommendation
                            // was shown. When recommendType is 999 a Once mark goes under the
                            // super key; otherwise a time goes under the regular key, in the usual
                            // store. The app key is logged only if a bean exists.
                            if ("qiqi_liwu1".equals(currentAnimation.animationName)
                                    && "13gift".equals(currentAnimation.animationDesc)) {
                                LittleFriendsRecommendAppBean bean = LittleFriendsRecommendManager.getInstance().getRecommendApp();
                                if (bean != null && bean.recommendType == 999) {
                                    Once.markDone("show_little_friends_super_recommend_app");
                                } else {
                                    if (App.writeSDCard) {
                                        KeyChainUtil.get().setKeyChain("show_little_friends_recommend_app", "" + System.currentTimeMillis());
                                    } else {
                                        Once.markDone("show_little_friends_recommend_app");
                                    }
                                }
                                if (bean != null) {
                                    UmengAnalytics.get().sendEventWithMap("64669b912d06014289696b4e408e9dca", "zmt", bean.appKey);
                                    AiolosAnalytics.get().recordEvent("64669b912d06014289696b4e408e9dca", "zmt", bean.appKey);
                                }
                            }

                            // Starting qiqi_liwu1 with desc 15gift logs the award's campaign code;
                            // with no current award the runnable returns early.
                            if ("qiqi_liwu1".equals(currentAnimation.animationName)
                                    && "15gift".equals(currentAnimation.animationDesc)) {
                                AwardBean awardBean = AwardManager.getInstance().getCurrentAward();
                                if (awardBean == null) {
                                    return;
                                }
                                UmengAnalytics.get().sendEventWithMap("64669b912d06014289696b4e408e9dca", "hd",awardBean.campaignCode);
                                AiolosAnalytics.get().recordEvent("64669b912d06014289696b4e408e9dca", "hd",awardBean.campaignCode);
                            }

                            // Starting qiqi_liwu2 with desc 15gift posts message 15 on the
                            // MAGIC_VIEW bus, the same message that a tap on the award gift sends.
                            if ("qiqi_liwu2".equals(currentAnimation.animationName)
                                    && "15gift".equals(currentAnimation.animationDesc)) {
                                RxBus.get().post("MAGIC_VIEW", new MagicViewMessageBean(15, ""));
                            }

                        }
                    });
                } else {
                    // With no bean current, the getAnimations list is queued and its first bean
                    // started; if that list is empty, everything stops.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            animationQueue.addAll(LittleFriendsAnimationManager.getInstance().getAnimations());
                            currentAnimation = animationQueue.poll();
                            AwardManager.getInstance().awardShowing = false;
                            if (currentAnimation == null) {
                                stopAnimations();
                                return;
                            }
                            svgaImageView.stepToFrame(currentAnimation.startFrame, true);
                            if (!TextUtils.isEmpty(currentAnimation.getSoundName())) {
                                playSound(currentAnimation.getSoundName());
                            }
                        }
                    });
                }
            } else {
                onResume();
            }
        }

    }

}
