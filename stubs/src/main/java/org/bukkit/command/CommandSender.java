/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** Receives messages through {@link Audience#sendMessage(net.kyori.adventure.text.Component)}. */
public interface CommandSender extends Audience
{
}
