/*
 * Checks how the plugin credits damage, explosions and kills by typing actions into ConsoleTest's
 * console server and matching what it prints. Every test goes through fight, so each call is a new
 * server process with Alice as op, Bob and Carol already joined. Bob's record is read back through
 * Alice's data check command, and kills through the stats action.
 */
package me.solsalin.betterpvp;

import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class CombatTest extends ConsoleTest {

    private static final String[] PLAYERS = {"join Alice op", "join Bob", "join Carol"};
    private static final String CHECK_BOB = "cmd Alice betterpvp data Bob check";
    private static final String NOT_HIT = "[Alice] " + PREFIX + "This player has not been hit yet\n";

    /**
     * Hits show as name:damage, joined by commas, in the order each attacker first hit, as the
     * tests below expect.
     */
    private static String record(String hits) {
        return "[Alice] " + PREFIX + "This player has been hit, and here is the data: §6" + hits + "\n";
    }

    // Alice (an op), Bob and Carol join, then the actions run with these settings.
    private String fight(String settings, String... actions) throws Exception {
        configure(settings);
        return run(Stream.concat(Arrays.stream(PLAYERS), Arrays.stream(actions)).toArray(String[]::new));
    }

    @Test
    void joiningGivesAnEmptyRecord() throws Exception {
        assertHas(fight("", CHECK_BOB), NOT_HIT);
    }

    @Test
    void meleeDamageAddsUpPerAttackerButNotFromOneself() throws Exception {
        // Alice 3+1.5 and ice 3+1.5 give 4.5 each and Carol 2, while Bob's 5 on himself leaves no
        // entry.
        String[] actions = {"join ice", "hit Alice Bob 3", "hit ice Bob 3", "hit ice Bob 1.5", "hit Carol Bob 2", "hit Alice Bob 1.5", "hit Bob Bob 5", CHECK_BOB};
        assertHas(fight("", actions), record("Alice:4.5, ice:4.5, Carol:2.0"));
    }

    @Test
    void arrowsCountTheDamageTheyDealAndSnowballsNothing() throws Exception {
        // The snowball's 3 damage leaves Alice out of the record.
        assertHas(fight("", "shoot Carol Bob 4", "shoot Alice Bob 3 SNOWBALL", CHECK_BOB), record("Carol:4.0"));
    }

    @Test
    void crystalsAreTaggedByHitsAndByProjectilesOnlyWhenSet() throws Exception {
        String[] actions = {"spawn ENDER_CRYSTAL struck", "hit Carol struck 1", "explode struck 2",
            "spawn ENDER_CRYSTAL shot", "shoot Alice shot 0", "explode shot 3", CHECK_BOB};
        assertHas(fight("", actions), record("Carol:2.0, Alice:3.0"));
        // Turning end-crystal off drops the tag from Alice's shot but keeps Carol's from her hit.
        assertHas(fight("count-hits-on:\n  end-crystal: false\n", actions), record("Carol:2.0"));
    }

    @Test
    void creepersAreTaggedByTheFirstPlayerWhoRightClicks() throws Exception {
        // Alice's later click does not move the tag away from Carol.
        assertHas(fight("", "spawn CREEPER creeper", "click Carol creeper", "click Alice creeper", "explode creeper 3", CHECK_BOB), record("Carol:3.0"));
    }

    @Test
    void tntMinecartsAreTaggedByWhoPlacedThemOnlyWhenSet() throws Exception {
        String[] actions = {"place Carol MINECART_TNT cart", "explode cart 2", CHECK_BOB};
        assertHas(fight("", actions), record("Carol:2.0"));
        assertHas(fight("count-hits-on:\n  tnt-minecart: false\n", actions), NOT_HIT);
    }

    @Test
    void explosionsCreditTheTaggedPlayerOnOthersOnly() throws Exception {
        String output = fight("", "spawn ENDER_CRYSTAL crystal", "hit Carol crystal 1", "explode crystal 4",
                CHECK_BOB, "cmd Alice betterpvp data Alice check", "cmd Alice betterpvp data Carol check");
        // The blast hits every online player, so Bob and Alice each get Carol:4.0, while Carol's
        // damage to herself is not counted.
        assertHas(output, record("Carol:4.0") + record("Carol:4.0") + NOT_HIT);
    }

    @Test
    void killGoesToTheTopDamageDealer() throws Exception {
        // Alice's 9 before Bob's first death, which has no killer, must not count, since her 11
        // would beat Carol's 10. Carol, top with 10, gets the changed message and the kill the
        // server first counts for Alice.
        String output = fight("", "hit Alice Bob 9", "die Bob", "hit Carol Bob 10", "hit Alice Bob 2", "die Bob Alice", "stats Carol", "stats Alice", CHECK_BOB);
        assertHas(output, "[Bob] §e§6Bob §ewas killed by §6Carol\n", "Carol PLAYER_KILLS 1\nAlice PLAYER_KILLS 0\n" + NOT_HIT);
    }

    @Test
    void killStaysWithTheGamesKillerWhenTheyDealtTheMost() throws Exception {
        String output = fight("", "hit Alice Bob 10", "hit Carol Bob 2", "die Bob Alice", "stats Carol", "stats Alice", CHECK_BOB);
        // Alice's 10 beats Carol's 2, so the game's own message and kill stay.
        assertHas(output, "[Bob] Bob was slain by Alice\n", "Carol PLAYER_KILLS 0\nAlice PLAYER_KILLS 1\n" + NOT_HIT);
    }

    @Test
    void offlineTopDamageDealerIsCreditedOnlyWhenSet() throws Exception {
        // Carol deals the most but quits first: by default Alice keeps the kill, and with
        // offline-kill on it goes to Carol, whose count stats still reads while she is offline.
        String[] actions = {"hit Carol Bob 10", "hit Alice Bob 2", "quit Carol", "die Bob Alice", "stats Carol", "stats Alice"};
        assertHas(fight("", actions), "[Bob] Bob was slain by Alice\n", "Carol PLAYER_KILLS 0\nAlice PLAYER_KILLS 1\n");
        assertHas(fight("offline-kill: true\n", actions), "[Bob] §e§6Bob §ewas killed by §6Carol\n", "Carol PLAYER_KILLS 1\nAlice PLAYER_KILLS 0\n");
    }
}
