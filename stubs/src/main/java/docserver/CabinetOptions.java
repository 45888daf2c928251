/*
 * Part of the document server stand-in: the cabinet's global indexes and services (from the seed).
 */
package docserver;

public class CabinetOptions {
}
