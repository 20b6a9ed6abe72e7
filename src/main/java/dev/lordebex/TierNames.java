package dev.lordebex;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_11659;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_5348;
import net.minecraft.class_5481;
import net.minecraft.class_7833;

/**
 * Shows player tiers inside chat and tells the player when they get promoted.
 *
 * The tier list is polled from the tier server in the background.
 */
public final class TierNames {

    private TierNames() {}

    // ---- the tier list -----------------------------------------------------
    // lowercase name -> its tier, e.g. "someplayer" -> "HT1"
    private static volatile Map<String, String> tiers = Map.of();
    /** Same names joined into one big regex, so we find them all in one pass. */
    private static volatile Pattern pattern = null;
    /** Goes up every time the list changes. */
    private static volatile int version = 0;
    /** The version of the list we currently have. -1 means we have none yet. */
    private static volatile long serverVersion = -1;
    /** True once we've got the list for this session. The very first load stays quiet. */
    private static volatile boolean loaded = false;

    static {
        // Runs once, when the class is first used. The thread is a daemon, so it never keeps the
        // game open, and it ends only when interrupted.
        Thread t = new Thread(TierNames::loop, "LordeBex-TierNames");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Goes up only when the list contents change, so callers can cache decorated text and redo it
     * when this value differs.
     */
    public static int version() { return version; }

    // While this is above zero, decorate() leaves text untouched. It is a
    // counter, so nested pushes also work.
    private static int suppress = 0;
    public static void pushSuppress() { suppress++; }
    /**
     * Never drops below zero, so an extra pop does no harm. resetSuppress clears pushes that were
     * never popped.
     */
    public static void popSuppress() { if (suppress > 0) suppress--; }
    public static void resetSuppress() { suppress = 0; }
    public static boolean suppressed() { return suppress > 0; }

    // ---- colours -----------------------------------------------------------
    static final String SEP = " | ";
    static final int SEP_COLOR = 0xAAAAAA;
    /**
     * Same form as the tiers apply accepts. Used to spot a badge that is already in the text.
     */
    private static final Pattern TIER_ANY = Pattern.compile("[LMH]T[1-5]");

    /**
     * Only the number matters, so "LT3" and "HT3" both get bronze. Needs at least three
     * characters, and anything other than 1-4 falls to grey.
     */
    static int color(String tier) {
        // Only the tier number decides the colour; it is the third character
        // ("HT1" -> '1').
        switch (tier.charAt(2)) {
            case '1': return 0xF5C542; // gold
            case '2': return 0xC9D2E6; // silver
            case '3': return 0xE0944F; // bronze
            case '4': return 0x6AA3E8; // blue
            default:  return 0x8F98AD; // 5 = grey
        }
    }

    // ---- putting the tiers into a line --------------------------------------
    // The line is walked once, collecting its styled pieces and gluing a plain
    // copy of the text together at the same time. Names are found in the plain
    // copy, and each badge is then spliced into the piece its position falls in.
    public static class_5348 decorate(class_5348 message) {
        // pattern is read here and tiers later. apply writes tiers before pattern, so a new
        // pattern always comes with its table. A name missing from the table is simply skipped in
        // findInserts.
        Pattern p = pattern;
        if (p == null || message == null || suppress > 0) return message;

        try {
            // Collect the pieces and the plain copy in the same walk, so the copy
            // always lines up exactly with the pieces.
            final List<class_2583> styles = new ArrayList<>();
            final List<String> parts = new ArrayList<>();
            final StringBuilder whole = new StringBuilder();
            message.method_27658((sty, s) -> {
                styles.add(sty);
                parts.add(s);
                whole.append(s);
                return Optional.empty();
            }, class_2583.field_24360);

            // Leave our own promotion notice alone.
            if (PROMO_LINE.matcher(whole).matches()) {
                return message;
            }
            // Positions are offsets into whole, which is exactly the pieces joined in order, so
            // each position falls in exactly one piece.
            TreeMap<Integer, String> inserts = findInserts(whole, p, tiers);
            if (inserts.isEmpty()) return message;

            class_5250 out = class_2561.method_43473();
            int at = 0; // where the current piece starts, as a position in the glued whole
            for (int i = 0; i < parts.size(); i++) {
                String s = parts.get(i);
                class_2583 sty = styles.get(i);
                int end = at + s.length();
                int last = 0; // positions are counted from the start of THIS piece

                // The badges whose position falls inside this piece, in order:
                // from its start (inclusive) to its end (exclusive).
                for (Map.Entry<Integer, String> e : inserts.subMap(at, true, end, false).entrySet()) {
                    // A badge exactly on a boundary goes into the later piece, because the start
                    // is inclusive. So it takes the style of the piece that begins with the name.
                    // Empty pieces never get a badge.
                    int pos = e.getKey() - at;    // position within this piece
                    // Skips empty text when the badge sits at the piece start.
                    if (pos > last) {
                        out.method_10852(class_2561.method_43470(s.substring(last, pos)).method_10862(sty));
                    }
                    appendTier(out, sty, e.getValue());
                    last = pos;
                }
                if (last < s.length()) {
                    out.method_10852(class_2561.method_43470(s.substring(last)).method_10862(sty));
                }
                at = end;
            }
            // A badge at the very end of the line falls in no piece, so the loop
            // never reached it -- give it the last piece's style.
            String tail = inserts.get(whole.length());
            if (tail != null && !parts.isEmpty()) {
                appendTier(out, styles.get(styles.size() - 1), tail);
            }
            return out;
        } catch (Throwable t) {
            // Any failure while rebuilding leaves the line exactly as it came in.
            return message;
        }
    }

    // The promotion notice posted by celebrate().
    private static final Pattern PROMO_LINE =
            Pattern.compile("^Promoted [LMH]T[1-5] to [A-Za-z0-9_]{1,16}$");

    /** Draws "tier | " in front of one player name, in the same style as the name. */
    private static void appendTier(class_5250 out, class_2583 sty, String tier) {
        out.method_10852(class_2561.method_43470(tier).method_10862(sty.method_36139(color(tier))));
        out.method_10852(class_2561.method_43470(SEP).method_10862(sty.method_36139(SEP_COLOR)));
    }

    // Characters allowed in a Minecraft username. Used for the whole-word check
    // in findInserts.
    private static boolean isNameChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
                || (c >= '0' && c <= '9') || c == '_';
    }

    /** How many rank words to skip back over before giving up. */
    private static final int MAX_RANK_TOKENS = 3;

    /**
     * Works out where each tier badge should go, in one read-only pass over the
     * line. Returns a map of {insert position -> tier}.
     *
     * The badge goes in front of any rank prefix before the name, not between
     * the prefix and the name.
     */
    static TreeMap<Integer, String> findInserts(CharSequence line, Pattern p, Map<String, String> table) {
        TreeMap<Integer, String> map = new TreeMap<>();
        Matcher m = p.matcher(line);
        // find resumes after each match, whether it is rejected or not, so the longest-first order
        // of the pattern decides which name is tried at each spot.
        while (m.find()) {
            // Example: with "Bob" listed, "Bob2" and "xBob" are skipped, because a name character
            // touches the match.
            int start = m.start(), end = m.end();

            // Must be a whole word, not part of something longer.
            if (start > 0 && isNameChar(line.charAt(start - 1))) continue;
            if (end < line.length() && isNameChar(line.charAt(end))) continue;

            // The list is keyed by the lowercase name.
            String tier = table.get(m.group().toLowerCase());
            if (tier == null) continue;

            int at = insertPoint(line, start);
            if (at < 0) continue; // a badge already sits there -- leave it alone
            // Two names can share one point. With "ABC Bob" and both listed, "ABC" looks like a
            // rank, so Bob also walks back to 0. putIfAbsent keeps the first name's tier.
            map.putIfAbsent(at, tier);
        }
        return map;
    }

    /**
     * Decides where the badge for the name starting at {@code start} should go,
     * or -1 to leave it alone.
     *
     * Starting at the name, it walks back over at most MAX_RANK_TOKENS words
     * that look like a rank prefix, always landing on a word boundary. The first
     * word that doesn't look like a rank stops it.
     */
    static int insertPoint(CharSequence line, int start) {
        // Examples: "[VIP] Bob" gives 0, so the line reads "HT1 | [VIP] Bob". "<ADMIN Bob>" gives
        // 1, which stays inside the '<'. "HT1 | Bob" gives -1.
        int cursor = start;

        // steps runs from 0 to MAX_RANK_TOKENS, so at most three rank words are crossed. The word
        // after them is still checked for an existing badge.
        for (int steps = 0; steps <= MAX_RANK_TOKENS; steps++) {
            // The word just before the cursor, skipping one space in between.
            int wordEnd = cursor;
            // Only one space is skipped. A newline or a second space right before the cursor gives
            // an empty word, which stops the walk.
            if (wordEnd > 0 && line.charAt(wordEnd - 1) == ' ') {
                wordEnd--;
            }
            if (wordEnd == 0) break;

            int wordStart;
            for (wordStart = wordEnd; wordStart > 0; wordStart--) {
                char ch = line.charAt(wordStart - 1);
                if (ch == ' ' || ch == '\n') break;
            }

            String word = line.subSequence(wordStart, wordEnd).toString();

            if (word.isEmpty()) break;

            // A "|" right in front means a badge already sits there ("HT1 | name").
            // If the word before the "|" is a tier, put nothing; otherwise the
            // badge goes at the cursor.
            if (word.equals("|")) {
                int beforeEnd = (wordStart > 0 && line.charAt(wordStart - 1) == ' ') ? wordStart - 1 : wordStart;
                int beforeStart;
                for (beforeStart = beforeEnd; beforeStart > 0; beforeStart--) {
                    char ch = line.charAt(beforeStart - 1);
                    if (ch == ' ' || ch == '\n') break;
                }
                String before = line.subSequence(beforeStart, beforeEnd).toString();
                return TIER_ANY.matcher(stripOpen(before)).matches() ? -1 : cursor;
            }
            // The word up front is a tier marker, so a badge is already there.
            if (TIER_ANY.matcher(stripOpen(word)).matches()) return -1;

            // Out of steps, or this word is not a rank prefix -- stop.
            if (steps == MAX_RANK_TOKENS || !isRank(word)) break;

            // Rank. Step the cursor onto it. If it starts with opening brackets
            // (and isn't a fully bracketed word), land just after them and stop.
            int step = 0;
            // Only '<', '«', '(' and '（' are stepped over here. A fully bracketed word such as
            // "(VIP)" is crossed whole.
            while (step < word.length()
                    && "<«(（".indexOf(word.charAt(step)) >= 0
                    && !isBracketed(word)) step++;

            cursor = wordStart + step;
            // After landing just inside a bracket the walk stops, so the badge stays between the
            // bracket and the rank.
            if (step > 0) break;
        }
        return cursor;
    }

    /** Strips opening brackets from the front. */
    private static String stripOpen(String s) {
        int i = 0;
        while (i < s.length() && "<«(（[".indexOf(s.charAt(i)) >= 0) i++;
        return s.substring(i);
    }

    /**
     * True when this whole word is wrapped in a matching pair of brackets,
     * e.g. "[HT1]".
     */
    private static boolean isBracketed(String s) {
        if (s.length() < 2) return false;
        char open = s.charAt(0), close = s.charAt(s.length() - 1);
        return (open == '[' && close == ']')
                || (open == '(' && close == ')')
                || (open == '（' && close == '）')
                || (open == '{' && close == '}')
                || (open == '【' && close == '】')
                || (open == '「' && close == '」');
    }

    /**
     * Tells a rank prefix apart from a normal word, without knowing any rank by
     * name. A word is a rank when it is short, has no ':', '>' or '»', and is
     * either fully bracketed or has no lowercase letter after its opening
     * brackets.
     */
    static boolean isRank(String token) {
        // Because of the ':', '>' and '»' checks, words such as "SERVER:" or "Bob»" are never a
        // prefix. Only lowercase letters disqualify the rest, so "VIP", "123" and symbols pass.
        if (token.isEmpty() || token.length() > 24) return false;
        if (token.indexOf(':') >= 0 || token.indexOf('>') >= 0 || token.indexOf('»') >= 0) return false;

        // A bracketed word is a prefix, whatever is inside it.
        if (isBracketed(token)) return true;

        String s = stripOpen(token); // ignore leading brackets
        if (s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLowerCase(s.charAt(i))) return false;
        }
        return true;
    }

    // ---- promotion ---------------------------------------------------------
    private static final int PROMO_COLOR = 0xFFFF55;

    /**
     * Scores a tier so a higher number is better: the tier number counts first,
     * then L < M < H. -1 for anything that isn't a tier.
     */
    static int rank(String tier) {
        // Examples: HT1 = 4*3+2 = 14, LT1 = 12, HT2 = 11, LT5 = 0. Null gives -1, so going from no
        // tier to any tier counts as a promotion.
        if (tier == null || tier.length() != 3) return -1;
        int level = tier.charAt(2) - '0';            // 1..5, 1 = best
        int mode = "LMH".indexOf(tier.charAt(0));    // L=0, M=1, H=2, -1 if junk
        if (level < 1 || level > 5 || mode < 0) return -1;
        return (5 - level) * 3 + mode;               // higher = better
    }

    /**
     * Null on any failure, which turns off the promotion check in apply.
     */
    private static String myName() {
        try {
            class_310 mc = class_310.method_1551();
            return mc == null || mc.method_1548() == null ? null : mc.method_1548().method_1676();
        } catch (Throwable t) {
            return null;
        }
    }

    /** The item floated for the last promotion, so its tier can be drawn on it. */
    private static volatile class_1799 activationStack = null;

    /** The tier that goes with {@link #activationStack}, or null. */
    private static volatile String activationTier = null;

    /** The promotion tier if this is the floated item, otherwise null. */
    public static String activationTier(class_1799 stack) {
        // Compared by identity, so only the exact object made in celebrate matches, never an equal
        // copy.
        return stack != null && stack == activationStack ? activationTier : null;
    }

    /** Draws the tier text on the floated item. */
    public static void drawActivationText(class_4587 ms, class_11659 queue, String tier) {
        class_310 mc = class_310.method_1551();
        class_5481 ot = class_2561.method_43470(tier).method_30937();
        // The scale is 0.9 over the measured width, with the width taken as at least 9. For
        // example, 18 gives 0.05.
        float s = 0.9f / Math.max(mc.field_1772.method_30880(ot), 9);
        int color = 0xFF000000 | color(tier);

        // Twice, the second time turned 180 degrees, so the text can be read
        // from both sides.
        for (int flip = 0; flip < 2; flip++) {
            ms.method_22903();
            if (flip == 1) ms.method_22907(class_7833.field_40716.rotationDegrees(180f));
            ms.method_22905(s, -s, s);
            ms.method_46416(-mc.field_1772.method_30880(ot) / 2f, -4f, 0f);
            queue.method_73478(ms, 0f, 0f, ot, true, class_327.class_6415.field_33993, 15728880, color, 0, 0);
            ms.method_22909();
        }
    }

    /** Plays the promotion effects, floats an item and posts the notice in chat. */
    static void celebrate(String name, String tier) {
        try {
            final class_310 mc = class_310.method_1551();
            if (mc == null) return;

            // All effects are queued through mc.execute, rather than run on the polling thread
            // that calls this.
            mc.execute(() -> {
                try {
                    // A particle burst around the player.
                    if (mc.field_1724 != null && mc.field_1713 != null) {
                        mc.field_1713.method_3051(mc.field_1724, class_2398.field_11220, 30);
                    }

                    // A sound at the player.
                    if (mc.field_1724 != null && mc.field_1687 != null) {
                        mc.field_1687.method_55116(mc.field_1724, class_3417.field_14931,
                                class_3419.field_15248, 1f, 1f);
                    }

                    // Float an item in front of the camera, remembering it so the
                    // tier can be drawn on it.
                    if (mc.field_1773 != null) {
                        class_1799 item = new class_1799(class_1802.field_8288);
                        // The tier is written before the stack. A reader that sees the new stack
                        // in activationTier(stack) therefore also sees this tier.
                        activationTier = tier;
                        activationStack = item;
                        mc.field_1773.method_3189(item);
                    }

                    // The notice in chat.
                    if (mc.field_1705 != null) {
                        // This text must keep matching PROMO_LINE, or decorate will put badges
                        // into the notice.
                        class_5250 msg = class_2561.method_43470("Promoted ")
                            .method_10862(class_2583.field_24360.method_36139(PROMO_COLOR));
                        msg.method_10852(class_2561.method_43470(tier)
                            .method_10862(class_2583.field_24360.method_36139(color(tier))));
                        msg.method_10852(class_2561.method_43470(" to " + name)
                            .method_10862(class_2583.field_24360.method_36139(PROMO_COLOR)));
                        mc.field_1705.method_1743().method_1812(msg);
                    }
                } catch (Throwable t) {}
            });
        } catch (Throwable t) {}
    }

    // ---- fetching the list -------------------------------------------------

    private static final long POLL_MS = 2000;

    /** Used when neither the system property nor the config gives a usable host. */
    private static final String DEFAULT_BASE = "https://tier.example";

    /**
     * Where the tier API lives: the lordebex.tiersBase system property if set,
     * else the host of the configured endpoint, else DEFAULT_BASE.
     */
    static String base() {
        String override = System.getProperty("lordebex.tiersBase");
        // The override is used exactly as given, with no slash trimming.
        if (override != null && !override.isEmpty()) return override;

        try {
            LordeBexConfig cfg = LordeBexClient.CONFIG;
            if (cfg != null && cfg.endpoint != null && cfg.endpoint.startsWith("http")) {
                // Keep everything before "/api/", or the endpoint without
                // trailing slashes.
                int api = cfg.endpoint.indexOf("/api/");
                if (api > 0) return cfg.endpoint.substring(0, api);
                return cfg.endpoint.replaceAll("/+$", "");
            }
        } catch (Throwable t) {
        }
        return DEFAULT_BASE;
    }

    private static void loop() {
        HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
        while (true) {
            try {
                fetch(http);
            } catch (Throwable ignored) {
                // No internet / server down: keep drawing whatever we last had.
            }
            try {
                // Interrupting the thread while it sleeps ends polling for good.
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void fetch(HttpClient http) throws Exception {
        // Sends the version held so far, which is -1 before any list arrives.
        HttpRequest req = HttpRequest.newBuilder(
                URI.create(base() + "/api/tiers-map?v=" + serverVersion))
            .timeout(Duration.ofSeconds(5))
            .GET()
            .build();
        HttpResponse<String> res = http.send(req, HttpResponse.BodyHandlers.ofString());

        // Anything thrown here, including from apply, is swallowed by loop, and the old list
        // stays.
        if (res.statusCode() != 200) return; // anything else: keep the current list
        apply(res.body());
    }

    static void apply(String body) {
        // Expected body: a header "v <number>", then one "name tier" pair per line, e.g. "Bob
        // HT1".
        String[] lines = body.split("\n");
        // An empty body splits into one empty line, which fails the header check.
        if (lines.length == 0 || !lines[0].startsWith("v ")) return;

        // A non-numeric version throws, and the whole update is dropped.
        long incoming = Long.parseLong(lines[0].substring(2).trim());
        if (incoming == serverVersion) return; // same list version as last time

        Map<String, String> next = new HashMap<>();
        List<String> alternation = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            // trim also removes a trailing '\r', so bodies with CRLF line endings parse.
            String[] parts = lines[i].trim().split(" ");
            if (parts.length != 2) continue;

            // Only valid usernames and tiers are taken.
            if (!parts[0].matches("[A-Za-z0-9_]{1,16}")) continue;
            if (!parts[1].matches("[LMH]T[1-5]")) continue;

            // With duplicate names, the later line's tier wins.
            next.put(parts[0].toLowerCase(), parts[1]);
            alternation.add(parts[0]);
        }

        // Remember the version even if the names turn out to be the same.
        serverVersion = incoming;
        // On the first load there is no old tier to compare against, so it
        // would always look like a promotion.
        boolean firstLoad = !loaded;
        loaded = true;

        // Same names, nothing to redraw.
        if (next.equals(tiers)) return;

        // If our own tier went up since the last list, celebrate.
        String me = myName();
        if (!firstLoad && me != null) {
            String before = tiers.get(me.toLowerCase());
            String after = next.get(me.toLowerCase());
            if (rank(after) > rank(before)) {
                celebrate(me, after);
            }
        }

        // Longest first, so a shorter name can't shadow a longer one that starts with it.
        alternation.sort((a, b) -> b.length() - a.length());
        // Example: with "Bob" tried before "Bobby", the text "Bobby" would match "Bob" and fail
        // the whole-word check, and "Bobby" would never be found.
        StringBuilder sb = new StringBuilder();
        for (String name : alternation) {
            if (sb.length() > 0) sb.append('|');
            sb.append(Pattern.quote(name));
        }

        // tiers is written before pattern, and version last, so a reader that sees the new pattern
        // or version finds the matching table.
        tiers = next;
        // With no valid names, pattern stays null, which turns decorate off.
        pattern = alternation.isEmpty() ? null
                : Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
        version++;
    }

}
