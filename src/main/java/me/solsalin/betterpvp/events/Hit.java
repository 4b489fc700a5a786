/*
 * Keeps, for each player, a running tally of damage taken from each other player. The tally is
 * stored as text in the victim's persistent data under "hits" and is read by Kill at death. Melee
 * hits and non-snowball projectile hits feed recordDamage directly; the projectile case runs one
 * tick later. End crystals, creepers and TNT minecarts are instead tagged under "killer" with the
 * player who hit, right-clicked or placed them. When a tagged entity explodes, nearby players hurt
 * by an explosion are charged to that player, with some paths gated by "count-hits-on" config
 * switches.
 */
package me.solsalin.betterpvp.events;

import com.jeff_media.morepersistentdatatypes.DataType;

import me.solsalin.betterpvp.BetterPVP;

import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityPlaceEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class Hit implements Listener {

    /**
     * Fetches the configuration on every call instead of caching it, so each event reads whatever
     * config object the plugin currently holds.
     */
    private FileConfiguration config() {
        return BetterPVP.getPlugin().getConfig();
    }

    // Records damage dealt to the victim as "name:damage" entries separated by ";;"
    private static void recordDamage(Player victim, Player attacker, Double damage) {
        // Self-damage is never recorded, nor damage from a tagged player who is offline (null).
        if (attacker != null && !victim.equals(attacker)) {
            // A new NamespacedKey is built on each access, but keys with the same plugin and name
            // are equal, so every read and write here reaches the same stored entry.
            String hits = victim.getPersistentDataContainer().get(new NamespacedKey(BetterPVP.getPlugin(), "hits"), DataType.STRING);
            // An empty or missing stored value starts a fresh list; Kill resets the value to ""
            // after each death.
            if (hits == null || "".equals(hits)) {
                victim.getPersistentDataContainer().set(new NamespacedKey(BetterPVP.getPlugin(), "hits"), DataType.STRING, attacker.getName() + ":" + damage);
            } else {
                // A list without ";;" holds exactly one entry and is handled in the else branch
                // without splitting.
                if (hits.contains(";;")) {
                    String person = null;
                    boolean found = false;
                    // Picks the entry of the attacker's name.
                    for (String entry : hits.split(";;")) {
                        // The trailing ":" stops a name like "Al" from matching the entry
                        // "Alex:2.0"; the loop does not break, so if several entries match, the
                        // last one is kept.
                        if (entry.startsWith(attacker.getName() + ":")) {
                            person = entry;
                            found = true;
                        }
                    }
                    if (found) {
                        String[] nameAndDamage = person.split(":");
                        double newdmg = Double.parseDouble(nameAndDamage[1]) + damage;
                        // Prefixing ";;" lets the first entry match the same pattern as the
                        // others; for example "A:3.0;;B:2.0" with B dealing 1.5 becomes
                        // ";;A:3.0;;B:3.5", and substring(2) yields "A:3.0;;B:3.5".
                        String newval = (";;" + hits).replace(";;" + person, ";;" + nameAndDamage[0] + ":" + newdmg).substring(2);
                        victim.getPersistentDataContainer().set(new NamespacedKey(BetterPVP.getPlugin(), "hits"), DataType.STRING, newval);
                    } else {
                        // No entry for this attacker yet, so one is appended: "A:3.0;;B:2.0" plus
                        // C dealing 1.0 gives "A:3.0;;B:2.0;;C:1.0".
                        victim.getPersistentDataContainer().set(new NamespacedKey(BetterPVP.getPlugin(), "hits"), DataType.STRING, hits + ";;" + attacker.getName() + ":" + damage);
                    }
                } else {
                    if (hits.startsWith(attacker.getName() + ":")) {
                        String[] nameAndDamage = hits.split(":");
                        double newdmg = Double.parseDouble(nameAndDamage[1]) + damage;
                        // Single entry belonging to the attacker: "A:3.0" with 1.0 more damage
                        // becomes "A:4.0".
                        String newval = hits.replace(nameAndDamage[0] + ":" + nameAndDamage[1], nameAndDamage[0] + ":" + newdmg);
                        victim.getPersistentDataContainer().set(new NamespacedKey(BetterPVP.getPlugin(), "hits"), DataType.STRING, newval);
                    } else {
                        // The single entry belongs to someone else, so the list grows to two
                        // entries, e.g. "A:3.0;;B:2.0".
                        victim.getPersistentDataContainer().set(new NamespacedKey(BetterPVP.getPlugin(), "hits"), DataType.STRING, hits + ";;" + attacker.getName() + ":" + damage);
                    }
                }
            }

        }
    }

    @EventHandler
    public void onHit(EntityDamageByEntityEvent event) {
        // Only player-on-player hits are recorded here; getDamage is the raw amount before armor
        // and other modifiers.
        if (event.getDamager() instanceof Player && event.getEntity() instanceof Player) {
            Player attacker = (Player) event.getDamager();
            Player victim = (Player) event.getEntity();
            recordDamage(victim, attacker, event.getDamage());
        }
        if (event.getDamager() instanceof Player && event.getEntityType().equals(EntityType.ENDER_CRYSTAL)) {
            // Each player who strikes the crystal overwrites the tag, so the last striker is
            // charged for its explosion; unlike the projectile path, this is not gated by config.
            event.getEntity().getPersistentDataContainer().set(new NamespacedKey(BetterPVP.getPlugin(), "killer"), DataType.PLAYER, (Player) event.getDamager());
        }
    }

    @EventHandler
    public void onShot(ProjectileHitEvent event) {
        // Snowballs are excluded, and both the shooter and the entity hit must be players.
        if (!event.getEntityType().equals(EntityType.SNOWBALL) && event.getEntity().getShooter() instanceof Player && event.getHitEntity() instanceof Player) {
            Player attacker = (Player) event.getEntity().getShooter();
            Player victim = (Player) event.getHitEntity();
            // The projectile deals its damage after this event, so the damage is read on the next tick.
            new BukkitRunnable() {
                @Override
                public void run() {
                    // getLastDamage is the fallback when the last damage cause is not this
                    // projectile.
                    double damage = victim.getLastDamage();
                    if (victim.getLastDamageCause() instanceof EntityDamageByEntityEvent) {
                        EntityDamageByEntityEvent damageEvent = (EntityDamageByEntityEvent) victim.getLastDamageCause();
                        // The reference comparison confirms the recorded damage came from this
                        // exact projectile; getFinalDamage is the amount after modifiers.
                        if (damageEvent.getDamager() == event.getEntity()) {
                            damage = damageEvent.getFinalDamage();
                        }
                    }
                    recordDamage(victim, attacker, damage);
                }
            }.runTask(BetterPVP.getPlugin());
        }
        if (config().getBoolean("count-hits-on.end-crystal")) {
            // getHitEntity is null when the projectile lands on a block, hence the check before
            // reading its type.
            if (event.getHitEntity() != null && event.getEntity().getShooter() instanceof Player && event.getHitEntity().getType().equals(EntityType.ENDER_CRYSTAL)) {
                Player player = (Player) event.getEntity().getShooter();
                Entity crystal = event.getHitEntity();
                crystal.getPersistentDataContainer().set(new NamespacedKey(BetterPVP.getPlugin(), "killer"), DataType.PLAYER, player);
            }
        }
    }

    @EventHandler
    public void onCreeperIgnite(PlayerInteractEntityEvent event) {
        Player p = event.getPlayer();
        Entity entity = event.getRightClicked();
        // The has() check keeps the first player who right-clicks the creeper as its tag; later
        // interactions leave the tag unchanged.
        if (config().getBoolean("count-hits-on.end-crystal") && entity.getType().equals(EntityType.CREEPER) && !entity.getPersistentDataContainer().has(new NamespacedKey(BetterPVP.getPlugin(), "killer"), DataType.PLAYER)) {
            entity.getPersistentDataContainer().set(new NamespacedKey(BetterPVP.getPlugin(), "killer"), DataType.PLAYER, p);
        }
    }

    @EventHandler
    public void tntMinecartPlace(EntityPlaceEvent event) {
        if (config().getBoolean("count-hits-on.tnt-minecart")) {
            if (event.getEntity().getType().equals(EntityType.MINECART_TNT)) {
                event.getEntity().getPersistentDataContainer().set(new NamespacedKey(BetterPVP.getPlugin(), "killer"), DataType.PLAYER, event.getPlayer());
            }
        }
    }

    @EventHandler
    public void onExplosion(EntityExplodeEvent event) {
        if (event.getEntity().getPersistentDataContainer().has(new NamespacedKey(BetterPVP.getPlugin(), "killer"), DataType.PLAYER)) {
            // The arguments are half-extents, so players within a 40 by 20 by 40 box centred on
            // the exploding entity are considered.
            for (Entity nearby : event.getEntity().getNearbyEntities(20, 10, 20)) {
                if (nearby instanceof Player && nearby.getLastDamageCause() != null && nearby.getLastDamageCause().getCause().equals(EntityDamageEvent.DamageCause.ENTITY_EXPLOSION)) {
                    // The player's last damage amount is charged to the tagged player; if that
                    // player cannot be resolved, recordDamage receives null and records nothing.
                    recordDamage((Player)nearby, event.getEntity().getPersistentDataContainer().get(new NamespacedKey(BetterPVP.getPlugin(), "killer"), DataType.PLAYER), nearby.getLastDamageCause().getDamage());
                }
            }
        }
    }
}
