// Stands in for one command of the game's servers: reads the call's arguments and state, writes the reply.
package stub;

import java.io.IOException;

@FunctionalInterface
public interface Command {
    void run(Call call) throws IOException;
}
