/* Part of the stand-in for the company's web service (see StubServer). */
package stubserver;

/** One server method: computes the reply JSON ({"MRRESP":...}) from the request and the state. */
@FunctionalInterface
public interface Handler {
    String handle(Req r, State s) throws Exception;
}
