/*
 * Part of the document server stand-in: the one cabinet of this JVM, held in memory and started
 * from docserver-seed.xml (the root folder, plain folders, users, global indexes and services).
 */
package docserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Cabinet {

    public final String name;
    public final Map<Integer, Item> users = new TreeMap<>();
    public final Map<Integer, Item> folders = new TreeMap<>();
    public final Map<Integer, Item> documents = new TreeMap<>();
    public final Map<Integer, Item> dataClasses = new TreeMap<>();
    public final Map<Integer, Item> globalIndexes = new TreeMap<>();
    public final Map<Integer, Item> services = new TreeMap<>();
    public final Map<Integer, Item> reminders = new TreeMap<>();
    /** signed-in users by UserDBId */
    public final Map<String, Item> sessions = new HashMap<>();
    private int nextIndex = 1000;

    Cabinet(String seed) {
        name = Xml.get(seed, "CabinetName");
        load(seed, "Users", "User", "UserIndex", users);
        load(seed, "Folders", "Folder", "FolderIndex", folders);
        load(seed, "GlobalIndexes", "Field", "IndexId", globalIndexes);
        load(seed, "Services", "ServiceInfo", "ServiceId", services);
        for (Item folder : folders.values()) {
            for (String tag : new String[] {"CreationDateTime", "RevisedDateTime", "AccessDateTime"}) {
                folder.set(tag, now());
            }
        }
    }

    static Cabinet fromSeed() {
        try (InputStream in = Cabinet.class.getResourceAsStream("/docserver-seed.xml")) {
            return new Cabinet(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("docserver-seed.xml can't be read", e);
        }
    }

    private static void load(String seed, String listTag, String itemTag, String indexTag, Map<Integer, Item> into) {
        for (Xml.Element e : Xml.all(Xml.get(seed, listTag), itemTag)) {
            Item item = Item.of(e.inner);
            into.put(item.num(indexTag), item);
        }
    }

    /** a new index, above every index of the seed */
    public int newIndex() {
        return nextIndex++;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** the item of that index, or the fault when there is none */
    public static Item find(Map<Integer, Item> items, String index, int status, String message) {
        Item item = index.matches("-?\\d+") ? items.get(Integer.parseInt(index)) : null;
        if (item == null) {
            throw new Fault(status, message);
        }
        return item;
    }
}
