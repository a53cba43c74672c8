// Stand-in for a background-work library's request: a piece of work with its id.
package workcore;

import java.util.UUID;

public class WorkRequest {
    public final String id = UUID.randomUUID().toString();
}
