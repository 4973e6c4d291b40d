/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a listener method; its one parameter is the event it handles. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler
{
    /** Skip events that an earlier handler cancelled. */
    boolean ignoreCancelled() default false;
}
