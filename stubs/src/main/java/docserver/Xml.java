/*
 * Part of the document server stand-in: a small, tolerant XML scanner over strings. Values are
 * spliced raw into requests, so it reads markup as text, matches tag names ignoring case and
 * answers an element's inner markup.
 */
package docserver;

import java.util.ArrayList;
import java.util.List;

public class Xml {

    /** name and inner markup of an element */
    public static class Element {
        public final String name;
        public final String inner;

        Element(String name, String inner) {
            this.name = name;
            this.inner = inner;
        }
    }

    /** the inner markup of the first element named tag, "" when there is none */
    public static String get(String xml, String tag) {
        List<Element> found = all(xml, tag);
        return found.isEmpty() ? "" : found.get(0).inner;
    }

    /** whether an element named tag is there */
    public static boolean has(String xml, String tag) {
        return !all(xml, tag).isEmpty();
    }

    /** the outermost elements named tag, in document order */
    public static List<Element> all(String xml, String tag) {
        List<Element> result = new ArrayList<>();
        if (xml == null) {
            return result;
        }
        int pos = 0;
        while ((pos = openTag(xml, tag, pos)) >= 0) {
            int[] span = span(xml, tag, pos);
            result.add(new Element(nameAt(xml, pos), xml.substring(span[0], span[1])));
            pos = span[2];
        }
        return result;
    }

    /** the top-level elements of a fragment, in order */
    public static List<Element> children(String xml) {
        List<Element> result = new ArrayList<>();
        int pos = 0;
        while (xml != null && (pos = xml.indexOf('<', pos)) >= 0) {
            char c = pos + 1 < xml.length() ? xml.charAt(pos + 1) : '/';
            if (!Character.isLetter(c)) {
                pos++;
                continue;
            }
            String name = nameAt(xml, pos);
            int[] span = span(xml, name, pos);
            result.add(new Element(name, xml.substring(span[0], span[1])));
            pos = span[2];
        }
        return result;
    }

    /** the position of the next start tag named tag from pos, or -1 */
    private static int openTag(String xml, String tag, int pos) {
        int n = tag.length();
        for (int i = xml.indexOf('<', pos); i >= 0; i = xml.indexOf('<', i + 1)) {
            if (xml.regionMatches(true, i + 1, tag, 0, n) && i + 1 + n < xml.length()
                    && isEnd(xml.charAt(i + 1 + n))) {
                return i;
            }
        }
        return -1;
    }

    private static boolean isEnd(char c) {
        return c == '>' || c == '/' || Character.isWhitespace(c);
    }

    private static String nameAt(String xml, int pos) {
        int end = pos + 1;
        while (end < xml.length() && !isEnd(xml.charAt(end))) {
            end++;
        }
        return xml.substring(pos + 1, end);
    }

    /** inner start, inner end and the position after the element that starts at pos */
    private static int[] span(String xml, String tag, int pos) {
        int gt = xml.indexOf('>', pos);
        if (gt < 0) {
            return new int[] {xml.length(), xml.length(), xml.length()};
        }
        if (xml.charAt(gt - 1) == '/') {
            return new int[] {gt + 1, gt + 1, gt + 1};
        }
        int depth = 1;
        int i = gt + 1;
        while (true) {
            int lt = xml.indexOf('<', i);
            if (lt < 0) {
                return new int[] {gt + 1, xml.length(), xml.length()};
            }
            boolean close = lt + 1 < xml.length() && xml.charAt(lt + 1) == '/';
            int start = close ? lt + 2 : lt + 1;
            int end = xml.indexOf('>', lt);
            if (end < 0) {
                return new int[] {gt + 1, xml.length(), xml.length()};
            }
            if (xml.regionMatches(true, start, tag, 0, tag.length()) && isEnd(xml.charAt(start + tag.length()))) {
                if (close && --depth == 0) {
                    return new int[] {gt + 1, lt, end + 1};
                }
                if (!close && xml.charAt(end - 1) != '/') {
                    depth++;
                }
                i = end + 1;
            } else {
                i = lt + 1;
            }
        }
    }
}
