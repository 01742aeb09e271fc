/*
 * Shows one player's administrative notes in a 54-slot chest screen, ten per page, and turns
 * clicks into adding, deleting, importance toggling and paging. Notes are read from the player
 * profile's notes string, with one note per line, and parsed into an in-memory list whose
 * positions are the note numbers shown to staff. Every change rewrites the whole list to the
 * database through saveNotes. That method then reloads and re-parses the profile, so the list on
 * screen always reflects what was stored. The current page and delete-mode flag live only in this
 * screen instance.
 */
package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.PlayerProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Interactive notes management interface for administrative player notes
 * Allows adding, deleting, and viewing administrative notes
 */
public class NotesManagementGUI extends BaseGUI {
    
    private final String targetPlayerName;
    private final UUID targetPlayerUUID;
    /**
     * Null when the database has no profile for the UUID; the info item then leaves out risk and
     * flags, and the notes list starts empty.
     */
    private PlayerProfile playerProfile;
    /**
     * Replaced with a freshly parsed list on every load or save; a note's zero-based position here
     * is the index that the page maths and click handlers use.
     */
    private List<AdminNote> playerNotes;
    /**
     * Zero-based page number; page p shows notes p*10 through p*10+9.
     */
    private int currentPage = 0;
    /**
     * Only changes what a plain left-click on a note does; a right-click deletes in either mode.
     */
    private boolean deleteMode = false;
    /**
     * Only the first ten of the 28 inner slots are used, which is why handleClick ignores
     * positions ten and above.
     */
    private static final int NOTES_PER_PAGE = 10;
    
    /**
     * The title shows the target's name, and 54 slots give six rows of nine.
     */
    public NotesManagementGUI(AuditorPlugin plugin, Player player, String targetPlayerName, UUID targetPlayerUUID) {
        super(plugin, player, "§e§lNotes: " + targetPlayerName, 54);
        this.targetPlayerName = targetPlayerName;
        this.targetPlayerUUID = targetPlayerUUID;
        
        loadPlayerData();
    }
    
    /**
     * Also called after each save and by the Refresh button, so it throws away unsaved in-memory
     * state and rebuilds the list from the database.
     */
    private void loadPlayerData() {
        // Load player profile and notes
        this.playerProfile = plugin.getDatabase().getPlayerProfile(targetPlayerUUID);
        
        // Parse notes from the profile
        this.playerNotes = parseNotes(playerProfile != null ? playerProfile.getNotes() : "");
    }
    
    /**
     * A null, blank or whitespace-only string gives an empty list; blank lines are skipped, so
     * "a\n\nb" yields two notes.
     */
    private List<AdminNote> parseNotes(String notesString) {
        List<AdminNote> notes = new ArrayList<>();
        
        if (notesString == null || notesString.trim().isEmpty()) {
            return notes;
        }
        
        // One entry a line, as /auditor note keeps them
        String[] noteEntries = notesString.split("\n");
        
        for (String noteEntry : noteEntries) {
            if (!noteEntry.trim().isEmpty()) {
                // fromString returns null for any line without five unescaped semicolon fields or
                // with a non-numeric timestamp, so such lines are kept word for word.
                AdminNote note = AdminNote.fromString(noteEntry);
                // A line in another format (a command's "[author] text") stays as a plain note
                notes.add(note != null ? note : new AdminNote("", 0, noteEntry, "INFO", false));
            }
        }
        
        return notes;
    }
    
    /**
     * Joins the notes with newlines in list order, the inverse of parseNotes; an empty list is
     * stored as an empty string rather than null.
     */
    private String serializeNotes(List<AdminNote> notes) {
        if (notes.isEmpty()) {
            return "";
        }
        
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < notes.size(); i++) {
            if (i > 0) sb.append("\n");
            sb.append(notes.get(i).toString());
        }
        return sb.toString();
    }
    
    @Override
    protected void setupItems() {
        // The remaining slots are filled first, so every later setItem call overwrites a border
        // pane where the slots overlap.
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);
        
        // Player info
        inventory.setItem(4, createPlayerInfoItem());
        
        // Notes display (center area)
        displayNotes();
        
        // Action buttons
        inventory.setItem(46, createAddNoteItem());
        // Slot 51 gets no button and slot 52 is the summary, so clicks on 51 fall through
        // handleClick with no effect.
        inventory.setItem(47, createDeleteModeItem());
        inventory.setItem(48, createClearAllNotesItem());
        
        // Navigation
        inventory.setItem(45, createBackItem());
        inventory.setItem(49, createRefreshItem());
        
        // Pagination
        inventory.setItem(50, createPreviousPageItem());
        inventory.setItem(53, createNextPageItem());
        
        // Summary
        inventory.setItem(52, createNotesSummaryItem());
    }
    
    /**
     * Clearing all 28 inner slots first means a shorter last page leaves no items behind from the
     * previous page.
     */
    private void displayNotes() {
        // Clear the notes area first
        for (int i = 10; i <= 43; i++) {
            if (i < 17 || (i >= 19 && i < 26) || (i >= 28 && i < 35) || (i >= 37 && i <= 43)) {
                inventory.setItem(i, null);
            }
        }
        
        // Calculate pagination
        int startIndex = currentPage * NOTES_PER_PAGE;
        // Example: with 23 notes on page 2, startIndex is 20 and endIndex is min(30, 23) = 23.
        // Notes 21 to 23 then go into slots 10, 11 and 12.
        int endIndex = Math.min(startIndex + NOTES_PER_PAGE, playerNotes.size());
        
        // Inner slots: four rows of seven inside the border
        int[] noteSlots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34, 37, 38, 39, 40, 41, 42, 43};
        
        for (int i = startIndex; i < endIndex; i++) {
            int slotIndex = i - startIndex;
            // Always true while NOTES_PER_PAGE is 10, which is below the 28 slot entries.
            if (slotIndex < noteSlots.length) {
                inventory.setItem(noteSlots[slotIndex], createNoteItem(playerNotes.get(i), i));
            }
        }
    }
    
    private ItemStack createPlayerInfoItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Administrative notes for player");
        lore.add("");
        lore.add("§bPlayer: §f" + targetPlayerName);
        // Only the first eight characters of the UUID are shown to keep the line short.
        lore.add("§bUUID: §7" + targetPlayerUUID.toString().substring(0, 8) + "...");
        
        OfflinePlayer target = Bukkit.getOfflinePlayer(targetPlayerUUID);
        lore.add("§bStatus: " + (target.isOnline() ? "§aOnline" : "§7Offline"));
        
        // Last-seen time is shown only for offline players, and only when the server reports a
        // positive last-played time.
        if (!target.isOnline() && target.getLastPlayed() > 0) {
            lore.add("§bLast Seen: §f" + formatTime(target.getLastPlayed()));
        }
        
        lore.add("");
        lore.add("§e§lNote Management:");
        lore.add("§7Total Notes: §f" + playerNotes.size());
        // Page count is the ceiling of notes/10 with a minimum of one, so an empty list shows
        // "1/1" and 11 notes show "x/2".
        lore.add("§7Page: §f" + (currentPage + 1) + "/" + Math.max(1, (int) Math.ceil((double) playerNotes.size() / NOTES_PER_PAGE)));
        lore.add("");
        
        if (playerProfile != null) {
            String riskLevel = playerProfile.getRiskLevel();
            lore.add("§bRisk Level: " + getRiskColor(riskLevel) + riskLevel);
            
            if (playerProfile.getFlags() != null && !playerProfile.getFlags().isEmpty()) {
                lore.add("§bFlags: §f" + playerProfile.getFlags().replace(",", ", "));
            }
        }
        
        return createItem(Material.PLAYER_HEAD, "§e§lPlayer Notes", lore);
    }
    
    /**
     * noteIndex is the absolute list position, so the "#" number stays the same across pages (the
     * first note on page 2 is #11).
     */
    private ItemStack createNoteItem(AdminNote note, int noteIndex) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Administrative note #" + (noteIndex + 1));
        lore.add("");
        lore.add("§e§lNote Content:");
        
        // Wrap long notes into multiple lines
        String content = note.getContent();
        String[] words = content.split(" ");
        StringBuilder line = new StringBuilder();
        
        for (String word : words) {
            // Greedy wrap at 40 characters, counting the joining space. For example, a
            // 36-character line plus a 4-letter word gives 41, so the line is emitted and the word
            // starts the next one.
            if (line.length() + word.length() + 1 > 40) {
                lore.add("§f" + line.toString());
                line = new StringBuilder(word);
            } else {
                if (line.length() > 0) line.append(" ");
                line.append(word);
            }
        }
        // Emits the last partial line, which the loop never flushes.
        if (line.length() > 0) {
            lore.add("§f" + line.toString());
        }
        
        lore.add("");
        lore.add("§b§lNote Details:");
        lore.add("§7Author: §f" + note.getAuthor());
        lore.add("§7Created: §f" + formatTime(note.getTimestamp()));
        lore.add("§7Type: §f" + note.getType());
        
        if (note.isImportant()) {
            lore.add("§c§lIMPORTANT NOTE");
        }
        
        lore.add("");
        lore.add("§7Left-click to edit note");
        lore.add("§7Right-click to delete note");
        lore.add("§7Shift+click to toggle importance");
        
        // Importance overrides type colour; WARNING is orange and INFO blue, and every other type,
        // ALERT and COMPLIANCE included, shows as white.
        Material material = note.isImportant() ? Material.RED_STAINED_GLASS : 
                           (note.getType().equals("WARNING") ? Material.ORANGE_STAINED_GLASS :
                            note.getType().equals("INFO") ? Material.BLUE_STAINED_GLASS :
                            Material.WHITE_STAINED_GLASS);
        
        String noteTitle = "§f§lNote #" + (noteIndex + 1);
        if (note.isImportant()) {
            noteTitle = "§c§l[!] " + noteTitle;
        }
        
        return createItem(material, noteTitle, lore);
    }
    
    private ItemStack createAddNoteItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Add a new administrative note");
        lore.add("");
        lore.add("§e§lAdd Note:");
        lore.add("§7Click to add a new note about");
        lore.add("§7this player's behavior, actions,");
        lore.add("§7or other administrative information");
        lore.add("");
        lore.add("§b§lNote Types:");
        lore.add("§7• §fINFO §7- General information");
        lore.add("§7• §6WARNING §7- Behavioral warnings");
        lore.add("§7• §cALERT §7- Important alerts");
        lore.add("§7• §aCOMPLIANCE §7- Rule compliance");
        lore.add("");
        lore.add("§7Notes help staff track player");
        lore.add("§7behavior and make informed decisions");
        lore.add("");
        lore.add("§a§lClick to add new note");
        
        return createItem(Material.WRITABLE_BOOK, "§a§lAdd Note", lore);
    }
    
    /**
     * Lore and label reflect deleteMode, so the button must be rebuilt after toggling for its text
     * to match.
     */
    private ItemStack createDeleteModeItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Toggle note deletion mode");
        lore.add("");
        lore.add("§e§lDelete Mode:");
        lore.add("§7When enabled, clicking notes");
        lore.add("§7will delete them instead of editing");
        lore.add("");
        lore.add("§c§lWarning:");
        lore.add("§7Deleted notes cannot be recovered");
        lore.add("§7Use with caution");
        lore.add("");
        lore.add("§7Current Mode: §f" + (deleteMode ? "Delete Mode" : "Edit Mode"));
        lore.add("");
        lore.add("§eClick to " + (deleteMode ? "disable" : "enable") + " delete mode");
        
        return createItem(Material.TNT, "§c§lDelete Mode", lore);
    }
    
    private ItemStack createClearAllNotesItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Clear all notes for this player");
        lore.add("");
        lore.add("§c§lClear All Notes:");
        lore.add("§7This will permanently delete");
        lore.add("§7ALL administrative notes for");
        lore.add("§7" + targetPlayerName);
        lore.add("");
        // Count comes from the in-memory list, which matches the database only since the last load
        // or save.
        lore.add("§bCurrent Notes: §f" + playerNotes.size());
        lore.add("");
        lore.add("§4§lDANGER:");
        lore.add("§cThis action CANNOT be undone!");
        lore.add("§cAll note history will be lost!");
        lore.add("");
        lore.add("§7Requires confirmation click");
        lore.add("");
        lore.add("§c§lClick to clear all notes");
        
        return createItem(Material.LAVA_BUCKET, "§4§lClear All Notes", lore);
    }
    
    private ItemStack createPreviousPageItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Go to previous page");
        lore.add("");
        lore.add("§bCurrent Page: §f" + (currentPage + 1));
        lore.add("§bTotal Pages: §f" + Math.max(1, (int) Math.ceil((double) playerNotes.size() / NOTES_PER_PAGE)));
        
        // The button becomes a grey pane on the first page; handleClick repeats the same
        // currentPage > 0 check, so clicking the pane does nothing.
        boolean hasPrevious = currentPage > 0;
        if (hasPrevious) {
            lore.add("");
            lore.add("§eClick to go to previous page");
        } else {
            lore.add("");
            lore.add("§7Already on first page");
        }
        
        Material material = hasPrevious ? Material.ARROW : Material.GRAY_STAINED_GLASS_PANE;
        return createItem(material, hasPrevious ? "§a§lPrevious Page" : "§7§lPrevious Page", lore);
    }
    
    private ItemStack createNextPageItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Go to next page");
        lore.add("");
        lore.add("§bCurrent Page: §f" + (currentPage + 1));
        lore.add("§bTotal Pages: §f" + Math.max(1, (int) Math.ceil((double) playerNotes.size() / NOTES_PER_PAGE)));
        
        // A next page exists while the first note index it would show is below the note count.
        // With 20 notes on page 1, (1+1)*10 = 20 is not below 20, so there is none.
        boolean hasNext = (currentPage + 1) * NOTES_PER_PAGE < playerNotes.size();
        if (hasNext) {
            lore.add("");
            lore.add("§eClick to go to next page");
        } else {
            lore.add("");
            lore.add("§7Already on last page");
        }
        
        Material material = hasNext ? Material.ARROW : Material.GRAY_STAINED_GLASS_PANE;
        return createItem(material, hasNext ? "§a§lNext Page" : "§7§lNext Page", lore);
    }
    
    /**
     * Counts use exact, case-sensitive type strings, so a stored type like "info" or any other
     * unlisted type is counted in no bucket but still in the total.
     */
    private ItemStack createNotesSummaryItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Notes summary and statistics");
        lore.add("");
        lore.add("§e§lNotes Summary:");
        lore.add("§bTotal Notes: §f" + playerNotes.size());
        
        int infoNotes = 0, warningNotes = 0, alertNotes = 0, complianceNotes = 0, importantNotes = 0;
        
        for (AdminNote note : playerNotes) {
            switch (note.getType()) {
                case "INFO": infoNotes++; break;
                case "WARNING": warningNotes++; break;
                case "ALERT": alertNotes++; break;
                case "COMPLIANCE": complianceNotes++; break;
            }
            if (note.isImportant()) importantNotes++;
        }
        
        lore.add("");
        lore.add("§b§lBy Type:");
        lore.add("§7• Info: §f" + infoNotes);
        lore.add("§7• Warning: §6" + warningNotes);
        lore.add("§7• Alert: §c" + alertNotes);
        lore.add("§7• Compliance: §a" + complianceNotes);
        lore.add("");
        lore.add("§c§lImportant Notes: §f" + importantNotes);
        
        if (!playerNotes.isEmpty()) {
            // Latest means last in list order, which is where addNewNote appends, not the note
            // with the highest timestamp.
            AdminNote latestNote = playerNotes.get(playerNotes.size() - 1);
            lore.add("");
            lore.add("§b§lLatest Note:");
            lore.add("§7Date: §f" + formatTime(latestNote.getTimestamp()));
            lore.add("§7Author: §f" + latestNote.getAuthor());
        }
        
        return createItem(Material.BOOK, "§6§lNotes Summary", lore);
    }
    
    private ItemStack createBackItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Return to player analysis");
        
        return createItem(Material.ARROW, "§a§lBack", lore);
    }
    
    private ItemStack createRefreshItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Refresh notes data");
        lore.add("§7Reload from database");
        
        return createItem(Material.ARROW, "§a§lRefresh", lore);
    }
    
    /**
     * Note slots are checked first and return early; any slot that is not an occupied note slot
     * falls to the button switch, which ignores unknown slots.
     */
    @Override
    public void handleClick(int slot, ClickType clickType) {
        // Check if clicking on a note
        int[] noteSlots = {10, 11, 12, 13, 14, 15, 16, 19, 20, 21, 22, 23, 24, 25, 28, 29, 30, 31, 32, 33, 34, 37, 38, 39, 40, 41, 42, 43};
        
        for (int i = 0; i < noteSlots.length; i++) {
            // Position i in the slot array is the on-page offset, so slot 19 (position 7) on page
            // 1 maps to note index 17. Positions ten and above, from slot 22 onward, never count
            // as notes.
            if (slot == noteSlots[i] && i < NOTES_PER_PAGE) {
                int noteIndex = currentPage * NOTES_PER_PAGE + i;
                if (noteIndex < playerNotes.size()) {
                    handleNoteClick(noteIndex, clickType);
                    return;
                }
            }
        }
        
        switch (slot) {
            case 45: // Back
                plugin.getGUIManager().openPlayerAnalysis(player, targetPlayerName);
                break;
            case 46: // Add note
                addNewNote();
                break;
            case 47: // Delete mode
                toggleDeleteMode();
                break;
            case 48: // Clear all notes
                clearAllNotes();
                break;
            case 49: // Refresh
                // Reloads before redrawing so the screen picks up changes made elsewhere, such as
                // by command; currentPage is kept even if the reloaded list is shorter.
                loadPlayerData(); // Reload from database
                refresh();
                break;
            case 50: // Previous page
                if (currentPage > 0) {
                    currentPage--;
                    refresh();
                }
                break;
            case 52: // Summary
                refresh(); // Refresh data
                break;
            case 53: // Next page
                if ((currentPage + 1) * NOTES_PER_PAGE < playerNotes.size()) {
                    currentPage++;
                    refresh();
                }
                break;
        }
    }
    
    private void handleNoteClick(int noteIndex, ClickType clickType) {
        AdminNote note = playerNotes.get(noteIndex);
        
        // A plain left-click deletes only in delete mode. Both shift-clicks toggle importance, and
        // every other click type, including a left-click outside delete mode, reaches editNote.
        if (clickType == ClickType.RIGHT || (deleteMode && clickType == ClickType.LEFT)) {
            // Delete note
            deleteNote(noteIndex);
        } else if (clickType == ClickType.SHIFT_LEFT || clickType == ClickType.SHIFT_RIGHT) {
            // Toggle importance
            toggleNoteImportance(noteIndex);
        } else {
            // Edit note (left-click)
            editNote(noteIndex);
        }
    }
    
    /**
     * Author is the viewing player and the timestamp is the current time in milliseconds. Because
     * the author is non-empty, the note is stored in the five-field format.
     */
    private void addNewNote() {
        // Adds a fixed sample note
        AdminNote newNote = new AdminNote(
            player.getName(),
            System.currentTimeMillis(),
            "Sample administrative note added via GUI",
            "INFO",
            false
        );
        
        // Appended at the end, so it becomes the "latest note" and lands on the last page.
        playerNotes.add(newNote);
        saveNotes();
        
        refresh();
    }
    
    /**
     * Only sends chat lines and changes nothing, so no save or refresh follows.
     */
    private void editNote(int noteIndex) {
        // Notes can't be typed in a screen: show the note and the commands that change it
        AdminNote note = playerNotes.get(noteIndex);
        player.sendMessage("§6[Auditor] §eNote #" + (noteIndex + 1) + " for " + targetPlayerName + ":");
        player.sendMessage("§f" + note.getContent());
        // The remove number is the 1-based list position, the same number shown on the note item.
        player.sendMessage("§f/auditor note " + targetPlayerName + " remove " + (noteIndex + 1) + " §7- Remove this note");
        player.sendMessage("§f/auditor note " + targetPlayerName + " add <note> §7- Add a note");
    }
    
    /**
     * Out-of-range indexes are ignored without a message.
     */
    private void deleteNote(int noteIndex) {
        if (noteIndex >= 0 && noteIndex < playerNotes.size()) {
            playerNotes.remove(noteIndex);
            saveNotes();
            
            // Adjust page if necessary
            int maxPage = Math.max(0, (int) Math.ceil((double) playerNotes.size() / NOTES_PER_PAGE) - 1);
            // Keeps the page valid when its last note is removed. Example: 21 notes on page 2 drop
            // to 20, so maxPage is ceil(2.0) - 1 = 1 and the view moves back to page 1.
            if (currentPage > maxPage) {
                currentPage = maxPage;
            }
            
            refresh();
        }
    }
    
    /**
     * AdminNote fields are final, so a copy with the flag flipped replaces the entry at the same
     * index. Marking a plain note important switches it to the five-field stored format.
     */
    private void toggleNoteImportance(int noteIndex) {
        if (noteIndex >= 0 && noteIndex < playerNotes.size()) {
            AdminNote note = playerNotes.get(noteIndex);
            
            // Create new note with toggled importance
            AdminNote updatedNote = new AdminNote(
                note.getAuthor(),
                note.getTimestamp(),
                note.getContent(),
                note.getType(),
                !note.isImportant()
            );
            
            playerNotes.set(noteIndex, updatedNote);
            saveNotes();
            
            refresh();
        }
    }
    
    /**
     * Only the flag and the screen change; nothing is written to the database.
     */
    private void toggleDeleteMode() {
        deleteMode = !deleteMode;
        refresh();
    }
    
    /**
     * Writes an empty notes string immediately and resets to the first page.
     */
    private void clearAllNotes() {
        playerNotes.clear();
        saveNotes();
        currentPage = 0;
        refresh();
    }
    
    /**
     * Serializes before writing, then reloads from the database. This replaces playerNotes with a
     * newly parsed list, and the screen shows exactly what the parse of the stored text gives
     * back.
     */
    private void saveNotes() {
        String serializedNotes = serializeNotes(playerNotes);
        plugin.getDatabase().updatePlayerNotes(targetPlayerUUID, serializedNotes);
        loadPlayerData();
    }
    
    /**
     * Case-insensitive match; any level not listed, such as "NONE", gets the green code.
     */
    private String getRiskColor(String riskLevel) {
        switch (riskLevel.toUpperCase()) {
            case "CRITICAL": return "§4";
            case "HIGH": return "§c";
            case "MEDIUM": return "§6";
            case "LOW": return "§e";
            default: return "§a";
        }
    }
    
    /**
     * Zero means no known time, as for plain notes, which carry timestamp 0, or a player with no
     * last-played time.
     */
    @Override
    protected String formatTime(long timestamp) {
        if (timestamp == 0) {
            return "Unknown";
        }
        // A new formatter on each call avoids sharing SimpleDateFormat, which is not thread-safe;
        // it uses the JVM's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");
        return sdf.format(new Date(timestamp));
    }
    
    // Admin Note class for managing individual notes
    private static class AdminNote {
        /**
         * An empty author together with timestamp 0 marks a plain note parsed from a line in
         * another format.
         */
        private final String author;
        private final long timestamp;
        private final String content;
        private final String type;
        private final boolean important;
        
        /**
         * Fields are final, so any change to a note means building a new instance.
         */
        public AdminNote(String author, long timestamp, String content, String type, boolean important) {
            this.author = author;
            this.timestamp = timestamp;
            this.content = content;
            this.type = type;
            this.important = important;
        }
        
        public String getAuthor() { return author; }
        public long getTimestamp() { return timestamp; }
        public String getContent() { return content; }
        public String getType() { return type; }
        public boolean isImportant() { return important; }
        
        @Override
        public String toString() {
            // Simple serialization format: author;timestamp;content;type;important
            if (author.isEmpty() && !important) {
                return content; // a plain note stays as it was written while it is not marked important
            }
            // Content escapes ";" and "|" with a backslash so the five fields can be split again.
            // Content "x;y" by author "a" at time 5 with type INFO is written as
            // "a;5;x\;y;INFO;false".
            return author + ";" + timestamp + ";" + content.replace(";", "\\;").replace("|", "\\|") + ";" + type + ";" + important;
        }
        
        /**
         * Returns null rather than throwing on malformed lines, and parseNotes relies on that to
         * keep them as plain notes.
         */
        public static AdminNote fromString(String noteString) {
            try {
                // The negative lookbehind skips escaped semicolons, so "a;5;x\;y;INFO;false"
                // splits into five parts with "x\;y" intact.
                String[] parts = noteString.split("(?<!\\\\);"); // Split on ; but not \;
                // Fields beyond the fifth are ignored; fewer than five means the line is not in
                // this format.
                if (parts.length < 5) return null;
                
                String author = parts[0];
                // A non-numeric timestamp throws NumberFormatException, which the catch turns into
                // null.
                long timestamp = Long.parseLong(parts[1]);
                String content = parts[2].replace("\\;", ";").replace("\\|", "|");
                String type = parts[3];
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // text counts as not important.
                boolean important = Boolean.parseBoolean(parts[4]);
                
                return new AdminNote(author, timestamp, content, type, important);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
