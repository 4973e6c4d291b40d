/* Stand-in for the Minecraft server, not the real one (see README): one who types commands and reads replies. */
package standin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.command.CommandSender;

public class StandInSender implements CommandSender
{
    private final String prefix;
    private final List<String> messages = new ArrayList<>();

    StandInSender(String prefix)
    {
        this.prefix = prefix;
    }

    /** Prints the message on the console and keeps its text. */
    @Override
    public void sendMessage(Component message)
    {
        String text = ((TextComponent) message).content();
        messages.add(text);
        System.out.println(prefix + text);
    }

    /** The texts received so far, oldest first. */
    public List<String> messages()
    {
        return messages;
    }
}
