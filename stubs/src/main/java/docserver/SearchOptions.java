/*
 * Part of the document server stand-in: folder and document search. A search walks the cabinet's
 * folders or documents, keeps those that meet every criterion of the request, sorts them and
 * answers one page (or, in the report form, writes all of them to a file).
 */
package docserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SearchOptions {

    private static final Pattern ISO =
            Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?(?:\\.\\d*)?)?");
    private static final Pattern SLASHED = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})");
    private static final String NO_DATA_DEFINITION = "<DataDefinition><Fields></Fields></DataDefinition>";

    /** a page of the folders that meet the criteria, or (report form, with Arg26) all of them in a file */
    public static String getSearchFolderXml(Req r) {
        Item user = r.user();
        Criteria c = new Criteria(r, user, true);
        List<Item> found = new ArrayList<>();
        for (Item folder : r.cabinet.folders.values()) {
            if (c.meets(r.cabinet, folder, "FolderName")) {
                found.add(folder);
            }
        }
        sort(r, found, true);
        if (Xml.has(r.xml, "Arg26")) {
            return report(r.cabinet, "FolderSearch", found, "FolderIndex", "FolderName", "Owner", "ParentFolderIndex",
                    "CreationDateTime", "RevisedDateTime", "AccessDateTime", "Comment");
        }
        List<Item> page = page(r, found);
        StringBuilder sb = new StringBuilder();
        for (Item folder : page) {
            sb.append("<Folder>").append(FolderOptions.describe(r.cabinet, folder)).append(c.noDataDefinition(r.cabinet, folder))
                    .append("<FolderPath>").append(FolderOptions.path(r.cabinet, folder)).append("</FolderPath>")
                    .append(folder.p.containsKey("FolderLock") ? "" : "<FolderLock>N</FolderLock>").append("</Folder>");
        }
        return counts(found, page) + "<Folders>" + sb + "</Folders>";
    }

    /** a page of the documents that meet the criteria, or (report form, Arg45 Y) all of them in a file */
    public static String getSearchDocumentExtXml(Req r) {
        Item user = r.user();
        Criteria c = new Criteria(r, user, false);
        List<Item> found = new ArrayList<>();
        for (Item doc : r.cabinet.documents.values()) {
            if (c.meets(r.cabinet, doc, "DocumentName") && c.documentMeets(doc)) {
                found.add(doc);
            }
        }
        sort(r, found, false);
        if (r.get("Arg45").equalsIgnoreCase("Y")) {
            return report(r.cabinet, "DocumentSearch", found, "DocumentIndex", "DocumentName", "Owner", "ParentFolderIndex",
                    "CreationDateTime", "RevisedDateTime", "AccessDateTime", "DocumentSize", "DocumentType", "Comment");
        }
        List<Item> page = page(r, found);
        StringBuilder sb = new StringBuilder();
        for (Item doc : page) {
            sb.append("<SearchResult>").append(doc.tags()).append("<LoginUserRights>1111111111</LoginUserRights><OrderBy>")
                    .append(doc.get("DocOrderNo")).append("</OrderBy>");
            if (!c.text.isEmpty()) {
                sb.append("<Rank>").append(c.hits(doc)).append("</Rank><TextValue>").append(c.searched(doc)).append("</TextValue>");
            }
            sb.append(FolderOptions.dataDefinition(r.cabinet, doc)).append(c.noDataDefinition(r.cabinet, doc)).append("</SearchResult>");
        }
        return counts(found, page) + "<SearchResults>" + sb + "</SearchResults>";
    }

    /** the criteria of a search request, read (and checked) once */
    private static final class Criteria {
        final Item user;
        final String look;
        final boolean sub;
        final boolean trash;
        final boolean inbox;
        final boolean dataAlso;
        final String name;
        final String owner;
        final String dataDef;
        final String text;
        final String size;
        final String type;
        final String[] dateTags = {"CreationDateTime", "AccessDateTime", "RevisedDateTime"};
        final LocalDateTime[][] dates = new LocalDateTime[3][];
        final List<Condition> fields = new ArrayList<>();
        final List<Condition> globals = new ArrayList<>();

        Criteria(Req r, Item user, boolean folders) {
            this.user = user;
            look = top(r, "LookInFolder");
            if (!look.equals("0")) {
                FolderOptions.folder(r, look);
            }
            sub = r.get("IncludeSubFolder").equalsIgnoreCase("Y");
            String flags = r.get(folders ? "SearchInTrash" : "TrashInboxFlag").toUpperCase();
            trash = flags.startsWith("Y");
            inbox = folders || flags.startsWith("Y", 1);
            dataAlso = r.get("DataAlsoFlag").equalsIgnoreCase("Y");
            name = r.get(folders ? "FolderName" : "DocumentName");
            owner = r.get("Owner");
            String[] ranges = {r.get("CreationDateRange"), r.get("AccessDateRange"), r.get("RevisedDateRange")};
            for (int i = 0; i < ranges.length; i++) {
                dates[i] = range(ranges[i]);
            }
            dataDef = top(r, "DataDefIndex");
            if (!dataDef.isEmpty() && !dataDef.equals("0")) {
                Cabinet.find(r.cabinet.dataClasses, dataDef, -50028, "Data class " + dataDef + " not found");
            }
            for (Xml.Element e : Xml.all(Xml.get(r.xml, "DataDefCriterion"), "Condition")) {
                fields.add(new Condition(r, Item.of(e.inner), false));
            }
            for (Xml.Element e : Xml.all(r.xml, "GlobalIndexCondition")) {
                globals.add(new Condition(r, Item.of(e.inner), true));
            }
            text = folders ? "" : r.get("FullTextSearch");
            size = folders ? "" : r.get("DocumentSize");
            type = folders ? "" : r.get("DocumentType");
            if (!size.isEmpty()) {
                sizeMeets(0);
            }
        }

        /** the criteria that folders and documents share */
        boolean meets(Cabinet cabinet, Item object, String nameTag) {
            if (!inside(cabinet, object) || !glob(name, object.get(nameTag)) || !glob(owner, object.get("Owner"))) {
                return false;
            }
            for (int i = 0; i < dates.length; i++) {
                LocalDateTime at = date(object.get(dateTags[i]), false);
                if (dates[i] != null && (at == null || dates[i][0] != null && at.isBefore(dates[i][0])
                        || dates[i][1] != null && at.isAfter(dates[i][1]))) {
                    return false;
                }
            }
            String has = object.get("DataDefIndex").isEmpty() ? "0" : object.get("DataDefIndex");
            if (!dataDef.isEmpty() && !dataDef.equals(has)) {
                return false;
            }
            return all(fields, object) && all(globals, object);
        }

        /** the criteria of documents only: size, type and full text */
        boolean documentMeets(Item doc) {
            if (!size.isEmpty() && !sizeMeets(doc.get("DocumentSize").isEmpty() ? 0 : Long.parseLong(doc.get("DocumentSize")))) {
                return false;
            }
            if (!type.isEmpty() && !type.equalsIgnoreCase("all") && !glob(type, doc.get("DocumentType"))
                    && !glob(type, doc.get("CreatedByAppName"))) {
                return false;
            }
            return text.isEmpty() || hits(doc) > 0;
        }

        /** whether an object lies in the look-in folder (or below it), and not in the trash or inbox unless asked */
        boolean inside(Cabinet cabinet, Item object) {
            boolean in = look.equals(object.get("ParentFolderIndex")) || look.equals("0") && sub;
            for (Item f = folder(cabinet, object.get("ParentFolderIndex")); f != null; f = folder(cabinet, f.get("ParentFolderIndex"))) {
                String index = f.get("FolderIndex");
                in |= sub && index.equals(look);
                if (!trash && index.equals(user.get("TrashFolderIndex")) || !inbox && index.equals(user.get("InboxFolderIndex"))) {
                    return false;
                }
            }
            return in;
        }

        /** whether a size meets "op,bytes" */
        boolean sizeMeets(long bytes) {
            String[] part = size.split(",");
            if (part.length != 2 || !part[1].trim().matches("\\d+")) {
                throw new Fault(-50010, "Invalid search condition: document size '" + size + "'");
            }
            long limit = Long.parseLong(part[1].trim());
            switch (part[0].trim()) {
                case "<": return bytes < limit;
                case "<=": return bytes <= limit;
                case ">": return bytes > limit;
                case ">=": return bytes >= limit;
                case "=": return bytes == limit;
                default: throw new Fault(-50010, "Invalid search condition: document size '" + size + "'");
            }
        }

        /** the text that full-text search looks in: the document's name and comment */
        String searched(Item doc) {
            return (doc.get("DocumentName") + " " + doc.get("Comment")).trim();
        }

        /** how often the full-text terms occur in the searched text, 0 when one of them is missing */
        int hits(Item doc) {
            String searched = searched(doc);
            int hits = 0;
            for (String term : text.replace("\"", " ").trim().split("\\s+")) {
                Matcher m = Pattern.compile(wildcards(term, "\\S*"), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(searched);
                int n = 0;
                while (m.find()) {
                    n++;
                }
                if (n == 0) {
                    return 0;
                }
                hits += n;
            }
            return hits;
        }

        /** an empty data definition for an object without a data class, when the request wants the data too */
        String noDataDefinition(Cabinet cabinet, Item object) {
            return dataAlso && FolderOptions.dataDefinition(cabinet, object).isEmpty() ? NO_DATA_DEFINITION : "";
        }
    }

    /** one condition on a data class field or on a global index, as getDataDefCriteriaXml / getGlobIdCriteriaXml write it */
    private static final class Condition {
        final String dataDef;
        final String key;
        final String type;
        final String field;
        final String op;
        final String value;
        final boolean or;
        final boolean global;

        Condition(Req r, Item c, boolean global) {
            this.global = global;
            dataDef = global ? "" : c.get("DataDefIndex").trim();
            String named = c.get(global ? "IndexId" : "IndexName").trim();
            Collection<Item> candidates = global ? r.cabinet.globalIndexes.values()
                    : Cabinet.find(r.cabinet.dataClasses, dataDef, -50028, "Data class " + dataDef + " not found").fields;
            Item found = null;
            for (Item f : candidates) {
                if (f.get("IndexId").equals(named) || f.get("IndexName").equalsIgnoreCase(named)) {
                    found = f;
                }
            }
            if (found == null) {
                throw new Fault(-50038, "Field " + named + " not found");
            }
            key = (global ? "G" : "") + found.get("IndexId");
            type = found.get("IndexType");
            field = found.get("IndexName");
            op = c.get("Operator").trim();
            value = c.get("Value").strip(); // strip, not trim: keeps the char 21 / 22 marks of an open Between half
            or = c.get("Conjunction").trim().equalsIgnoreCase("OR");
            meets(""); // reads the value now: a malformed one is refused whatever the cabinet holds
        }

        boolean meets(Item object) {
            String stored = object.values.get(key);
            return (global || dataDef.equals(object.get("DataDefIndex"))) && meets(stored == null ? "" : stored);
        }

        /** whether a stored value meets the condition; global index dates are written m/d/yyyy, data class ones d/m/yyyy */
        boolean meets(String stored) {
            if (op.equalsIgnoreCase("NotNull")) {
                return !stored.isEmpty();
            }
            if (op.equalsIgnoreCase("IsNull")) {
                return stored.isEmpty();
            }
            return compare(stored, op, value);
        }

        private boolean compare(String stored, String op, String value) {
            if (value.isEmpty() || value.equals("*") || value.equals("\u0015")) {
                return true; // no value: no restriction
            }
            if (op.equalsIgnoreCase("Between")) {
                int sep = value.indexOf('\u0016');
                if (sep < 0) {
                    throw new Fault(-50010, "Invalid search condition: Between needs two values for " + field);
                }
                return compare(stored, ">=", value.substring(0, sep).trim()) & compare(stored, "<=", value.substring(sep + 1).trim());
            }
            if (op.equalsIgnoreCase("like") || value.contains("*") && op.equals("=")) {
                return glob(value, stored);
            }
            Comparable<Object> wanted = key(type, value, global);
            if (wanted == null) {
                throw new Fault(-50010, "Invalid search condition: '" + value + "' is not a "
                        + (type.matches("(?i)[ILF]") ? "number" : "date") + " for " + field);
            }
            Comparable<Object> have = key(type, stored, false);
            int cmp = have == null ? 0 : have.compareTo(wanted);
            switch (op) {
                case "=": return have != null && cmp == 0;
                case "<": return have != null && cmp < 0;
                case "<=": return have != null && cmp <= 0;
                case ">": return have != null && cmp > 0;
                case ">=": return have != null && cmp >= 0;
                default: throw new Fault(-50010, "Invalid search condition: operator '" + op + "' for " + field);
            }
        }
    }

    /** conditions joined by their conjunctions, AND before OR (an empty conjunction is AND) */
    private static boolean all(List<Condition> conditions, Item object) {
        boolean any = conditions.isEmpty();
        boolean group = true;
        for (int i = 0; i < conditions.size(); i++) {
            group &= conditions.get(i).meets(object);
            if (i == conditions.size() - 1 || conditions.get(i).or) {
                any |= group;
                group = true;
            }
        }
        return any;
    }

    /** a value as its type compares: a number (I, L, F), a date (D) or lower-case text; null when it is none */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparable<Object> key(String type, String value, boolean monthFirst) {
        value = value.trim();
        if (value.isEmpty()) {
            return null;
        }
        if (type.matches("(?i)[ILF]")) {
            try {
                return (Comparable) new BigDecimal(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (type.equalsIgnoreCase("D")) {
            LocalDateTime at = date(value, monthFirst);
            return at == null ? null : (Comparable) at.toLocalDate();
        }
        return (Comparable) value.toLowerCase();
    }

    /** a date written yyyy-MM-dd (with an optional time) or d/m/yyyy (m/d/yyyy when monthFirst); null when it is none */
    static LocalDateTime date(String value, boolean monthFirst) {
        try {
            Matcher m = ISO.matcher(value.trim());
            if (m.matches()) {
                return LocalDateTime.of(num(m, 1), num(m, 2), num(m, 3), num(m, 4), num(m, 5), num(m, 6));
            }
            m = SLASHED.matcher(value.trim());
            if (m.matches()) {
                return LocalDateTime.of(num(m, 3), num(m, monthFirst ? 1 : 2), num(m, monthFirst ? 2 : 1), 0, 0);
            }
        } catch (DateTimeException e) {
            // not a date of the calendar
        }
        return null;
    }

    private static int num(Matcher m, int group) {
        return m.group(group) == null ? 0 : Integer.parseInt(m.group(group));
    }

    /** a date range "BETWEEN,from,to", ">=,from" or "<=,to" as {from, to} (null for an open end); null for "" */
    private static LocalDateTime[] range(String range) {
        if (range.isEmpty()) {
            return null;
        }
        String[] part = range.split(",", -1);
        String op = part[0].trim().toUpperCase();
        LocalDateTime[] bounds = new LocalDateTime[2];
        boolean ok = op.equals("BETWEEN") && part.length == 3 || (op.equals(">=") || op.equals("<=")) && part.length == 2;
        for (int i = 1; ok && i < part.length; i++) {
            LocalDateTime at = date(part[i], false);
            ok = at != null;
            bounds[op.equals("<=") ? 1 : i - 1] = at;
        }
        if (!ok) {
            throw new Fault(-50010, "Invalid search condition: date range '" + range + "'");
        }
        return bounds;
    }

    /** whether text matches a pattern in which * stands for any characters, ignoring case; "" matches all */
    static boolean glob(String pattern, String text) {
        return pattern.isEmpty() || Pattern.compile(wildcards(pattern, ".*"),
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL)
                .matcher(text).matches();
    }

    private static String wildcards(String pattern, String any) {
        return Arrays.stream(pattern.split("\\*", -1)).map(s -> s.isEmpty() ? "" : Pattern.quote(s)).collect(Collectors.joining(any));
    }

    /**
     * sorts by a data class field (SortField, of SortDataDefIndex) or by the OrderBy code of the
     * lists (DocumentOptions.ORDER_BY, FolderOptions.ORDER_BY; the index for any other code), then by
     * index; SortOrder D descends
     */
    private static void sort(Req r, List<Item> items, boolean folders) {
        String indexTag = folders ? "FolderIndex" : "DocumentIndex";
        String sortField = r.get("SortField");
        String tag = indexTag;
        String type = "I";
        if (!sortField.isEmpty()) {
            String dataDef = r.get("SortDataDefIndex");
            Item field = null;
            for (Item dc : r.cabinet.dataClasses.values()) {
                for (Item f : dc.fields) {
                    if ((dataDef.isEmpty() || dataDef.equals(dc.get("DataDefIndex")))
                            && (f.get("IndexId").equals(sortField) || f.get("IndexName").equalsIgnoreCase(sortField))) {
                        field = f;
                    }
                }
            }
            if (field == null) {
                throw new Fault(-50038, "Field " + sortField + " not found");
            }
            tag = field.get("IndexId");
            type = field.get("IndexType");
        } else {
            String[] tags = folders ? FolderOptions.ORDER_BY : DocumentOptions.ORDER_BY;
            String code = r.get("OrderBy");
            if (code.matches("\\d") && Integer.parseInt(code) >= 1 && Integer.parseInt(code) < tags.length) {
                tag = tags[Integer.parseInt(code)];
                type = tag.matches("DocumentIndex|DocumentSize|NoOfPages|DocOrderNo|FolderIndex") ? "I" : "S";
            }
        }
        String by = tag;
        String as = type;
        boolean byField = !sortField.isEmpty();
        Comparator<Item> order = Comparator.comparing(
                (Item item) -> key(as, byField ? item.values.getOrDefault(by, "") : item.get(by), false),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = order.thenComparing((Item item) -> Integer.parseInt(item.get(indexTag)));
        items.sort(r.get("SortOrder").equalsIgnoreCase("D") ? order.reversed() : order);
    }

    /** the page that StartIndex (1-based) and NoOfRecordsToFetch (all when empty or 0) ask for */
    private static List<Item> page(Req r, List<Item> items) {
        int start = Math.max(number(r, "StartIndex", 1), 1);
        int count = number(r, "NoOfRecordsToFetch", 0);
        int end = count <= 0 ? items.size() : (int) Math.min((long) start - 1 + count, items.size());
        return start > items.size() ? new ArrayList<>() : items.subList(start - 1, end);
    }

    private static int number(Req r, String tag, int dflt) {
        String value = r.get(tag);
        if (!value.isEmpty() && !value.matches("-?\\d{1,9}")) {
            throw new Fault(-50010, "Invalid " + tag + " '" + value + "'");
        }
        return value.isEmpty() ? dflt : Integer.parseInt(value);
    }

    private static String counts(List<Item> found, List<Item> page) {
        return "<TotalNoOfRecords>" + found.size() + "</TotalNoOfRecords><noOfRecordsFetched>" + page.size() + "</noOfRecordsFetched>";
    }

    /** writes all results as CSV to a new file under java.io.tmpdir (the columns, the data class, its field values) */
    private static String report(Cabinet cabinet, String prefix, List<Item> items, String... columns) {
        StringBuilder csv = new StringBuilder(String.join(",", columns)).append(",DataDefName,Fields\n");
        for (Item item : items) {
            List<String> cells = new ArrayList<>();
            for (String column : columns) {
                cells.add(item.get(column));
            }
            cells.add(item.get("DataDefName"));
            List<String> values = new ArrayList<>();
            Item dc = item.get("DataDefIndex").matches("\\d+") ? cabinet.dataClasses.get(item.num("DataDefIndex")) : null;
            for (Item field : dc == null ? new ArrayList<Item>() : dc.fields) {
                values.add(field.get("IndexName") + "=" + item.values.getOrDefault(field.get("IndexId"), ""));
            }
            cells.add(String.join("; ", values));
            csv.append(cells.stream().map(s -> '"' + s.replace("\"", "\"\"") + '"').collect(Collectors.joining(","))).append('\n');
        }
        try {
            Path file = Files.createTempFile(prefix, ".csv");
            Files.write(file, csv.toString().getBytes(StandardCharsets.UTF_8));
            return "<ReportFileName>" + file + "</ReportFileName><TotalNoOfRecords>" + items.size() + "</TotalNoOfRecords>";
        } catch (IOException e) {
            throw new Fault(-50011, "The report file can't be written: " + e.getMessage());
        }
    }

    /** the value of a top-level element of the request (not one inside a criterion) */
    private static String top(Req r, String tag) {
        for (Xml.Element e : Xml.children(Xml.get(r.xml, "Request"))) {
            if (e.name.equalsIgnoreCase(tag)) {
                return e.inner.trim();
            }
        }
        return "";
    }

    private static Item folder(Cabinet cabinet, String index) {
        return index.matches("\\d{1,9}") ? cabinet.folders.get(Integer.parseInt(index)) : null;
    }
}
