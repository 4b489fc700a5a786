/*
 * On each player death, moves kill credit from the player the game names as killer to whoever
 * dealt the most recorded damage, using the "hits" list that Hit builds. When the two differ, a
 * custom death message from "kill-message" replaces the default. One PLAYER_KILLS point then moves
 * from the game's killer to the top damager, who may be online or, if "offline-kill" is enabled,
 * offline. The list is wiped at the end of every death, whether or not credit moved.
 */
package me.solsalin.betterpvp.events;

import com.jeff_media.morepersistentdatatypes.DataType;

import java.util.ArrayList;
import java.util.Collections;

import me.solsalin.betterpvp.BetterPVP;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Statistic;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class Kill implements Listener {

    @EventHandler
    public void onKill(PlayerDeathEvent event) {
        // Credit is moved only when the game already credits a player killer.
        if (event.getEntity().getKiller() != null && event.getEntity().getKiller() instanceof Player) {
            Player victim = event.getEntity();
            Player killer = victim.getKiller();
            // Both the has() and the non-empty checks are needed, because after any earlier death
            // the key exists but holds "".
            if (victim.getPersistentDataContainer().has(new NamespacedKey(BetterPVP.getPlugin(), "hits"), DataType.STRING) && !"".equals(victim.getPersistentDataContainer().get(new NamespacedKey(BetterPVP.getPlugin(), "hits"), DataType.STRING))) {
                String realkiller = null;
                String hits = victim.getPersistentDataContainer().get(new NamespacedKey(BetterPVP.getPlugin(), "hits"), DataType.STRING);
                ArrayList<Double> ranks = new ArrayList<>();
                for (String hit : hits.split(";;")) {
                    // Each entry has the form "name:damage", so the text after ":" is the damage
                    // amount.
                    ranks.add(Double.parseDouble(hit.split(":")[1]));
                }
                // Sorting in descending order puts the highest damage at index 0.
                Collections.sort(ranks, Collections.reverseOrder());
                // The player who dealt the most damage is credited with the kill
                for (String hit : hits.split(";;")) {
                    // For "A:3.0;;B:5.5", ranks is [5.5, 3.0]; "B:5.5" contains "5.5", so
                    // realkiller is B. Later matches overwrite earlier ones, so tied top damage
                    // goes to the later entry.
                    if (hit.contains(ranks.get(0).toString())) {
                        realkiller = hit.split(":")[0];
                    }
                }

                // When the top damager is already the game's killer, the default death message and
                // statistics are left as they are.
                if (!realkiller.equals(killer.getName())) {
                    final FileConfiguration config = BetterPVP.getPlugin().getConfig();
                    String msg = config.getString("kill-message").replace("<killer>", realkiller).replace("<victim>", victim.getName());

                    // The top damager is looked up by the name stored in the list.
                    if (Bukkit.getOfflinePlayer(realkiller).isOnline()) {
                        event.setDeathMessage(BetterPVP.format(msg, false));
                        Player rlkl = Bukkit.getPlayer(realkiller);
                        rlkl.setStatistic(Statistic.PLAYER_KILLS, rlkl.getStatistic(Statistic.PLAYER_KILLS) + 1);
                        // Decrementing the game's killer while incrementing the top damager moves
                        // one kill instead of adding one, so the total across players is
                        // unchanged.
                        killer.setStatistic(Statistic.PLAYER_KILLS, killer.getStatistic(Statistic.PLAYER_KILLS) - 1);
                    }
                    else if (config.getBoolean("offline-kill")) {
                        event.setDeathMessage(BetterPVP.format(msg, false));
                        OfflinePlayer rlkloff = Bukkit.getOfflinePlayer(realkiller);
                        rlkloff.setStatistic(Statistic.PLAYER_KILLS, rlkloff.getStatistic(Statistic.PLAYER_KILLS) + 1);
                        killer.setStatistic(Statistic.PLAYER_KILLS, killer.getStatistic(Statistic.PLAYER_KILLS) - 1);
                    }
                }
            }

        }
        // Clears the list at every death so the next life starts from "", which Hit.recordDamage treats as empty.
        event.getEntity().getPersistentDataContainer().set(new NamespacedKey(BetterPVP.getPlugin(), "hits"), DataType.STRING, "");
    }
}
