/*
 * Part of the document server stand-in: a refused request, answered as its Status and Error.
 */
package docserver;

public class Fault extends RuntimeException {

    public final int status;

    public Fault(int status, String message) {
        super(message);
        this.status = status;
    }
}
