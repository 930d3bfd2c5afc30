// Stand-in for GeckoLib's AnimationController: asks its handler each render which animation to play.
package software.bernie.geckolib.animation;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationController<T extends GeoAnimatable> {
    private final T animatable;
    private final String name;
    /**
     * transitionTicks is kept but never read, whereas GeckoLib blends into a new animation over
     * that many ticks.
     */
    private final int transitionTicks;
    private final AnimationStateHandler<T> handler;
    private RawAnimation current;
    private double startTick;
    private boolean restart;
    private PlayState lastState = PlayState.STOP;

    public AnimationController(T animatable, String name, AnimationStateHandler<T> handler) { this(animatable, name, 0, handler); }

    public AnimationController(T animatable, String name, int transitionTicks, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionTicks = transitionTicks;
        this.handler = handler;
    }

    public String getName() { return name; }
    public RawAnimation getCurrentRawAnimation() { return current; }

    /** Switching to a different animation restarts the animation clock. */
    public void setAnimation(RawAnimation animation) {
        if (animation == null || !animation.equals(current)) {
            current = animation;
            restart = true;
        }
    }


    /** Runs the handler for this render at the given animatable tick; returns what it decided. */
    public PlayState process(AnimationState<T> state, double tick) {
        lastState = handler.handle(state.withController(this));
        if (restart) { startTick = tick; restart = false; }
        if (lastState == PlayState.STOP) current = null;
        return lastState;
    }

    /** Seconds the current animation has played at the given tick. */
    public double secondsPlayed(double tick) { return Math.max(0, tick - startTick) / 20.0; }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
