/* Stand-in for the Minecraft (Paper) server, not the real one (see README): loads the plug-in and runs a console. */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * One server, one world named {@code world} (more are made when the player moves
 * to them), one player at 0 63 0, and the plug-in that {@code plugin.yml} on the
 * classpath names. It is its own plug-in manager and scheduler.
 */
public final class StandInServer implements Server, PluginManager, BukkitScheduler
{
    private record Handler(Object listener, Method method, boolean ignoreCancelled)
    {
    }

    private static final class Task implements BukkitTask
    {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        Task(Runnable runnable, long next, long period)
        {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel()
        {
            cancelled = true;
        }
    }

    private final File folder;
    private final Map<String, StandInWorld> worlds = new HashMap<>();
    private final StandInSender console = new StandInSender("");
    private final StandInPlayer player;
    private final List<Handler> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long ticks;
    private JavaPlugin plugin;
    private List<String> commands;
    private boolean enabled;

    public StandInServer(File folder)
    {
        this.folder = folder;
        Bukkit.setServer(this);
        player = new StandInPlayer(new Location(world("world"), 0, StandInWorld.GROUND + 1, 0));
    }

    /** Loads the plug-in that {@code plugin.yml} names and enables it. */
    public void start() throws Exception
    {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml"))
        {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        commands = new ArrayList<>(((Map<String, ?>) description.get("commands")).keySet());
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        enabled = true;
        plugin.onEnable();
    }

    public void stop()
    {
        disablePlugin(plugin);
    }

    public JavaPlugin plugin()
    {
        return plugin;
    }

    public StandInPlayer player()
    {
        return player;
    }

    public StandInSender consoleSender()
    {
        return console;
    }

    public StandInWorld world(String name)
    {
        return worlds.computeIfAbsent(name, key -> new StandInWorld(key, this));
    }

    @Override
    public StandInWorld getWorld(String name)
    {
        return worlds.get(name);
    }

    @Override
    public PluginManager getPluginManager()
    {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler()
    {
        return this;
    }

    @Override
    public BlockData createBlockData(Material material)
    {
        return StandInData.of(material);
    }

    // -------------------------------------------------------------------------
    // Commands
    // -------------------------------------------------------------------------

    /** Runs a command line as typed, without its slash, e.g. {@code mangrove scan 3}. */
    public void dispatch(CommandSender sender, String line)
    {
        String[] words = line.trim().split("\\s+");
        String label = words[0].toLowerCase(Locale.ROOT);
        if (!commands.contains(label))
        {
            sender.sendMessage(Component.text("Unknown command: " + label));
        }
        else if (!enabled)
        {
            sender.sendMessage(Component.text("Cannot run " + label + ": the plug-in is disabled."));
        }
        else
        {
            // The result of onCommand is dropped, whereas Bukkit sends the command's usage from
            // plugin.yml after false; plugin.yml permissions are not checked either.
            plugin.onCommand(sender, new Command(), label, Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** What Tab offers for a partly typed command line; a trailing space starts an empty argument. */
    public List<String> tabComplete(CommandSender sender, String line)
    {
        String[] words = line.split(" ", -1);
        String label = words[0].toLowerCase(Locale.ROOT);
        List<String> offered = commands.contains(label) && enabled
                ? plugin.onTabComplete(sender, new Command(), label, Arrays.copyOfRange(words, 1, words.length))
                : null;
        // A null from the plug-in gives no offers here, whereas Bukkit then offers the names of
        // matching online players.
        return offered == null ? List.of() : offered;
    }

    // -------------------------------------------------------------------------
    // Plug-in manager
    // -------------------------------------------------------------------------

    @Override
    public void registerEvents(Listener listener, Plugin owner)
    {
        for (Method method : listener.getClass().getDeclaredMethods())
        {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1)
            {
                method.setAccessible(true);
                // The annotation's priority is ignored and handlers run in registration order,
                // whereas Bukkit runs them by EventPriority; handler methods declared in a
                // superclass are not found, though Bukkit also takes inherited public ones.
                handlers.add(new Handler(listener, method, annotation.ignoreCancelled()));
            }
        }
    }

    /** Hands the event to every handler of its type, in the order they were registered. */
    @Override
    public void callEvent(Event event)
    {
        for (Handler handler : List.copyOf(handlers))
        {
            if (!handler.method().getParameterTypes()[0].isInstance(event)
                    || handler.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled())
            {
                continue;
            }
            try
            {
                handler.method().invoke(handler.listener(), event);
            }
            catch (InvocationTargetException ex)
            {
                // A handler's exception ends the call and reaches the caller, skipping later
                // handlers, whereas Bukkit logs it and goes on with the other handlers.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), ex.getCause());
            }
            catch (IllegalAccessException ex)
            {
                throw new IllegalStateException(ex);
            }
        }
    }

    @Override
    public void disablePlugin(Plugin target)
    {
        // The argument is ignored; the one plug-in this server loaded is the one disabled.
        if (enabled)
        {
            enabled = false;
            plugin.onDisable();
            handlers.clear();
            tasks.forEach(Task::cancel);
        }
    }

    // -------------------------------------------------------------------------
    // Scheduler
    // -------------------------------------------------------------------------

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period)
    {
        Task task = new Task(runnable, ticks + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** Lets {@code count} ticks pass, running the tasks that fall due. */
    public void tick(int count)
    {
        for (int i = 0; i < count; i++)
        {
            ticks++;
            for (Task task : List.copyOf(tasks))
            {
                if (!task.cancelled && task.next <= ticks)
                {
                    task.next += task.period;
                    task.runnable.run();
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    // -------------------------------------------------------------------------
    // Console
    // -------------------------------------------------------------------------

    /** Runs one console line; {@code false} once it is {@code stop}. */
    public boolean console(String line)
    {
        String[] words = line.trim().split("\\s+");
        switch (words[0])
        {
            case "" ->
            {
            }
            case "stop" ->
            {
                return false;
            }
            case "tick" -> tick(Integer.parseInt(words[1]));
            case "count" -> System.out.println(player.getWorld().count());
            case "look" -> player.look(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
            case "move" -> player.move(world(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
            case "plant", "bonemeal" ->
            {
                int x = Integer.parseInt(words[1]);
                int y = Integer.parseInt(words[2]);
                int z = Integer.parseInt(words[3]);
                boolean cancelled = words[0].equals("plant") ? player.plant(x, y, z).isCancelled() : player.bonemeal(x, y, z).isCancelled();
                System.out.println(player.getWorld().getBlockAt(x, y, z).getBlockData() + (cancelled ? " (event cancelled)" : "")
                        + ", bone meal in hand: " + player.hand().getAmount());
            }
            case "tab" -> System.out.println(tabComplete(player, line.substring(line.indexOf("tab") + 3).stripLeading().replaceFirst("^/", "")));
            default ->
            {
                if (line.trim().startsWith("/"))
                {
                    dispatch(player, line.trim().substring(1));
                }
                else
                {
                    dispatch(console, line);
                }
            }
        }
        return true;
    }

    public static void main(String[] args) throws Exception
    {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "server"));
        server.start();
        System.out.println("Stand-in server ready (see README for the console lines).");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine())
        {
            try
            {
                if (!server.console(line))
                {
                    break;
                }
            }
            catch (RuntimeException ex)
            {
                System.out.println("Could not run '" + line + "': " + ex);
            }
        }
        server.stop();
    }
}
