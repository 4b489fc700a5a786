// Stand-in for the Minecraft server: loads plugins/*.jar and turns typed actions into events and commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Server implements CommandSender {

    private static final String USAGE = "Usage: join <player> [op] [<permission>...] | quit <player> | spawn <TYPE> <name>"
            + " | place <player> <TYPE> <name> | hit <attacker> <target> <damage> | shoot <shooter> <target> <damage> [TYPE]"
            + " | click <player> <entity> | explode <entity> <damage> | die <victim> [<killer>] | stats <player>"
            + " | cmd <player|console> <command> [args...] | tab <player> <command> [args...]";

    // The online players and the other entities, by name; all stand in one place.
    private final Map<String, Entity> world = new ConcurrentSkipListMap<>();
    // Every player the server knows, online or not.
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();
    // Tasks for the next tick, which comes once the current action is done.
    private final Queue<Runnable> nextTick = new ArrayDeque<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%6$s%n");
        Server server = new Server();
        Bukkit.server = server;
        File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            JavaPlugin plugin = JavaPlugin.load(jar);
            server.plugins.add(plugin);
            plugin.onEnable();
        }
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                server.act(line.split(" ", -1));
                for (Runnable task = server.nextTick.poll(); task != null; task = server.nextTick.poll()) {
                    task.run();
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                System.out.println(USAGE);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void act(String[] words) {
        switch (words[0]) {
            case "join" -> {
                Player player = players.computeIfAbsent(words[1], Player::new);
                List<String> rest = new ArrayList<>(Arrays.asList(words).subList(2, words.length));
                player.setOp(rest.remove("op"));
                player.setPermissions(Set.copyOf(rest));
                world.put(player.getName(), player);
                callEvent(new PlayerJoinEvent(player));
            }
            case "quit" -> world.remove(player(words[1]).getName());
            case "spawn" -> spawn(words[1], words[2]);
            case "place" -> callEvent(new EntityPlaceEvent(spawn(words[2], words[3]), player(words[1])));
            case "hit" -> damage(entity(words[1]), entity(words[2]), DamageCause.ENTITY_ATTACK, Double.parseDouble(words[3]));
            case "shoot" -> {
                Projectile projectile = new Projectile(EntityType.valueOf(words.length > 4 ? words[4] : "ARROW"), entity(words[1]));
                Entity target = entity(words[2]);
                callEvent(new ProjectileHitEvent(projectile, target));
                damage(projectile, target, DamageCause.PROJECTILE, Double.parseDouble(words[3]));
            }
            case "click" -> callEvent(new PlayerInteractEntityEvent(player(words[1]), entity(words[2])));
            case "explode" -> {
                Entity entity = entity(words[1]);
                double damage = Double.parseDouble(words[2]);
                getOnlinePlayers().forEach(player -> damage(entity, player, DamageCause.ENTITY_EXPLOSION, damage));
                callEvent(new EntityExplodeEvent(entity));
                world.remove(entity.getName());
            }
            case "die" -> {
                Player victim = player(words[1]);
                Player killer = words.length > 2 ? player(words[2]) : null;
                victim.setKiller(killer);
                PlayerDeathEvent event = new PlayerDeathEvent(victim, victim.getName() + (killer == null ? " died" : " was slain by " + killer.getName()));
                callEvent(event);
                broadcastMessage(event.getDeathMessage());
                if (killer != null) {
                    killer.setStatistic(Statistic.PLAYER_KILLS, killer.getStatistic(Statistic.PLAYER_KILLS) + 1);
                }
            }
            case "stats" -> System.out.println(words[1] + " PLAYER_KILLS " + getOfflinePlayer(words[1]).getStatistic(Statistic.PLAYER_KILLS));
            case "cmd" -> {
                CommandSender sender = words[1].equals("console") ? this : player(words[1]);
                Command command = command(words[2]);
                command.getExecutor().onCommand(sender, command, words[2], Arrays.copyOfRange(words, 3, words.length));
            }
            case "tab" -> {
                Command command = command(words[2]);
                String[] args = Arrays.copyOfRange(words, 3, words.length);
                System.out.println(String.join(", ", command.getTabCompleter().onTabComplete(player(words[1]), command, words[2], args)));
            }
            default -> throw new IllegalArgumentException(words[0]);
        }
    }

    private Entity spawn(String type, String name) {
        Entity entity = new Entity(name, EntityType.valueOf(type));
        world.put(name, entity);
        return entity;
    }

    // The target's last damage is set after the event fires, as the game does.
    private void damage(Entity damager, Entity target, DamageCause cause, double damage) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, target, cause, damage);
        callEvent(event);
        target.setLastDamageCause(event);
    }

    private Entity entity(String name) {
        return Optional.ofNullable(world.get(name)).orElseThrow(IllegalArgumentException::new);
    }

    private Player player(String name) {
        return Optional.ofNullable(getPlayer(name)).orElseThrow(IllegalArgumentException::new);
    }

    private Command command(String name) {
        return plugins.stream().map(plugin -> plugin.getCommand(name)).filter(Objects::nonNull).findFirst().orElseThrow(IllegalArgumentException::new);
    }

    /**
     * Handlers run in the order they were registered with no priority sorting, unlike Bukkit,
     * which calls them by EventPriority.
     */
    private void callEvent(Object event) {
        for (Map.Entry<Method, Listener> handler : handlers) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getKey().invoke(handler.getValue(), event);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns this server itself, unlike Bukkit, whose getPluginManager gives a separate
     * PluginManager.
     */
    public Server getPluginManager() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(Map.entry(method, listener));
            }
        }
    }

    public CommandSender getConsoleSender() {
        return this;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[console] " + message);
    }

    public Collection<Entity> getEntities() {
        return world.values();
    }

    public Collection<Player> getOnlinePlayers() {
        return world.values().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    public Player getPlayer(String name) {
        return world.get(name) instanceof Player player ? player : null;
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    /**
     * Returns nothing and reaches only online players, while Bukkit's broadcastMessage returns the
     * count of recipients and also reaches the console.
     */
    public void broadcastMessage(String message) {
        getOnlinePlayers().forEach(player -> player.sendMessage(message));
    }

    public void broadcast(BaseComponent message) {
        getOnlinePlayers().forEach(player -> player.spigot().sendMessage(message));
    }

    /**
     * The task runs right after the current console action and nothing is returned, unlike
     * Bukkit's scheduler, which runs it on a later server tick and returns a BukkitTask.
     */
    public void runTask(JavaPlugin plugin, Runnable task) {
        nextTick.add(task);
    }

    /**
     * Prints and exits the process, while Spigot's restart stops the server and tries its
     * configured restart script.
     */
    public void restart() {
        System.out.println("[console] Restarting: the stand-in server stops here and nothing starts it again");
        System.exit(0);
    }
}
