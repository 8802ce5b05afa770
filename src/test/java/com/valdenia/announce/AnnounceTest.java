/*
 * Drives /valdenia announce through the console. Each test clears the message list first and runs
 * reset in finally, so the default reminder is back for other tests even when an assertion fails.
 */
package com.valdenia.announce;

import com.valdenia.ConsoleTest;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** /valdenia announce: timed broadcasts taking turns. */
class AnnounceTest extends ConsoleTest {

    @Test
    void messagesAreBroadcastInTurnEachInterval() {
        try {
            // With an interval of 1 minute, 1200 ticks at 20 ticks per second reach the first
            // broadcast, and another 1200 reach the second, so messages take turns in the order
            // they were added.
            String out = act("as Dev", "/valdenia announce clear", "/valdenia announce add first notice",
                    "/valdenia announce add second notice", "/valdenia announce interval 1", "tick 1200");
            assertHas(out, "Added. There are now 2 messages.", "One message every 1 min.", "[broadcast] first notice");
            assertLacks(out, "[broadcast] second notice");
            assertHas(act("tick 1200"), "[broadcast] second notice");
            assertEquals(List.of("first notice", "second notice"), Announcer.messages());
        } finally {
            act("as Dev", "/valdenia announce reset");
        }
    }

    @Test
    void offNowRemoveClearAndReset() {
        try {
            // Three refusals come in a row: "now" with no messages, removing message 1 from an
            // empty list, and interval 0, which is below the minimum of 1. Off then keeps 1300
            // ticks silent.
            String out = act("as Dev", "/valdenia announce clear", "/valdenia announce now", "/valdenia announce remove 1",
                    "/valdenia announce interval 0", "/valdenia announce add only one", "/valdenia announce interval 1",
                    "/valdenia announce off", "tick 1300");
            assertHas(out, "All messages removed.", "There are no messages to send.", "There is no message 1.",
                    "Integer must not be less than 1", "Repeating messages are off.");
            assertLacks(out, "[broadcast]");
            // The single message is sent by hand and then removed, so the following 1300 ticks add
            // no second broadcast.
            out = act("/valdenia announce on", "/valdenia announce now", "/valdenia announce remove 1", "tick 1300");
            assertHas(out, "[broadcast] only one", "Sent.", "Removed: only one");
            // The -1 limit keeps trailing empty parts, so the number of parts minus one counts
            // every broadcast, even one at the very end of the output.
            assertEquals(1, out.split("\\[broadcast]", -1).length - 1, out);
            out = act("/valdenia announce reset", "/valdenia announce");
            assertHas(out, "Back to the discord reminder every 5 min.", "one every 5 min", "1. Link your discord");
        } finally {
            act("as Dev", "/valdenia announce on", "/valdenia announce reset");
        }
    }
}
