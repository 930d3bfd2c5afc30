// Stand-in for FML's @EventBusSubscriber: the loader registers the class's static @SubscribeEvent
// methods on the mod or game bus (by event type) when running on one of the listed dists.
package net.neoforged.fml.common;

import java.lang.annotation.*;
import net.neoforged.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EventBusSubscriber {
    String modid() default "";
    Dist[] value() default { Dist.CLIENT, Dist.DEDICATED_SERVER };
}
