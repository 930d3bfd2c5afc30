// Stand-in for GeckoLib's RawAnimation: a queue of named animations to play, each once or looped.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public final class RawAnimation {
    private final List<Stage> stages = new ArrayList<>();

    private RawAnimation() {}

    public static RawAnimation begin() { return new RawAnimation(); }


    /**
     * Only looped stages can be added here, unlike GeckoLib, which also has thenPlay.
     */
    public RawAnimation thenLoop(String name) { stages.add(new Stage(name, true)); return this; }

    public List<Stage> getAnimationStages() { return stages; }

    @Override public boolean equals(Object o) { return o instanceof RawAnimation r && r.stages.equals(stages); }

    @Override public int hashCode() { return stages.hashCode(); }

    @Override public String toString() { return stages.toString(); }

    public record Stage(String animationName, boolean loop) {}
}
