/*
 * Part of the document server stand-in: folder and document search.
 */
package docserver;

public class SearchOptions {
}
